package xtend.server.servlets.util;

import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.session.rsrc.CXtdSessRsrcManager;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdReqType;
import xtend.util.id.CXtdIdSite;

/**
 * <p>
 * Gère les mappings des servlets mappés sur session liés à un site choisi et les Interfaces Flash utilisées par XTEND.
 * </p>
 * @see CXtdServletMappingSrv
 */
public class CXtdServletMappingSess
{
   /**
    * Each type prefix ends with "/" so the id can be appended directly after it.
    */
   private static final String URL_AJAX_FLASH     = CXtdIdReqType.REQ_TYPE_FLASH.getStrId().concat( "/" );
   private static final String URL_AJAX_TRACE     = CXtdIdReqType.REQ_TYPE_TRACE.getStrId().concat( "/" );
   private static final String URL_AJAX_INTERFACE = CXtdIdReqType.REQ_TYPE_INTERFACE.getStrId().concat( "/" );
   private static final String URL_AJAX_SCRIPT    = CXtdIdReqType.REQ_TYPE_SCRIPT.getStrId().concat( "/" );

   /** Servlet interface avec les ressources x3 */
   private String    pServletX3RsrcPath;
   /** Servlet Ajax */
   private String    pServletAjax;
   /** Path pour affichage des traces */
   private String    pServletTracePath;
   /** Path pour la gestion de l'URL d'administration */
   private String    pServletAdminPath;
   /** Session JSESSIONID si on en a une */
   private String    pJSessionId;

   /** <p>Préfix servlet si les données locales sont servies par un Apache (Réponses directes aux navigateurs).</p>
    */
   public CXRsrcUriDir pServletDataLocalApache;
   /**
    * Préfix servlet aux données
    * 
    * @see CXtdServletMappingSrv#URL_DATA_LOCAL
    * @see CXtdServletMappingSrv#URL_DATA_REMOTE
    */
   public CXRsrcUriDir  pServletData;

   /**
    * Vrai si les données locales sont servies par un Apache
    * 
    * @see CXtdServletMappingSrv#pLocalHttpIsApache
    * @see CXtdServletMappingSrv#pPathDataLocalApache
    */
   private boolean pLocalHttpIsApache;

   /**
    * Construit la gestion des servlets de la session
    * 
    * @param rsrcMgr Gestionnaire de ressources de la session (site courant)
    * @param aMappingSrv Mappings des servlets du serveur
    * @param aJSessionId Session JSESSIONID à ajouter aux URL ou null
    */
   public CXtdServletMappingSess( CXtdSessRsrcManager rsrcMgr, CXtdServletMappingSrv aMappingSrv, String aJSessionId )
   {
      // All prefixes are resolved once here for the session's site.
      CXtdIdSite siteId = rsrcMgr.getSiteId();

      pJSessionId = aJSessionId;
      pServletX3RsrcPath = aMappingSrv.getServletX3Rsrc( siteId );

      // Préfix Servlet SVC pour l'administration et les traces
      String wSVCPath = aMappingSrv.getServletSVC( siteId );
      // The SVC prefix already ends with "/", so these give ".../admin" and ".../trace" with no
      // trailing slash. getServletAdminPath and getServletTracePath add one before a parameter.
      pServletAdminPath = wSVCPath.concat( "admin" );
      pServletTracePath = wSVCPath.concat( "trace" );
      pServletAjax = aMappingSrv.getServletAjax( siteId );
      // Prépare préfixe localdata pour des accès x3local
      pLocalHttpIsApache = aMappingSrv.localHttpIsApache();
      // Only set by the server mapping when local data is served by Apache. It is read only when
      // pLocalHttpIsApache is true.
      pServletDataLocalApache = aMappingSrv.getPathDataLocalApache();
      // Selects the "datarh" or "data" servlet depending on the HR product flag.
      pServletData = aMappingSrv.getPathData( rsrcMgr.getParamFCY().isProduitRH() );
   }

   /**
    * {@return le chemin servlet d'un répertoire de données}
    * 
    * @param aDir
    *        descripteur de répertoire de départ du chemin
    *        <ul>
    *        <li>Si répertoire local servi par Apache, on part du préfix Apache
    *        <li>Sinon on retourne /[virtual]/data/[expire]/... suivant ce qui est défini dans le provider, suivi de /local ou /remote selon
    *        le répertoire
    *        </ul>
    */
   private CXRsrcUriDir getServletDataDir( CXtdRepDirectory aDir )
   {
      // Si le ressource n'est pas trouvé
      if ( aDir == null )
         return new CXRsrcUriDir();

      // Local data served by Apache bypasses the data servlet, so there is neither an expiry
      // segment nor a local/remote segment.
      CXRsrcUriDir wRoot;
      // Données locales servies par un Apache
      if ( aDir.isLocal() && pLocalHttpIsApache )
         wRoot = new CXRsrcUriDir( this.pServletDataLocalApache );

      else
      {
         // For example, a provider expiring after 3600 s with reload index 4242 gives
         // "exp(3600,4242)/local"; a cache that never expires gives just "local". A new reload
         // index changes every such URL, so browsers fetch it again.
         StringBuilder wExpires = new StringBuilder();
         // Insère l'expiration du cache du provider et l'index de rechargement du cache navigateur
         if ( !aDir.getRsrcProvider().cacheNeverExpires() )
         {
            wExpires.append( "exp(" )
               .append( aDir.getRsrcProvider().cacheGetExpiresSec() )
               .append( ',' )
               .append( CXtdServletMappingSrv.getBrowserCacheReloadIndex() )
               .append( ")/" );
         }
         // /[virtual]/data/local
         wExpires.append( aDir.isLocal() ?  "local" : "remote" );
         // /[virtual]/data/[expire]/{local|remote}
         wRoot = wExpires == null   ?   pServletData   :   pServletData.concat( wExpires.toString() );
      }

      // Prefix, référentiel
      return wRoot.concat( aDir.getXtendServletDataPath() );
   }

   /**
    * {@return le préfix servlet des données du répertoire flash du référentiel}
    */
   public CXRsrcUriDir getFlashBaseUri( CXtdRepository aRep )
   {
      return getServletDataDir( aRep.getFldFileRoot_FLASH() );
   }

   /**
    * {@return le chemin préfixé par /[virtual]/data/[expire]/[local|remote]}
    * 
    * @param aDir
    *        descripteur de répertoire de départ du chemin
    *        <ul>
    *        <li>Si Apache, on part du préfix Apache
    *        <li>Sinon on retourne /[virtual]/data/[expire]/... suivant ce qui est défini dans le provider
    *        </ul>
    * @param aRsrcPath Chemin de la ressource sous le répertoire, ou null
    */
   public CXRsrcUriPath getServletDataPath( CXtdRepDirectory aDir, String aRsrcPath )
   {
      // A null or empty resource path yields the directory path itself.
      CXRsrcUriDir wDir = getServletDataDir( aDir );
      return aRsrcPath == null || aRsrcPath.isEmpty()
         ?   new CXRsrcUriPath( wDir.getPath() )
         :   new CXRsrcUriPath( wDir, aRsrcPath  );
   }

   /**
    * {@return un préfix sous servlet de données, suivi de la langue si précisée}
    * 
    * @param aDir
    *        descripteur de répertoire de départ du chemin
    *        <ul>
    *        <li>Si Apache, on part du préfix Apache
    *        <li>Sinon on retourne /[virtual]/data/[expire]/... suivant ce qui est défini dans le provider
    *        </ul>
    * @param lang Langue
    */
   public CXRsrcUriDir getServletDataDir( CXtdRepDirectory aDir, CXtdIdLang lang )
   {
      // A null language or an empty language id returns the directory unchanged.
      String subDirPath = lang == null   ?   null  : lang.xtdIdGetStr();
      CXRsrcUriDir wDir = getServletDataDir( aDir );
      return subDirPath == null || subDirPath.isEmpty()
         ?   wDir
         :   wDir.concat( subDirPath );
   }

   /**
    * Ajoute la session JSESSIONID si non nul
    * 
    * @param aSb
    */
   private String appendJSessId( StringBuilder aSb )
   {
      // The id is appended with no separator, so any separator must already be part of
      // pJSessionId.
      if ( pJSessionId != null  )
         aSb.append( pJSessionId );
      return aSb.toString();
   }

   /**
    * {@return le prefix Servlet X3RSRC suivi du chemin de la ressource et de la Session}</br>
    * 
    * @param aRsrcPath chemin de la ressource
    */
   public String getServletX3RsrcPath( String aRsrcPath )
   {
      // The X3RSRC prefix has no trailing slash and none is added here, so the separator has to
      // come from aRsrcPath.
      return appendJSessId( new StringBuilder( pServletX3RsrcPath ).append( aRsrcPath ) );
   }
   
   /**
    * {@return le préfix servlet de trace avec la Session}
    * 
    * @param aParam URL à concaténer
    */
   public String getServletTracePath( String aParam )
   {
      // A parameter "x" gives ".../trace/x", while "/x" gets no extra slash. A null or empty
      // parameter gives just the prefix and the session.
      StringBuilder wSb = new StringBuilder( pServletTracePath );
      if ( aParam != null && !aParam.isEmpty() )
      {
         // Si pas de / initial, en ajoute un
         if ( aParam.charAt( 0 ) != '/' )
            wSb.append( '/' );
         wSb.append( aParam );
      }
      return appendJSessId( wSb );
   }
   
   /**
    * {@return le préfix servlet d'administration avec la Session}
    * 
    * @param aParam URL à concaténer
    */
   public String getServletAdminPath( String aParam )
   {
      // Same slash rule as for the trace path: "x" and "/x" both give ".../admin/x".
      StringBuilder wSb = new StringBuilder( pServletAdminPath );
      if ( aParam != null && !aParam.isEmpty() )
      {
         // Si pas de / initial, en ajoute un
         if ( aParam.charAt( 0 ) != '/' )
            wSb.append( '/' );
         wSb.append( aParam );
      }
      return appendJSessId( wSb );
   }



   /**
    * {@return le préfix servlet Ajax + Id de l'interface Flash avec la Session}</br>
    * 
    * @param aId identifiant de l'interface
    */
   public String getServletAjaxFlashPath( CXtdId aId )
   {
      // A null id yields just the type prefix ending with "/".
      return getServletAjaxPath( URL_AJAX_FLASH, aId == null ?  ""  :  aId.getStrId() );
   }

   /**
    * {@return le préfix servlet Ajax de trace + Id avec la Session}</br>
    * 
    * @param aId identifiant

    */
   public String getServletAjaxTracePath( CXtdId aId )
   {
      return getServletAjaxPath( URL_AJAX_TRACE, aId == null ?  ""  :  aId.getStrId() );
   }

   /**
    * {@return le préfix servlet Ajax + Id de l'interface Flash avec la Session}</br>
    * 
    * @param aId identifiant de l'interface
    */
   public String getServletAjaxFlashInterface( CXtdId aId )
   {
      return getServletAjaxPath( URL_AJAX_INTERFACE, aId == null ?  ""  :  aId.getStrId() );
   }

   /**
    * {@return le préfix servlet Ajax + chemin du Script à exécuter avec la Session}</br>
    * 
    * @param aRelPath Chemin relatif du script à exécuter
    */
   public String getServletAjaxScript( CXRsrcUriPath aRelPath )
   {
      return getServletAjaxPath( URL_AJAX_SCRIPT, aRelPath == null ?  ""  : aRelPath.getFullPath() );
   }

   /**
    * {@return une racine AJax avec type + ID + Session}
    * 
    * @param aType Type de la ressource suivi de '/' (FLASH, SCRIPT, INTERFACE, etc.)
    * @param aId Identifiant de la ressource
    */
   private String getServletAjaxPath( String aType, String aId )
   {
      // The Ajax prefix ends with "/" after the site and the type ends with "/", so the result is
      // ajax prefix, site, "/", type, "/", id, then the session.
      StringBuilder wSb = new StringBuilder( pServletAjax );
      wSb.append( aType );
      wSb.append( aId );
      return appendJSessId( wSb );
   }

}
