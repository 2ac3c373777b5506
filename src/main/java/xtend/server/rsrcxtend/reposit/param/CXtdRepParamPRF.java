/*
 * Holds an access profile read from a repository XML element: a full-access flag, an error page, a
 * session timeout in minutes, and two tables whose rows each carry one page alias or one interface
 * id. Instances come only from newInstance, which builds the profile and calls load. The
 * loadNewFLD and loadNewTAB overrides accept the tags this class knows, and loadCheck then tests
 * the error page against the repository. After loading, isAllowed, isPageAllowed and
 * isInterfaceAllowed answer access questions from the flag and the two tables, and descrToBuilder
 * renders the same settings as text.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;

public final class CXtdRepParamPRF extends CXtdRepParam<CXtdId> {

  //======================================
  //= Static class(es)                   =
  //======================================

  public static class CXtdPrfInt extends CXtdRepXmlLin {

    //====================================
    //= Fields                           =
    //====================================

    private CXtdId pINT;

    //====================================

    public CXtdPrfInt(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
      super(aCreator, aIdx);
      load(aLoader, aRootElmt);
    }

    @Override
    protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
      // Only the INTCOD column is taken, and it becomes this row's interface id; any other column
      // id returns false, so this row does not count it as handled.
      if (aId.equals("INTCOD")) {
        pINT = new CXtdId<>(aVal);
        return true;
      }
      return false;
    }

    @Override
    public CXtdId loadGetId() {
      // Returned as the row's id; it stays null when no INTCOD column was read.
      return pINT;
    }

  }


  public static class CXtdPrfInts extends CXtdRepXmlTab<CXtdPrfInt> {

    public CXtdPrfInts(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
      super(aCreator, aRootElmt);
      load(aLoader, aRootElmt);
    }

    @Override
    protected CXtdPrfInt loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
      // Each row element of the table becomes one CXtdPrfInt, with this table as its owner and the
      // row's index.
      return new CXtdPrfInt(this, aLoader, aElmt, aIdx);
    }

  }


  public static class CXtdPrfPage extends CXtdRepXmlLin {

    //====================================
    //= Fields                           =
    //====================================

    private CXtdPageAlias pPageAlias;

    //====================================

    public CXtdPrfPage(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
      super(aCreator, aIdx);
      load(aLoader, aRootElmt);
    }

    @Override
    protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
      // Only PAGCOD is taken, parsed into a page alias; other column ids return false.
      if (aId.equals("PAGCOD")) {
        pPageAlias = new CXtdPageAlias(aVal);
        return true;
      }
      return false;
    }

    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
      // Base checks run first; a page problem below then replaces the flag with the value
      // loadErrAdd returns.
      boolean wOk = super.loadCheck(aLoader);
      // Check page exists in the repository
      if ((pPageAlias != null) && pPageAlias.isValid()) {
        // A valid alias must also name a page the repository knows, or msg_page_load_pagnotinrep
        // is reported with the alias; a null or invalid alias goes to the else branch and is
        // reported as a bad alias.
        if (aLoader.getReposit().getParamPAG(pPageAlias) == null) {
          wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_page_load_pagnotinrep, pPageAlias);
        }
      }
      else wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_prf_badalias);
      return wOk;
    }

    @Override
    public CXtdPageAlias loadGetId() {
      return pPageAlias;
    }

    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
      StringBuilder wTmp = super.descrToBuilder(aSB);
      return wTmp;
    }

  }


  public static class CXtdPrfPages extends CXtdRepXmlTab<CXtdPrfPage> {

    public CXtdPrfPages(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
      super(aCreator, aRootElmt);
      load(aLoader, aRootElmt);
    }

    @Override
    protected CXtdPrfPage loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
      // Same row factory as the interface table, but each row element becomes a page row.
      return new CXtdPrfPage(this, aLoader, aElmt, aIdx);
    }

  }


  //======================================
  //= Fields                             =
  //======================================

  // Default settings
  private CXtdPrfPages pPagesAllowed   = null;
  /**
   * When true, every access check below returns true without consulting either table, and the
   * description leaves out both lists.
   */
  private boolean      pFullAccess     = false;
  private CXtdPrfInts  pIntsAllowed    = null;
  private CXtdPageAlias pErrorPage     = null;
  /**
   * Session timeout in minutes from USRTIMOUT; it starts at 0, which hasSessTimeout already counts
   * as having a timeout.
   */
  private long          pTimeoutSessMin = 0;

  //======================================

  private CXtdRepParamPRF(CXtdRepositObject aCreator) {
    // The constructor is private, so a profile can only be obtained through newInstance, which
    // loads it straight after creation.
    super(aCreator, CXtdIdXmlRsrc.RSRC_PRF);
  }

  //======================================
  //= Loader                             =
  //======================================

  @Override
  protected CXtdId loadNewId(String aId) {
    return new CXtdId<>(aId);
  }

  @Override
  protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
    // Each recognised tag sets one setting and returns true, and an unknown tag reaches the final
    // else and returns false. ALLACS goes through valYesNo, PAGERR becomes an alias that loadCheck
    // tests later, and USRTIMOUT is read as a long with 0 passed as the fallback.
    if (aId.equals("ALLACS")) pFullAccess = valYesNo(aValue);
    else
    if (aId.equals("PAGERR")) pErrorPage = new CXtdPageAlias(aValue);
    else
    if (aId.equals("USRTIMOUT")) pTimeoutSessMin = valLong(aValue, 0);
    else
      return false;
    return true;
  }

  @Override
  protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
    CXtdRepXmlTab wResult = null;
    // The chained assignment stores the table in its field and also returns it, and any tag other
    // than PAGNBR or INTNBR returns null. A repeated tag replaces the earlier table in the field.
    if (aId.equals("PAGNBR")) wResult = pPagesAllowed = new CXtdPrfPages(this, aLoader, aElmt);
    else
    if (aId.equals("INTNBR")) wResult = pIntsAllowed = new CXtdPrfInts(this, aLoader, aElmt);
    return wResult;
  }

  @Override
  public boolean loadCheck(IXtdRepLoadRpt aLoader) {
    // An error page that is missing from the repository only raises a warning: it is reported,
    // then cleared to null so getErrorPage returns null, and wOk keeps the base result.
    boolean wOk = super.loadCheck(aLoader);
    // Clear error page if it is not part of the repository.
    if ((pErrorPage != null) && pErrorPage.isValid())
      if (aLoader.getReposit().getParamPAG(pErrorPage) == null) {
        loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_prf_badpag, xtdIdGetStr(), pErrorPage.xtdIdGetStr());
        pErrorPage = null;
      }
    return wOk;
  }

  //======================================
  //= Functions                          =
  //======================================

  //------------------------------
  //- Security/Access Rights     -
  //------------------------------

  public boolean isAllowed(IXtdRepParamProtected aRepParam) {
    // Full access decides at once. Otherwise the parameter's resource id picks the table: a page
    // is looked up among the allowed pages, an interface among the allowed interfaces, and any
    // other resource kind is allowed. Example: with ALLACS false and no PAGNBR table, every page
    // parameter gets false.
    if (pFullAccess) return true;
    CXtdId wRsrcId = aRepParam.getRsrcId();
    if (CXtdIdXmlRsrc.RSRC_PAG.equals(wRsrcId)) return isPageAllowed(aRepParam.xtdIdGet());
    if (CXtdIdXmlRsrc.RSRC_INT.equals(wRsrcId)) return isInterfaceAllowed(aRepParam.xtdIdGet());

    return true;
  }

  public boolean isPageAllowed(CXtdId aId) {
    return pFullAccess || ((pPagesAllowed != null) && pPagesAllowed.contains(aId));
  }

  public boolean isInterfaceAllowed(CXtdId aId) {
    return pFullAccess || ((pIntsAllowed != null) && pIntsAllowed.contains(aId));
  }

  public CXtdPageAlias getErrorPage() {
    return pErrorPage;
  }

  public boolean hasSessTimeout() {
    // True for zero and above, including the starting 0; only a negative USRTIMOUT makes it false.
    return pTimeoutSessMin >= 0;
  }

  public long getSessTimeoutMn() {
    return pTimeoutSessMin;
  }

  //======================================
  //= Description                        =
  //======================================

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    descrAddProp(wSB, "ErrorPage", (pErrorPage==null) ? "None" : pErrorPage.xtdIdGetStr());
    descrAddProp(wSB, "Access", pFullAccess ? "Full" : "Restricted");
    // The lists are described only for restricted profiles; a missing or empty table is shown as
    // access to public pages or interfaces only.
    if (!pFullAccess) {
      //Pages Accessibles
      if ((pPagesAllowed == null) || pPagesAllowed.isEmpty()) {
        descrAddLine(wSB, "Only public pages (not protected)");
      }
      else {
        descrAddLine(wSB);
        descrAddLine(wSB, "Pages allowed");
        descrAddIndent(wSB, pPagesAllowed.descrToString());
      }
      //Interfaces Accessibles
      if ((pIntsAllowed == null) || pIntsAllowed.isEmpty()) {
        descrAddLine(wSB, "Only public interfaces (not protected)");
      }
      else {
        descrAddLine(wSB);
        descrAddLine(wSB, "Interfaces allowed");
        descrAddIndent(wSB, pIntsAllowed.descrToString());
      }
    }
    return wSB;
  }

  //======================================
  //= Static Factory                     =
  //======================================

  public static CXtdRepParamPRF newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
    CXtdRepParamPRF wInst = new CXtdRepParamPRF(aCreator);
    // load runs on the new instance before it is returned, so callers only receive a profile that
    // has been through load.
    wInst.load(aLoader, aElmt);
    return wInst;
  }

}
