/*
 * Abstract session object holding the remote context given by a client: the session id, current
 * page, site and language. Its blocks come from subclasses through getBlocks. The page, site and
 * language setters store a value only when it is non-null and valid, and otherwise clear the
 * field. The site and language setters also report which case happened. destroy and reset clear
 * all four fields.
 */
package xtend.session.remote;

import xtend.session.CXtdSessObject;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdSite;

public abstract class CXtdSessRemoteCtx extends CXtdSessObject {

  //--------------
  //------ TECH PROPERTIES ------
  //--------------

  private String pSessId = null;
  private CXtdPageAlias pCurrentPage = null;
  private CXtdIdSite pSiteId = null;
  private CXtdIdLang pUserLang = null;

  public CXtdSessRemoteCtx(CXtdSessObject aCreator) {
    super(aCreator);
  }

  @Override
  public void destroy() {
    super.destroy();
    // reset is protected and separate from destroy, so a subclass can clear the four fields
    // without destroying the object.
    reset();
  }

  protected void reset() {
    pSessId = null;
    pCurrentPage = null;
    pSiteId = null;
    pUserLang = null;
  }

  //--------------------
  //------ ACCESSORS ------
  //--------------------

  abstract public CXtdRmtXmlBlocks getBlocks();

  public String getSessId() { return pSessId; }
  public CXtdPageAlias getCurPage() { return pCurrentPage; }
  public CXtdIdSite getSite() { return pSiteId; }
  public CXtdIdLang getLang() { return pUserLang; }

  public CXtdRmtXmlBlock getBlock(CXtdId aId) {
    // Returns null when there are no blocks instead of calling getObject on a null list. getBlocks
    // is called twice, once here and once in hasBlocks.
    return (hasBlocks())?getBlocks().getObject(aId):null;
  }

  public boolean hasBlocks() { return (getBlocks() != null); }

  //--------------------
  //------  FROM XML ------
  //--------------------
  public void setSessId(String aSessId) {
    // Unlike the other setters, this does no validation, so null or any string is stored as given.
    pSessId = aSessId;
  }

  public void setCurPage(CXtdPageAlias aPage) {
    // An invalid or null page clears any page set earlier rather than keeping it.
    if(aPage != null && aPage.isValid()) {
      pCurrentPage = aPage;
    }
    else {
      pCurrentPage = null;
    }
  }

  /**
   * Returns true only when the site was stored; false means the previous site has been cleared.
   */
  public boolean setSite(CXtdIdSite aSite) {
    if(aSite != null && aSite.isValid()) {
      pSiteId = aSite;
      return true;
    }
    else {
      pSiteId = null;
      return false;
    }
  }

  /**
   * Returns true only when the language was stored; false means the previous language has been
   * cleared.
   */
  public boolean setLang(CXtdIdLang aLang) {
    if(aLang != null && aLang.isValid()) {
      pUserLang = aLang;
      return true;
    }
    else {
      pUserLang = null;
      return false;
    }
  }

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wBuff = super.descrToBuilder(aSB);
    return wBuff;
  }

} //End class
