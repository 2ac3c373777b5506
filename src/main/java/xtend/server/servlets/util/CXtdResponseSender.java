package xtend.server.servlets.util;

import com.ixvodex.util.CXTimer;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Gère l'envoi de la réponse à une requête
 */
public class CXtdResponseSender
{

   /**
    * The content type is built once in the constructor; send(String) encodes with the same
    * charset, so the declared and actual encodings always match.
    */
   private HttpServletResponse  pResponse;
   private int                  pBytesSent = 0;
   private String               pCharset;
   private String               pMimeType;
   private String               pContentType;
   private ServletOutputStream  pOut;

   private boolean pChunked;
   private CXTimer pTimer;

   /**
    * Constructeur avec Charset UTF-8 et text/html contentType
    * 
    * @param response
    * @param aChunked
    *          vrai si chaque envoi est immédiatement transmis au client
    * @throws IOException
    */
   public CXtdResponseSender( HttpServletResponse   response, boolean aChunked ) throws IOException
   {
      this( response, null, null, aChunked );
   }

   /**
    * @param response
    * @param charset
    *          charset (utf-8 par défaut)
    * @param mimeType
    *          MimeType (text/html par défaut)
    * @param aChunked
    *          vrai si chaque envoi est immédiatement transmis au client
    * @throws IOException
    */
   public CXtdResponseSender( HttpServletResponse   response,
                              String                charset,
                              String                mimeType,
                              boolean               aChunked ) throws IOException
   {
      pResponse = response;
      pChunked = aChunked;
      // Started here and stopped by doneOk or doneKo, so getTimer measures the whole exchange from
      // construction on.
      pTimer = new CXTimer( true );

      // Charset et entete
      pCharset =  charset == null  ?  "UTF-8"  : charset;
      pMimeType = mimeType == null ?  "text/html" : mimeType;
      // With null charset and null mime type this gives "text/html;charset=UTF-8".
      pContentType = pMimeType + ";charset=" + pCharset;

      // Prépare l'envoi
      pOut = pResponse.getOutputStream();
      // No-cache headers and content type are set before any byte is written, because the
      // container ignores header changes once the response is committed.
      CXtdServletUtil.setNoCache( pResponse );
      pResponse.setContentType( pContentType );
      // In chunked mode the headers are committed at once, so the client receives them before the
      // first send.
      if ( pChunked )
         pResponse.flushBuffer();
   }

   /**
    * Envoi un contenu de type string
    * 
    * @param text
    * @throws IOException
    */
   public void send( String text ) throws IOException
   {
      // Null text becomes a null array, which the byte overload writes nothing for.
      send( text == null ?  null :  text.getBytes( pCharset ));
   }

   /**
    * Envoi un contenu de type bytes
    * 
    * @param bytes
    * @throws IOException
    */
   public synchronized void send( byte[] bytes ) throws IOException
   {
      // Null or empty arrays write nothing and leave the byte count unchanged. The method is
      // synchronized so concurrent sends do not interleave and the count stays consistent.
      if ( bytes != null && bytes.length > 0 )
      {
         pOut.write( bytes );
         if ( pChunked )
            pOut.flush();
         // This counts the bytes handed to the stream, not the bytes the client acknowledged.
         pBytesSent += bytes.length;
      }
   }

   /**
    * Termine l'envoi lorsque la réponse a été correctement envoyée
    * 
    * @throws IOException
    */
   public void doneOk() throws IOException
   {
      pResponse.flushBuffer();
      pResponse.setStatus( HttpServletResponse.SC_OK );
      pTimer.stop();
   }

   /**
    * Envoi une erreur HTTP
    * 
    * @throws IOException
    */
   public void doneKo( int aHttpErr ) throws IOException
   {
      pResponse.sendError( aHttpErr );
      pTimer.stop();
   }

   /**
    * {@return le nombre d'octets envoyés}
    */
   public int getContentSize()
   {
      return pBytesSent;
   }

   /**
    * @return true si aChunked = true en paramètres
    */
   public boolean isChunked()
   {
      return pChunked;
   }

   /**
    * @return le CXTimer démarré lors de l'appel au constructeur
    */
   public CXTimer getTimer()
   {
      return pTimer;
   }
}
