/*
 * Reads a usrvars element that describes changes to user variables. For each child, newObject
 * checks the act attribute. A remove act puts the id on the removal list; a replace act builds and
 * loads a CXtdRmtXmlUsrVar, which the parent list keeps. A removeall act on the container element
 * itself sets the flag returned by removeAll.
 */
package xtend.session.remote;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import xtend.util.id.CXtdId;
import xtend.util.list.CXtdList;

public class CXtdRmtXmlUsrVars extends CXtdRmtXmlAbstractList<CXtdRmtXmlUsrVar> {

  //--------------
  //------ TECH PROPERTIES ------
  //--------------

  private CXtdList<CXtdId> pToRemove = new CXtdList<CXtdId>();
  private boolean pRemoveAll = false;

  //--------------
  //-----  LIFE CYCLE-----
  //--------------

  public CXtdRmtXmlUsrVars(CXtdId aTagElement, CXtdId aTagChildElement) {
    super(aTagElement, aTagChildElement, 0);
  }

  @Override
  public void load(Element aElmt) {
    super.load(aElmt);
    // This runs after super.load, since elmtAttr reads the stored element. The container's act is
    // matched ignoring case, unlike the children's act values, which go through CXtdId equals.
    pRemoveAll = HTTP_VAL_USRVAR_ACT_REMOVEALL.equalsIgnoreCase(elmtAttr(HTTP_ATTR_ACT));
  }

  @Override
  public void destroy() {
    super.destroy();
    if(pToRemove != null) {
      pToRemove.clear();
    }
    // After destroy the removal list is null, so varsToRemove may only be used before it.
    pToRemove = null;
  }

  //--------------
  //------ FROM CXtdRmtXmlAbstractList ------
  //--------------

  @Override
  protected CXtdRmtXmlUsrVar newObject(Element aElmt, CXtdId aId) {
    CXtdRmtXmlUsrVar wUserVar = null;
    CXtdId wAct = elmtAttrId(aElmt, HTTP_ATTR_ACT);
    // A child with no valid act, or with an act other than remove or replace, yields null and is
    // neither added nor removed.
    if(wAct.isValid()) {
      if(HTTP_VAL_USRVAR_ACT_REMOVE.equals(wAct)) {
        pToRemove.add(aId);
      }
      else if(HTTP_VAL_USRVAR_ACT_REPLACE.equals(wAct)) {
        wUserVar = new CXtdRmtXmlUsrVar(aId);
        wUserVar.load(aElmt);
      }
    }
    return wUserVar;
  }

  @Override
  public boolean isValid() {
    // Always reports valid, even when no element was loaded.
    return true;
  }

  //--------------
  //------ PROPERTY ACCESSORS ------
  //--------------

  public boolean removeAll() {
    return pRemoveAll;
  }

  public List<CXtdId> varsToRemove() {
    return pToRemove.getList();
  }

  public Collection<CXtdRmtXmlUsrVar> varsToAdd() {
    return super.getObjects();
  }

} //End class
