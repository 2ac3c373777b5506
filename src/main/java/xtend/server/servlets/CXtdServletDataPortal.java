/*
 * Serves the portal's static files from the server's PORTAL directory through a file resource
 * provider that initProcess creates. A request path must be valid and carry a file extension to
 * reach the normal last-modified check. A URI without an extension is redirected to the portal
 * index page when no resource is found for it. A file named map.xml is read as text and has each
 * $$ADDR$$ replaced by the request's scheme, host and port before it is returned.
 */
package xtend.server.servlets;

import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.rsrc.CXHttpAddress;
import com.ixvodex.util.rsrc.CXHttpsAddress;
import com.ixvodex.util.rsrc.CXRsrc;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriPath;
import com.ixvodex.util.rsrc.CXRsrcUrlAddress;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.servlets.util.CXtdServletMappingSrv;

/**
 * Servlet ressources statiques du portail.
 * 
 * <pre>
 * Le but de ce servlet est de fournir les ressources statiques du portail
 * lues dans le dossier PORTAL du serveur.
 * 
 * Les URL sans extension sont redirigees vers la page index du portail.
 * </pre>
 */
public class CXtdServletDataPortal extends CXtdServletData {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until initProcess succeeds, and getFile reads through it on every request.
	 */
	private CXRsrcProvider pRsrcProvider = null;

	@Override
	public void initProcess(ServletConfig aConfig) throws Throwable {
		
		Throwable wExcep = null;
		try {
			super.initProcess(aConfig);
			
			//Creation provider des ressources
			pRsrcProvider = new CXRsrcProviderFile(
					getXtendManager().getCtxBase().getSrvFiles().getPORTALDir(),
					getDefaultCharset());
						
		} catch (ServletException e) {
			// A ServletException from the parent is passed on as it is; any other Throwable is
			// kept and wrapped by the finally block.
			throw e;
		} catch (Throwable e) {
			wExcep = e;
		} finally {
			if (wExcep != null) {
				throw new ServletException("INITIALIZATION FAILED", wExcep);
			}
		}
		
		
	}

	@Override
	protected CXtdServletDataRsrc checkLastModified(final HttpServletRequest request, 
            CXtdServletPathInfo aPathInfo, final long aRemoteLastModified) {
		//On rejette les requetes d'URL portail ne contenant pas d'extension.
		return (aPathInfo.isValid() && aPathInfo.getUriPath().hasExtension() ?
				super.checkLastModified(request, aPathInfo, aRemoteLastModified) : null);
	}
	@Override
	public void doGetDataNoRsrc(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String wURI = request.getRequestURI();
		if (new CXRsrcUriPath(wURI).hasExtension()) {
			super.doGetDataNoRsrc(request, response);
		} else {
			// A URI without an extension never maps to a static file, so the client is sent to the
			// portal index under the same context path.
			response.sendRedirect(request.getContextPath() + "/" + CXtdServletMappingSrv.getIndexPortalPath());
		}
	}

	@Override
	protected CXtdServletDataRsrc getFile(HttpServletRequest request, CXtdServletPathInfo aPathInfo,
			long aRemoteLastModified) throws Exception {
		if (traceOn()) {
			trace("  Path[" + aPathInfo.getFullPath() + "]");
		}
				
		CXRsrc wRsrc;
		// The name check ignores case, so MAP.XML also gets the address replacement.
		if ("map.xml".equalsIgnoreCase(aPathInfo.getRsrcName())) {
			//Si fichier MAP, on remplace $$ADDR$$ par l'adresse du serveur
			wRsrc = (CXRsrc) pRsrcProvider.rsrcReadTxt(aPathInfo.getUriPath(), aRemoteLastModified, true);
			// The substitution runs only on a non-null, non-empty text resource; anything else is
			// wrapped unchanged below, null included.
			if (wRsrc != null && !wRsrc.isEmpty() && wRsrc.isText()) {
				CXRsrcUrlAddress wAddr;
				// A secure request yields an HTTPS address, so the map points back to the scheme
				// the client used.
				if (request.isSecure()) {
					wAddr = new CXHttpsAddress(request.getServerName(), request.getServerPort());
				} else {
					wAddr = new CXHttpAddress(request.getServerName(), request.getServerPort());
				}
				
				CXRsrcText wRsrcTxt = (CXRsrcText) wRsrc;
				String wStr = (String) wRsrcTxt.getContent();
				wStr = CXStringUtils.strReplaceAll(wStr, "$$ADDR$$", wAddr.getAddress());
				// A new text resource is built from the one just read, with the substituted
				// content in place of the original.
				wRsrc = (CXRsrcText) new CXRsrcText(wRsrcTxt, wStr);
			}

		} else {
			wRsrc = pRsrcProvider.rsrcRead(aPathInfo.getUriPath(), aRemoteLastModified, true);
		}
		CXtdServletDataRsrc wResult = new CXtdServletDataRsrc(wRsrc);
		
		return wResult;
	}
	
	
	
}
