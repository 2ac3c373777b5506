/*
 * Serves data resources for GET, POST and HEAD requests and supports HTTP caching. getLastModified
 * builds a resource path from the request URI or path info. CXtdServletPathInfo splits that path
 * into a local or remote location, an X3 solution and a resource path. getFile reads the resource
 * through the matching provider of that solution, and the resulting CXtdServletDataRsrc is stored
 * in the request attribute XTDDATARSRC. doRequest takes that attribute back and answers 404,
 * rethrows a stored failure, or writes the content with cache headers and the stored status. The
 * cache lifetime comes from an exp(...) path part, and an exp request parameter can replace it.
 */
package xtend.server.servlets;

import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.CXTimer;
import com.ixvodex.util.rsrc.CXRsrc;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.rsrcxtend.CXtdSrvX3Solution;
import xtend.server.servlets.util.CXtdServletUriPathInfo;
import xtend.server.servlets.util.CXtdServletUtil;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.report.CXtdProcRptReportNull;

/**
 * Servlet manages data   requests<br>  Examples<br>  <code>
 * http://host/xtend/data/local/GEM/X_TEND/X_HTML/...</br> http://host/xtend/data/remote/GEM/....</br> </code><br>
 * Features :<br>  <list>  <li>If browser set if-modified-since cache header, send content only if newer</li>
 * <li>Resource is prepared when checking last modified date and kept in request</li>  </list>
 */
@SuppressWarnings("unused")
public class CXtdServletData extends CXtdAbstServlet {
    private static final long serialVersionUID          = 1L;
    /**
     * Directory markers for getOverrideUri: the X_HTML marker in the resource path is replaced by
     * the X_FILAPP or X_FILES marker to find an override file.
     */
    private static final String DIR_ID_X_HTML = "/X_TEND/X_HTML/";
    private static final String DIR_ID_X_FILEAPP = "/X_TEND/X_FILAPP/";
    private static final String DIR_ID_X_FILES = "/X_TEND/X_FILES/";
    /**
     * Read with getDateHeader in getLastModified, which gives -1 when the client did not send the
     * header.
     */
    private static final String  HEADER_IFMODSINCE      = "If-Modified-Since";
    private static final String  HEADER_ACCEPT_CHARSET  = "Accept-Charset";
    /**
     * When forcing to utf-8 is off, text in one of these three encodings keeps its encoding, and
     * any other encoding may be converted (see doGetDataRsrc).
     */
    private static final String ENCOD_UTF_8            = "utf-8";
    private static final String ENCOD_WIN_1252         = "windows-1252";
    private static final String ENCOD_ISO_8859_1       = "iso-8859-1";

    public static final String   URL_DATAPATH_LOCAL    = "/local";
    public static final String   URL_DATAPATH_REMOTE   = "/remote";
    public static final String   URL_DATAPATH_REMOTE_ID= "/remote/";
    /**
     * Request parameter naming an override type. Only X_HTML resources use it, and its value is
     * trimmed and lower-cased before it is compared with x_fileapp and x_files, so x_fileS also
     * matches.
     */
    public static final String   PARAM_OVERRIDE        = "override";
    public static final String   PARAM_OVERRIDE_FILEAPP= "x_fileapp";
    public static final String   PARAM_OVERRIDE_FILES  = "x_fileS";
    /**
     * Name of both the request parameter and the path-part prefix that carry a cache lifetime in
     * seconds, as in the query exp=3600 or the path part exp(3600).
     */
    public static final String   PARAM_CACHE_EXPIRES   = "exp";
    public static final String   URL_CACHE_EXPIRES_BEGIN =    PARAM_CACHE_EXPIRES + "(";

    /**
     * Special lifetimes for setCacheExpiresAfterSec: any negative value means the cache never
     * expires, and zero means no cache.
     */
    public static final int      EXPIRES_NEVER         =   -1;
    public static final int      EXPIRES_NOCACHE       =   0  ;


    /**
     * Add option to print all traces
     */
    protected boolean pTrace = false;

    /**
     * Force all text data to be sent with utf-8 encoding
     */
    private final boolean pForceAllTextToUtf8 = true;

    /**
     * Remote check pattern
     */
    private Pattern pCheckRemote;

    /**
     * URL patern, extracts servlet base part in URL
     */
    private Pattern pCheckServlet    ;



    @Override
    public void initProcess(ServletConfig aConfig) throws Throwable {
        super.initProcess(aConfig);
        // The context path is placed after a backslash so that its leading slash is matched
        // literally. For context path /xtend, the remote pattern matches /xtend/data/remote/ and
        // /xtend/data/exp(3600)/remote/, and the servlet pattern matches /xtend/data/ up to and
        // including its trailing slash.
        pCheckRemote   = Pattern.compile("^(\\" + aConfig.getServletContext().getContextPath() + "\\/[a-z]+\\/(((exp\\(.*\\)\\/)*)remote\\/))");
        pCheckServlet  = Pattern.compile("^(\\" + aConfig.getServletContext().getContextPath() + "\\/[a-z]+\\/)");

        // Prints each init parameter name to standard output, one per line.
        Enumeration e= getInitParameterNames();
        while (e.hasMoreElements()){System.out.println(e.nextElement());}

    }
    /**
     * Do GET , POST or HEAD
     */
    protected void doRequest(HttpServletRequest request, HttpServletResponse response, boolean aPost) throws ServletException, IOException {
        // Relies on getLastModified having run for this request and stored its result in
        // XTDDATARSRC; if that attribute is absent, the answer is 404.
        try {
            /**
             * Resource prepared by getLastModified
             */
            CXtdServletDataRsrc wParam = (CXtdServletDataRsrc) request.getAttribute("XTDDATARSRC");

            if (wParam == null) {
                doGetDataNoRsrc(request, response);
            } else {
                // A failure captured while reading (a status 500 holder) is raised here, so it
                // goes through servlet error handling instead of being sent as a normal response.
                if (wParam.hasException()) throw wParam.getException();
                doGetDataRsrc(request, response, wParam);
            }

        } catch (ServletException e) {
            // ServletException and IOException pass through unchanged, and any other Throwable is
            // wrapped in a ServletException to fit the signature.
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new ServletException(e);
        }
    }

    /**
     * Manage no rsrc
     */
    public void doGetDataNoRsrc(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only the status is set here; no body is written.
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
    }

    /**
     * Manage a html file rsrc
     */
    public void doGetDataRsrc(HttpServletRequest request, HttpServletResponse response, CXtdServletDataRsrc aParam) throws IOException {
        // Null content means either not modified (304) or a plain status holder such as 404; in
        // both cases only the final status is set, with no cache headers and no body.
        CXRsrc wRsrc = aParam.getHttpContent();

        if (wRsrc != null) {
            EXtdServletDataCacheTyp wCacheTyp = aParam.getCacheType();

            if (pTrace) this.trace("  Send Html resource - " + (wCacheTyp.expires() ? "CacheExpiresAfter[" + aParam.getCacheExpiresAfterSec() + " sec" : ("Cache[" + wCacheTyp.name())) + "]");

            // Maps the cache type to response headers. The type is EXPIRES only after a positive
            // lifetime was set; see setCacheExpiresAfterSec.
            switch (wCacheTyp) {
                case NOCACHE:
                    CXtdServletUtil.setNoCache(response);
                    break;
                case NERVEREXPIRES:
                    CXtdServletUtil.setCacheNeverExpires(response);
                    break;
                case EXPIRES:
                    CXtdServletUtil.setCacheExpiresAfterSec(response, aParam.getCacheExpiresAfterSec());
                    break;
            }


            byte[] wContent = wRsrc.getByteContent();
            String wContentType = wRsrc.getContentType();

            // Text is re-encoded only when it is non-empty; binary or empty content is sent as
            // read, with the resource's own content type.
            if (wRsrc.isText() && !wRsrc.isEmpty()) {
                CXRsrcText wRsrcText = (CXRsrcText) wRsrc;
                boolean wForceUtf_8 = pForceAllTextToUtf8;

                // With forcing off, the three listed encodings are kept, and any other encoding is
                // converted only when the client sends an Accept-Charset that lacks it
                // (case-insensitive substring search). For example, shift_jis with Accept-Charset
                // utf-8,iso-8859-1 gives utf-8, while no header at all keeps shift_jis.
                if (!wForceUtf_8) {
                    String wEncoding = wRsrcText.getEncoding();
                    if (wEncoding != null) {
                        if (!ENCOD_UTF_8.equals(wEncoding) && !ENCOD_WIN_1252.equals(wEncoding) && !ENCOD_ISO_8859_1.equals(wEncoding)) {
                            String wAccept = request.getHeader(HEADER_ACCEPT_CHARSET);
                            wForceUtf_8 = (wAccept != null) && (wAccept.toLowerCase().indexOf(wEncoding.toLowerCase()) == -1);
                        }
                    }
                }

                /**
                 * Force charset utf 8
                 */
                if (wForceUtf_8) {
                    // If the mime type is known, the charset is written into the content type, as
                    // in text/html;charset=utf-8; otherwise the response character encoding is set
                    // directly.
                    if (wRsrcText.hasMimeType()) {
                        wContentType = wRsrcText.getMimeType().getIdentifier() + ";charset=" + ENCOD_UTF_8;
                    } else {
                        response.setCharacterEncoding(ENCOD_UTF_8);
                    }
                    // The bytes are rebuilt from the text content so the body matches the declared
                    // charset, and the content length below is taken from these new bytes.
                    wContent = ((String)wRsrcText.getContent()).getBytes(ENCOD_UTF_8);
                }
            }

            if (wContentType != null) response.setContentType(wContentType);

            // Null content is sent as an empty body with length 0.
            response.setContentLength((wContent == null) ? 0 : wContent.length);
            ServletOutputStream wSOS = response.getOutputStream();
            wSOS.write((wContent == null) ? (new byte[0]) : wContent);
            wSOS.flush();
        }

        // The status comes from the holder: 200 with content, 304 without, or whatever status the
        // holder was built with.
        response.setStatus(aParam.getHttpStatus());
    }

    /**
     * Check lastModifiedRemote - if remote less on more recent that lastModified, send
     */
    public long getLastModified(HttpServletRequest request) {
        if (pTrace) {
            this.trace(this.getTitle());
            this.trace("  Uri[" + request.getRequestURI() + "]");
        }

        // This value, or -1 if the header is absent, is passed on to the provider read so that
        // unchanged content can be skipped.
        long wRemoteLastModified = request.getDateHeader(HEADER_IFMODSINCE);

        CXRsrcUriPath wUri = getUriPath(request);

        if (wUri != null) {
            // Reads the resource now and keeps the result in the request for doRequest, so the
            // resource is read once per request.
            CXtdServletDataRsrc wParam = checkLastModified(request, newServletPathInfo(wUri), wRemoteLastModified);

            if (wParam != null) {
                // A non-empty exp query parameter replaces the lifetime taken from the path;
                // str2Int is given 0 as its default, and 0 means no cache.
                String wExp = request.getParameter(PARAM_CACHE_EXPIRES);
                if ((wExp != null) && (!wExp.isEmpty())) wParam.setCacheExpiresAfterSec(CXtdServletUtil.str2Int(wExp, EXPIRES_NOCACHE));

                request.setAttribute("XTDDATARSRC", wParam);

                /**
                 * Truncate resource date to seconds ; a remote date newer than the resource forces modified
                 */
                long rscLastModified = wParam.hasHttpContent() ? wParam.getHttpContent().getTimeStampSyst() : -1;
                // The resource time is truncated to the second precision of HTTP dates, e.g.
                // 5123456 ms becomes 5123000. If the client date is still later than that, -1 is
                // returned, which the servlet API treats as an unknown time, so the request is not
                // answered as not modified.
                if (rscLastModified != -1 ){
                    rscLastModified = (rscLastModified / 1000) * 1000;
                    if (wRemoteLastModified > rscLastModified) {
                        rscLastModified = -1 ;
                        if (pTrace) this.trace(wUri.getName()+" - RemoteLastModified["+wRemoteLastModified+"] - rscLastModified["+wParam.getHttpContent().getTimeStampSyst()+"] - Force modified["+rscLastModified+"]");
                    }
                }
                // Also returns -1 when the provider gave no content, which is the not-modified
                // case.
                return rscLastModified;
            }
        }

        // Clearing the attribute makes doRequest answer 404.
        request.setAttribute("XTDDATARSRC", null);
        return -1;
    }

    /**
     * Factory hook that lets subclasses supply their own path splitting.
     */
    protected CXtdServletPathInfo newServletPathInfo(CXRsrcUriPath reqUri) {
        return new CXtdServletPathInfo(reqUri);
    }

    protected CXRsrcUriPath getUriPath(HttpServletRequest request) {
        /**
         * Remote request : keep the URI part after the servlet base part
         */
        String uri = request.getRequestURI();
        if (uri != null) {
            Matcher m = pCheckRemote.matcher(uri);
            if (m != null) {
                // For a remote URL, the raw request URI is cut at the end of the servlet base part
                // minus one so that the leading slash stays. For example,
                // /xtend/data/exp(60)/remote/GEM/a.htm becomes /exp(60)/remote/GEM/a.htm.
                if (m.find()) {
                    m = pCheckServlet.matcher(uri);
                    if (m.find()) return new CXtdServletUriPathInfo(uri.substring(m.end() - 1));
                }
            }
        }
        // Otherwise the container path info is used, and it may be null.
        return new CXtdServletUriPathInfo(request.getPathInfo());
    }
    /**
     * checkLastModifiedTime
     *
     */
    protected CXtdServletDataRsrc checkLastModified(HttpServletRequest request, CXtdServletPathInfo aPathInfo, long aRemoteLastModified) {
        // The timer only measures the read for the trace line.
        CXTimer wTimer = new CXTimer(true);

        CXtdServletDataRsrc wResult = null;

        try {
            wResult = getFile(request, aPathInfo, aRemoteLastModified);
        } catch (Throwable aExcep) {
            /**
             * Trace the error if necessary ; file not found is excluded
             */
            if (!CXtdException.exceptionFindCause(aExcep, FileNotFoundException.class)) {
                if (pTrace) this.trace(CXtdException.exceptionToString(aExcep, "  ", "\n"));
                wResult = new CXtdServletDataRsrc(aExcep);
            }
        } finally {
            // Runs even after an exception, so this method never returns null.
            if (wResult == null) wResult = new CXtdServletDataRsrc(404);
            if (pTrace) traceRequest(request, wResult, wTimer.stopStrMs(), aRemoteLastModified);
        }

        return wResult;
    }
    /**
     * TraceRequest
     */
    protected StringBuilder traceRequest(HttpServletRequest request, CXtdServletDataRsrc aResult, String aDuration, long aRemoteLastModified) {
        StringBuilder wSB = new StringBuilder(1024);
        // The label order matters: an exception comes first, then 200 with content, then 304, and
        // anything else, such as 404, is shown as NotFound.
        wSB.append("  Rsrc[").append(aResult.hasException() ? "Exception" : aResult.isStatusModifed() ? "Modified" : aResult.isStatusNotModifed() ? "NotModified" : "NotFound").append("]");
        wSB.append(" - Elapse[").append(aDuration).append("]");
        if (aResult.hasHttpContent()) {
            wSB.append(" - Length["     ).append(aResult.getHttpContent().getLength()).append("]");
            wSB.append(" - Cache["      ).append(aResult.getCacheType().name()).append("]");
            wSB.append(" - ContentType[").append( (aResult.getHttpContent().hasContentType() ? aResult.getHttpContent().getContentType() : "NONE")).append("]\n");
            wSB.append("  LastModif[").append(aResult.getHttpContent().getTimeStampSyst()).append("]").append("  - Remote[").append(aRemoteLastModified).append("]");
        }

        trace(wSB.toString());
        return wSB;
    }

    /**
     * Load file considering param if else.
     * Returns param class ; if resource not modified , no data is provided, only status and cache type
     * throw exception if param or resource is invalid
     */
    protected CXtdServletDataRsrc getFile(HttpServletRequest request, CXtdServletPathInfo aPathInfo, long aRemoteLastModified) throws Exception {
        String wError = null;

        // Each failed check sets wError, which is thrown at the end and turned into a 500 holder
        // by checkLastModified.
        if (aPathInfo.isValid()) {
            if (pTrace) trace("  NewUri[" + aPathInfo.getFullPath() + "] [");

            /**
             * Read local : read from local provider
             * Read remote : read from remote provider
             */
            boolean wLocal = aPathInfo.isLocalUrl();
            // isLocalUrl throws unless part 0 is local or remote, and getX3Sol throws unless part
            // 1 is a valid id; both exceptions reach checkLastModified.
            CXtdId  wSol   = aPathInfo.getX3Sol();

            // A null answer means the solution is not published or not loaded.
            CXtdSrvX3Solution wSolParams = this.getXtendManager().getSrvXtendRsrcManager().checkX3Sol(wSol, CXtdProcRptReportNull.newInstance());

            if (wSolParams != null) {
                // Local and remote URLs read from different providers of the same solution.
                CXRsrcProvider wProvider = wLocal ? wSolParams.getX3SolLocalProvider() : wSolParams.getX3SolRemoteProvider();

                if ((wProvider != null) && wProvider.isValid()) {
                    if (pTrace) {
                        trace("  Path[" + wProvider.getUrlStrDef(aPathInfo.getX3Uri().getFullPath()) + "]");
                    }

                    // overriden stays false unless an override read succeeds; any failure there
                    // falls back to the normal resource path.
                    boolean overriden = false;
                    CXRsrc wRsrc = null;

                    /**
                     * Resource in X_TEND/X_HTML may be overridden according to the override parameter
                     */
                    if (aPathInfo.isXtendHTMLRsrc()) {
                        String override = request.getParameter(PARAM_OVERRIDE);
                        if (override != null) {
                            // For example, with override=x_fileapp, .../X_TEND/X_HTML/page.htm is
                            // read as .../X_TEND/X_FILAPP/page.htm; an unknown type gives null,
                            // and no override is tried.
                            CXRsrcUriPath overUri = aPathInfo.getOverrideUri(override);
                            if (overUri != null) {
                                try{
                                    if (pTrace) trace("Try to read override file -   Path["+aPathInfo.getX3Uri().getFullPath()+"]-"+ wProvider.getUrlStrDef(aPathInfo.getX3Uri().getFullPath()) );
                                    // The client date is passed along, and a null resource from
                                    // the provider is turned into status 304 by the holder
                                    // constructor.
                                    wRsrc = wProvider.rsrcRead(overUri, aRemoteLastModified, true);
                                    overriden = true;
                                    if (pTrace) trace("File ["+aPathInfo.getX3Uri().getFullPath() +"] has been overriden by ["+overUri.getFullPath()+"]");
                                } catch (Throwable t){
                                    if (pTrace) trace("override failed - "+t.getMessage());
                                    overriden = false;
                                }
                            }
                        }
                    }

                    if (!overriden){
                        wRsrc = wProvider.rsrcRead(aPathInfo.getX3Uri(), aRemoteLastModified, true);
                    }



                    CXtdServletDataRsrc wResult = new CXtdServletDataRsrc(wRsrc);
                    // This is the lifetime from the path, or -1 when the path has none, so without
                    // exp the resource never expires unless getLastModified applies an exp
                    // parameter.
                    wResult.setCacheExpiresAfterSec(aPathInfo.getCacheExpiresAfterSec());
                    if (pTrace) trace(aPathInfo.getX3Uri().getName()+
                            " - Status["+wResult.getHttpStatus()+
                            "] - Overriden["+overriden+
                            "] - rsrcTimeStamp["+(wRsrc==null ?aRemoteLastModified :wRsrc.getTimeStampSyst())+
                            "] - remoteTimeStamp["+aRemoteLastModified+
                            "]"        );
                    return wResult;
                } else {
                    wError = "X3 solution[" + wSol + "] - Invalid provider - Local[" + wLocal + "]";
                }
            } else {
                wError = "X3 solution[" + wSol + "] not published or not loaded";
            }
        } else {
            wError = "Empty/Invalid URI";
        }

        // Every branch above either returns or sets wError, so reaching this point always throws.
        if (wError != null) throw new Exception(wError);

        return null;
    }

    protected boolean traceOn() {return pTrace;}
    /**
     * Print msg
     */
    protected void trace(String aMsg) {
        // All trace output goes to standard output.
        System.out.println(aMsg);
    }
    /**
     * Keep resource caracteristics NOT MODIFIED /(and associated cache type), MODIFIED (resource has been directly loaded),
     * Exception
     */
    protected static class CXtdServletDataRsrc{
        /**
         * Final content of request
         */
        private CXRsrc                     pHttpContent            = null;
        /**
         * HTTP Status, default is 200 (ok)
         */
        private int                        pHttpStatus             = 200;
        /**
         * Cache type
         */
        private EXtdServletDataCacheTyp    pCacheType              = EXtdServletDataCacheTyp.EXPIRES;
        /**
         * Default new exp is 0
         */
        private int                        pCacheExpiresAfterSec   = 0;

        /**
         * Set only by the Throwable constructor, which also sets status 500.
         */
        private Throwable                  pThrowable              = null;

        public CXtdServletDataRsrc(Throwable aThrowable) {
            this(500);
            pThrowable = aThrowable;
        }

        public CXtdServletDataRsrc(int aHttpStatus) {
            pHttpStatus = aHttpStatus;
        }

        public CXtdServletDataRsrc(CXRsrc aRsrc) {
            this(aRsrc,0);
        }
        /**
         * No resource means not modified (304)
         */
        public CXtdServletDataRsrc(CXRsrc aRsrc, int aCacheExpiresAfterSec) {
            pHttpContent = aRsrc;
            pHttpStatus = (aRsrc == null) ? 304 : 200;
            // The stored lifetime does not change the cache type, which stays EXPIRES until
            // setCacheExpiresAfterSec or a setter is called.
            pCacheExpiresAfterSec = aCacheExpiresAfterSec;
        }

        public boolean isStatusNotModifed() {return pHttpStatus == 304 ;}

        /**
         * Content is also required, so a holder built from status 200 alone is not counted as
         * modified.
         */
        public boolean isStatusModifed() {return (pHttpContent != null) && (pHttpStatus == 200) ;}
        /**
         * Get resource cache expires sec after
         */
        public int getCacheExpiresAfterSec() {return pCacheExpiresAfterSec;}
        /**
         * Set new cache expires sec after
         */
        public void setCacheExpiresAfterSec(int aExpireAfterSec) {
            // For example, 3600 gives EXPIRES for 3600 seconds, 0 gives NOCACHE and -1 gives
            // NERVEREXPIRES; for zero or negative values, the stored seconds keep their previous
            // value.
            if (aExpireAfterSec > 0) {
                pCacheExpiresAfterSec = aExpireAfterSec;
                pCacheType = EXtdServletDataCacheTyp.EXPIRES;
            }
            else if (aExpireAfterSec == 0)  this.setNoCache() ;
            else                            this.setCacheNeverExpires();
        }
        /**
         * Has throwable
         */
        public boolean hasException() {return (pThrowable != null);  }
        /**
         * Get throwable
         */
        public Throwable getException() {  return pThrowable;        }
        /**
         * Get http status
         */
        public int getHttpStatus() {return pHttpStatus;}
        /**
         * Get http content
         */
        public CXRsrc getHttpContent() {return pHttpContent;}
        /**
         * Has http content
         */
        public boolean hasHttpContent() {return pHttpContent != null;}
        /**
         * Set No cache
         */
        public void setNoCache() { pCacheType = EXtdServletDataCacheTyp.NOCACHE;}
        /**
         * Set cache never expires
         */
        public void setCacheNeverExpires() { pCacheType = EXtdServletDataCacheTyp.NERVEREXPIRES;}
        /**
         * Get cache type
         */
        public EXtdServletDataCacheTyp getCacheType() { return  pCacheType;}
    }

    /**
     * Cache policies applied by doGetDataRsrc; a new holder starts as EXPIRES.
     */
    protected enum EXtdServletDataCacheTyp{
        NOCACHE, NERVEREXPIRES, EXPIRES;
        public boolean expires()     {return this == EXPIRES;    }
        public boolean neverExpires(){return this == NERVEREXPIRES;}
        public boolean noCache()     {return this == NOCACHE;}
    }

    /**
     * Keep uri path splittings
     *
     */
    protected static class CXtdServletPathInfo{
        /**
         * Stays -1, meaning never expires, when the path has no exp part.
         */
        private int                             pCacheExpiresAfterSec   = EXPIRES_NEVER;
        private boolean                         pHasExpiresInfo         = false;
        private CXRsrcUriPath                   pUriPath;
        private CXRsrcUriPath                   pX3Uri;
        /**
         * Cached result of isXtendHTMLRsrc, null until it is first computed.
         */
        private Boolean                         pXtendHtmlRsrc          = null;

        /**
         * new path info, uri may be null
         */
        public CXtdServletPathInfo(CXRsrcUriPath aUriPath) {init(aUriPath);
        }
        /**
         * Analyse aUriPathInfo
         */
        private void init(CXRsrcUriPath aUriPath) {
            pUriPath = aUriPath;
            pHasExpiresInfo = false;
            String wFirstPart = (aUriPath != null) ? aUriPath.getPathPart(0) : null;
            // For example, a first part exp(3600,abc) gives 3600, because text after a comma is
            // dropped, and the path is rebased from part 1 so later parts are counted without it.
            // A first part starting with exp( but lacking a closing parenthesis stays in the path,
            // and no lifetime is set.
            if ((wFirstPart != null) && (wFirstPart.startsWith(URL_CACHE_EXPIRES_BEGIN))) {
                int wPosStart = wFirstPart.indexOf('(');
                if (wPosStart != -1) {
                    wPosStart++;
                    int wPosStop = wFirstPart.indexOf(')');
                    if (wPosStop != -1) {
                        String wExpires = wFirstPart.substring(wPosStart, wPosStop);
                        wPosStop = wExpires.indexOf(',');
                        if (wPosStop != -1) wExpires = wExpires.substring(0, wPosStop);
                        pHasExpiresInfo = true;
                        pCacheExpiresAfterSec = CXtdServletUtil.str2Int(wExpires, 0);
                        pUriPath = aUriPath.getRsrcPathFromPart(1);
                    }
                }
            }
        }
        /**
         * Returns true if uri path is set
         */
        public boolean isValid()          {return pUriPath != null;}
        /**
         * Returns true if uri path has exp info
         */
        public boolean hasExpiresInfo()   {return pHasExpiresInfo;}
        /**
         * Returns uri path, without 'exp' info
         */
        public CXRsrcUriPath getUriPath() {return pUriPath;}
        /**
         * return remote full path
         */
        public String getFullPath()      {return pUriPath.getFullPath();}
        /**
         * Returns resource name
         */
        public String getRsrcName()      {return pUriPath.getName();}
        /**
         * Returns remote 'exp' info
         */
        public int    getCacheExpiresAfterSec() { return pCacheExpiresAfterSec; }
        /**
         * Returns true if local url /local or remote /remote/
         * throw exception if bad part
         */
        public boolean isLocalUrl() throws Exception {
            // The comparison is exact and case-sensitive, and any other part 0, including null,
            // throws.
            String location = pUriPath.getPathPart(0);
            if ("local".equals(location)) {
                return true;
            }else if ("remote".equals(location)) {
                return false;
            } else{
                throw new Exception("Bad URI[/data/local or /data/remote] expected] at position 0\n" + pUriPath.getFullPath());
            }
        }
        /**
         * Returns X3 solution id at position 1
         */
        public CXtdId getX3Sol() throws Exception {
            CXtdId sol = new CXtdId<>(pUriPath.getPathPart(1));
            if (!sol.isValid()) throw new Exception("Bad URI - X3 Solution code expected at position 1\n" + pUriPath.getFullPath());
            return sol;
        }
        /**
         * Returns X3 resource uri, from position 2
         */
        public CXRsrcUriPath getX3Uri() {
            // Computed on first use and then reused by the override and trace code.
            if (pX3Uri == null) pX3Uri = pUriPath.getRsrcPathFromPart(2);
            return pX3Uri;
        }
        /**
         * Returns true if resource stands in directory X_TEND/X_HTML
         */
        public boolean isXtendHTMLRsrc(){
            if (pXtendHtmlRsrc == null) {
                CXRsrcUriPath x3uri = getX3Uri();
                // Checks parts 1 and 2 of the X3 uri for X_TEND and X_HTML, case-sensitively.
                pXtendHtmlRsrc = new Boolean(("X_TEND".equals(x3uri.getPathPart(1)) && "X_HTML".equals(x3uri.getPathPart(2))));
            }
            return pXtendHtmlRsrc;
        }
        /**
         * Returns override uri
         * @param typeOverride The type of override : x_fileapp or x_fileS
         * @return The uri path corresponding to provided override type
         */
        public CXRsrcUriPath getOverrideUri(String typeOverride){
            if (typeOverride == null ) return null;

            // Because the value is trimmed and lower-cased, both " X_FILES " and x_fileS select
            // the X_FILES directory.
            typeOverride = typeOverride.trim().toLowerCase();

            if (("x_fileapp").equals(typeOverride)){
                // Swaps the /X_TEND/X_HTML/ segment of the full path for the override directory.
                return new CXRsrcUriPath(CXStringUtils.strReplaceAll(getX3Uri().getFullPath(), DIR_ID_X_HTML, DIR_ID_X_FILEAPP));
            }
            if (("x_files").equals(typeOverride)){
                return new CXRsrcUriPath(CXStringUtils.strReplaceAll(getX3Uri().getFullPath(), DIR_ID_X_HTML, DIR_ID_X_FILES));
            }
            //Override not supported
            return null;
        }
    }


}
