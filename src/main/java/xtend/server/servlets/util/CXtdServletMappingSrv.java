package xtend.server.servlets.util;

import com.ixvodex.util.rsrc.CXRsrcUriDir;

import java.util.Random;

import xtend.server.CXtdServerConfig;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdSite;

/**
 * <p>Gère les mappings des servlets Xtend.</p>
 * <p><ul>
 * <li>htmrsrc/IMG = images.</li>
 * <li>htmrsrc/LIB = Librairies partagées.</li>
 * <li>portal      = Portail.</li>
 * <li>data, datarh = Données XTEND (local ou remote).</li>
 * <li>x3rsrc, ajax, page, svc, x_protect = Servlets liés à un site.</li>
 * </ul></p>
 * 
 */
public class CXtdServletMappingSrv
{
   // Index de rechargement du cache navigateur
   private static final Random  generator = new Random();
   /**
    * Static initializers run in textual order, so generator must stay declared above this line or
    * the first call would find it null. The value is shared by all instances and lies in 0 to
    * 99999.
    */
   private static int           sBrowserCacheReloadIndex = changeBrowserCacheReloadIndex();

   private static final String  SERVLET_MAPPING_PORTAL = "portal";
   private static final String  SERVLET_MAPPING_X3RSRC = "x3rsrc";
   private static final String  SERVLET_MAPPING_SVC = "svc";
    public static final String   SERVLET_MAPPING_PAGE = "page";
   private static final String  SERVLET_MAPPING_AJAX = "ajax";
   public static final String   SERVLET_MAPPING_DATA = "data";
   public static final String   SERVLET_MAPPING_DATA_RHPORTAL  = "datarh";
   private static final String  SERVLET_MAPPING_HTMRSRC = "htmrsrc";
   private static final String  SERVLET_MAPPING_DATA_PROTECT = "x_protect";

   private static final String  HTMRSRC_ROOT_IMG       = "IMG/";
   private static final String  HTMRSRC_TREEPLUS       = "TreePlus.png";
   private static final String  HTMRSRC_TREEMINUS      = "TreeMinus.png";

   private static final String  HTMRSRC_ROOT_LIB       = "LIB/";
   private static final String  HTMRSRC_XTENDLIB       = "Xtend.js";
   
   public static final String URL_DATA_LOCAL           = "local";
   public static final String URL_DATA_REMOTE          = "remote";
   /**
    * A configured local data path equal to this one means the data servlet serves local data
    * itself and no Apache prefix is used.
    */
   public static final String URL_DATAPATH_LOCAL       = "/data/local";
   public static final String URL_DATAPATH_REMOTE      = "/data/remote";
   /**
    * Matches the end of the "exp(seconds,index)/" segment built by CXtdServletMappingSess.
    */
   public static final String URL_CACHE_EXPIRES_END    = ")/";


   private String             pWebAPpPath;
   private String             pPathHtmRsrc;
   private String             pPathX_Protect;
   private String             pPathAJAX;
   /**
    * Préfix servlet aux données locales si elles sont servies par un Apache
    */
   private CXRsrcUriDir       pPathDataLocalApache;
   /**
    * Vrai si les données locales sont servies par un Apache
    * 
    * @see CXtdServletMappingSrv#pLocalHttpIsApache
    * @see CXtdServletMappingSrv#pPathDataLocalApache
    */
   private boolean                  pLocalHttpIsApache;
   /** Préfix synchrone aux ressources X3 */
   private String             pPathX3RSRC;
    /** Préfix du servlet de la page dynamique */
   private String             pPathPAGE;
   /** Préfix du servlet SVC */
   private String             pPathSVC;
   /** Préfix final de navigation pour attaquer l'ensemble des préfix (proxy compris), voire serveur Web */
   private CXRsrcUriDir       pWebAppPath;


   /**
    * Construit la gestion des servlets
    * 
    * @param aProxyPrefix Préfix pour les proxy inversés (ou null si pas de proxy)
    * @param aConfig Configuration du serveur (chemin virtuel et chemin des données locales)
    */
   public CXtdServletMappingSrv( String aProxyPrefix, CXtdServerConfig aConfig )
   {
      String wVirtPath = aConfig.getXtendVirtualPath();

      // Mappe les Servlets
      if ( aProxyPrefix != null )
         aProxyPrefix = aProxyPrefix.trim();
      
      // Si on n'a pas de préfix proxy
      boolean isNoProxy = aProxyPrefix == null || aProxyPrefix.isEmpty() || aProxyPrefix.length() == 1 && aProxyPrefix.charAt( 0 ) == '/';
      // A proxy prefix that is null, blank or just "/" counts as no proxy. Otherwise the trimmed
      // prefix is put in front of the virtual path, so " /proxy " becomes "/proxy" followed by the
      // virtual path.
      pWebAppPath =       isNoProxy   ?   new CXRsrcUriDir( wVirtPath )   :   new CXRsrcUriDir( aProxyPrefix ).concat( wVirtPath );

      // HTMLRsrc
      pPathHtmRsrc = pWebAppPath.concat( SERVLET_MAPPING_HTMRSRC ).getPath();
      // Every servlet prefix below derives from pWebAppPath, so the proxy prefix applies to all of
      // them.
      pPathX_Protect = pWebAppPath.concat( SERVLET_MAPPING_DATA_PROTECT ).getPath(); 
      // Préfix domaine à utiliser pour les accès synchrones
      pPathX3RSRC = pWebAppPath.concat( SERVLET_MAPPING_X3RSRC ).getPath();
      pPathAJAX = pWebAppPath.concat( SERVLET_MAPPING_AJAX ).getPath();

      // Préfix pour les servlets page
      pPathPAGE = pWebAppPath.concat( SERVLET_MAPPING_PAGE ).getPath();

      // Prépare préfixe localdata pour des accès x3local
      String wLocalPath = aConfig.getLocalDataPath();
      // A null path or "/data/local" means there is no Apache. Any other path is resolved under
      // the webapp path, and otherwise pPathDataLocalApache stays null.
      pLocalHttpIsApache = wLocalPath != null && !wLocalPath.equals( CXtdServletMappingSrv.URL_DATAPATH_LOCAL );
      if ( pLocalHttpIsApache )
         pPathDataLocalApache = pWebAppPath.concat( wLocalPath );

      // Préfix Servlet SVC
      pPathSVC = pWebAppPath.concat( SERVLET_MAPPING_SVC ).getPath();
      // Holds the string form of pWebAppPath, which getWebAppPath returns.
      pWebAPpPath = pWebAppPath.getPath();
   }

   /**
    * {@return l'URI du Webapp str}
    */
   public String getWebAppPath()
   {
      return pWebAPpPath;
   }

   /**
    * {@return le préfix Servlet admin de l'Html Ressource sous la forme d'une chaine}</br>
    */
   public StringBuilder getServletHtmRsrc()
   {
      // Prépare le préfix
      // /htmrsrc/
      return new StringBuilder( pPathHtmRsrc );
   }

   /**
    * {@return le préfix Servlet admin des images sous la forme d'une chaine}</br>
    * 
    * @param aImgPath
    *           fichier situé sous la racine IMG, si null ou vide retourne juste la racine
    */
   public String getHtmRsrcImgRoot( String aImgPath )
   {
      // Construit la racine htmrsrc/IMG/
      StringBuilder wRoot = getServletHtmRsrc().append( HTMRSRC_ROOT_IMG );
      // A null or empty name returns the root, which ends with "IMG/".
      return aImgPath == null || aImgPath.isEmpty()
         ?  wRoot.toString()
         :  wRoot.append( aImgPath ).toString();
   }

   /**
    * {@return le préfix Servlet admin des image TreePlus et TreeMinus}
    */
   public String getHtmRsrcImgTree( boolean aHidden )
   {
      // Hidden selects the plus image, shown selects the minus image.
      return getHtmRsrcImgRoot( aHidden   ? HTMRSRC_TREEPLUS   : HTMRSRC_TREEMINUS );
   }

   /**
    * {@return le préfix Servlet admin de la racine des image sous la forme d'une chaine}</br>
    */
   public String getHtmRsrcImgRoot()
   {
      return getHtmRsrcImgRoot( null );
   }

   /**
    * {@return le préfix Servlet de la racine des librairies partagées sous la forme d'une chaine}</br>
    * 
    * @param aLibPath
    *           fichier situé sous la racine LIB, si null ou vide retourne juste la racine
    */
   public String getHtmRsrcLibRoot( String aLibPath )
   {
      // Construit la racine htmrsrc/LIB/
      StringBuilder wRoot = getServletHtmRsrc().append( HTMRSRC_ROOT_LIB );
      return aLibPath == null || aLibPath.isEmpty()
         ?  wRoot.toString()
         :  wRoot.append( aLibPath ).toString();
   }

   /**
    * {@return le préfix Servlet admin de la librairie Xtend.js}
    */
   public String getHtmRsrcLibXtend()
   {
      return getHtmRsrcLibRoot( HTMRSRC_XTENDLIB );
   }

   /**
    * @return préfix local principal
    * @see CXtdServletMappingSrv#pPathDataLocalApache
    */
   public CXRsrcUriDir getPathDataLocalApache()
   {
      return pPathDataLocalApache;
   }

   /**
    * {@return vrai si les données locales sont servies par un Apache}
    */
   public boolean localHttpIsApache()
   {
      return pLocalHttpIsApache;
   }


   /**
    * {@return le préfix Servlet vers les données}</br>
    * 
    * @param isPortaRh Vrai si on a un portail Rh
    * 
    */
   public CXRsrcUriDir getPathData( boolean isPortaRh )
   {
      // data ou datarh vers une ressource X3
      return pWebAppPath.concat( isPortaRh   ?   SERVLET_MAPPING_DATA_RHPORTAL   :   SERVLET_MAPPING_DATA );
   }

   /**
    * {@return le préfix Servlet X_PROTECT sous la forme d'une chaine}</br>
    * 
    * @param aSite
    *           Identifiants du site
    */
   public String getServletX_Protect( CXtdIdSite aSite )
   {
      return getServletSessPath( aSite, pPathX_Protect, true );
   }

   /**
    * {@return le préfix Servlet AJAX sous la forme d'une chaine}</br>
    * 
    * @param aSite
    *           Identifiants du site
    */
   public String getServletAjax( CXtdIdSite aSite )
   {
      return getServletSessPath( aSite, pPathAJAX, true );
   }

   /**
    * {@return le préfix Servlet X3RSRC sous la forme d'une chaine}</br>
    * 
    * @param aSite
    *           Identifiants du site
    */
   public String getServletX3Rsrc( CXtdIdSite aSite )
   {
      return getServletSessPath( aSite, pPathX3RSRC, false );
   }

   /**
    * {@return le préfix Servlet Page dynamique}</br>
    * 
    * @param aSite Identifiants du site
    * @param aLang Langue
    */
   public String getServletPage( CXtdIdSite aSite, CXtdIdLang aLang )
   {
      // The page servlet takes no site segment in its path. Site and language go as query
      // parameters after "?".
      return new StringBuilder( pPathPAGE ).append( '?' ).append( aSite.getUrlParams( aLang ) ).toString();
   }

   /**
    * {@return le préfix Servlet SVC sous la forme d'une chaine}</br>
    * 
    * @param aSite
    *           Identifiants du site
    */
   public String getServletSVC( CXtdIdSite aSite )
   {
      return getServletSessPath( aSite, pPathSVC, true );
   }

   /**
    * {@return un préfix sur un site (sous la forme d'une chaine) ajouter à un servlet}</br>
    * 
    * @param aSite
    *           Identifiants du site
    * @param aServlet
    *           Racine du servlet
    * @param aSlashEnd Si vrai '/' doit être ajouté à la fin du chemin
    */
   private static String getServletSessPath( CXtdIdSite aSite, String aServlet, boolean aSlashEnd )
   {
      // The site path is appended with no separator, so aServlet must end with "/". A final slash
      // is added only when aSlashEnd is true.
      StringBuilder wSb = new StringBuilder( aServlet ).append( aSite.getAsPath() );
      if ( aSlashEnd )
         wSb.append( '/' );
      return wSb.toString();
   }



   /**
    * {@return le préfix de la page index.html  du PORTAL}
    */
   public static String getIndexPortalPath()
   {
      // Relative, without a leading slash or the webapp prefix: "portal/index.html".
      return new StringBuilder().append( SERVLET_MAPPING_PORTAL ).append( '/' ).append( "index.html" ).toString();
   }

   /**
    * {@return le numéro de version pour le rechargement du Browser à utiliser dans les ressources}
    */
   public static int getBrowserCacheReloadIndex()
   {
      return sBrowserCacheReloadIndex;
   }

   /**
    * {@return la version de rechargement mis à jour pour la gestion du cache}
    */
   public static int changeBrowserCacheReloadIndex()
   {
      // The new value lies in 0 to 99999 and can equal the previous one, in which case
      // cacheBrowserNeedsReload still returns false for the old index.
      sBrowserCacheReloadIndex = generator.nextInt( 100000 );
      return sBrowserCacheReloadIndex;
   }

   /**
    * {@return vrai si aIdx est différent de l'index de rechargement courant}
    * 
    * @param aIdx numéro de rechargement à comparer
    * @see #changeBrowserCacheReloadIndex()
    */
   public static boolean cacheBrowserNeedsReload( int aIdx )
   {
      // Any index other than the current one, including one from before a change, reports that a
      // reload is needed.
      return aIdx != sBrowserCacheReloadIndex;
   }
}
