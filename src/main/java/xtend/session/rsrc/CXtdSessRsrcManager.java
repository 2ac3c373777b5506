package xtend.session.rsrc;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import xtend.server.common.CXtdFileUrlAccessorSess;
import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParam;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamACT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamBLC;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamCND;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamMES;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPRF;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamSPE;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.session.CXtdSessObject;
import xtend.session.IXtdSessEvents;
import xtend.util.CXtdPageAlias;
import xtend.util.CXtdServerUrl;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdPage;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmValWebRsrc;
import xtend.util.report.IXtdProcRptReport;

/**
 * CXtdSessRsrcManager :
 * 
 * Gestionnaire de ressources pour la session
 * 
 * <ul>
 * <li>Accès au référentiel partagé : Menu, Pages, Site</li>
 * <li>Cache de pages pour la session.</li> 
 * <li>Gestionnaire de ressources pour méthodes attachées à la page en cours.</li> 
 * </ul>
 * 
 */
public class CXtdSessRsrcManager extends CXtdSessObject implements IXtdSessEvents
{

  /**
   * Référentiel courant (Site courant).
   */
  private CXtdRepository pReposit = null;

  /**
   * Rapport principal.
   */
  private IXtdProcRptReport pMainReport = null;

  /**
   * Rapport page.
   */
  private IXtdProcRptReport pPageReport = null;

  /**
   * List des pages utiles à la session.
   */
  private CXtdSessRsrcDispPageList pPageList = new CXtdSessRsrcDispPageList();

  /**
   * Gestionnaire des URL de fichiers.
   */
  private CXtdFileUrlAccessorSess pFileUrlEVal = null;

  /**
   * Extension d'image par défaut - prise dans le site courant.
   */
  private String pDefImgExt = null;
  
  /**
   * Extension de PJ par défaut - prise dans le site courant.
   */
  private String pDefPjExt = null;

  /**
   * Mode actif de check du timestamp des pages html.
   */
  private boolean pCheckPageTimeStamp = true; 
  
  
  /**
   * Bibliothèque de scripts utilisable lors du rendu du DOM de pages, pour la langue courante.
   */
  private CXRsrcProvider pScriptsProviders;


  /**
   * Construction.
   * 
   * @param aCreator
   * @param aReposit
   */
  public CXtdSessRsrcManager(CXtdSessObject aCreator, CXtdRepository aReposit) throws Exception
  {
    super(aCreator);

    // Session & Rapports
    pReposit = aReposit;
    // Both reports come from the session at construction and are not refreshed later.
    pMainReport = aCreator.getSession().getSessRptMain();
    pPageReport = aCreator.getSession().getSessRptPage();

    // Extensions par défaut depuis le site/repository
    pDefImgExt = aReposit.getParamFCY().getDefImgExt();
    pDefPjExt = aReposit.getParamFCY().getDefPjExt();
    
    // Check page's timestamp
    pCheckPageTimeStamp = pReposit.getParamFCY().getTechAdvParams().checkTimestampPageHtml();
    
    // Provider de scripts : positionné par switchLang

    // Gestionnaire d'URL.
    pFileUrlEVal = new CXtdFileUrlAccessorSess(this);
  }


  @Override
  public void destroy()
  {
    if (traceOn())
      traceWrite("Destroy session resources manager");

    // Destroying the page list also destroys every page cached for this session.
    super.destroy();

    pReposit = null;
    pMainReport = null;
    pPageReport = null;

    if (pPageList != null) {
      pPageList.destroy();
      pPageList = null;
    }
    pPageList = null;
    
    pScriptsProviders = null;
    
    if (pFileUrlEVal != null)
      pFileUrlEVal.destroy();
    pFileUrlEVal = null;
  }

  
  public void switchLang(CXtdIdLang aLang) {
    // *Provider de scripts
    pScriptsProviders = pReposit.getScriptProvider(aLang);
  }

  // ---------------------
  // Référentiel associé.
  // ---------------------

  /**
   * Accès au repository associé.
   * 
   * @return Accès au "Repository".
   */
  public CXtdRepository getRepository()
  {
    return pReposit;
  }

  public CXtdIdSite getSiteId()
  {
    return pReposit.xtdIdGet();
  }

  public CXtdIdX3Fldr getX3FldrId()
  {
    return getSiteId().getX3FldrId();
  }

  public boolean isX3XmlRsrcLocal()
  {
    return pReposit.getRsrcXmlProvider().isLocal();
  }


  /**
   * Renvoi une URL vers une ressource : /LANG/FileName
   * 
   * @param aRsrc
   * @return URI de la ressource, null si aucune ressource.
   */
  public String getWebRsrcURI(CXtdItmValWebRsrc aRsrc) {
    if (aRsrc != null) {
      // The path is "/" + language + "/" + file name, so file a.png under language L gives
      // /L/a.png before servlet mapping.
      return getServletMapping().getServletX3RsrcPath("/" + getSessUserLang() + '/' + aRsrc.getFileName());
    }
    return null;
  }

  
  /**
   * Renvoi l'URI d'accès au fichier image par défaut du site (pas de chargement réel).
   * 
   * @return URI de l'image par défaut.
   */
  public String getNoImgURI()
  {
    return getStaticImgURI(null, null);
  }


  /**
   * Renvoi l'URI d'accès un fichier image.
   * 
   * - Priorité : Chemin fourni, FLD, image par défaut du site courant.
   * 
   * @param aImgPath Full-Path
   * @param aFLD Paramètre de champ utilisé pour localiser l'objet
   * @return URI d'accès.
   */
  public String getStaticImgURI(String aImgPath, CXtdRepParamFLD aFLD) {
    String wDefExt = null;
    CXtdRepDirectory wRootDir = null;
    CXtdRepParamFLD.CXtdFldDirPath wDirPath = null;

    // 1 Choix par le FLD
    if (aFLD != null) {
      // Values from the field take priority. Root, extension and default file each fall back
      // separately below, but wDirPath has no fallback and stays null without a field.
      wDefExt = aFLD.getDefaultExt();
      wRootDir = aFLD.getFileDirRoot();
      wDirPath = aFLD.getFileDirPath();
    }

    // 2 Root defaut
    if (wRootDir== null)
      wRootDir = getRepository().getFldFileRootX_HTML();

    // 3 Ext defaut
    if (wDefExt == null)
      wDefExt = pDefImgExt;

    // 4 Fichier par défaut
    if (aImgPath == null || aImgPath.length()==0) 
      aImgPath = getSessCurrentSite().getDefImagePath();

    // * Construction Chemin + Extension
    return pFileUrlEVal.getFileURI(aImgPath, wDirPath, wRootDir, wDefExt, getSessHttpContext().getSessIdParam());
  }


  /**
   * Renvoi l'URI d'accès une Pièce-jointe.
   * 
   * @param aFLD
   * @return URI d'accès.
   */
  public String getAttachmentURI(String aPath, CXtdRepParamFLD aFLD)
  {
    // Without a field no URI is built. Unlike images, there is no default root here; only the
    // extension falls back, to the site's attachment extension.
    if (aFLD != null) {
      // Calcul de la request + paramètre de session
      return pFileUrlEVal.getFileURI(aPath,
          aFLD.getFileDirPath(),
          aFLD.getFileDirRoot(),
          aFLD.getDefaultExt() == null ? pDefPjExt : aFLD.getDefaultExt(),
              getSessHttpContext().getSessIdParam());
    }
    return null;
  }
  
  /**
   * Chemin des ressources depuis la racine de l'application (context path).
   * 
   * @return Adresse du serveur distant suivie du répertoire de données HTML.
   */
  public String getTagBaseHref()
  {
    StringBuilder wSb = new StringBuilder(getSessHttpContext().getRemoteSrvAddress());
    
    // The language segment is added only when the site roots its HTML data by language.
    CXtdIdLang lang = getSiteCtx().htmlRootByLang() ? getSessUserLang() : null;
    
    return wSb.append(getServletMapping().getServletDataDir(getRepository().getFldFileRootX_HTML(), lang).getPath()).toString();
  }

  /**
   * Calcul de l'URL d'accès aux éléments flash.
   * 
   * @return URL de base flash.
   */
  public CXtdServerUrl getFlashBaseURL()
  {
    return getSessHttpContext().getRemoteSrvUrl(getServletMapping().getFlashBaseUri(getRepository()));
  }


  public CXRsrcUriPath getProtectedURI(int aIdx)
  {
    return pFileUrlEVal.getProtectedUri(aIdx);
  }


  /**
   * Accès au provider de scripts (++JS).
   * 
   * @return Provider de scripts.
   */
  public CXRsrcProvider getScriptsProvider()
  {
    return pScriptsProviders;
  }


  /**
   * Accès au check de l'empreinte de temps des scripts.
   * Paramètre FCY.
   * 
   * @return Check actif ?
   */
  public boolean checkScriptTimeStamp()
  {
    return pCheckPageTimeStamp;
  }

  
  // ---------
  // Menu     
  // ---------
    
  /**
   * Accès au menu local spécifié.
   * 
   * En cas d'erreur, l'erreur est rapportée et un menu vide est renvoyé.
   * 
   * @param aId
   * @return Menu local.
   */
  @Override
  public CXtdSrvMenuLocal getSessMenuLocal(CXtdIdMenuLocal aId) 
  {
    // Menu errors never reach the caller. They are reported to the main report, and an empty menu
    // for the same id is returned.
    try {
      return pReposit.getMenu(getSessUserLang(), aId);
    }
    catch(Exception e) {
      pMainReport.rptErrAdd(e, CXtdIdRsrc.msg_rsrc_menuerr, aId, pReposit.getGENProviderDescr());
    }
    return CXtdSrvMenuLocal.newEmptyMenu(getCtxSrv(), aId);
  }

  
  public String getMenuLabel(CXtdIdMenuLocal aId, int aRank)
  {
    CXtdSrvMenuLocal wMenu = getSessMenuLocal(aId);
    if (wMenu != null)
      return wMenu.getLabel(aRank);
      
    return "";
  }
  
  
  // --------------------------------------------------------------------- 
  // Accès au cache de pages.
  // --------------------------------------------------------------------- 
  
  
  /**
   * Accès à une page identifiée par son identifiant de page.
   * 
   * Process:
   * 
   *  <ul> 
   *    <li>Mandatory Check - Page identifiée (alias + langue)</li>
   *    <li>Accès à la page dans le repository.</li>
   *  </ul>  
   * 
   * @param aAlias: Identifiant de page. 
   * @return Page valide si mandatory.
   * @throws CXtdExceptAgt 
   */
  public CXtdSessRsrcDispPage getPage(CXtdPageAlias aAlias) throws CXtdExceptAgt {
   
    CXtdSessRsrcDispPage wResult = null;
    
    try {
      CXtdHttpContext wHttpCtx = getSessHttpContext();
      
      // Le timestamp peut être désactivé par le contexte HTTP
      boolean checkTimeStamp = (wHttpCtx == null) ? pCheckPageTimeStamp : (wHttpCtx.noTimeStamp()==true) ? false : pCheckPageTimeStamp;
      
      if (traceOn()) {
        traceBeginStep("Get page - [" + aAlias + "]");
        traceWrite("Check page timestamp[" + checkTimeStamp + "]");
      }
      
      // Page en session
      CXtdSessRsrcDispPage wCurPage = null;
      
      // A null or invalid alias, or a same-page alias, only posts an error, so no page is returned
      // from those branches.
      if (aAlias != null && aAlias.isValid()) {
        // Cas très particulier : Appel de la même page
        if (aAlias.isSamePage()) {
          this.errPost(CXtdIdRsrc.msg_page_read_samepage);
        }
        else {
          // Calcul de l'ID de page
          CXtdIdPage wPageId = new CXtdIdPage(aAlias.getAlias(), getSessUserLang());
          
          // Check si rapport en détail de l'appel
          if (getCtxBase().isDisplayRptOn())
            pPageReport.rptSetAction("Get page [" + wPageId.getStrId() + ']');
          
          // Lecture dans le cache session
          wCurPage = cachePageRead(wPageId);
  
          // Lecture page dans le référentiel si aucune trouvée en session.
          if (wCurPage == null) {
            if (traceOn()) 
              traceWrite("Not found into session's cache -> Load");
            
            // Accès au gestionnaire de page
            CXtdRepPage wRepPage = pReposit.pageGet(this, wPageId, pPageReport);
            
            // *Rapport en cas : Page non trouvée => Erreur.
            if (wRepPage == null) {
              this.errPost(CXtdIdRsrc.msg_page_read_notfound, wPageId); 
            }
            // *Rapport en cas : Page erreur => Erreur.
            else if (wRepPage.isValid() == false) {
              this.errPost(CXtdIdRsrc.msg_page_read_notvalid, wPageId);
            }
            // *Ajout d'une page en session.
            else {
              if (traceOn()) 
                traceWrite("Page found");
              
              // The new page is also stored in the session cache by pageSessNew.
              wResult = pageSessNew(wRepPage);
            }
          }
          // *Rapport en cas : Page en cache trouvée
          // -> Contrôle de la présence de nouvelles données pour la page
          else {
            if (traceOn()) 
              traceWrite("Page found into session's cache");
            
            if (checkTimeStamp) {
              if (traceOn()) 
                traceWrite("Check timestamp enabled");
              
              // Read page process include time stamp check ...
              CXtdRepPage wRepPage = pReposit.pageCheck(this, wCurPage.getRepPage(), pPageReport);
  
              // *Rapport en cas : Page modifiée => Ajout d'une page en session.
              if (wRepPage != null) {
                if (traceOn()) 
                  traceWrite("Page modified");
                
                wResult = pageSessNew(wRepPage);  
              }
              // *Rapport en cas : Page non modifiée => Prise en compte de la page en cache.
              else {
                if (traceOn()) 
                  traceWrite("Page not modified");
                
                wResult = wCurPage;
              }
            }
            else {
              if (traceOn()) 
                traceWrite("Check timestamp not enabled - Take this page");
              
              // *Rapport : Pas de contrôle de temps / Page en cache.
              wResult = wCurPage;
            }
          }
        }
      }
      else {
        this.errPost(CXtdIdRsrc.msg_page_read_badalias);
      }
      
      if (traceOn()) {
        traceWrite("Page [" + aAlias + "] - Valid[" + (wResult != null) + "]");
        traceEndStep();
      }
    }
    catch (Exception e) {
      // Every failure, including CXtdExceptAgt raised inside, is rewrapped as a page exception
      // that carries the alias.
      throw CXtdExceptAgt.newAgtPageExcept(this, e, aAlias);
    }
    return wResult;
  }
  
  
  /**
   * Lecture d'une page en cache SESSION par identifiant générique.
   * 
   * @param aPageId Id de page.
   * @return Page de session.
   */
  public CXtdSessRsrcDispPage cachePageReadForBlob(CXtdId aPageId)  
  {
    // This is the same cache lookup as cachePageRead, but it accepts any id type.
    return aPageId == null ? null : pPageList.getPage(aPageId);
  }
  


  /**
   * Lecture d'une page en cache SESSION.
   * 
   * @param aPageId Id de page.
   * @return Page de session.
   */
  protected CXtdSessRsrcDispPage cachePageRead(CXtdIdPage aPageId)  
  {
    return aPageId == null ? null : pPageList.getPage(aPageId);
  }
  

  /**
   * Ajout d'une page dans le cache SESSION, l'ancienne page de même identifiant est détruite.
   * 
   * @param aPage Page de session
   */
  protected void cachePageStore(CXtdSessRsrcDispPage aPage)  
  {
    if (aPage !=null) {
      
      if (traceOn()) 
        traceWrite("Store page into session's cache");
      
      // The page previously stored under the same id is destroyed once the new one is in place.
      // pageSessNew always passes a new instance, so the stored page is never the one destroyed.
      pageSessDestroy(pPageList.putPage(aPage));
    }
  }
  
  
  /**
   * Création d'une page session.
   * 
   * @param aRepPage
   * @return Page de session créée.
   * @throws CXtdException
   */
  protected CXtdSessRsrcDispPage pageSessNew(CXtdRepPage aRepPage) throws CXtdException  
  {
    if (traceOn()) 
      traceWrite("Create new session's page");
    
    CXtdSessRsrcDispPage wResult = new CXtdSessRsrcDispPage(this, aRepPage);
    
    cachePageStore(wResult);

    return wResult;
  }


  /**
   * Suppression d'une page session.
   * 
   * @param aOldPage
   */
  protected void pageSessDestroy(CXtdSessRsrcDispPage aOldPage)  
  {
    if (aOldPage != null){
      if (traceOn()) 
        traceWrite("Destroy old session's page");
      
      aOldPage.destroy();
    }
  }


  /**
   * Each typed getter casts the repository result, so an object of another class for that type
   * raises ClassCastException.
   */
  public CXtdRepParamACT getParamACT(CXtdId aId){
    return (CXtdRepParamACT) pReposit.getParam(CXtdIdXmlRsrc.RSRC_ACT, aId, pMainReport);
  }
  
  public CXtdRepParamBLC getParamBLC(CXtdId aId){
    return (CXtdRepParamBLC) pReposit.getParam(CXtdIdXmlRsrc.RSRC_BLC, aId, pMainReport);
  }

  public CXtdRepParamCND getParamCND(CXtdId aId){
    return (CXtdRepParamCND) pReposit.getParam(CXtdIdXmlRsrc.RSRC_CND, aId, pMainReport);
  }

  public CXtdRepParamDLK getParamDLK(CXtdId aId){
    return (CXtdRepParamDLK) pReposit.getParam(CXtdIdXmlRsrc.RSRC_DLK, aId, pMainReport);
  }

  public CXtdRepParamENT getParamENT(CXtdId aId){
    return (CXtdRepParamENT) pReposit.getParam(CXtdIdXmlRsrc.RSRC_ENT, aId, pMainReport);
  }

  public CXtdRepParamFCY getParamFCY(){
    return pReposit.getParamFCY();
  }

  public CXtdRepParamFLD getParamFLD(CXtdId aId){
    return (CXtdRepParamFLD) pReposit.getParam(CXtdIdXmlRsrc.RSRC_FLD, aId, pMainReport);
  }

  public CXtdRepParamINT getParamINT(CXtdId aId){
    return (CXtdRepParamINT) pReposit.getParam(CXtdIdXmlRsrc.RSRC_INT, aId, pMainReport);
  }

  public CXtdRepParamMES getParamMES(CXtdId aId){
    return (CXtdRepParamMES) pReposit.getParam(CXtdIdXmlRsrc.RSRC_MES, aId, pMainReport);
  }

  public CXtdRepParamPAG getParamPAG(CXtdPageAlias aId){
    // Only this getter returns null for a null id without asking the repository.
    return aId == null ? null : (CXtdRepParamPAG) pReposit.getParam(CXtdIdXmlRsrc.RSRC_PAG, aId, pMainReport);
  }

  public CXtdRepParamSPE getParamSPE(CXtdId aId){
    return (CXtdRepParamSPE) pReposit.getParam(CXtdIdXmlRsrc.RSRC_SPE, aId, pMainReport);
  }

  public CXtdRepParamPRF getParamPRF(CXtdId aId){
    return (CXtdRepParamPRF) pReposit.getParam(CXtdIdXmlRsrc.RSRC_PRF, aId, pMainReport);
  }
  
  public CXtdRepParam<?> getParam(CXtdIdXmlRsrc aType, CXtdId aId){
    return pReposit.getParam(aType, aId, pMainReport);
  }


  /**
   * Réception d'une session HTTP.
   * 
   * Effacer les URI protégées.
   * 
   **/
  @Override
  public void sessEvtHttpOpen(boolean aRepositReloaded)
  {
    // Protected URIs are cleared at the start of each HTTP request, so an index used with
    // getProtectedURI should come from the same request.
    if (pFileUrlEVal != null)
      pFileUrlEVal.clearProtectedUri();
  }


  /**
   * Envoi de la réponse au navigateur du client.
   **/
  @Override
  public void sessEvtHttpClose(boolean aException)
  {
  }


  /**
   * Interception de la déconnexion.
   */
  @Override
  public void sessEvtLogoff()
  {
  }
}
