package xtend.session;

import com.ixvodex.util.CXStackLifo;
import com.ixvodex.util.CXTimer;
import org.json.JSONException;

import xtend.ajax.scripts.CXtdAjaxScriptMgr;
import xtend.ajax.util.CXtdAjaxResult;
import xtend.server.common.CXtdResources;
import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamMEN;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.server.servlets.util.CXtdServletMappingSess;
import xtend.server.wsvc.stubs.CXtdWsvcResult;
import xtend.session.action.CXtdSessActLoginMgr;
import xtend.session.action.CXtdSessActManager;
import xtend.session.data.CXtdSessDataManager;
import xtend.session.remote.CXtdSessRemoteCtxIn;
import xtend.session.rsrc.CXtdSessRsrcDispPage;
import xtend.session.rsrc.CXtdSessRsrcManager;
import xtend.session.rsrc.CXtdSessRsrcManagerRhPortal;
import xtend.util.CXtdFormater;
import xtend.util.CXtdMiscUtils;
import xtend.util.CXtdPageAlias;
import xtend.util.activity.CXtdActivityLogger;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpParam;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.intl.CXtdIntlSettings;

/** 
 * Gestion du contexte de session lié à un Site Xtend.<br>
 */
public class CXtdSessSiteCtx extends CXtdSessObject implements IXtdSessEvents {

  private static final CXtdId RH_STD = new CXtdId<>("STD");
  private static final CXtdId RH_PAGE = new CXtdId<>("PAGE");

  private static final CXtdId RH_PAGEOPT = new CXtdId<>("PAGEOPT");

  // Valeurs journalisées pour les pages LOGIN et HOME par défaut
  private final String RH_LOGIN = "LOGIN";
  private final String RH_HOME  = "HOME";

  // Gestionnaire de ressources du site
  private CXtdSessRsrcManager pRsrcManager;

  // Gestionnaire de données du site
  private CXtdSessDataManager pDataManager;

  // Fonctions de formatage de données
  private CXtdFormater pFormater;

  // Réglages régionaux
  private CXtdIntlSettings pRegionalSettings;

  // Langue de la session pour le site 
  private CXtdIdLang pUserLang;

  // Cache des paramètres FCY du site
  private CXtdRepParamFCY pSiteFCY;

  // Gestionnaire d'actions de login
  private CXtdSessActLoginMgr pActionLoginManager;
  // Gestionnaire d'actions
  private CXtdSessActManager pActionManager;

  // Liste des paramètres standard de présentation
  private String pGetUrlParams;

  // Dernière page de présentation
  private CXtdPageAlias pLastPageSent;
  // Contenu de la DlkReturn Stack
  private CXStackLifo<CXtdPageAlias> pReturnStack;

  // Jeu de script AJAX pour site
  private CXtdAjaxScriptMgr pAjaxScriptMgr;
  // Gestionnaire de ressources locale
  private CXtdResources pResources;

  // Contexte de mapping de la servlet appelée
  private CXtdServletMappingSess pServletMapping;

  // Gestionnaire de log d'activité
  private CXtdActivityLogger pActivityLogger;

  /**
   * Création du contexte de session pour le site.
   *
   * @param aCreator Propriétaire du context.
   * @param aRequestedSiteId Id du site demandé. 
   * @throws Exception En cas d'erreur.
   */
  public CXtdSessSiteCtx(CXtdSessionBasic aCreator, CXtdIdSite aRequestedSiteId) throws Exception {

    super(aCreator);
    // These are the default resources. They are replaced by language-specific ones when
    // setSessUserLang detects a language change.
    pResources = CXtdResources.getDefResources();

    init(aCreator, aRequestedSiteId);

  }

  /**
   * Initialisation du contexte de session pour le site.
   * 
   * @param aCreator Propriétaire du context.
   * @param aId Id du site.
   * @throws Exception En cas d'erreur.
   */
  private void init(CXtdSessionBasic aCreator, CXtdIdSite aId) throws Exception {

    // The return stack must exist before checkRsrcManager runs, because a repository load calls
    // returnStackClear. Its depth comes from the general setup.
    pReturnStack = new CXStackLifo(getCtxSrv().getGenSetup().getDlkReturnStackSize());

    // On the first call pRsrcManager is null, so the timestamp check is skipped and a repository
    // is always requested. A missing or invalid repository is reported through errPost. The action
    // managers are built only after this, so code reached from here must tolerate their being
    // null.
    checkRsrcManager(aId);

    // Prise en compte des actions
    pActionManager = new CXtdSessActManager(this);
    pActionLoginManager = new CXtdSessActLoginMgr(this);

  }

  /**
   * Libération de toutes les ressources
   * .
   */
  @Override
  public void destroy() {

    if (pRsrcManager != null) {

      pRsrcManager.destroy();
    }
    pRsrcManager = null;

    if (pDataManager != null) {

      pDataManager.destroy();
    }
    pDataManager = null;

    if (pFormater != null) {
      pFormater.destroy();
    }
    pFormater = null;

    if (pActionLoginManager != null) {
      pActionLoginManager.destroy();
    }
    pActionLoginManager = null;

    if (pActionManager != null) {
      pActionManager.destroy();
    }
    pActionManager = null;

    pAjaxScriptMgr = null;

    // pReturnStack is set in init and never nulled, so it is cleared without a check.
    pReturnStack.clear();

    if (pActivityLogger != null) {
      pActivityLogger = null;
    }

  }

  // ------------------------------------------------------------
  // -------  Accées à l'information du contexte de session -----
  // ------------------------------------------------------------
  @Override
  public String getRsrc(CXtdIdRsrc aId, Object... aParams) {

    return pResources.getText(aId, aParams);

  }

  /**
   * Retourne la ressource locale courante.
   * @return
   */
  @Override
  public CXtdResources getResources() {

    return pResources;

  }

  /** 
  * @return Id du site Xtend de la session
  */
  public CXtdIdSite getSiteId() {

    // Valid only after a repository has been loaded.
    assert (pRsrcManager != null) : "Null RsrcManager";

    return pRsrcManager.getSiteId();
  }

  /**
  * @return paramètres FCY du site
  */
  @Override
  public CXtdRepParamFCY getSessCurrentSite() {

    return pSiteFCY;
  }

  public boolean isWsvcBusServiceEnabled(CXtdSrvX3Link alnk) {

    // Short-circuits to false while no FCY parameters are loaded.
    return (pSiteFCY != null) && pSiteFCY.useInternalBusX3Link(alnk) && getSrvServerManager().hasWsvcBusService();

  }


  /**
   * @return true si le site est de type MultiLang
   */
  public boolean htmlRootByLang() {

    // pSiteFCY is set only by a successful repository load in checkRsrcManager.
    return pSiteFCY.htmlRootByLang();

  }

  /**
   * @return true si la langue de l'utilisateur doit être sélectionnable
   */
  public boolean hasMultiLang() {

    return pSiteFCY.hasMultiLang();

  }


  /**
   * @return Le gestionnaire de ressources de session utilisé.
   */
  @Override
  public CXtdSessRsrcManager getSessRsrcManager() {

    return pRsrcManager;

  }

  /**
   * @return le dépot de ressources
   */
  public CXtdRepository getRepository() {

    return pRsrcManager.getRepository();

  }

  /**
   * @param aId
   * @return Un menu local de session.
   */
  @Override
  public CXtdSrvMenuLocal getSessMenuLocal(CXtdIdMenuLocal aId) {

    return pRsrcManager.getSessMenuLocal(aId);

  }

  /**
   * @return le gestionnaire de données de session.
   */
  @Override
  public CXtdSessDataManager getSessDataManager() {

    return pDataManager;

  }

  /**
   * @return la langue de l'utilisateur pour la session courante.
   */
  @Override
  public CXtdIdLang getSessUserLang() {

    return pUserLang;

  }

  /**
   * @return les fonctions de formatage normalisées.
   */
  public CXtdFormater getSessFormater() {

    return pFormater;

  }

  /**
   * @return les paramètres de mapping de la servlet appelante
   */
  @Override
  public CXtdServletMappingSess getServletMapping() {

    assert (pServletMapping != null) : "Null servletMapping";

    return pServletMapping;

  }

  /**
   * @return les réglages régionaux pour la langue utilisateur de la session.
   */
  @Override
  public CXtdIntlSettings getSessRegionalSettings() {

    return pRegionalSettings;

  }

  public CXtdId getSessCurSiteCode() {

    return pSiteFCY.xtdIdGet();

  }

  @Override
  public CXtdSessActLoginMgr getSessActLoginMgr() {

    return pActionLoginManager;

  }

  public CXtdSessActManager getSessActionManager() {

    return pActionManager;

  }

  /**
   * @return La table de scripts AJAX de la session.
   * @throws Exception
   */
  public CXtdAjaxScriptMgr getAjaxScriptMgr() throws Exception {

    try {

      // This is loaded lazily and reset to null on a language or repository change. Failures are
      // only posted, and a null field is retried on the next call.
      if (pAjaxScriptMgr == null) {

        pAjaxScriptMgr = pRsrcManager.getRepository().getAjaxScriptMgr(pUserLang);
      }

      if (pAjaxScriptMgr == null) {

        errPostMsgStr("Null script manager return by repository");
      }

    } catch (Throwable t) {

      errPostMsgStr(t, "Error laod ing script manager");
    }

    return pAjaxScriptMgr;

  }

  /**
   * Retourne le menu JSON correspondant au MEN ID du site courant.
   * 
   * @param Id : Nom du menu
   * 
   * @return Menu xTend au format JSON ou null si non trouvé
   * @throws JSONException
   */
  public String getJsonXtdMenu(String Id) throws JSONException {


    String res = null;

    CXtdRepParamMEN men = this.getRepository().getParamMEN(new CXtdId<>(Id));

    if (men != null) {

      CXtdParamMENRoot root = men.getRootNode(this);

      // When the session language yields no JSON, or only an empty string, the X3 language mapped
      // to it is tried.
      res = root.toJSON(this.getSessUserLang());

      if ((res == null || res.isEmpty())) {

        CXtdIdLang x3lg = getX3Lang();

        if (x3lg != null) {
          res = root.toJSON(x3lg);
        }
      }

    }


    return res;
  }

  /**
   * Retourne le menu JSON correspondant au MENLOC ID du site courant.
   * 
   * @param Id : Nom du menuloc
   * 
   * @return Menu xTend au format JSON ou null si non trouvé.
   * @throws Exception 
   */
  public String getJsonMenuLocal(String Id) throws Exception {


    CXtdRepository rep = this.getRepository();

    CXtdIdMenuLocal mId = new CXtdIdMenuLocal(Id);

    CXtdSrvMenuLocal men = rep.getMenu(this.getSessUserLang(), mId);

    // Try language from X3
    if (men == null) {

      CXtdIdLang x3lg = getX3Lang();

      if (x3lg != null) {

        men = rep.getMenu(x3lg, mId);
      }
    }

    return men != null ? men.toJSON() : null;

  }

  /**
   * Langue X3 associée à la langue de la session
   * @return Langue ou null si non trouvé.
   */
  public CXtdIdLang getX3Lang() {

    return this.getRepository()
               .getParamFCY()
               .getX3Lang(getSessUserLang());
  }

  /**

  * @return les paramètres d'URL de présentation de la session courante
  */
  public String getXtendSiteUrlParams() {

    return pGetUrlParams;

  }

  /**
   * Vidage de lla pile LastAction.
   */
  private void returnStackClear() {

    pReturnStack.clear();

  }

  /**
   * Consultation sans dépilement de la dernière page visitée.
   * @return Nom de la page en tête de pile.
   * Si aucune page... la page d'accueil.
   */
  public CXtdPageAlias returnStackPeek() {

    // An empty stack falls back to the current site's home page.
    CXtdPageAlias wPage = pReturnStack.peek();
    if (wPage == null) {

      wPage = getSessCurrentSite().getHomePageAlias();
    }

    return wPage;
  }

  /**
   * Dépilement de la dernière page visitée.
   * @return Nom de la page dernière page visitée.
   */
  public CXtdPageAlias returnStackPop() {

    // Unlike returnStackPeek, this has no home-page fallback. It returns whatever the stack gives
    // when empty.
    return pReturnStack.pop();

  }

  /**
   * Empilement d'une page dans la Return Stack.
   * @param aLastPage
   */
  private void returnStackPush(CXtdPageAlias aLastPage) {

    // returnStackPeek yields the home page when the stack is empty, so the home page is never
    // pushed onto an empty stack and consecutive duplicates are dropped. For example, with [A],
    // pushing A leaves [A] and pushing B gives [A, B].
    if (aLastPage != null
        && !aLastPage.equals(returnStackPeek())) {

      pReturnStack.push(aLastPage);

    }
  }

  /**
   * Prise en compte de la langue de l'utilisateur.
   * 
   * @param aLang
   * @param aDefUserLang
   * @param aNewSession
   * @return true si une nouvelle langue a été prise en compte
   * @throws Exception
   */
  protected boolean setSessUserLang(final CXtdIdLang aLang, final CXtdIdLang aDefUserLang, final boolean aNewSession) throws Exception {

    if (traceOn()) {
      traceBeginStep("setSessUserLang [" + (aLang == null ? "" : aLang) + "]");
    }

    // Sauvegarde et validation 
    CXtdIdLang wOldLang = pUserLang;
    // A null or invalid requested language leaves pUserLang unchanged. Only the default block
    // below may then set it.
    if (aLang != null && aLang.isValid()) {

      // Validation de la langue demandée
      if (!getSessCurrentSite().hasUserLang(aLang)) {

        // Par défaut... utilise la langue ancienne (voir défaut)
        pUserLang = (aNewSession || pUserLang == null) ? aDefUserLang : pUserLang;

        // Deverminage
        rptMainErrAdd(CXtdIdRsrc.msg_sess_switchlang_badlang,
                      aLang,
                      getSessCurSiteCode());

        // An error is raised only when the fallback language is not supported by the site either.
        if (!getSessCurrentSite().hasUserLang(pUserLang)) {
          errPost(CXtdIdRsrc.msg_sess_main_badlang, pUserLang);
        }

      } else {

        pUserLang = aLang;
      }

      if (traceOn()) {
        traceWrite("Set user language - Old[" + (wOldLang == null ? "None" : wOldLang) + "] - New[" + pUserLang + "]");
      }

    }

    // Sinon... on prend la langue par défaut
    if (pUserLang == null) {

      // Langue du site
      pUserLang = getRepository().getParamFCY().getDefXtendLang();

      // Sinon langue de base
      if (pUserLang == null || !pUserLang.isValid()) {
        pUserLang = aDefUserLang;
      }

      if (traceOn()) {
        traceWrite("Set default user language - Old[NONE] - New[" + aDefUserLang + "]");
      }
    }

    // Chargement des données nécessitent source multilingue
    boolean wLangChanged = (wOldLang == null || !wOldLang.equals(pUserLang));
    // The switch flag is written on every call, including false, so the action context never keeps
    // a value from an earlier request.
    getSessActionCtx().setSwitchLang(wLangChanged);

    if (wLangChanged) {

      // Changement des ressources locales
      pResources = CXtdResources.getResources(pUserLang);
      // Resources, the base context and the resource manager switch first. The regional settings,
      // formatter and URL parameters below all depend on the new pUserLang.
      getCtxBase().switchLang(pUserLang);

      // Récupération des ressources de la session
      pRsrcManager.switchLang(pUserLang);

      // Chargement du formateur et des réglages régionaux
      pRegionalSettings = getCtxSrv().getRegionalSettings().getContext(pUserLang);
      if (pRegionalSettings == null) {
        errPost(CXtdIdRsrc.msg_sess_switchlang_nointl, pUserLang.getStrId());
      }

      pFormater = new CXtdFormater(this, pRegionalSettings);

      // Terminaison des scripts AJAX courants
      pAjaxScriptMgr = null;

      pGetUrlParams = getSiteId().getUrlParams(getSessUserLang());

      // This can be null when the language is set while init is still running.
      if (pActionLoginManager != null) {

        pActionLoginManager.switchLang();
      }

      if (traceOn()) {
        traceWrite("GetUrlParams[" + pGetUrlParams + "]");

      }

      // Pages pushed under the previous language are dropped.
      returnStackClear();

    }

    if (traceOn()) {
      traceEndStep();
    }

    return wLangChanged;
  }

  /**
   * Traitement de l'événement de vérification de recharge du contexte à chaque ouverture HTTP.
   * @return
   * @throws Exception
   */
  protected boolean checkReload() throws Exception {

    // This reloads against the current site. pRsrcManager must already be set, because getSiteId
    // asserts on it.
    return checkRsrcManager(getSiteId());

  }

  /**
   * Mise à jour du gestionnaire de ressources associé au site demandé.
   * @param aRequestedSiteId
   * @return
   * @throws Exception
   */
  private boolean checkRsrcManager(CXtdIdSite aRequestedSiteId) throws Exception {

    final CXtdRepository wCurReposit = (pRsrcManager == null ? null : pRsrcManager.getRepository());
    final CXtdHttpContext wHttpCtx = getSessHttpContext();

    // Vérification des propriétés de rechargements du session context ?
    if (wCurReposit != null && !wCurReposit.checkTimeStampEnabled(wHttpCtx)) {
      if (traceOn()) {
        traceWrite("Repository - CheckTimeStamp disabled");
      }

      return false;
    }

    if (traceOn()) {
      traceBeginStep((wCurReposit != null ? "Check" : "Try read new") + " repository[" + aRequestedSiteId + "]");
    }

    // Récupération du repot 
    CXtdRepository wNewReposit = getSrvXtendRsrcManager().repositGet(aRequestedSiteId,
                                                                     getSession().getSessRptReposit(),
                                                                     getTimers(),
                                                                     wHttpCtx);

    // Dépot valide ?
    if (wNewReposit != null && wNewReposit.isValid()) {

      // Identique au dépot courant ?
      if (wNewReposit == wCurReposit) {

        wNewReposit = null;
      }

      // Reconstruction du gestionnaire de ressources ?
      if (wNewReposit != null) {

        if (pRsrcManager != null) {
          pRsrcManager.destroy();
        }

        // RH product sites use the RH portal resource manager.
        if (wNewReposit.getParamFCY().isProduitRH()) {
          pRsrcManager = new CXtdSessRsrcManagerRhPortal(this, wNewReposit);
        } else {
          pRsrcManager = new CXtdSessRsrcManager(this, wNewReposit);
        }

        // Initialise le gestionnaire de données de session courante.
        if (pDataManager == null) {
          pDataManager = new CXtdSessDataManager(this);
        }

        // Langue active ?
        if (pUserLang != null) {
          pRsrcManager.switchLang(pUserLang);
        }
        pSiteFCY = pRsrcManager.getParamFCY();

        // Gestion du journal d'activité
        if (pSiteFCY.isLogEnabled()) {
          // An existing logger is kept across reloads. It is dropped only when the new FCY
          // disables logging.
          if (pActivityLogger == null) {
            pActivityLogger = getSrvServerManager().getLoggerActSite(this);
          }
        } else {
          pActivityLogger = null;
        }

        // Terminaison des scripts AJAX courant
        pAjaxScriptMgr = null;

        // Vidage de la pile de dernière page
        returnStackClear();

        // Définition du mapping des servlets de cette session
        pServletMapping = new CXtdServletMappingSess(pRsrcManager, wHttpCtx.getServletMapping(), wHttpCtx.getSessIdParam());

      }
      if (traceOn()) {
        traceEndStep();
      }

      // True only when the resource manager was rebuilt.
      return (wNewReposit != null);

    }

    // Erreur de dépot
    final boolean wIsDefault = getSession().isDefSiteId(aRequestedSiteId);
    final String wReport = getSession().getSessRptReposit().rptToText(true);
    if (wNewReposit == null) {
      if (wIsDefault) {

        errPost(CXtdIdRsrc.msg_sess_main_nodefsite, aRequestedSiteId.getAsPath(), wReport);
      } else {

        errPost(CXtdIdRsrc.msg_sess_main_nosite, aRequestedSiteId.getAsPath(), wReport);
      }
    } else if (wIsDefault) {
      errPost(CXtdIdRsrc.msg_sess_main_baddefsite, aRequestedSiteId.getAsPath(), wReport);

    } else {
      errPost(CXtdIdRsrc.msg_sess_main_badsite, aRequestedSiteId.getAsPath(), wReport);
    }

    return false;

  }

  /**
   * Prise en compte du événement de fermeture de la requête http.
   * 
   * @param aException La requête HTTP a été fermée suite à une exception
   */
  protected void close(boolean aException) {

    // Every manager is null-checked, so this also runs after destroy or a partial init. The open,
    // logoff and other event handlers assume full initialisation.
    if (pDataManager != null) {

      pDataManager.sessEvtHttpClose(aException);
    }

    if (pActionLoginManager != null) {

      pActionLoginManager.sessEvtHttpClose(aException);
    }

    if (pActionManager != null) {

      pActionManager.sessEvtHttpClose(aException);
    }

    if (pRsrcManager != null) {

      pRsrcManager.sessEvtHttpClose(aException);
    }

  }

  /**
   *  @return Dernier page de présentation transmise
   *  Si aucune page valide... la page d'accueil du site courant.
   */
  protected CXtdPageAlias getLastPageSent() {

    // Falls back to the home page when nothing has been sent yet.
    return pLastPageSent != null ? pLastPageSent : pSiteFCY.getHomePageAlias();

  }

  /**
   * Evénement: Juste avant l'ouverture d'une requête HTTP.
   * @param aRepositReloaded
   */
  @Override
  public void sessEvtHttpOpen(boolean aRepositReloaded) {

    pDataManager.sessEvtHttpOpen(aRepositReloaded);

    pActionLoginManager.sessEvtHttpOpen(aRepositReloaded);

    pActionManager.sessEvtHttpOpen(aRepositReloaded);

    pRsrcManager.sessEvtHttpOpen(aRepositReloaded);

  }

  /** 
   * Evénement: Juste avant la fermeture d'une requête HTTP.
   */
  @Override
  public void sessEvtHttpClose(boolean aException) {

    // Par défaut... Empile la LastpageSent.
    if (!getSessActionCtx().isReturn()) {
      returnStackPush(pLastPageSent);
    }

    // Sauvegarde de la page à présenter
    CXtdSessRsrcDispPage wDisplayPage = getSessDisplayPage();
    // Without a display page, the previous pLastPageSent is kept.
    if (wDisplayPage != null) {
      pLastPageSent = wDisplayPage.getPageAlias();
    }

    close(aException);

  }

  /**
   * Evénement: Logoff de l'utilisateur.
   */
  @Override
  public void sessEvtLogoff() {

    pDataManager.sessEvtLogoff();

    pActionLoginManager.sessEvtLogoff();

    pActionManager.sessEvtLogoff();

    pRsrcManager.sessEvtLogoff();

  }

  /**
   * @return Le site demande dela journalisation de l'activité du site
   */
  public boolean hasLogActivity() {

    return pActivityLogger != null;
  }

  /**
   * @return Le journal d'activité du site, null si non actif.
   */
  public CXtdActivityLogger getLogActivity() {

    return pActivityLogger;
  }

  /**
   * @return Si journalisation de l'activité avec le niveau verbose activé.
   */
  public boolean hasLogActivityVerbose() {

    return pActivityLogger != null ? pActivityLogger.isVerbose() : false;
  }


  /**
   * Journalisation des rafraichissement de page HMTL.
   * @param aPage nom de la page demande
   * @param aTimer durée d'exécution
   * @param ok
   */
  public void logPAGE(CXtdPageAlias aPage, CXTimer aTimer, boolean ok) {

    if (pActivityLogger != null && aPage != null && aPage.isValid()) {

      final CXtdSessRemoteCtxIn wRemoteCtx = getSessRemoteCtxIn();
      // Nothing is logged without an incoming remote context.
      if (wRemoteCtx != null) {

        CXtdActivityLogger.CXtdLogActLine wLine = new CXtdActivityLogger.CXtdLogActLine(this, aPage, ok, aTimer);

        wLine.append(this.getSessHttpContext().isSecure() ? "https" : "http");
        wLine.append(this.getSessHttpContext().isGetMethod() ? "get" : "post");

        // Page dynamique ?
        if (aPage.equals(RH_STD)) {

          CXtdHttpParam p = this.getSessHttpContext().getParam(RH_PAGE);
          if (p != null) {
            wLine.append(p.getValue());
          } else {
            wLine.append("HOME");
          }

          // Debbug
          p = (p != null ? this.getSessHttpContext().getParam(RH_PAGEOPT) : null);

        } else {

          // Transformation des pages LOGIN et HOME en valeur connue
          if (aPage.equals(CXtdPageAlias.DEF_LOGIN)) {
            wLine.append(RH_LOGIN);
          } else if (aPage.equals(CXtdPageAlias.DEF_HOME)) {
            wLine.append(RH_HOME);
          } else {
            wLine.append("");
          }

          wLine.append("");

        }

        pActivityLogger.logPAGE(wLine);
      }
    }
  }

  /**
   * Journalisation d'une action x3.
   * @param aCtx Structures ID utilisateurs
   * @param aActTimer durée d'execution
   * @param ok 
   */
  public void logDLK(CXtdSessActionCtx aCtx, CXTimer aActTimer, boolean ok) {

    if (pActivityLogger != null) {

      if (aCtx.isLogEnabled()) {

        CXtdActivityLogger.CXtdLogActLine wLine = new CXtdActivityLogger.CXtdLogActLine(this, aCtx.getParamDLK().xtdIdGet(), ok, aActTimer);
        CXtdIdAction wActCode = aCtx.getActionCode();
        // The interface column is empty when there is no action code or no interface.
        wLine.append(wActCode == null || !aCtx.hasInterface() ? CXtdId.EMPTY_ID : aCtx.getACTInterface().xtdIdGet());
        pActivityLogger.logDLK(wLine);
      }
    }

  }

  /**
   * Journalisation suite à un appel de WSVC suite à rafraichissement AJAX.
   * @param aINT INT lancé
   * @param aTimer Timing de la requête.
   * @param result résultat de la requête.
   * @param x3User Code utilisateur de l'appel.
   */
  public void logWSVC_AJAX(CXtdRepParamINT aINT, CXTimer aTimer, CXtdWsvcResult result, String x3User) {

    logWSVC("AJX", aINT, aTimer, result, null, x3User);

  }

  /**
   * Journalisation suite à un appel de WSVC suite à rafraichissement AJAX.
   * @param aFLDId ID du flash source.
   * @param aINT INT lancé
   * @param aTimer Timing de la requête.
   * @param result résultat de la requête.
   * @param x3User Code utilisateur de l'appel.
   */
  public void logWSVC_AJAX_FLASH(CXtdId aFLDId, CXtdRepParamINT aINT, CXTimer aTimer, CXtdWsvcResult result, String x3User) {

    logWSVC("FLH", aINT, aTimer, result, aFLDId, x3User);

  }

  /**
   * Journalisation suite à un appel de WSVC suite à action en script.
   * @param aSCRIPTId id du Script source
   * @param aINT INT lancé
   * @param aTimer Timing de la requête.
   * @param result résultat de la requête.
   * @param x3User Code utilisateur de l'appel.
   */
  public void logWSVC_SCRIPT(CXtdId aSCRIPTId, CXtdRepParamINT aINT, CXTimer aTimer, CXtdWsvcResult result, String x3User) {

    logWSVC("SCT", aINT, aTimer, result, aSCRIPTId, x3User);

  }

  /**
   * Journalisation suite à un appel de WSVC depuis une page.
   * @param aPAGEId id de la page source
   * @param aINT INT lancé
   * @param aTimer Timing de la requête.
   * @param result résultat de la requête.
   * @param x3User Code utilisateur de l'appel.
   */
  public void logWSVC_PAGE(CXtdPageAlias aPAGEId, CXtdRepParamINT aINT, CXTimer aTimer, CXtdWsvcResult result, String x3User) {

    // REQ is used for request-type INTs and ACT for all others.
    logWSVC(aINT.getType().isRequest() ? "REQ" : "ACT", aINT, aTimer, result, aPAGEId, x3User);

  }

  /**
   * Journalisation d'un appel de WSVC service interne X3.
   * @param aType origine de l'appel.
   * @param aINT INT lancé
   * @param aTimer Timing de la requête.
   * @param result résultat de la requête.
   * @param aId id source
   * @param x3User Code utilisateur de l'appel.
   */
  private void logWSVC(String aType, CXtdRepParamINT aINT, CXTimer aTimer, CXtdWsvcResult result, CXtdId aId, String x3User) {

    if (hasLogActivity() && aINT != null) {

      // Tech-info columns are filled only on success. Otherwise they get an empty value and 0, and
      // result is not dereferenced.
      boolean ok = (result != null && result.statusOk());
      CXtdActivityLogger.CXtdLogActLine wLine = new CXtdActivityLogger.CXtdLogActLine(this, aINT.xtdIdGet(), ok, aTimer);
      CXtdSrvX3Link wX3Link = aINT.getX3Link();
      wLine.append(wX3Link == null ? "" : wX3Link.xtdIdGetStr());
      wLine.append(x3User);
      wLine.append(ok ? (result.getTechInfo().isBusy() ? "BUSY" : "FREE") : "");
      wLine.append(ok ? CXtdMiscUtils.double2Int(result.getTechInfo().getPoolExecDuration()) : 0);
      // The column order is link, user, busy state, pool duration, call type, source id.
      wLine.append(aType).append(aId);

      pActivityLogger.logWSVC(wLine);
    }
  }


  /**
   * Journalisation d'un script AJAX et de son résultat.
   * 
   * @param aHttpCtx CXtdHttpContext la requete d'appel
   * @param aName nom du script
   * @param aResult the returned result
   */
  public void logAJAX_SCRIPT(CXtdHttpContext aHttpCtx, String aName, CXtdAjaxResult aResult) {

    if (hasLogActivity() && aResult != null) {

      boolean ok = aResult != null;
      CXtdActivityLogger.CXtdLogActLine wLine = new CXtdActivityLogger.CXtdLogActLine(this,
                                                                                      new CXtdId(aName),
                                                                                      ok, 
                                                                                      (ok ? aResult.getTimer() :  null));
      
      pActivityLogger.logSCRIPT(wLine);
      
    }

  }
  
  /**
   * Conversion vers un StringBuilder.
   */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {

    StringBuilder wBuff = super.descrToBuilder(aSB);

    // The site, language and login manager must all be set, so this is valid only after a full
    // init and language setup.
    descrAddProp(wBuff, "Site", getSiteId().getAsPath());
    descrAddLine(wBuff, "Lang", pUserLang.toString());

    if (pActionLoginManager.isLoggedIn()) {

      descrAddLine(wBuff, pActionLoginManager.descrToString());
    }

    return wBuff;

  }

}
