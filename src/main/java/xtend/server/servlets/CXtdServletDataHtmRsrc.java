package xtend.server.servlets;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Servlet manages data files that are directly attached to web server<br>
 */
@SuppressWarnings("unused")
public class CXtdServletDataHtmRsrc extends CXtdServletData {

    private static final long serialVersionUID          = 1L;

    /**
     * Resource provider : based on file system
     */
    private CXRsrcProvider pRsrcProvider = null;

    @Override
    public void initProcess(ServletConfig aConfig) throws Throwable {
        Throwable wExcep = null;
        // ServletException passes through. Any other failure, including from the provider
        // creation, is rethrown as a ServletException with the cause.
        try {
            super.initProcess(aConfig);
            // Files are read from the HTM resource directory with the servlet default charset; no
            // solution lookup is involved.
            pRsrcProvider = new CXRsrcProviderFile(this.getXtendManager().getCtxBase().getSrvFiles().getHTMRSRCDir(), this.getDefaultCharset());
        } catch (ServletException e) {
            throw e;
        } catch (Throwable e) {
            wExcep = e;
        } finally {
            if (wExcep != null) throw new ServletException("INITIALIZATION FAILED", wExcep);
        }
    }
    /**
     * Load file considering param if else.
     * Returns param class ; if resource not modified , no data is provided, only status and cache type
     * throw exception if param or resource is invalid
     */
    protected CXtdServletDataRsrc getFile(HttpServletRequest request, CXtdServletPathInfo aPathInfo, long aRemoteLastModified) throws Exception {
        CXRsrcUriPath wUri = aPathInfo.getUriPath();
        // No local/remote or solution parts here: any path of at least two parts is read directly.
        // A shorter path returns null, which checkLastModified turns into 404.
        if ((wUri != null) && (wUri.getNbPart() >= 2)) {
            CXtdServletDataRsrc wResult = new CXtdServletDataRsrc(this.pRsrcProvider.rsrcRead(wUri, aRemoteLastModified, true));
            // Without exp(...) the result never expires. exp(0) or an unparsable value gives no
            // cache.
            if (aPathInfo.hasExpiresInfo()) {
                wResult.setCacheExpiresAfterSec(aPathInfo.getCacheExpiresAfterSec());
            } else {
                wResult.setCacheNeverExpires();
            }

            return wResult;
        }
        return null;
    }
}
