/*
 * Declares MIME type and charset constants for HTTP responses, plus the accessors a response
 * exposes: content type, raw bytes, timestamp and no-cache flag.
 */
package xtend.util.http;

import java.nio.charset.Charset;

/**
 * Interface de gestion d'une réponse HTTP.
 */
public interface IXtdHttpResponse 
{
  // ==============
  // === MIMETYPE ===
  // ==============

  public static final String MIMETYPE_HTML       = "text/html" ;
  public static final String MIMETYPE_TEXT       = "text/plain" ;

  // ===============
  // === CHARSET ===
  // ===============

  public static final String CHARSET_UTF8               = "UTF-8" ;
  /**
   * Evaluates to "text/html;charset=UTF-8".
   */
  public static final String CONTENTTYPE_HTML_UTF8      = MIMETYPE_HTML + ";charset=" + CHARSET_UTF8 ;
  public static final String CONTENTTYPE_TEXT_UTF8      = MIMETYPE_TEXT + ";charset=" + CHARSET_UTF8 ;

  /**
   * Read from the JVM default charset when the interface is initialised, so this value and the two
   * DEF content types can differ from one JVM to another.
   */
  public static final String CHARSET_DEF                = Charset.defaultCharset().name() ; 
  public static final String CONTENTTYPE_HTML_DEF       = MIMETYPE_HTML + ";charset=" + CHARSET_DEF ;
  public static final String CONTENTTYPE_TEXT_DEF       = MIMETYPE_TEXT + ";charset=" + CHARSET_DEF ;

  
  // ===========
  // === API ===
  // ===========
  public String getContentType() ;
  public byte[] getContent() ;
  public long   getTimeStamp() ;
  public boolean hasNoCache() ;
  
}
