package xtend.server.rsrcxtend;

import com.ixvodex.util.CXTimer;
import com.ixvodex.x3web.waxtendserver.CXtdJspProgress;
import com.ixvodex.x3web.world.CX3Application;
import com.ixvodex.x3web.world.CX3Solution;

import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.server.servlets.util.CXtdServletMappingSrv;
import xtend.util.CXtdTimerList;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.IXtdResponseText;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.list.CXtdMap;
import xtend.util.list.CXtdMapValId;
import xtend.util.report.CXtdProcRptReportNull;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.IXtdTracer;

/**
 * Manage X3 solutions, published X3 folder data and Xtend repositories.
 */
public class CXtdSrvXtdRsrcManager
// ===================================
    extends CXtdServerObject {
  /**
   * X3 solutions keyed by solution ID
   */
  private final CXtdMap<CXtdId, CXtdSrvX3Solution> pX3Sols;
  /**
   * stored repository list keyed by xtend site ID
   */
  private final CXtdMapValId<CXtdRepository> pRepositList;
  /**
   * stored publish descriptions keyed by x3 folder
   */
  private final CXtdMapValId<CXtdSrvRepositX3Fldr> pPubByX3Folder;
  /**
   * list of published XTEND sites
   */
  private CXtdMapValId<CXtdIdSite> pAdminXtdSites;

  /**
   * Constructor
   */
  public CXtdSrvXtdRsrcManager(CXtdServerContext aCtx) throws Exception {
    super(aCtx);
    pX3Sols = new CXtdMap<>();
    pRepositList = new CXtdMapValId<>();
    pPubByX3Folder = new CXtdMapValId<>();
    pAdminXtdSites = null;
  }

  /**
   * Destroy this object
   */
  @Override
  public void destroy() {
    pRepositList.clear();
    pPubByX3Folder.clear();
    if (pAdminXtdSites != null)
      pAdminXtdSites.clear();
  }


  /**
   * get repository using the site ID given in parameter, loading it if needed
   *
   * @param aXtendSite site ID
   * @param aReport    report/errors repository loading
   * @return repository, null if it could not be loaded
   */
  public CXtdRepository repositGet(CXtdIdSite aXtendSite, IXtdProcRptReport aReport, CXtdTimerList aSessTimers, CXtdHttpContext aHttpCtx) {
    // The lock covers lookup, reload check and load, so two sessions never load the same site at
    // once. Lock order is pRepositList, then pX3Sols through checkX3Sol, then pPubByX3Folder.
    synchronized (pRepositList) {
      CXtdRepository wResult = pRepositList.get(aXtendSite); /* try to get site repository */
      // repositNew stores only loaded repositories, so after a failure the next call tries again.
      if (wResult == null)
        wResult = repositNew(aXtendSite, aReport, aSessTimers, false);
      else {
        //
        // Check whether the cached repository must be reloaded
        //
        if (wResult.checkTimeStampEnabled(aHttpCtx)) {
          // aSessTimers must not be null here. aHttpCtx is null when called from adminSiteGetRep.
          CXTimer wTim = aSessTimers.startRepositCheck();
          boolean wReload = wResult.repositNeedReload(aReport);
          wTim.stop();
          // Any error already in aReport, not only one from this check, prevents the reload.
          if (!aReport.rptHasError()) {
            if (wReload) {
              CXtdServletMappingSrv.changeBrowserCacheReloadIndex();
              // If the reload fails, null is returned while the previous repository stays in
              // pRepositList.
              wResult = repositNew(wResult.xtdIdGet(), aReport, aSessTimers, true); /* reload repository */
            }
          }
        }
      }
      return wResult;
    }
  }

  /**
   * Create a new repository and add it to the list
   *
   * @param aXtendSite XTEND site
   * @return Xtend repository
   */
  private CXtdRepository repositNew(CXtdIdSite aXtendSite, IXtdProcRptReport aReport, CXtdTimerList aSessTimers, boolean aReload) {
    CXtdRepository wReposit = null;
    //---------------------------------------------------------------------------
    // Specific traces
    //---------------------------------------------------------------------------
    IXtdTracer wSessTracer = aReport.rptGetTracer();
    if (wSessTracer.traceOn()) {
      // This step is closed by the traceEndStep at the end of the method, keeping trace steps
      // balanced on every path.
      wSessTracer.traceBeginStep((aReload ? "Reload" : "Load new") + " repository - Site[" + aXtendSite + "]");
    }
    //---------------------------------------------------------------------------
    // Load only for a given site
    //---------------------------------------------------------------------------
    if (aXtendSite != null) {
      //
      // First check that X3 solution is correctly initialized
      //
      CXtdSrvX3Solution wX3Sol = checkX3Sol(new CXtdId(aXtendSite.getX3Sol()), aReport);

      if (wX3Sol != null) {
        //---------------------------------------------------------------------------
        // Reload the X3 folder published data
        //---------------------------------------------------------------------------
        CXtdSrvRepositX3Fldr wPub;
        synchronized (pPubByX3Folder) {
          if (wSessTracer.traceOn())
            wSessTracer.traceBeginStep("Reload published data - X3Folder[" + aXtendSite.getX3Folder() + "]");

          // The folder's published data is rebuilt on every load and reload, and the old entry is
          // destroyed first. If rebuilding fails, the folder has no entry and getX3Links returns
          // null for its sites.
          wPub = pPubByX3Folder.remove(aXtendSite.getX3FldrId());
          if (wPub != null) wPub.destroy();

          wPub = CXtdSrvRepositX3Fldr.newInstance(wX3Sol, aXtendSite.getX3FldrId(), aReport, false);
          if (wPub != null) pPubByX3Folder.put(wPub);
          if (wSessTracer.traceOn()) wSessTracer.traceEndStep();
        }
        //
        // Load repository
        //
        if (wPub == null || !wPub.xtdSitesIsPublished(aXtendSite)) {
          aReport.rptErrAdd(CXtdIdRsrc.msg_page_load_sitnotpub, aXtendSite.getAsPath());
        } else {
          if (wSessTracer.traceOn())
            wSessTracer.traceBeginStep("Load XTEND repository");

          CXTimer wTim = aSessTimers.startRepositLoad();
          wReposit = new CXtdRepository(wX3Sol, aXtendSite, aReport);

          // A failed load is not stored, so the next request loads again. The unloaded object is
          // still returned to this caller.
          if (wReposit.load(aReport)) {
            pRepositList.put(wReposit);
            if (wSessTracer.traceOn()) wSessTracer.traceWrite("Load OK");
          } else {
            if (wSessTracer.traceOn()) wSessTracer.traceWrite("Load KO");
          }
          wTim.stop();
          if (wSessTracer.traceOn())
            wSessTracer.traceEndStep();
        }
      } else {
        aReport.rptErrAdd(CXtdIdRsrc.msg_page_load_sitnotpub, aXtendSite == null ? "None" : aXtendSite.getAsPath());
        aReport.rptSectionAdd("XTEND SOLUTIONS", getSrvXtendRsrcManager().descrToString());
      }
    } else if (wSessTracer.traceOn()) wSessTracer.traceWrite("Null Xtend site");
    if (wSessTracer.traceOn()) {
      wSessTracer.traceEndStep();
    }
    //---------------------------------------------------------------------------
    // Done
    //---------------------------------------------------------------------------
    return wReposit;
  }

  /**
   * Set a flag on each repository so that they are reloaded with next page reload request
   */
  public void repositSetReloadAll(IXtdResponseText aHttpResponse) {
    synchronized (pRepositList) {
      for (CXtdRepository xRep : pRepositList.values()) {
        // Only a flag is set. The repositories stay in the list until a later repositGet reloads
        // them.
        xRep.forceReload();
        aHttpResponse.appendLine("Site [" + xRep.xtdIdGet().getAsPath() + "] will be reloaded with next html page reload");
      }
    }
  }

  /**
   * get X3 links corresponding to the X3 Folder and ID given in parameter
   *
   * @param aXtdSite   Xtend site ID
   * @param aX3LinkIds set of X3 link ID
   * @param aReport    error report
   * @return list of X3 links, null if error
   */
  public CXtdMapValId<CXtdSrvX3Link> getX3Links(CXtdIdSite aXtdSite, Collection<CXtdRepParamFCY.CXtdFcyX3Link> aX3LinkIds, IXtdRepLoadRpt aReport) {
    //----------------------------------------------------------------
    // Fetch PUB/X3FOLDER data using the X3 Folder in Site ID
    //----------------------------------------------------------------
    synchronized (pPubByX3Folder) {
      // Only folders loaded through repositNew are found here, because the admin scans build their
      // own maps.
      CXtdSrvRepositX3Fldr wPub = pPubByX3Folder.get(aXtdSite.getX3FldrId());
      if (wPub == null) return null;
      //----------------------------------------------------------------
      // Load X3 links
      //----------------------------------------------------------------
      boolean wOk = true;
      CXtdMapValId<CXtdSrvX3Link> wLinks = new CXtdMapValId<>();
      // The loop goes on after a missing link, so every missing link is reported.
      for (CXtdRepParamFCY.CXtdFcyX3Link xLinkId : aX3LinkIds) {
        CXtdSrvX3Link wX3Link = wPub.x3LinkGet(xLinkId.xtdIdGet());
        if (wX3Link != null) wLinks.put(wX3Link);
        else wOk = aReport.loadErrAdd(CXtdIdRsrc.msg_x3lnk_notfound, xLinkId.xtdIdGetStr(), aXtdSite);
      }
      //----------------------------------------------------------------
      // Done
      //----------------------------------------------------------------
      return wOk && !wLinks.isEmpty() ? wLinks : null;
    }
  }

  /**
   * create or fetch X3 solution object using the its ID
   *
   * @param aSolId ID of the X3 solution
   * @return X3 solution access object or null if not existing
   */
  public CXtdSrvX3Solution checkX3Sol(CXtdId aSolId, IXtdProcRptReport aRpt) {
    // Check and creation share one lock, so only one solution object exists per ID.
    synchronized (pX3Sols) {
      //----------------------------------------------------------------
      // Variables
      //----------------------------------------------------------------
      CXtdSrvX3Solution wSol = null;
      //----------------------------------------------------------------
      // Normal case
      //----------------------------------------------------------------
      if (aSolId != null) {
        wSol = pX3Sols.get(aSolId);
        if (wSol == null) {
          //
          // Object does not exist yet so try to create it
          //
          CX3Solution wX3WrldSol = getSrvServerManager().getX3World().findX3SolutionsById(aSolId.xtdIdGetStr());
          if (wX3WrldSol != null) {
            wSol = new CXtdSrvX3Solution(this, wX3WrldSol, aRpt);
            // Invalid solutions are not stored, so each later call builds the object again and
            // reports its errors again.
            if (wSol.isValid())
              pX3Sols.put(aSolId, wSol);
            else
              wSol = null;
          } else if (aRpt != null) {
            aRpt.rptErrAdd(CXtdIdRsrc.msg_wrld_main_nox3sol, aSolId.xtdIdGetStr());
          }
        }
      }
      //----------------------------------------------------------------
      // Done
      //----------------------------------------------------------------
      return wSol;
    }
  }

  /**
   * @return description of this object
   */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    aSB = super.descrToBuilder(aSB);
    //----------------------------------------------------------------
    // Descriptions
    //----------------------------------------------------------------
    descrAddTitle(aSB, "XTEND PUBLISHED DATA");
    for (CXtdSrvRepositX3Fldr xPub : pPubByX3Folder.values()) {
      descrAddSubTitle(aSB, "X3 Folder[" + xPub.xtdIdGetStr() + "]");
      descrAddIndent(aSB, xPub.descrToString());
    }
    //----------------------------------------------------------------
    // Xtend solutions
    //----------------------------------------------------------------
    descrAddSubTitle(aSB, "XTEND SOLUTIONS");
    if (pX3Sols.isEmpty()) descrAddLine(aSB, "No XTEND site has been open until now");
    else {
      Iterator<CXtdSrvX3Solution> xIt = pX3Sols.values().iterator();
      while (xIt.hasNext()) {
        CXtdSrvX3Solution wSol = xIt.next();
        descrAddSubTitle(aSB, "Solution[" + wSol.xtdIdGet() + "]");
        descrAddText(aSB, wSol.descrToString());
      }
    }
    //----------------------------------------------------------------
    // Done
    //----------------------------------------------------------------
    return aSB;
  }

  public CXtdMapValId<CXtdSrvRepositX3Fldr> adminPubX3Folders(IXtdProcRptReport aRpt, CXtdJspProgress aProgress) throws Exception {
    if (aProgress != null) aProgress.setPrefix("Scanning X3 solutions ");
    CXtdMapValId<CXtdSrvRepositX3Fldr> wAdminX3Folders = new CXtdMapValId<>();
    aRpt = aRpt == null ? CXtdProcRptReportNull.newInstance() : aRpt;
    //
    // Scan X3 applications declared in the X3 world
    //
    CXtdMapValId<CXtdIdX3Fldr> wX3Folders = new CXtdMapValId<>();
    Enumeration<CX3Application> wEnum = getSrvServerManager().getX3World().getEnumOfX3Applications();
    while (wEnum.hasMoreElements()) {
      CX3Application wX3App = wEnum.nextElement();
      CXtdId wX3SolId = new CXtdId(wX3App.getX3Solution().getId());
      CXtdIdX3Fldr wX3Folder = new CXtdIdX3Fldr(wX3SolId.getStrId(), wX3App.getX3Folder().getId());
      // Several applications can share a solution and folder, and each such pair is scanned only
      // once.
      if (!wX3Folders.contains(wX3Folder)) {
        //
        // Log progress
        //
        if (aProgress != null) aProgress.write(wX3Folder.getPath("/"));
        wX3Folders.put(wX3Folder);
        CXtdSrvX3Solution wX3Wol = checkX3Sol(wX3SolId, aRpt);
        //
        // Add a new X3 folder
        //
        CXtdSrvRepositX3Fldr wPub = CXtdSrvRepositX3Fldr.newInstance(wX3Wol, wX3Folder, aRpt, true);
        if (wPub != null) wAdminX3Folders.put(wPub);
      }
    }
    return wAdminX3Folders;
  }

  public CXtdIdSite[] adminPubSitesArray(IXtdProcRptReport aRpt, boolean aForceReload, CXtdJspProgress aProgress) throws Exception {
    CXtdMapValId<CXtdIdSite> wSites = adminPubSites(aRpt, aForceReload, aProgress);
    // Arrays.sort uses natural ordering, so CXtdIdSite must be Comparable.
    CXtdIdSite[] wRes = wSites.values().toArray(new CXtdIdSite[wSites.size()]);
    Arrays.sort(wRes);
    return wRes;
  }

  /**
   * This method locks on this object, separately from the map locks. Callers get the cached map
   * itself, not a copy.
   */
  public synchronized CXtdMapValId<CXtdIdSite> adminPubSites(IXtdProcRptReport aRpt, boolean aForceReload, CXtdJspProgress aProgress) throws Exception {
    if (pAdminXtdSites != null && !aForceReload) return pAdminXtdSites;
    // The field is set before the scan. If the scan throws, later calls without aForceReload get
    // the partly filled map.
    pAdminXtdSites = new CXtdMapValId<>();
    //
    // First scan X3 folders
    //
    CXtdMapValId<CXtdSrvRepositX3Fldr> wFolders = adminPubX3Folders(aRpt, aProgress);
    //
    // For all the X3 folders, add the published Xtend sites
    //
    if (aProgress != null) aProgress.setPrefix("Scanning XTEND sites ");
    for (CXtdSrvRepositX3Fldr x3Fldr : wFolders.values()) {
      if (aProgress != null) aProgress.write(x3Fldr.xtdIdGet().getPath("/"));
      x3Fldr.adminAppendSiteList(pAdminXtdSites, aRpt);
    }
    return pAdminXtdSites;
  }

  public CXtdRepository adminSiteGetRep(CXtdIdSite aId, IXtdProcRptReport aRpt) {
    // A fresh timer list and a null http context are passed, because this call comes from an admin
    // request with no session.
    return repositGet(aId, aRpt, new CXtdTimerList(0L), null);
  }

  /**
   * @return true if the site exists in XTEND library. WARNING if the list or XTEND X3 solutions is large, scanning it can take long time
   */
  public boolean adminSiteExist(CXtdIdSite aId) throws Exception {
    // The first call runs the full scan, and later calls reuse the cached site list.
    return adminPubSites(null, false, null).contains(aId);
  }
}
