/*
 * Base for JavaScript builders: jsBuild reuses the caller's buffer, or creates one of capacity 256
 * when given null, and toString renders into such a new buffer.
 */
package xtend.util.js;

public abstract class CXtdJsAbstractObject implements IXtdJsBuilder {

  
  /** 
  * Construction par defaut
  */
  public CXtdJsAbstractObject() {
  }
  
  
//========================================= Interface IXtdJsBuilder
  
  @Override
  public StringBuilder jsBuild(StringBuilder aBuf) {
    return  (aBuf ==null) ?  new StringBuilder(256):  aBuf;
  }
  
  @Override
  public String toString() {
    return jsBuild(null).toString();
  }

}
