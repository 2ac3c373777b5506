package xtend.server.servlets.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Récupération du contexte d'une erreur servlet
 */
public class CXtdServletErrCtx
{

   private final String pCode;
   private final String pMessage;
   private final String pErrClass;
   private final String pUri;

   private final Throwable pExcept;

   public CXtdServletErrCtx( HttpServletRequest request )
   {
      // These are the attributes the container sets on an error dispatch. An absent one becomes ""
      // rather than null, so the string getters never return null.
      pCode = getAttrStr( request, "javax.servlet.error.status_code" );
      pMessage = getAttrStr( request, "javax.servlet.error.message" );
      pErrClass = getAttrStr( request, "javax.servlet.error.exception_type" );
      pUri = getAttrStr( request, "javax.servlet.error.request_uri" );
      // Récupération de l'exception
      Object wObj = request.getAttribute( "javax.servlet.error.exception" );
      // A value that is not a Throwable is dropped and the exception stays null.
      pExcept = wObj != null && wObj instanceof Throwable ?  (Throwable)wObj : null;
   }

   // Récupération d'un attribut sous forme de chaine (vide si absent)
   private String getAttrStr( HttpServletRequest request, String attr )
   {
      Object wObj = request.getAttribute( attr );
      return wObj == null ?   ""    : wObj.toString();
   }

   /**
    * {@return true si le message, l'exception ou le code de l'erreur servlet manque}
    */
   public boolean isEmpty()
   {
      // True as soon as the message, the exception or the code is missing. A URI or class on its
      // own does not make the context non-empty.
      return pMessage == null || pMessage.isEmpty()
         || pExcept == null   || pCode == null || pCode.isEmpty(); 
   }

   public String getCode()
   {
      return pCode;
   }

   public String getMessage()
   {
      return pMessage;
   }

   public String getErrClass()
   {
      return pErrClass;
   }

   public String getUri()
   {
      return pUri;
   }

   public Throwable getException()
   {
      return pExcept;
   }

   /**
    * {@return une chaine avec les attributs d'erreurs servlet}
    */
   public String getTitle()
   {
      return getTitle( "\n" );
   }

   /**
    * {@return une chaine avec les attributs d'erreurs servlet}
    * @param aSepLine  String de séparation des lignes
    */
   public String getTitle( String aSepLine )
   {
      // Trace message d'erreur
      StringBuilder wTitle = new StringBuilder( "XTEND servlet exception" );
      // Empty parts are left out. For example, code "500" and message "boom" with no class gives
      // "XTEND servlet exception - Code[500]", then the separator, then " - Message[boom]".
      if ( pCode != null && !pCode.isEmpty() )
         wTitle.append( " - Code["   + pCode + "]" );
      if ( pMessage != null && !pMessage.isEmpty() )
         wTitle.append( aSepLine ).append( " - Message["   + pMessage + "]" );
      if ( pErrClass != null && !pErrClass.isEmpty() )
         wTitle.append( aSepLine ).append( " - Class["     + pErrClass + "]" );
      return wTitle.toString();
   }
}
