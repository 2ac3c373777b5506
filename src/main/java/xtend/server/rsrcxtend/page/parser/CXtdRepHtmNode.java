/*
 * Represents one node of a parsed page template as a tree node that keeps its source HTML, the
 * text to emit before and after it, an id, and links to its parent, children and siblings.
 * Insertion and removal keep those links and the owning DOM's registry in step: insertAfter and
 * insertBefore fix the neighbour links, then the parent's attach sets the new node's own links and
 * first or last child. cloneTree copies a whole subtree for a session, giving each copy a process
 * object built by its subclass. The tree-description methods walk the children first and then the
 * siblings to build an indented text dump.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildNode;
import xtend.session.htmbuild.CXtdHtmBuildNodeDummy;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.IXtdId;

public abstract class CXtdRepHtmNode<ClassProcess extends CXtdHtmBuildNode>
                               extends CXtdServerObject
                               implements IXtdId<CXtdId>, Cloneable {

  /**
   * Sibling, child and parent links form a doubly linked child list per parent, and pFirstChild or
   * pLastChild is null exactly when the list is empty.
   */
  private CXtdRepHtmNode pNextSibling= null;
  private CXtdRepHtmNode pPrevSibling= null;
  private CXtdRepHtmNode pFirstChild= null;
  private CXtdRepHtmNode pLastChild= null;
  private CXtdRepHtmNode pParent = null;
  /**
   * Shared by every node of one tree; attach copies it from the parent, and removeChild clears it.
   */
  private CXtdRepHtmDom pDom = null;
  /**
   * Session-side build object attached by cloneTree; when present, the tree descriptions come from
   * it.
   */
  private ClassProcess pProcessObject = null;

  /**
   * A null argument is stored as the empty string; destroy sets it to null.
   */
  private String pHtmlSource= "";
  private String pHtmlBefore= "";
  private String pHtmlAfter= "";
  private CXtdId pId = null;

  public CXtdRepHtmNode(CXtdServerObject aCreator, CXtdId aId, String aHtmlSrc) {
   super(aCreator);
   pHtmlSource = (aHtmlSrc == null) ? "" : aHtmlSrc;
   pId = aId;
  }

  /**
   * Copies only the content fields; links, DOM and process object stay null, so a clone starts
   * detached and is placed by cloneTree through appendChild.
   */
  protected CXtdRepHtmNode(CXtdRepHtmNode aNode) {
    super(aNode);
    pHtmlSource = aNode.pHtmlSource;
    pId = aNode.pId;
    pHtmlBefore = aNode.pHtmlBefore;
    pHtmlAfter = aNode.pHtmlAfter;
  }

  /**
   * Only a node that is itself the DOM points pDom at itself; attach then passes that reference
   * down to each node added below it.
   */
  protected void setRootDom() {
    if (this instanceof CXtdRepHtmDom) {
      pDom = (CXtdRepHtmDom) this;
    }
  }


  public void loadSetAdditional(Object[]... aParams) {

  }

  /**
   * Appends, so repeated calls build up the text in call order; a null or empty argument changes
   * nothing.
   */
  public void loadHtmlBefore(String aHtml) {
    if ((aHtml == null) || (aHtml.length() == 0)) {
    } else if (pHtmlBefore == null) {
      pHtmlBefore = aHtml;
    } else {
      pHtmlBefore = pHtmlBefore + aHtml;
    }
  }

  public void loadHtmlAfter(String aHtml) {
    if ((aHtml == null) || (aHtml.length() == 0)) {
    } else if (pHtmlAfter == null) {
      pHtmlAfter = aHtml;
    } else {
      pHtmlAfter = pHtmlAfter + aHtml;
    }
  }

  /**
   * Destroys the first child and the next sibling before this node, so the recursion reaches the
   * whole subtree and every later sibling. The node then releases its process object and detaches
   * from its parent.
   */
  @Override
  public void destroy() {
    super.destroy();
    if (pFirstChild != null) {
      pFirstChild.destroy();
    }
    if (pNextSibling != null) {
      pNextSibling.destroy();
    }
    traceWrite("Destroy [" + descrToString() + "]");
    if (hasProcessObject()) {
      pProcessObject.destroy();
    }
    pProcessObject = null;
    pHtmlSource = null;
    detach();
  }

  @Override
  public abstract CXtdRepHtmNode clone();

  protected abstract CXtdHtmBuildNode newSessionNode(CXtdSessObject aCreator, CXtdRepPage aRefPage);

  protected void newSessNodeAddWarning(CXtdSessObject aClaimant, CXtdIdRsrc aMsg, Object...aParams) {
    aClaimant.rptMainWarnAdd(aMsg, aParams);
  }

  /**
   * Clones this node, gives the clone a session node from newSessionNode, or a dummy node when
   * that returns null, then appends it under aParent. The same steps run for each child in order
   * with the clone as parent, so the copy keeps the original's shape and order. Returns the clone
   * of this node.
   */
  @SuppressWarnings("unchecked")
  public CXtdRepHtmNode cloneTree(CXtdRepHtmNode aParent, CXtdSessObject aCreator, CXtdRepPage aRefPage) {
    CXtdRepHtmNode wMyClone = this.clone();
    CXtdHtmBuildNode wNode = wMyClone.newSessionNode(aCreator, aRefPage);
    if (wNode == null)
      wNode = new CXtdHtmBuildNodeDummy(aCreator, wMyClone);
    wMyClone.setProcessObject(wNode);
    if (aParent != null) {
      aParent.appendChild(wMyClone);
    }
    for (CXtdRepHtmNode wMyChild= this.pFirstChild; wMyChild != null; wMyChild = wMyChild.pNextSibling) {
      wMyChild.cloneTree(wMyClone, aCreator, aRefPage);
    }
    return wMyClone;
  }
  public CXtdRepHtmNode cloneTreeTest(CXtdRepHtmNode aParent) {
    traceWrite("cloneTree[" + getClassName() + "]");
    CXtdRepHtmNode wMyClone = this.clone();
    // Same walk as cloneTree, but each clone is left without a process object.
    wMyClone.setProcessObject((ClassProcess) null);
    if (aParent != null)
      aParent.appendChild(wMyClone);
    for (CXtdRepHtmNode wMyChild= this.pFirstChild; wMyChild != null; wMyChild= wMyChild.pNextSibling) {
      wMyChild.cloneTreeTest(wMyClone);
    }
    return wMyClone;
  }

  @Override
  public CXtdId xtdIdGet() {
    return (pId == null) ? null : pId;
  }

  @Override
  public String xtdIdGetStr() {
    return (pId == null)
        ?  ""
        : pId.getStrId();
  }

  public boolean isNodeTagHtml() {
    return false;
  }

  public boolean isNodeAdx() {
    return false;
  }

  public CXtdRepHtmDom getDom() {
    return pDom;
  }

  public boolean hasProcessObject() {
    return pProcessObject != null;
  }

  protected void setProcessObject(ClassProcess aProcessObj) {
    pProcessObject = aProcessObj;
  }

  public ClassProcess getProcessObject() {
    return pProcessObject;
  }
  public boolean isValid() {
    return (pId != null) && (pId.isValid());
  }

  public abstract boolean acceptChilds();

  public boolean acceptChild(CXtdRepHtmNode aChild) {
    return acceptChilds();
  }

  public String getHtmlSrc() {
    return pHtmlSource;
  }

  public String getHtmlBefore() {
    return pHtmlBefore;
  }

  public String getHtmlAfter() {
    return pHtmlAfter;
  }

  public void buildHtml(StringBuilder aBuffer) {
  }

  /**
   * Walks up from the parent toward the root and returns the nearest ADX ancestor whose parameter
   * has the given type and whose id equals aId. Returns null when either argument is null or no
   * ancestor matches.
   */
  public CXtdRepHtmNodeAdx getFirstAdxParent(EXtdTokenType aType, CXtdId aId) {
    if (aType != null && aId != null) {
      for (CXtdRepHtmNode wParent = pParent; wParent != null; wParent = wParent.getParentNode()) {
        if (wParent.isNodeAdx()) {
          if (((CXtdRepHtmNodeAdx) wParent).getParam().isType(aType)) {
            if (wParent.xtdIdGet().equals(aId)) {
              return (CXtdRepHtmNodeAdx) wParent;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Same upward walk, matching on type only; the nearest match wins.
   */
  public CXtdRepHtmNodeAdx getFirstAdxParent(EXtdTokenType aType) {
    if (aType == null) {
      return null;
    } else {
      for (CXtdRepHtmNode wParent = pParent; wParent != null; wParent = wParent.getParentNode()) {
        if (wParent.isNodeAdx()) {
          if (((CXtdRepHtmNodeAdx)wParent).getParam().isType(aType)) {
            return (CXtdRepHtmNodeAdx) wParent;
          }
        }
      }
    }
    return null;
  }

  public CXtdRepHtmNode getFirstChild() {
    return pFirstChild;
  }

  public CXtdRepHtmNode getNextSibling() {
    return pNextSibling;
  }

  public CXtdRepHtmNode getPreviousSibling() {
    return pPrevSibling;
  }

  public CXtdRepHtmNode getLastChild() {
    return pLastChild;
  }

  /**
   * Counts the first child, then one for each further sibling; for children A, B and C this gives
   * 1 + 2 = 3.
   */
  public int  countChilds() {
   int wResult= 0;
   if (hasChildNodes()) {
     wResult++;
     for (CXtdRepHtmNode wChild= pFirstChild; wChild.pNextSibling != null; wChild= wChild.pNextSibling)
       wResult++;
   }
   return wResult;
 }


  public boolean hasChildNodes() {
    return pFirstChild != null;
  }

  public boolean hasNextSibeling() {
    return pNextSibling != null;
  }

  public CXtdRepHtmNode getNextSibeling() {
    return pNextSibling;
  }

  public boolean isRoot() {
    return pParent == null;
  }

  /**
   * Returns an empty array when there are no children; otherwise the children in sibling order.
   */
  public CXtdRepHtmNode[] getChildNodes() {
    CXtdRepHtmNode[] wResult= new CXtdRepHtmNode[countChilds()];
    if (hasChildNodes()) {
      int wI= 0;
      for (CXtdRepHtmNode wChild= pFirstChild; wChild != null; wChild = wChild.pNextSibling) {
        wResult[wI] = wChild;
        wI++;
      }
    }
    return wResult;
  }

  public CXtdRepHtmNode getParentNode() {
    return pParent;
  }

  /**
   * Points this node and its old next sibling at the new node, then has the parent set the new
   * node's own links. Does nothing and returns null on a root node, which has no parent to attach
   * to.
   */
  public CXtdRepHtmNode insertAfter(CXtdRepHtmNode aToInsert) {
    if (aToInsert == null || isRoot()) {
      return null;
    }
    CXtdRepHtmNode wNext = pNextSibling;
    if (wNext != null) {
      wNext.pPrevSibling= aToInsert;
    }
    pNextSibling = aToInsert;
    return pParent.attach(aToInsert, this, wNext);
  }

  /**
   * Mirror of insertAfter: the old previous sibling and this node are linked to the new node
   * before the parent attaches it between them.
   */
  public CXtdRepHtmNode insertBefore(CXtdRepHtmNode aToInsert) {
    if (aToInsert == null || isRoot()) {
      return null;
    }
    CXtdRepHtmNode wPrev = pPrevSibling;
    if (wPrev != null) {
      wPrev.pNextSibling= aToInsert;
    }
    pPrevSibling= aToInsert;
    return pParent.attach(aToInsert, wPrev, this);
  }

  public
  CXtdRepHtmNode insertFirstChild(CXtdRepHtmNode aNewChild) {
    if (aNewChild == null) {
      return null;
    } else if (pFirstChild == null) {
      return attach(aNewChild, null, null);
    }  else {
      return pFirstChild.insertBefore(aNewChild);
    }
  }

  /**
   * Returns the argument unchanged, including null, which is ignored.
   */
  public CXtdRepHtmNode appendChild(CXtdRepHtmNode aNewChild) {
    if (aNewChild != null) {
      if (pFirstChild == null) {
        attach(aNewChild, null, null);
      } else {
        pLastChild.insertAfter(aNewChild);
      }
    }
    return aNewChild;
  }


  /**
   * Detaches aNewChild from any former parent first, then sets its DOM, parent and neighbours. A
   * null aPrev or aNext makes it the first or last child, and the node is registered with the DOM.
   * The caller must already have pointed the neighbours at it.
   */
  protected CXtdRepHtmNode attach(CXtdRepHtmNode aNewChild, CXtdRepHtmNode aPrev, CXtdRepHtmNode aNext) {
    aNewChild.detach();
    aNewChild.pDom = pDom;
    aNewChild.pParent= this;
    aNewChild.pPrevSibling= aPrev;
    aNewChild.pNextSibling= aNext;
    if (aPrev == null) {
      pFirstChild= aNewChild;
    }
    if (aNext == null) {
      pLastChild= aNewChild;
    }
    pDom.domAddChild(aNewChild);
    return aNewChild;
  }

  /**
   * Returns null and changes nothing unless aOldChild is a direct child of this node. Otherwise
   * the first or last child is updated if needed, the neighbours are joined around it, and all its
   * links and its DOM are cleared before it is unregistered.
   */
  public CXtdRepHtmNode removeChild(CXtdRepHtmNode aOldChild) {
    if (aOldChild == null || aOldChild.pParent != this) {
      return null;
    }
    if (pLastChild == aOldChild) {
      pLastChild=  aOldChild.pPrevSibling;
    }
    if (pFirstChild == aOldChild) {
      pFirstChild=  aOldChild.pNextSibling;
    }
    CXtdRepHtmNode wPrevSib= aOldChild.pPrevSibling;
    CXtdRepHtmNode wNextSib= aOldChild.pNextSibling;

    if (wPrevSib!= null) {
      wPrevSib.pNextSibling= wNextSib;
    }
    if (wNextSib!= null) {
      wNextSib.pPrevSibling= wPrevSib;
    }
    aOldChild.pPrevSibling = null;
    aOldChild.pNextSibling= null;
    aOldChild.pParent= null;
    aOldChild.pDom = null;
    if (pDom != null) {
      pDom.domRemoveChild(aOldChild);
    }
    return aOldChild;
  }

  public CXtdRepHtmNode detach() {
    CXtdRepHtmNode wParent = pParent;
    if (wParent != null)
      return wParent.removeChild(this);
    return null;
  }

  /**
   * Without a process object the header is the class name and id, for example "Name - abc".
   */
  public String treeDescrHeader() {
    if (pProcessObject == null) {
      StringBuilder wTmp = new StringBuilder(getClassName())
                                 .append(" - ")
                                 .append(xtdIdGetStr());
      return wTmp.toString();
    } else {
      return pProcessObject.treeDescrHeader();
    }
  }

  public String treeDescrContent() {
    if (pProcessObject == null) {
      return "";
    } else {
      return pProcessObject.treeDescrContent();
    }
  }

  /**
   * Appends the header, then " - " and the content only when the content is non-empty.
   */
  public StringBuilder treeDescrAppend(StringBuilder aBuffer) {
    StringBuilder wBuff= (aBuffer == null)
        ? new StringBuilder()
        : aBuffer;
    wBuff.append(treeDescrHeader());
    String wContent = treeDescrContent();
    if (wContent != null && wContent.length() != 0) {
      wBuff.append(" - ");
    }
    wBuff.append(treeDescrContent());
    return wBuff;
  }


  public String treeDescrToString() {
    return treeDescrToStringBuilder().toString();
   }

  public StringBuilder treeDescrToStringBuilder() {
   return treeDescrToStringBuilder(null, 0);
  }

  /**
   * Writes aIndent + 1 plus signs, the node description and CRLF, then the children one level
   * deeper, then the following siblings at the same level. A root called with 0 gets "+" and its
   * children "++".
   */
  public StringBuilder treeDescrToStringBuilder(StringBuilder aBuffer, int aIndent) {
    StringBuilder wBuff= (aBuffer == null)
        ?  new StringBuilder()
        :  aBuffer;
    for (int i= 0; i <= aIndent; i++)
      wBuff.append('+');
    treeDescrAppend(wBuff);
    wBuff.append("\r\n");
    if (pFirstChild != null) {
      pFirstChild.treeDescrToStringBuilder(wBuff, aIndent+1);
    }
    if (pNextSibling != null) {
      pNextSibling.treeDescrToStringBuilder(wBuff, aIndent);
    }
    return wBuff;
  }

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    return super.descrToBuilder(aSB);
  }

}
