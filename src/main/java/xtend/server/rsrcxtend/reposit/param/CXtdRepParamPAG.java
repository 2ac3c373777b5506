package xtend.server.rsrcxtend.reposit.param;

import com.ixvodex.util.rsrc.CXRsrcUriPath;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdPageProtocol;
import xtend.server.rsrcxtend.enums.EXtdProtocol;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdXmlRsrc;

/**
 * Page parameter of the site repository (one per page alias).
 * <p>XML fields: PAGFIC page file (relative to the HTML root of the site, or of its language folder), BLCMAIN main
 * block, BLCBCKG background block, PRO protocol (X3 rank of EXtdPageProtocol), LOGMOD activity log (yes/no),
 * ACSMOD access protected (yes/no).
 */
public final class CXtdRepParamPAG extends CXtdRepParamToken<CXtdPageAlias> implements IXtdRepParamProtected {

  private String           pFile        = "";
  private CXtdIdBlock      pMainBlk     = null;
  private CXtdIdBlock      pBckgBlk     = null;
  private EXtdPageProtocol pProtocol    = null;
  private boolean          pLogEnabled  = false;
  private boolean          pIsProtected = false;

  private CXtdRepParamPAG(CXtdRepositObject aCreator) {
    super(aCreator, CXtdIdXmlRsrc.RSRC_PAG);
  }

  //======================================
  //= Loader                             =
  //======================================

  @Override
  protected CXtdPageAlias loadNewId(String aId) {
    return new CXtdPageAlias(aId);
  }

  @Override
  protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
    if (aId.equals("PAGFIC")) pFile = aValue == null ? "" : aValue.trim();
    else
    if (aId.equals("BLCMAIN")) pMainBlk = CXtdIdBlock.newBlockId(aValue);
    else
    if (aId.equals("BLCBCKG")) pBckgBlk = CXtdIdBlock.newBlockId(aValue);
    else
    if (aId.equals("PRO")) pProtocol = EXtdPageProtocol.getEnum(valEnum(aValue));
    else
    if (aId.equals("LOGMOD")) pLogEnabled = valYesNo(aValue);
    else
    if (aId.equals("ACSMOD")) pIsProtected = valYesNo(aValue);
    else
      return false;
    return true;
  }

  //======================================
  //= Functions                          =
  //======================================

  @Override
  public EXtdTokenType getTokenType() {
    return EXtdTokenType.PAGE;
  }

  /** Path of the page file, under the language folder when a language is given. */
  public CXRsrcUriPath getPath(CXtdIdLang aLangOrNull) {
    return getPath(pFile, aLangOrNull);
  }

  static CXRsrcUriPath getPath(String aFile, CXtdIdLang aLangOrNull) {
    return aLangOrNull == null ? new CXRsrcUriPath(aFile) : new CXRsrcUriPath(aLangOrNull.getStrId(), aFile);
  }

  /** Protocol of the page: its own one (HTTP/HTTPS), otherwise the default one of the site. */
  public EXtdProtocol getProtocol(CXtdRepParamFCY aSite) {
    EXtdProtocol wProtocol = pProtocol == null ? null : pProtocol.getProtocol();
    if (wProtocol == null && aSite != null)
      wProtocol = aSite.getProtocolDefault();
    return wProtocol == null ? EXtdProtocol.HTTP : wProtocol;
  }

  public boolean hasMainBlk() {
    return pMainBlk != null && pMainBlk.isValid();
  }

  public CXtdIdBlock getMainBlk() {
    return pMainBlk;
  }

  public boolean isMainBlk(CXtdIdBlock aBlk) {
    return hasMainBlk() && pMainBlk.equals(aBlk);
  }

  public boolean hasBckgBlk() {
    return pBckgBlk != null && pBckgBlk.isValid();
  }

  public CXtdIdBlock getBackgroundBlk() {
    return pBckgBlk;
  }

  public boolean isBackgroundBlk(CXtdIdBlock aBlk) {
    return hasBckgBlk() && pBckgBlk.equals(aBlk);
  }

  /** True if the display of the page is written to the activity log. */
  public boolean isLogEnabled() {
    return pLogEnabled;
  }

  @Override
  public boolean isProtected() {
    return pIsProtected;
  }

  //======================================
  //= Description                        =
  //======================================

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    descrAddProp(wSB, "File", pFile);
    descrAddProp(wSB, "MainBlk", hasMainBlk() ? pMainBlk.getStrId() : "None");
    descrAddProp(wSB, "BckgBlk", hasBckgBlk() ? pBckgBlk.getStrId() : "None");
    descrAddProp(wSB, "Protocol", pProtocol == null ? "None" : pProtocol.name());
    descrAddProp(wSB, "Protected", pIsProtected);
    return wSB;
  }

  //======================================
  //= Static Factory                     =
  //======================================

  public static CXtdRepParamPAG newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
    CXtdRepParamPAG wInst = new CXtdRepParamPAG(aCreator);
    wInst.load(aLoader, aElmt);
    return wInst;
  }

}
