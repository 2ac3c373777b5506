/*
 * Servlet that loads the site's install parameters, language, virtual path and message resources
 * at init, and exposes them through static getters. The constructor stores the instance in the
 * static sWebAppSvc; every static accessor except isInitalized calls assetInit and then reads that
 * instance's fields. init fills the fields in order: parameters, then the language taken from
 * them, then the virtual path, then the resources in that language. A failure at any step is
 * logged, and the fields not yet set keep their defaults. Resources for other languages are
 * created on first request and cached per language.
 */
package com.ixvodex.x3web.waxtendserver;

import com.ixvodex.util.CStringFacilities;
import com.ixvodex.x3web.installparams.CInstallParams;
import com.ixvodex.x3web.servlet.CServletFacilities;
import com.ixvodex.x3web.servlet.templates.CWebAppBaseSvc;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import xtend.server.CXtdServerConfig;
import xtend.util.id.CXtdIdLang;
import xtend.util.list.CXtdMapKeyIdSynch;

/**
* Traitement serveur Xtend / X3.<br>
*/
public class CWebAppSvc extends CWebAppBaseSvc {
    // ------------------------------------------------------------------------------------------------------------------
    /** For Serializable process */
    private static final long serialVersionUID = 5833383181791838938L;
    // ------------------------------------------------------------------------------------------------------------------
    public static final String SVC_BUILD_DATE = "Monday, 2008 january 01 at 12:00:00";
    public static final String SVC_BUILD_NUM = "16w-2007,01,01-12:00:00";
    /**
     * Passed to the base constructor as this service's title; init and destroy frame their log
     * output with begin and end lines built from getTitle().
     */
    static final String SVC_TITLE = "WA_XTENDSERVER";
    public static final String SVC_VERSION = "X3WebJuliet - 16w";
    // ------------------------------------------------------------------------------------------------------------------
    /** Reference sur le service */
    private static CWebAppSvc sWebAppSvc = null;
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Verification d'initialisation<br>
     */
    public static void assetInit() {
        // This is a Java assert, so it only fires when assertions are enabled, for example with
        // -ea. Otherwise a getter called before any instance exists fails later with a
        // NullPointerException when it dereferences sWebAppSvc.
        assert (sWebAppSvc!= null) : "XTEND web application" + " - Servlet " + CWebAppSvc.class.getSimpleName() + " has not been initialized";
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Retourner la langue du site<br>
     */
    public static CXtdIdLang getInstallLang() {
        assetInit();
        // FRA until init replaces it with the language from the install parameters; it stays FRA
        // if init fails before that step.
        return sWebAppSvc.pInstallLang;
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Acces aux parametres du site<br>
     */
    public static CInstallParams getInstallParams() {
        assetInit();
        // Null before init, or if loading the parameters threw or returned null; test with
        // hasInstallParams first.
        return sWebAppSvc.pInstallParams;
    }
    /**
     * Recuperation de l'instance declaree<br>
     */
    public static CWebAppSvc getInstance() {
        assetInit();
        return sWebAppSvc;
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Retourner les resources du site dans la langue aLang<br>
     */
    public static CWebAppResources getResourcesOfLang(CXtdIdLang aLang) {
        assetInit();
        // Looks up the cache by language. On a miss, loadResources creates the resources and also
        // stores them, so later calls for the same language get that same object.
        CWebAppResources wWebAppResources = sWebAppSvc.pTableOfresources.get(aLang);
        if (wWebAppResources == null)
            wWebAppResources = sWebAppSvc.loadResources(aLang);
        return wWebAppResources;
    }
    // ------------------------------------------------------------------------------------------------------------------
    public static String getVirtualPath() {
        assetInit();
        // Null until init reads WEBAPP_FULL_VIRTUALPATH from the install parameters, and it stays
        // null if an earlier init step threw.
        return sWebAppSvc.pVirtualPath;
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Acces aux resources du site<br>
     */
    public static CWebAppResources getWebAppResources() {
        assetInit();
        // The resources in the install language, set last in init; null if any earlier init step
        // threw.
        return sWebAppSvc.pResources;
    }
    // ------------------------------------------------------------------------------------------------------------------
    public static boolean hasInstallParams() {
        assetInit();
        return sWebAppSvc.pInstallParams != null;
    }
    // ------------------------------------------------------------------------------------------------------------------
    public static boolean hasWebAppResources() {
        assetInit();
        return sWebAppSvc.pResources != null;
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Verification d'initialisation<br>
     */
    public static boolean isInitalized() {
        // Unlike the other static accessors, this does not call assetInit, so it tests for an
        // instance without risking an AssertionError.
        return sWebAppSvc != null;
    }
    // ------------------------------------------------------------------------------------------------------------------
    /** Langue des resources du status server */
    private CXtdIdLang pInstallLang = new CXtdIdLang("FRA");
    /** Les parametres du site */
    private CInstallParams pInstallParams = null;
    /** Les resources du site */
    private CWebAppResources pResources = null;
    /** Table des resources par langue */
    private final CXtdMapKeyIdSynch<CXtdIdLang, CWebAppResources> pTableOfresources = new CXtdMapKeyIdSynch<CXtdIdLang, CWebAppResources>();
    /** Espace Virtuel du site */
    private String pVirtualPath = null;
    // ------------------------------------------------------------------------------------------------------------------
    //
    //                                              CWebAppSvc
    //
    // ------------------------------------------------------------------------------------------------------------------
    /** Constructeur par defaut */
    public CWebAppSvc() {
        super(SVC_TITLE);
        // Publishes this instance to the static getters; if another instance is constructed later,
        // it replaces this one.
        sWebAppSvc = this;
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Destruction du service<br>
     * Appel de base: traces seules et retour.<br>
     */
    @Override
    public void destroy() {
        log(CServletFacilities.buildLigneBegin(this.getTitle()));
        super.destroy();
        log(CServletFacilities.buildLigneEnd(this.getTitle()));
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Initialisation du service<br>
     * @throws javax.servlet.ServletException pb
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        log(CServletFacilities.buildLigneBegin(this.getTitle()));
        // Le reste est separe du bloc de titre
        try {
            // Recuperation des parametres du site
            pInstallParams = CInstallParams.getInstallParams(System.getProperty("ixvodex.x3web.install.progroot"));
            // If getInstallParams returned null, the next step's getLanguage call throws a
            // NullPointerException and the catch logs it. pInstallLang then stays FRA, and
            // pVirtualPath and pResources stay null.
            log("hasInstallParams=[%b]", hasInstallParams());
            // Setting Site LANG
            pInstallLang = new CXtdIdLang(pInstallParams.getLanguage());
            log("InstallLang=[%s]", getInstallLang());
            // Setting le nom Application Virtuelle
            pVirtualPath = pInstallParams.getProperty(CXtdServerConfig.WEBAPP_FULL_VIRTUALPATH);
            log("VirtualPath=[%s]", getVirtualPath());
            // Recuperation des resources dans la langue du site
            pResources = loadResources(pInstallLang);
            // loadResources has just built these resources in pInstallLang and stored them in
            // pTableOfresources under that language, so getResourcesOfLang for the install
            // language returns this same object.
            log(CStringFacilities.toStringDescr("hasWebAppResources", hasWebAppResources()));
            log(CStringFacilities.toStringDescr("CurrentLocale", pResources.getCurrentLocale().getDisplayName()));
        } catch (Throwable aThrow) {
            // Catches any Throwable, Errors included, and hands it to logErrOnInit rather than
            // rethrowing it here, so the end line below is still logged. The fields keep whatever
            // was assigned before the failure.
            logErrOnInit(aThrow);
        }
        log(CServletFacilities.buildLigneEnd(this.getTitle()));
    }
    // ------------------------------------------------------------------------------------------------------------------
    /**
     * Chargement / Preparation des resources dans la langue demandee<br>
     */
    private CWebAppResources loadResources(CXtdIdLang aLang) {
        // Always builds a new CWebAppResources and overwrites any entry already held for aLang.
        // For example, init with FRA replaces an FRA entry that getResourcesOfLang cached earlier.
        CWebAppResources wWebAppResources = new CWebAppResources(aLang);
        pTableOfresources.put(aLang, wWebAppResources);
        return wWebAppResources;
    }
    // ------------------------------------------------------------------------------------------------------------------
}
