package xtend.server.rsrcxtend;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.x3web.world.CX3Solution;
import com.sage.x3.lang.CListX3FldrLang;
import com.sage.x3.lang.CListX3SolLang;

import xtend.server.CXtdServerObject;
import xtend.util.CXtdRsrcProviderFile;
import xtend.util.CXtdRsrcProviderHttp;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdMapSynch;
import xtend.util.report.CXtdProcRptReportNull;
import xtend.util.report.IXtdProcRptReport;

/**
 * Access to an X3 solution from this Xtend server: http server, remote and local resource providers
 * and languages of the solution and its folders.
 */
public class CXtdSrvX3Solution extends CXtdServerObject implements IXtdId<CXtdId> {

  public static final String TAG_SOL = "SOL";
  public static final String TAG_FOLDER = "FOLDER";
  public static final String TAG_SITE = "SITE";
  public static final String ATTR_ID = "ID";
  private CXtdId pX3SolId = null;
  private CXtdSrvX3SolHttpSrv pHttpServer = null;
  private CXtdRsrcProviderHttp pRemoteProvider = null;
  private CXtdRsrcProviderFile pLocalProvider = null;

  /**
   * folder path for this X3 solution
   */
  private String pX3FolderPath;
  /**
   * X3 solution
   */
  private CX3Solution pX3WorldSol;
  private CListX3SolLang pX3SolLangs;
  /**
   * X3 folder languages keyed by X3 folder
   */
  private CXtdMapSynch<String, CListX3FldrLang> pX3FldrLangs;

  /**
   * Creation
   */
  public CXtdSrvX3Solution(CXtdServerObject aCreator, CX3Solution aX3Sol, IXtdProcRptReport aRpt) {
    super(aCreator);
    init(aX3Sol, aRpt);
  }

  private void init(CX3Solution aX3Sol, IXtdProcRptReport aRpt) {
    pX3FldrLangs = new CXtdMapSynch<String, CListX3FldrLang>(0);
    // A null report is swapped for a report that discards messages, so the error calls below need
    // no null checks.
    aRpt = aRpt == null ? CXtdProcRptReportNull.newInstance() : aRpt;
    pX3WorldSol = aX3Sol;
    // aX3Sol must not be null, and its http server is read here before it is checked.
    pX3SolId = new CXtdId(aX3Sol.getId());
    pX3FolderPath = aX3Sol.getHttpServer().getFilePath();
    pHttpServer = new CXtdSrvX3SolHttpSrv(this, aX3Sol, aRpt);
    // If the http server is invalid, pHttpServer and pRemoteProvider both stay null, so isValid()
    // returns false.
    if (pHttpServer.isValid()) {
      pRemoteProvider = pHttpServer.getNewHttpServer(pHttpServer.getX3PubAlias());
      // An invalid remote provider is dropped so that isValid() and getNewHttpServer() treat it as
      // absent.
      if (!pRemoteProvider.isValid()) pRemoteProvider = null;
    } else {
      pHttpServer = null;
      aRpt.rptErrAdd(CXtdIdRsrc.msg_wrld_prov_sol_badx3http, pX3SolId);
    }
    //-----------------------------------------------------------------------
    // Create local directories
    //-----------------------------------------------------------------------
    try {
      // If the directory cannot be created, the outer catch leaves pLocalProvider null and the
      // languages are not loaded.
      CXFileDir wDir = getCtxBase().getSrvFiles().getLocalX3_SOLDir(pX3SolId.getStrId());
      wDir.createHierarchy();
      pLocalProvider = new CXtdRsrcProviderFile(wDir, getCtxBase().getGenSetup().getDefaultCharset());
      //-----------------------------------------------------------------------
      // Load the languages file
      //-----------------------------------------------------------------------
      try
      {
        // This inner try keeps a language failure from discarding the local provider. The provider
        // used depends on the server config and may be the remote one.
        pX3SolLangs = CListX3SolLang.getSolLangs(getRsrcProvider());
      } catch (Exception e) {
        aRpt.rptErrAdd(CXtdIdRsrc.msg_files_sol_langs_err, pX3SolId, CListX3SolLang.getSolLangsPath(), CXtdException.getMsgException(e));
      }

    } catch (Exception e) {
      pLocalProvider = null;
      aRpt.rptErrAdd(CXtdIdRsrc.msg_wrld_prov_sol_badlocaldir, pX3SolId, CXtdException.getMsgException(e));
    }
    // pX3SolLangs is never null after init. It is an empty list when loading failed or was
    // skipped.
    if (pX3SolLangs == null) pX3SolLangs = CListX3SolLang.newEmptyInstance();
  }

  public CXRsrcProvider getRsrcProvider()
  {
    // The provider is chosen from the server config on each call. The result is null when the
    // chosen provider is unavailable.
    return getCtxBase().getSrvConfig().repositIsLocal()?pLocalProvider:pRemoteProvider;
  }

  /**
   * @return true if the http server, the remote provider and the local provider are all available
   */
  public boolean isValid() {
    return pHttpServer != null && pRemoteProvider != null && pLocalProvider != null;
  }

  /**
   * @return http server if declared and tested successfully
   */
  public CXtdSrvX3SolHttpSrv getX3SolHttpServer() {
    return pHttpServer;
  }

  /**
   * create new HTTP client
   *
   * @param aDefDir default directory to assign to this new provider
   * @return new HTTP client, null if there is no remote provider
   */
  public CXtdRsrcProviderHttp getNewHttpServer(CXRsrcUriDir aDefDir) {
    if (pRemoteProvider == null) return null;
    // Each caller gets its own copy of the remote provider
    CXtdRsrcProviderHttp wSrv = pRemoteProvider.clone();
    // With a null directory, the clone keeps the default directory it was cloned with.
    if (aDefDir != null) wSrv.setDefaultDirectory(aDefDir);
    return wSrv;
  }

  public CXRsrcProvider getX3SolRemoteProvider()
  {
    return pRemoteProvider;
  }

  public CXRsrcProvider getX3SolLocalProvider()
  {
    return pLocalProvider;
  }


  /**
   * @return X3 http server public alias
   */
  public String getX3SolRemotePubAlias() {
    // Call only when getX3SolHttpServer() is not null, because pHttpServer is null when the http
    // server is invalid.
    return pHttpServer.getX3PubAliasPath();
  }

  /**
   * @return solution languages
   */
  public CListX3SolLang getSolLangs() {
    return pX3SolLangs;
  }

  /**
   * @return X3 folder languages
   */
  public CListX3FldrLang getFolderLangs(String x3Folder, IXtdProcRptReport aReport) {
    try {
      // Entries are stored under the trimmed upper-case folder ID. A lookup with any other form
      // misses here, loads again and stores under the normalized key.
      CListX3FldrLang res = pX3FldrLangs.get(x3Folder);
      if (res != null) return res;
      //-----------------------------------------------------------------------
      // Normalize X3 folder
      //-----------------------------------------------------------------------
      x3Folder = CXStringUtils.notEmpty(x3Folder, true);
      // A blank folder ID goes to the catch below, so it is reported and null is returned.
      if (x3Folder.length() == 0) throw new Exception("Empty X3 folder ID");
      x3Folder = x3Folder.toUpperCase();
      res = CListX3FldrLang.getFolderLangs(getRsrcProvider(), x3Folder, getSolLangs());
      pX3FldrLangs.put(x3Folder, res);
      return res;
    } catch (Exception e) {
      if (aReport != null) {
        // The folder in the message is the normalized ID if the failure came after normalization,
        // and the raw argument otherwise.
        aReport.rptErrAdd(CXtdIdRsrc.msg_files_fldr_langs_err, x3Folder, CListX3FldrLang.getFldrLangsPath(xtdIdGetStr()), CXtdException.getMsgException(e));
      }
      return null;
    }
  }


  @Override
  public CXtdId xtdIdGet() {
    return pX3SolId;
  }

  @Override
  public String xtdIdGetStr() {
    return pX3SolId.getStrId();
  }

  /**
   * @return description of this object
   */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    descrAddLine(wSB, "Version", pX3WorldSol.getVersionId());
    descrAddLine(wSB, "X3FolderPath", pX3FolderPath);
    descrAddText(wSB, pHttpServer != null ? pHttpServer.descrToString() : "None or invalid http server");
    //----------------------------------------------------------------
    // Published Xtend sites
    //----------------------------------------------------------------
    descrAddLine(wSB, "Published Xtend sites");
    StringBuilder wTmp = new StringBuilder();
    descrAddIndent(wSB, wTmp);
    //----------------------------------------------------------------
    // Done
    //----------------------------------------------------------------
    return wSB;
  }

}
