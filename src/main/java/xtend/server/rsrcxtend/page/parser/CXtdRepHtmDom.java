/*
 * Root of the repository HTML node tree, named "Xtend" with empty content; both constructors mark
 * the node as the root through setRootDom. cloneTree copies the tree for a given session creator
 * and page. newSessionNode gives the root a CXtdHtmBuildDom as its session-side object.
 * domAddChild and domRemoveChild forward to that object.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildDom;
import xtend.util.id.CXtdId;

public class CXtdRepHtmDom extends CXtdRepHtmNode<CXtdHtmBuildDom> {

  private static final CXtdId NAME_DOM = new CXtdId<>("Xtend");
  
  public CXtdRepHtmDom(CXtdServerObject aCreator) {
    super(aCreator, NAME_DOM, "");
    setRootDom();
    }

	private CXtdRepHtmDom(CXtdRepHtmDom aNode) {
		super(aNode);
		setRootDom();
	}

	@Override
	public CXtdRepHtmNode clone() {
		return new CXtdRepHtmDom(this);
	}

	public CXtdRepHtmDom cloneTree(CXtdSessObject aCreator, CXtdRepPage aRefPage) {
		// Passes null as the parent because the root has none.
		return (CXtdRepHtmDom) super.cloneTree(null, aCreator, aRefPage);
	}
	
  @Override
  protected CXtdHtmBuildDom newSessionNode(CXtdSessObject aCreator, CXtdRepPage aRefPage) {
    return new CXtdHtmBuildDom (aCreator, this);
    }

  public void domAddChild (CXtdRepHtmNode aNode) {
    // Does nothing unless both this node and the child have a process object, so calls made before
    // those exist are ignored without error.
    if (hasProcessObject() && aNode.hasProcessObject())
      getProcessObject().domAddChild (aNode.getProcessObject());
    }

  public void domRemoveChild (CXtdRepHtmNode aNode) {
    if (hasProcessObject() && aNode.hasProcessObject())
      getProcessObject().domRemoveChild (aNode.getProcessObject());
    }
  
  @Override
  public boolean acceptChilds () {
    // The root always accepts children.
    return true;
    }
  
  @Override
  public StringBuilder descrToBuilder (StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    return wSB;
    } 

  }
