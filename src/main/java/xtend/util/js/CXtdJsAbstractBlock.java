/*
 * Renders a script element for an HTML page. The output is an optional comment line, then an
 * opening tag with optional src and id attributes, then the body a subclass writes through
 * jsBuildContent, then the closing tag. The same id also identifies the block through the IXtdId
 * methods.
 */
package xtend.util.js;

import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;

public abstract class CXtdJsAbstractBlock extends CXtdJsAbstractObject implements IXtdId <CXtdId> {

  private static final String JS_COM_START = "<!-- ";
  private static final String JS_COM_STOP = " -->\n" ;
  private static final String JS_START = "<script type=\"text/JavaScript\"";
  private static final String JS_STOP = "</script>\n";
  private static final String JS_SRC_START = " src=\"";
  private static final String JS_ID_START = " id=\"";
  private static final String JS_END_TAG = ">\n" ;
  private static final char JS_ATTR_STOP = '"'; 
  private static final String JS_ATTR_END_TAG = "\">\n" ;
  
  private CXtdId pId = null;
  private String pComment = null;
  private String pSrc = null; /**< source for direct loading */
  
  public CXtdJsAbstractBlock(CXtdId aId, String aComment, String aSrc) {
    // A null id is replaced with the empty id, so jsBuild and the id getters never dereference
    // null.
    pId = (aId == null) ? CXtdId.EMPTY_ID : aId;
    pComment = aComment;
    pSrc = aSrc;
  }
  
  @Override
  public String toString() {
    return toJs();    
  }
  
  public String toJs() {
    return toJs(1024);    
  }
  
  public String toJs(int aSize) {
    return jsBuild(new StringBuilder(1024)).toString();    
  }

//========================================= Interface IXtdJsBuilder

  @Override
  public StringBuilder jsBuild(StringBuilder aBuf) {
    StringBuilder wBuf = super.jsBuild(aBuf);
    // The comment, when set, is written on its own line before the opening script tag, not inside
    // it.
    if (pComment != null) {
      wBuf.append(JS_COM_START).append(pComment).append(JS_COM_STOP);
    }
    wBuf.append(JS_START);
    
    if (pSrc != null) {
      wBuf.append(JS_SRC_START).append(pSrc).append(JS_ATTR_STOP);
    }
    
    // With a valid id such as "main", the tag ends as ` id="main">` followed by a newline;
    // otherwise it ends with a bare `>`. Exactly one of the two branches closes the opening tag.
    if (pId.isValid()) {
      wBuf.append(JS_ID_START).append(pId.getStrId()).append(JS_ATTR_END_TAG);
    } else {
      wBuf.append(JS_END_TAG);
    }
    jsBuildContent(wBuf);
    wBuf.append(JS_STOP);
    return wBuf;
  }

  public abstract void jsBuildContent(StringBuilder wBuf);
    
  @Override
  public CXtdId xtdIdGet() {
    return pId;
  }

  @Override
  public String xtdIdGetStr() {
    return pId.xtdIdGetStr();
  }
  
}
