package xtend.server.servlets.util;

import com.ixvodex.util.rsrc.CXRsrcUriPath;

import javax.servlet.http.HttpServletRequest;

import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessionBasic;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdSite;

/**
 * <p>Classe pour gérer la décomposition du pathInfo SANS capturer la racine du servlet</p>
 * <p>Contient le site ctx et la session.</p>
 */
public class CXtdServletUriPathSess extends CXtdServletUriPathInfo
{
   // Nombre d'info attendues dans le PathInfo si le Site est attendu
   private static final int URI_MIN_LENGTH = 3;
   
   private CXtdSessSiteCtx pSiteCtx;
   private CXtdSessionBasic pSession;

   /**
    * Constructeur privé
    */
   private CXtdServletUriPathSess( CXRsrcUriPath aParamsUri,  CXtdSessSiteCtx aSiteCtx )
   {
      // A null parameter path becomes an empty path. The session is always taken from the given
      // site context.
      super( aParamsUri == null ?   ""  :   aParamsUri.getFullPath() );

      pSiteCtx = aSiteCtx;
      pSession = aSiteCtx.getSession();
   }

   private CXtdServletUriPathSess( CXRsrcUriPath aParamsUri, CXtdSessionBasic aSession )
   {
      super( aParamsUri == null ?   ""  :   aParamsUri.getFullPath() );
      // With no site in the URI, the site context is whichever one the session currently holds.
      pSiteCtx = aSession.getSiteCtx();
      pSession = aSession;
   }

   /**
    * {@return le ctx site}
    */
   public CXtdSessSiteCtx getSiteCtx()
   {
      return pSiteCtx;
   }

   /**
    * {@return la session}
    */
   public CXtdSessionBasic getSession()
   {
      return pSession;
   }
   
   /**
    * {@return une nouvelle instance de la classe}
    * 
    * @param request
    * @param aSession
    *        Session à ajouter au ctx (exception si null)
    * @param aSiteExpected
    *        Vrai si le site Id doit être tout de suite après le nom du servlet (sans / au début par exemple si localhost/app/servlet/X3SOL/X3FLDR/XTDSITE)
    * @throws CXtdException
    */
   public static CXtdServletUriPathSess newInstance( HttpServletRequest   request,
                                                     CXtdSessionBasic     aSession,
                                                     boolean              aSiteExpected )
                                                  throws CXtdException
   {
      // Erreur si pas de session
      if ( aSession == null )
         throw new CXtdException( "Request failed - No XTEND session found\nUri[" + request.getRequestURI() + "]" );


      // Analyse l'URI
      CXtdServletUriPathInfo wUri = new CXtdServletUriPathInfo( request );

      // Message d'erreur
      String wError = null;

      // Si un site est attendu
      if ( aSiteExpected )
      {
         // Pas assez d'information
         if ( wUri.getNbPart() < URI_MIN_LENGTH )
            wError = "Invalid request URI[" + request.getRequestURI() + "]";

         // Vérifie bien le site       Sol / Folder / Dossier
         else
         {
            // Parts 0 to 2 are solution, folder and site. The parts from index 3 on become this
            // object's path.
            CXtdIdSite wSiteId = new CXtdIdSite( wUri.getPathPart( 0 ), wUri.getPathPart( 1 ), wUri.getPathPart( 2 ) );
            if ( wSiteId.isValid() )
               // PARAM[0,1,2] ==> Sol/Folder/Site
               return new CXtdServletUriPathSess( wUri.getRsrcPathFromPart( 3 ), aSession.getSiteCtx( wSiteId ) );

            // Reached only when the site id is invalid. Both error cases end in the same
            // exception, which shows the expected URI form.
            wError = "Invalid XTEND site identifier";
         }

         // Dans les autres cas, trace info
         throw new CXtdException( wError + "\nExpected URI : /[webapp]/[servlet]/X3SOL/X3FLDR/XTDSITE" );
      }

      // Le site n'est pas attendu
      return new  CXtdServletUriPathSess( wUri, aSession );
   }
}
