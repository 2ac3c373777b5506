package xtend.session;

import com.ixvodex.util.CXDateTime;
import com.ixvodex.util.CXTimer;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerGenSetup;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.session.remote.CXtdSessRemoteCtxIn;
import xtend.session.remote.CXtdSessRemoteCtxOut;
import xtend.util.CXtdPageAlias;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpRedirectCtx;
import xtend.util.http.CXtdHttpRedirectCtxRestore;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.IXtdId;
import xtend.util.report.CXtdProcRptReport;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.CXtdTracerBuffer;

/**
 * Session XTEND basique:<br>
 * Gestion requete http:<br>
 *  - httpOpen, httpClose, isBusy, isPageReloaded<br>
 * Notification des sessions site:<br>
 *  - sessEvtHttpOpen, sessEvtHttpClose<br>
 * Gestion des sites:<br>
 *  - isConnectedTo, getSiteCtx, getCurSiteId<br>
 * Redirection http:<br>
 *  - redirectGetCtx, redirectSaveParams, redirectSaveLastErr<br>
 *  - restoreSessGetCtx, restoreSessSaveParams<br>
 * Protection des acces concurrents:<br>
 *   - httpOpen, httpClose, isBusy
 */
public class CXtdSessionBasic extends CXtdSessObject implements HttpSessionBindingListener, IXtdId, IXtdSessEvents
{
    // --------------------------------------------------------------------
    // ------------------------ VARIABLES MEMBRES -------------------------
    // --------------------------------------------------------------------

    /** Clef de session Xtend */
    private CXtdId pXtendSessId = null;

    /** Dernier JSESSIONID */
    private String pLastTomcatId = null;

    /** Contexte http de la derniere requete recue par la session */
    private CXtdHttpContext pHttpContext = null;

    private CXtdSessReports pReports = null;

    /** Gestion des dynamic links */
    private CXtdSessActionCtx pActionCtx = null;

    /** Langue par defaut de la session */
    private CXtdIdLang pDefaultUserLang = null;

    /** Site par defaut de la session */
    private CXtdIdSite pDefaultSiteId = null;

    /** Parametres http */
    private CXtdSessRemoteCtxIn pRemoteCtxIn = null;

    /** Parametres http */
    private CXtdSessRemoteCtxOut pRemoteCtxOut = null;

    /** Si la session a ete detruite */
    private boolean pDestroyed = false;

    /** Compteur de requetes http emises */
    private int pRequestCpt = 0;

    /** Indique si la page a ete rechargee - F5 ... */
    private boolean pIsPageReloaded = false;

    /** Conserve les informations pour relancer la derniere redirection */
    private CXtdHttpRedirectCtx pRedirectCtx = null;

    /** Contexte du site courant */
    private CXtdSessSiteCtx pSiteCtx = null;

    /** Contextes des sites connectes */
    private CXtdSessSiteCtxList pSiteCtxList = new CXtdSessSiteCtxList();

    /** Si un service http est en cours */
    private boolean pBusy = false;

    /** Timeout d'attente pour libere la session */
    private long pWaitTimeout;

    /** Si la session vient d'etre restauree */
    private boolean pSessionRestored = false;

    /** Cree le contexte de restoration de la session (F5) */
    private CXtdHttpRedirectCtxRestore pRestoreSessCtx = null;

    /** Si les cookies ont ete desactives */
    private boolean pCookiesDisabled = false;

    /** Date de demarrage de la session */
    private final Long pStartTime;

    /** Dernier timeout session (en cas de destroy, pourra ainsi toujours afficher) */
    private int pLastMaxInterval = -1;

    /**
     * Constructeur
     * @param aTomCatId : Clef TOMCAT crée à la volée
     * @throws Exception
     */
    public CXtdSessionBasic(String aTomCatId) throws Exception
    {
        pXtendSessId = generateSessId(this);
        pLastTomcatId = aTomCatId;

        pStartTime = System.currentTimeMillis();
    }

    // ***********************************************************************************
    // STATS
    // ***********************************************************************************
    /**
     * Retourne la date de creation de la session
     */
    public Long getStartTime() { return pStartTime; }

    /**
     * Retourne le temps depuis la creation de la session 
     */
    public long getLifeTimeSec() { return Math.round((System.currentTimeMillis() - pStartTime.longValue()) / 1000); }

    // **********************************************************************************
    // DESTRUCTION
    // **********************************************************************************

    /**
     * Destruction
     */
    @Override
    public void destroy()
    {
        if (traceOn()) traceBeginStep("Destroy user session - ID["+ getXtendSessId() + "]");
        if (pDestroyed) System.out.println("!! try to destroy a destroyed session");
        // Set before super.destroy(), so code reached from the event notifications sees
        // isDestroyed() as true. A second destroy is only logged; the fields nulled below make it
        // a no-op for the children.
        pDestroyed = true;

        // --- Notifie les evenements ---
        super.destroy();

        // --- Debug si session busy ---
        if (isBusy()) System.out.println("   !! try to destroy a busy session");

        // --- Destruction objet ---
        if (pReports != null) pReports.destroy();
        pReports = null;

        if (pActionCtx != null) pActionCtx.destroy();
        pActionCtx = null;

        if (pRemoteCtxIn != null) pRemoteCtxIn.destroy();
        pRemoteCtxIn = null;

        if (pRemoteCtxOut != null) pRemoteCtxOut.destroy();
        pRemoteCtxOut = null;

        if (pRedirectCtx != null) pRedirectCtx.destroy();
        pRedirectCtx = null;

        if (pRestoreSessCtx != null) pRestoreSessCtx.destroy();
        pRestoreSessCtx = null;

        if (pSiteCtxList != null) pSiteCtxList.destroy();
        pSiteCtxList = null;
        // The current site context is one of the entries in pSiteCtxList, so destroying the list
        // already releases it.
        pSiteCtx = null;  // Juste pour eviter le destroy inutile

        if (pHttpContext != null) pHttpContext.destroy();
        pHttpContext = null;

        if (traceOn()) traceEndStep();
    }

    // ***********************************************************************************
    // INITIALISATION
    // ***********************************************************************************
    /**
     * Initialise une session XTEND
     * @param aSrvCtx : Contexte serveur appelant
     * @throws Exception
     */
    public void init(CXtdServerContext aSrvCtx) throws Exception
    {
        // --- Tracer ---
        boolean wTraceOn = aSrvCtx.getSrvConfigSession().isTraceXtendOn();
        // Each session gets its own tracer buffer of 131072 (128*1024). Whether tracing is on
        // comes from the server session configuration.
        CXtdTracerBuffer wTracer = CXtdTracerBuffer.newInstance(128*1024, wTraceOn, true);

        // --- Initialisation ---
        setContext(new CXtdSessContext(this, wTracer, aSrvCtx)); // Attention, c'est un new
        // Needs the resources of the context set just above, so it must follow setContext.
        pReports = new CXtdSessReports(wTracer, getResources());

        // Recupere les données générales
        pDefaultSiteId = getCtxSrv().getGenSetup().getDefXtdSite();
        pDefaultUserLang = getCtxSrv().getGenSetup().getDefXtdLang();
        pCookiesDisabled = getCtxSrv().getGenSetup().cookiesDisabled();

        // Maximum wait, in ms, for a concurrent request in httpOpen.
        pWaitTimeout = getCtxBase().getConfig().getSessBusyTimeoutMs();
    }

    // ***********************************************************************************
    // Initialisation http
    // ***********************************************************************************

    /**
     * Initialisation appele depuis httpOpen<br>
     * Appelle initCheckSiteCtx qui s'assure de la mise a jour du repository
     * @param aIsNewSession 
     * @return true si le repository a ete recharge
     * @throws Exception
     */
    protected boolean initHttpOpen(boolean aIsNewSession) throws Exception
    {
        boolean wRepositReloaded = false;
        if (traceOn()) traceBeginStep("Init Http open");

        // Must exist before initCheckSiteCtx, which reads the requested site and page from it.
        pRemoteCtxIn = new CXtdSessRemoteCtxIn(this, pHttpContext);
        wRepositReloaded = initCheckSiteCtx();
        assert pSiteCtx != null: "Null SiteCtx";

        // --- Langue de connexion ---
        if (pSiteCtx.setSessUserLang(initGetSwitchLang(), pDefaultUserLang, aIsNewSession)) pReports.setResources(getResources());
        // Created after the session language is set, so the response side sees the final language.
        pRemoteCtxOut = new CXtdSessRemoteCtxOut(this);

        // --- Si la page a ete rechargee - Uniquement si pas redirection ---
        int wReqCpt = pRemoteCtxIn.getRequestCpt();
        // A reload (F5) is a request whose counter differs from the session's own, where both are
        // positive and the request is not a redirect. For example, with the session at 5, a
        // request carrying 3 is a reload; one carrying 5 is not and moves the session to 6. After
        // a site switch, initCheckSiteCtx sets the counter to 0, so the next request is never
        // taken as a reload and moves the counter to 1.
        pIsPageReloaded = !pHttpContext.isRedirected() && wReqCpt > 0 && pRequestCpt > 0 && wReqCpt != pRequestCpt;
        // The counter only advances on requests that are not reloads, so a replayed page does not
        // push the session ahead of the page the browser holds.
        if (!pIsPageReloaded) pRequestCpt ++;

        if (traceOn())
        {
            traceWrite("Page Reloaded[" + pIsPageReloaded + "] - ReqCpt[" + wReqCpt + "] - SessCpt[" + pRequestCpt + "]");
            traceEndStep();
        }

        return wRepositReloaded;
    }

    /**
     * Retourne la langue cible de la requete, null si aucune
     */
    protected CXtdIdLang initGetSwitchLang()
    {
        // Uses the action context and pSiteCtx, so it only runs after initCheckSiteCtx has set
        // both.
        CXtdIdLang wResult = null;
        if (getSessActionCtx().isSwitchLang())
        {
            if (traceOn()) traceWrite("Switch lang action found");

            // --- Il y a un action de changement de langue ---
            wResult = new CXtdIdLang(getSessActionCtx().getActionParamValue(CXtdIdAction.ACT_PARAM_XTDLANG));
            // An unknown language cancels the switch instead of failing the request.
            wResult = !wResult.isValid() ? null : wResult; // Pas trouvé la langue ==> annule l'action
        }

        // --- Recupere depuis le http header ---
        if (wResult == null && pRemoteCtxIn != null)
        {
            wResult = pRemoteCtxIn.getLang();
            // The browser's Accept-Language header is only consulted on GET, when the request
            // names no valid language.
            if (pRemoteCtxIn.isGet() && (wResult == null || !wResult.isValid()))
            {
                String header = getSessHttpContext().getAcceptLanguages();
                wResult = pSiteCtx.getRepository().getLangMatchHttpHeader(header);
                if (wResult != null && traceOn()) traceWrite("Default lang ["+ wResult + "] - Read from http header[" + header + "]");
            }
        }

        if (traceOn())
        {
            if (wResult != null)
                 traceWrite("Target lang ["+ wResult.getStrId() + "]");
            else traceWrite("Target lang is not invalid - Action canceled");
        }
        return wResult;
    }

    /**
     * Detecte les changements de site, rafraichi les repository des sites
     * @return true si le repository a ete recharge
     * @throws Exception
     */
    protected boolean initCheckSiteCtx() throws Exception
    {
        // --- Specjale requete switchsite ---
        CXtdSessActionCtx wActCtx = null;
        boolean wCurSiteChanged = false;
        boolean wRepositReloaded = false;
        if (traceOn()) traceBeginStep("Init XTEND resources manager");

        // --- Site courant et demande ---
        CXtdIdSite wCurSite = null;
        CXtdIdSite wRequestedSite = pRemoteCtxIn.getSite();
        if (traceOn()) traceWrite("Requested SiteId[" + (wRequestedSite == null ? "Null" : wRequestedSite) + "]");

        // ******************** Phase de connexion du site ********************
        if (pSiteCtx == null)
        {
            // --- Demarrage session ---
            if (traceOn()) traceWrite("No current site context");

            // --- Pas de site demandé ---
            if (wRequestedSite == null)
            {
                if (traceOn()) traceWrite("Null requested site - Take default site[" + pDefaultSiteId + "]");
                wRequestedSite = pDefaultSiteId;
                if (wRequestedSite == null) errPost(CXtdIdRsrc.msg_wrld_prov_nodefsite, "gensetup.defsite.x3sol", "gensetup.defsite.x3fldr", "gensetup.defsite.xtdsite");
            }

            // --- Cree un contexte site ---
            pSiteCtx = new CXtdSessSiteCtx(this, wRequestedSite);
            pSiteCtxList.put(pSiteCtx);
            // The first site context of a session always counts as a repository reload, so the
            // site gets its initialisation notifications.
            wRepositReloaded = true;  // Premiere creation
            wCurSite = pSiteCtx.getSiteId();
        }
        // ******************** Phase de changement de site ********************
        else
        {
            // --- Site courant ---
            wCurSite = pSiteCtx.getSiteId();
            if (traceOn()) traceWrite("Current site context exists - [" + wCurSite + "]");

            // --- Session demarree ---
            if (wRequestedSite == null)
            {   // Pas de site dans la requete, garde le site courant
                if (traceOn()) traceWrite("Null requested site - Take current one site[" + wCurSite + "]");
                wRequestedSite = wCurSite;
            }

            // --- Verifie les modif repository site courant ---
            if (wRequestedSite.equals(wCurSite))
            {   // Verifie si le repository a ete modifie
                // Reload is only checked when staying on the same site. For a switch, the check
                // happens on the target context below.
                wRepositReloaded = pSiteCtx.checkReload();
            }
            else wCurSiteChanged = true;
        }

        // ******************** Choix du site par action switch site ********************
        // Si le site demande n'a pas change, regarde si l'action demande un changement de site
        if (!wCurSiteChanged)
        {
            // The action context is only checked for a site switch when the request did not
            // already name another site. A site given in the request takes precedence over a
            // switch-site action.
            wActCtx = newSessActionCtx();
            if (wActCtx.isSwitchSite())
            {
                String wXtdSite = wActCtx.getActionParamValue(CXtdIdAction.ACT_PARAM_XTDSITE);
                String wX3Sol = wActCtx.getActionParamValue(CXtdIdAction.ACT_PARAM_X3SOL);
                String wX3Fldr = wActCtx.getActionParamValue(CXtdIdAction.ACT_PARAM_X3FLDR);
    
                // --- Conserve Sol/Fldr du site courant si non renseignés par l'action ---
                if (wCurSite != null)
                {
                    // A switch-site action may give only the Xtend site. Solution and folder left
                    // empty or null are inherited from the current site.
                    if (wX3Sol == null || wX3Sol.isEmpty())    wX3Sol = wCurSite.getX3Sol();
                    if (wX3Fldr == null || wX3Fldr.isEmpty()) wX3Fldr = wCurSite.getX3Folder();
                }

                wRequestedSite = new CXtdIdSite(wX3Sol, wX3Fldr, wXtdSite);
                // An invalid target only adds a warning and keeps the current site. The session is
                // never left without a site context.
                if (!wRequestedSite.isValid()) 
                {   // Site invalide, annule le changement
                    rptMainWarnAdd(CXtdIdRsrc.msg_sess_switchsite_badsite, wRequestedSite.getStrId());
                    wRequestedSite = null;
                    wCurSiteChanged = false;
                }
                // --- Si site différents ---
                else wCurSiteChanged = !wRequestedSite.equals(wCurSite);
            }
        }
        // Computed before the switch block, because that block can later reset wCurSiteChanged
        // (browser already on the target site) and update wRepositReloaded. The notification below
        // is decided on the earlier values but receives the later ones.
        boolean wSiteModified = wCurSiteChanged || wRepositReloaded;

        // ******************** Changement de site ********************
        if (wCurSiteChanged)
        {
            if (traceOn()) traceWrite("Switch site from ["+ wCurSite+ "] to site ["+ wRequestedSite+ "]");

            // --- Recupere ou cree le contexte du site demande ---
            CXtdSessSiteCtx wNewSiteCtx = pSiteCtxList.get(wRequestedSite);
            if (wNewSiteCtx == null)
            {
                if (traceOn()) traceWrite("Requested site context not exists - Create a new one");
                wNewSiteCtx = new CXtdSessSiteCtx(this, wRequestedSite);
                pSiteCtxList.put(wNewSiteCtx);
            }
            else
            {
                if (traceOn()) traceWrite("Requested site context exists - Check reload");
                // A site visited earlier keeps its context in the list, so returning to it only
                // checks whether its repository changed.
                wRepositReloaded = wNewSiteCtx.checkReload();
            }

            // Ferme le site courant sans detruire le contexte de navigation du site, on doit pouvoir le restaurer
            pSiteCtx.close(false);
            // The previous site was closed with false, which keeps its navigation context in
            // pSiteCtxList so a later switch back can resume it.
            pSiteCtx = wNewSiteCtx;

            // --- Positionne l'action context et prend la derniere page envoyee ---
            if (wActCtx == null) wActCtx = newSessActionCtx();

            // Si le site d'appel du navigateur est celui demandé,
            // ne reaffiche pas la derniere page du site
            CXtdIdSite wBrowserSite = pRemoteCtxIn.getSite();
            // If the browser's page already belongs to the requested site, the page chosen by the
            // action is kept, and the action is not marked as a site switch.
            if (wBrowserSite != null && wBrowserSite.equals(wRequestedSite))
            {   // Laisse la page par defaut
                wCurSiteChanged = false;
            }
            else
            {   // Prend la derniere page envoyee du site
                // Otherwise the new site resumes at the last page it sent.
                wActCtx.setPageAlias(wNewSiteCtx.getLastPageSent());
            }

            // RaZ du nombre de requetes
            pRequestCpt = 0;
        }
        // Every request leaves here with an action context. One is built now if the switch logic
        // did not create one.
        setSessActionCtx(wActCtx != null ? wActCtx : newSessActionCtx(), wCurSiteChanged);

        // --- Notifie les changements de serveur ---
        if (wSiteModified) getCtxBase().siteModified(pSiteCtx, wCurSiteChanged, wRepositReloaded);

        if (traceOn()) traceEndStep();
        return wRepositReloaded;
    }

    // ********************************************************
    // HTTP NOTIFICATION
    // ********************************************************
    /**
     * Retourne vrai si la session HTTP est busy
     */
    public synchronized boolean isBusy() { return pHttpContext != null;  }

    /**
     * Retourne la duree du (dernier) traitement HTTP
     */
    public synchronized long getRequestDurationMs()
    {
        return getCtxBase().getRequestDurationMs();
    }

    /**
     * Indique si la derniere operation est une action F5
     * @return
     */
    public boolean isPageReloaded() { return pIsPageReloaded; }

    /**
     * Indique si la session a ete détruite
     * @return
     */
    public boolean isDestroyed() { return pDestroyed; }

    /**
     * Retourne le compteur de requetes emises depuis le premier chargement de la page
     * @return
     */
    public int getRequestCpt() { return pRequestCpt; }


    /**
     * Notifcation d'une occurence servlet HTTP<br>
     * Enregistre la requete et la reponse dans la session Xtend<br>
     * 
     * @param aHttpContext : Contexte http de la requete en cours
     * @return boolean : Vrai si le context de requete a ete initialise, false en cas de multiple requete http
     */
    public synchronized boolean httpOpen(CXtdHttpContext aHttpContext) throws Exception
    {
        assert aHttpContext != null : "HttpOpen [KO] - Null http context";
        assert !pDestroyed && pReports != null : "HttpOpen [KO] - Try to open a destroyed session";

        boolean wOk = false;

        // Attend de quitter le service servlet en cours ...
        boolean wNotified = false;
        // If another request holds the session, this waits on the monitor for up to pWaitTimeout
        // ms. httpClose releases it with notify(). A timeout of 0 waits until notified. An
        // interrupt ends the wait like a timeout. If the session is still busy afterwards, nothing
        // below runs and false is returned.
        if (pBusy)
        {
            try { this.wait(pWaitTimeout); } catch (InterruptedException e) {}
            if (!pBusy)
            {
                pBusy = true;
                wNotified = true;
            }
        }

        // La session est ouverte, positionne BUSY et initialise les contextes de session 
        // si plusieurs requetes http sont emises
        if (!pBusy || wNotified)
        {
            // Busy is set before any setup, so a concurrent httpOpen on this monitor waits instead
            // of sharing the request contexts.
            pBusy = true;
            
            // Verifie l'integrite de la session
            if (!pLastTomcatId.equals(aHttpContext.getSessTomcatId()))
            {
                errPostMsgStr("Session["+ pXtendSessId.xtdIdGetStr() + "]"
                            + " - Unexpected JSESSIONID ID" +
                          "\nJSESSIONID has been modified"+
                          "\nOld["+ pLastTomcatId + "] - New[" + aHttpContext.getSessTomcatId() + "]");
            }

            // From here until httpClose clears it, isBusy() reports true, because isBusy() tests
            // this field rather than pBusy.
            pHttpContext = aHttpContext;
            // The global and Xtend timers start before any initialisation, so session setup is
            // included in the request duration.
            getCtxBase().start(aHttpContext.getRefTime(), aHttpContext.isRedirected()); // Start du timer global
            getTimers().startDoRequest(); // Lance le timer general Xtend
            CXTimer wTim = getTimers().startSessInit();

            // Reports are reset per request. Messages from the previous request do not carry over.
            if (pReports != null) pReports.clear();
            if (traceOn()) traceBeginStep("httpOpen - New["+pHttpContext.getHttpSession().isNew()+ "] - Method[" + (aHttpContext.isGetMethod() ? "GET" : "POST") + "]");

            // Tracer des datas en cours
            if (traceOn()) traceWrite(descrAddTitle("HTTP INCOMMING CONTEXT").append(aHttpContext.descrToString())
                                                    .append(descrAddTitleLine(null)).toString());

            // --- Initialise les contextes de navigation ---
            boolean wRepositReloaded =  initHttpOpen(pHttpContext.isNewHttpSession());

            // --- Recupere les messages utilisateur de redirection ---
            if (pHttpContext.hasRedirectUserMsgs()) getSessDataManager().getBlockUserMessages().addList(pHttpContext.getRedirectUserMsgs());

            // --- PHASE DE CHARGEMENT ---
            sessEvtHttpOpen(wRepositReloaded);
            
            wTim.stop();
            if (traceOn()) traceWrite("HttpOpen [OK]");
            wOk = true;
        }
        return wOk;
    }

    /**
     * Notifcation de la fin d'une occurence servlet HTTP<br>
     * Sauvegarde les parametres de restauration, notifie les sites,
     * detruit le contexte de la requete et libere la session<br>
     *
     * @param aRedirectUrl : Si la reponse est une redirection
     * @param aServletException : Si exception dans le service servlet
     * @param aProcessAgentOK : Si le process agent est OK
     */
    public synchronized void httpClose(boolean aRedirectUrl, boolean aServletException, boolean aProcessAgentOK)
    {
        // Without a prior successful httpOpen, the call does nothing.
        if (pBusy)
        {
            try
            {
                if (pDestroyed)
                {
                    if (traceOn()) traceWrite("HttpClose [KO] - Session destroyed");
                }
                else
                {
                    if (traceOn()) traceBeginStep("httpClose");

                    // Trace des rapports de la requete
                    if (pReports != null && traceOn())
                    {
                        String wTrace = pReports.toString();
                        if (!wTrace.isEmpty()) traceWrite(wTrace);
                    }

                    // --- Service busy ---
                    if (pHttpContext == null)
                    {
                        if (traceOn()) traceWrite("HttpClose [KO] - Session busy");
                    }
                    // --- Traitement normal ---
                    else
                    {
                        // --- Conserve timeout ---
                        if (pHttpContext.getHttpSession() != null) 
                             pLastMaxInterval = pHttpContext.getHttpSession().getMaxInactiveInterval();
                        else pLastMaxInterval = -1;

                        if (traceOn()) traceWrite("HttpClose [OK]");

                        // --- Sauvegarde parametres restauration session ---
                        restoreSessSaveParams(aServletException, aProcessAgentOK); // Appelle avant le nettoyage session events

                        // --- DECHARGEMENT DE LA SESSION ---
                        sessEvtHttpClose(aServletException); // --- Notife les evenements global ---

                        // --- Destruction du contexte de la requete http ---
                        pHttpContext.destroy();
                        pHttpContext = null;
                        if (pActionCtx != null) pActionCtx.destroy();
                        pActionCtx = null;

                        if (pRemoteCtxIn != null) pRemoteCtxIn.destroy();
                        pRemoteCtxIn = null;
                        if (pRemoteCtxOut != null) pRemoteCtxOut.destroy();
                        pRemoteCtxOut = null;
                    }

                    // --- Rapport des en fin de requete ---
                    if (traceOn())
                    {   // Print des timers globaux en fin de traitement
                        traceBeginStep("**Timers**");
                            traceWrite(getTimers().descrToString());
                        traceEndStep();
                        traceEndStep();                    
                    }

                    // Pairs with startDoRequest in httpOpen.
                    getTimers().stopDoRequest();
                }
                // The Xtend trace is closed even when the session was destroyed during the
                // request.
                if (traceOn()) getCtxBase().closeTraceXtend(aRedirectUrl);
            }
            catch (Throwable e)
            { // Protection doFilter
                if (traceOn()) traceWrite ("HTTP CLOSE UNEXPECTED ERROR", e);
            }
            finally
            {
                pBusy = false;
                // Runs even if closing failed, so a waiting httpOpen is always woken and the
                // session is never left busy. notify() wakes one waiter; the others stay queued on
                // the monitor.
                this.notify(); // Relance une eventuelle requete qui attendait
            }
        }
    }

    /**
     * Notification de chargement du document d'une session<br>
     * Notifie le site courant du chargement de la session<br>
     * @param aRepositReloaded : Permet de notifier les inits
     */
    @Override
    public void sessEvtHttpOpen(boolean aRepositReloaded)
    {
        if (pSiteCtx != null) pSiteCtx.sessEvtHttpOpen(aRepositReloaded);
    }
    
    /**
     * Notifie le site courant de la fin de la requete<br>
     * @param aServletException : Si une servlet exception a eu lieu
     */
    @Override
    public void sessEvtHttpClose(boolean aServletException)
    {
        if (pSiteCtx != null) pSiteCtx.sessEvtHttpClose(aServletException);
    }

    /**
     * Logoff de la session
     */
    @Override
    public void sessEvtLogoff()
    {
        pSiteCtx.sessEvtLogoff();
    }

    /**
     * Retourne le contexte du site courant de la session
     */
    @Override
    public CXtdSessSiteCtx getSiteCtx() { return pSiteCtx; }
    
    
    /**
     * Indique si le site est le site id par defaut
     * @param aId - site à tester
     */
    public boolean isDefSiteId(CXtdIdSite aId) { return aId != null && pDefaultSiteId != null && pDefaultSiteId.equals(aId); }

    // *****************************************************************
    // INFORMATIONS DE L'OBJET
    // *****************************************************************
    /**
     * Retourne le site courant de la session
     * @return CXtdIdSite - Site courant
     */
    public CXtdIdSite getCurSiteId() { return pSiteCtx == null ? null : pSiteCtx.getSiteId(); }

    /** Retourne la clef de session Xtend */
    public CXtdId getXtendSessId() { return pXtendSessId; }

    /**
     * Indique si la session est valide pour l'accès aux données
     */
    public boolean hasValidContext() { return !pDestroyed && pSiteCtx != null; }

    /**
     * Retourne le contexte du site demande
     * @return CXtdSessSiteCtx - Contexte du site
     * @exception CXtdException - Erreur si pas de site courant ou site non connecte
     */
    public CXtdSessSiteCtx getSiteCtx(CXtdIdSite aSiteId) throws CXtdException
    {
        if (pSiteCtx == null) errPostMsgStr("Bad XTEND session. No current XTEND site.\nCan't process http request");
        // The current site is answered directly. Other sites must already be connected, otherwise
        // an error is posted.
        if (pSiteCtx.getSiteId().equals(aSiteId)) return pSiteCtx;

        CXtdSessSiteCtx wCtx = pSiteCtxList.get(aSiteId);
        if (wCtx == null) errPostMsgStr("Bad XTEND site. XTEND site[" + aSiteId.getStrId() + "] not found in XTEND session");
        return wCtx;
    }

    /**
     * Indique si la session est connectée au site
     * @param aSiteId : Identifiant du site
     * @return : vrai si site demandé est le site courant ou si déjà connecté
     */
    public boolean isConnectedTo(CXtdIdSite aSiteId)
    {
        if (aSiteId == null) return false;
        if (pSiteCtx != null && pSiteCtx.getSiteId().equals(aSiteId)) return true;
        // The list holds every connected site, including the current one.
        if (pSiteCtxList.containsKey(aSiteId)) return true;
        return false;
    }

    /** Retourne les parametres http */
    @Override
    public CXtdSessRemoteCtxIn getSessRemoteCtxIn() { return pRemoteCtxIn; }

    /** Retourne les parametres de reponse a un client */
    @Override
    public CXtdSessRemoteCtxOut getSessRemoteCtxOut() { return pRemoteCtxOut; }

    /** Retourne le dernier JSESSIONID */
    public String getLastTomcatId() { return pLastTomcatId; }

    // *****************************************************************
    // Specifique restauration de session
    // *****************************************************************
    /**
     * Positionne la session comme restauree
     * @param aTomcatIdId : Nouvel Id tomcat
     */
    public void setSessionRestored(String aTomcatIdId)
    {
        pSessionRestored = true;
        pLastTomcatId = aTomcatIdId;
    }

    /**
     * Indique si la session vient d'etre restauree
     */
    public boolean isSessionRestored() { return pSessionRestored; }

    // *****************************************************************
    // Gestion des dynamic links
    // *****************************************************************
    /**
     * Retourne le gestionnaire de dynamic links de la connexion
     * @return CXtdSessActionCtx
     */
    @Override
    public CXtdSessActionCtx getSessActionCtx() { return pActionCtx; }

    /**
     * Retourne si les cookies sont disabled
     */
    public boolean cookiesDisabled() { return pCookiesDisabled; }

    /**
     * Change la valeur des cookies, remet dans l'ordre l'URL
     */
    public void cookiesDisabledSwitch()
    {
        pCookiesDisabled = !pCookiesDisabled;
        pHttpContext.forceSessIdURL(pCookiesDisabled);
    }

    /**
     * Positionne le contexte d'action
     * @param aCtx : Contexte d'action
     * @param aCurSiteChanged : Si le site courant a change
     * @return - Retourne le contexte positionné
     */
    public CXtdSessActionCtx setSessActionCtx(CXtdSessActionCtx aCtx, boolean aCurSiteChanged)
    {
        if (traceOn())
        {
            traceBeginStep("setSessActionCtx");
            traceWrite(aCtx.descrToString());
            traceEndStep();
        }
        pActionCtx = aCtx;
        // A switch-cookies action toggles the setting on every request that carries it. The URL is
        // rewritten through the open request context.
        if (pActionCtx.isSwitchCookies()) cookiesDisabledSwitch();
        pActionCtx.setSwitchSite(aCurSiteChanged);
        return pActionCtx;
    }

    /**
     * Cree un nouveau contexte d'execution positionne sur le dynamic link demande,
     * la page demandee ou la page home du site
     * @return CXtdSessActionCtx
     */
    protected CXtdSessActionCtx newSessActionCtx()
    {
        // Prend le dynamique link dans la requete
        CXtdRepParamDLK wRequestedDlk = null;
        // Priority is: the requested dynamic link, then on GET the requested page alias, then the
        // site home page.
        CXtdId wDLKId = pRemoteCtxIn.getRequestedDlkId();
        if (wDLKId != null && wDLKId.isValid())
        {   // L'ID du dynamic link a ete demande 
            wRequestedDlk = getSessRsrcManager().getParamDLK(wDLKId);
            // An unknown link id falls through to the home page instead of failing.
            if (wRequestedDlk == null) messStdWriteString("Requested dynamic link [" + wDLKId + "] not found in repository. Goto site home page.");
        }
        else
        {   // Requete GET : acces a une page
            if (isHttpGetMethod())
            {   // Tries to load a default page
                if (traceOn()) traceWrite("No Requested dynamic link found - Tries PageAlias");
                CXtdPageAlias wPAGId = pRemoteCtxIn.getRequestedPageAlias();
                if (wPAGId != null && wPAGId.isValid())
                {   // Charge la page specifique
                    if (traceOn()) traceWrite("Requested page alias[" + wPAGId + "]");
                }
                // Pas trouve, prend la home
                else
                {
                    if (pSiteCtx != null) wPAGId = getSessCurrentSite().getHomePageAlias();
                    if (traceOn()) traceWrite("No Requested page alias found - Get home page");
                }

                // --- Cree temporairement le dynlink ---
                if (wPAGId != null) wRequestedDlk = CXtdRepParamDLK.newPageDynlink(getSessCurrentSite(), wPAGId);
            }
        }

        // ---- CONTROLE ---
        if (wRequestedDlk != null)
        {
            // A same-page link cannot be used by a GET. A POST needs a valid current page. In
            // either failing case a warning is reported and the home page is used.
            if (wRequestedDlk.isSamePage())
            {   // Ne peut annuler la page en affichage pour un click
                if (isHttpGetMethod())
                {
                    getSessRptMain().rptWarnAdd(CXtdIdRsrc.msg_sess_samepage_notallowed, wRequestedDlk.xtdIdGetStr());
                    wRequestedDlk = null;
                }
                else
                {   // Il faut une page courante
                    CXtdPageAlias wPage = getSessRemoteCtxIn().getCurPage();
                    if (wPage == null || !wPage.isValid())
                    {
                        getSessRptMain().rptWarnAdd(CXtdIdRsrc.msg_sess_samepage_empty);
                        wRequestedDlk = null;
                    }
                }
            }
            else if (traceOn()) traceWrite("Set requested dynamic link - Id[" + wRequestedDlk.xtdIdGet() + "] - Page[" + wRequestedDlk.getPageAlias() + "]");
        }

        // Charge la page home du site
        if (wRequestedDlk == null)
        {   // No specific page, no action on the request, charge the home page
            if (traceOn()) traceWrite("Goto site home page [" + getSessCurrentSite().getHomePageAlias().xtdIdGetStr() + "]");
            wRequestedDlk = getSessCurrentSite().getHomeDynLink();
        }

        // ---- CONSTRUIT LE SESSION ACTION CONTEXT ---
        return new CXtdSessActionCtx(this, wRequestedDlk);
    }

    // *****************************************************************
    // Gestion des contextes redirection
    // *****************************************************************
    /**
     * Retourne le contexte de redirection conserve et le libere de la session
     * @return CXtdHttpRedirectCtx : Retourne le contexte, null sinon
     */
    public CXtdHttpRedirectCtx redirectGetCtx()
    {
        // Hand-off. The caller takes ownership, and the session no longer destroys this context.
        CXtdHttpRedirectCtx wCtx = pRedirectCtx;
        pRedirectCtx = null;
        return wCtx;
    }

    /**
     * Conserve le redirect ctx
     * @param aRedirectCtx
     */
    public void redirectSaveLastErr(CXtdHttpRedirectCtx aRedirectCtx)
    {
        // The previously held context is destroyed before being replaced, so only one is kept.
        if (pRedirectCtx != null) pRedirectCtx.destroy();
        pRedirectCtx = aRedirectCtx;
    }
    
    /**
     * Sauvegarde les parametres pour une recharge de la page
     */
    public void redirectSaveParams(CXtdHttpRedirectCtx aRedirectCtx)
    {
        if (pRedirectCtx != null ) pRedirectCtx.destroy();
        pRedirectCtx = aRedirectCtx;
        // With cookies disabled, the redirect mark goes on the saved context. Otherwise it goes on
        // the live request, which must then be open.
        if (cookiesDisabled()) pRedirectCtx.redirectSetRedirected();
        else pHttpContext.redirectSetRedirected();
    }

    // *****************************************************************
    // Gestion des contextes de la restoration de session
    // *****************************************************************
    /**
     * Retourne le contexte de restauration et le libere de la session
     * @return CXtdHttpRedirectCtx
     */
    public CXtdHttpRedirectCtx restoreSessGetCtx()
    {
        CXtdHttpRedirectCtx wCtx = pRestoreSessCtx;
        pRestoreSessCtx = null;
        return wCtx;
    }

    /**
     * Conserve les parametres pour recreation de session
     * @param aServletException : Si une servlet exception
     * @param aProcessAgentOK : Si le process agent est OK
     */
    public void restoreSessSaveParams(boolean aServletException, boolean aProcessAgentOK)
    {
        // Restoration data is only taken from a successful, non-redirected request, when session
        // persistence by cookie is configured. The restored flag is cleared in every case, so a
        // restored session skips saving for exactly one request.
        if (!aServletException                    // Pas d'erreur servlet
            && aProcessAgentOK                    // Pas d'erreur serveur 
            && !pHttpContext.isRedirected()       // C'est pas une redirection
            && !pSessionRestored                  // Pas deja restaure
            && getCtxSrv().getGenSetup().getCookieSessPersist())  // Cle de restauration 
        {
            if (pRestoreSessCtx != null) pRestoreSessCtx.destroy();
            // Snapshot of the current request. The session owns it until restoreSessGetCtx hands
            // it over.
            pRestoreSessCtx = new CXtdHttpRedirectCtxRestore(pHttpContext);
        }

        // RaZ le flag de restauration
        pSessionRestored = false;
    }

    // *****************************************************************
    // Contexte http
    // *****************************************************************

    /**
     * Retourne le context http
     * @return CXtdHttpContext
     */
    @Override
    public CXtdHttpContext getSessHttpContext() { return pHttpContext; }

    // *****************************************************************
    // Gestionnaires de rapports
    // *****************************************************************
    public CXtdProcRptReport getSessRptReposit() { return pReports.getSessRptReposit(); }
    public CXtdProcRptReport getSessRptPage() { return pReports.getRptPage(); }
    public CXtdProcRptReport getSessRptWebServices() { return pReports.getRptWebServices(); }
    public CXtdProcRptReport getSessRptMain() { return pReports.getRptMain(); }
    public CXtdSessReports getReports() { return pReports; }

    /**
     * Indique si la session a des rapports
     */
    public boolean hasReports() { return pReports != null; }

    public boolean rptHasError() {
        CXtdRepPage wPage = getSessDisplayPage().getRepPage();
        IXtdProcRptReport wPageParsing = wPage == null ? null: wPage.getParseReport();
        // && binds tighter than ||, so page parsing errors only count when a page is displayed.
        return pReports.hasError() || wPageParsing != null && wPageParsing.rptHasError();
    }

    public boolean rptHasWarning() {
        CXtdRepPage wPage = getSessDisplayPage().getRepPage();
        IXtdProcRptReport wPageParsing = wPage == null ? null: wPage.getParseReport();
        return pReports.hasWarning() || wPageParsing != null && wPageParsing.rptHasWarning(); 
    }

    // *****************************************************************
    // Informations complementaires
    // *****************************************************************

    /**
     * Retourne certaines infos utiles
     */
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB)
    {
        final StringBuilder wBuff = super.descrToBuilder(aSB);
        descrAddProp(wBuff, "Start", CXDateTime.time2StrHHMMSS(pStartTime.longValue(), ':'));
        descrAddProp(wBuff, "ID",    xtdIdGetStr());
        descrAddLine(wBuff, "TOMCAT", getLastTomcatId());

        StringBuilder wTmp = new StringBuilder();
        if (pHttpContext != null && isUserLoggedIn()) descrAddProp(wTmp, "User", getSessActLoginMgr().getUserCode().getStrId());
        descrAddProp(wTmp, "NoActivitySince", getCtxBase().getInactivityDurationMs() / 1000 + " Sec");
        descrAddLine(wTmp, "Busy", isBusy());
        CXtdServerGenSetup gs = getCtxSrv().getGenSetup();
        // The timeout shown falls back from the live HTTP session, to the last value seen, to the
        // configured default.
        descrAddProp(wTmp, "SessTimeout", (pHttpContext != null ? pHttpContext.getHttpSession().getMaxInactiveInterval() : (pLastMaxInterval >= 0 ? pLastMaxInterval : gs.getHttpSessTimeout())) + " Sec");
        descrAddLine(wTmp, "session.timeout", gs.getHttpSessTimeout());
        descrAddProp(wTmp, "perfs.dyntimeout", gs.dynamicSessTimeout());
        descrAddProp(wTmp, "perfs.logintimeout", gs.loginPageSessTimeout() + " Sec");
        descrAddLine(wTmp, "perfs.mintimeout", gs.minSessTimeout() + " Sec");
        descrAddIndent(wBuff, wTmp);

        wTmp = new StringBuilder();
        for (CXtdSessSiteCtx xSiteCtx : pSiteCtxList.values()) { descrAddLine(wTmp, xSiteCtx.descrToString()).append('\n'); }
        descrAddIndent(wBuff, wTmp);
        return wBuff;
    }

    @Override
    public CXtdId xtdIdGet() { return pXtendSessId; }

    @Override
    public String xtdIdGetStr() { return pXtendSessId.getStrId(); }

    // *****************************************************************
    // Notification destruction session
    // *****************************************************************
    @Override
    public void valueBound( final HttpSessionBindingEvent event )
    {
        if ( isXtdSessionEvt( event ) )
        {

        }
    }

    @Override
    public void valueUnbound( final HttpSessionBindingEvent event )
    {
        if ( isXtdSessionEvt( event ) )
        {

        }
    }

    private static boolean isXtdSessionEvt( final HttpSessionBindingEvent event )
    {
        // Only binding events for the attribute named "XTDSESS" concern this session.
        return event.getName().equals( "XTDSESS" );
    }

    private static CXtdId generateSessId(Object aObj)
    {
        // The id joins current millis, the last three digits of nanoTime and the hash code with no
        // separator. For example, millis 1000, nano remainder 42 and hash 77 give "10004277".
        return new CXtdId(System.currentTimeMillis () + "" + System.nanoTime() % 1000 + "" +
                                         aObj.hashCode());
    }

}
