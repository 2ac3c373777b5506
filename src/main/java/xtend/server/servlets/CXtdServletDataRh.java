package xtend.server.servlets;

import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import javax.servlet.http.HttpServletRequest;

import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessionBasic;
import xtend.session.rsrc.CXtdSessRsrcManagerRhPortal;
import xtend.util.http.CXtdHttpSession;

/**
 * Servlet special pour les ressources RH.
 * 
 * Permet de generer la JS des listes perso et de changer la langue
 * du dossier demande.
 */
public class CXtdServletDataRh extends CXtdServletData {
	private static final long serialVersionUID = 1L;
	
	private static final String FILE_LISTES_PERSO = "rsrc-listes-perso.js";
	private static final String PARAM_JSONPATH = "jsonpath";
	private static final String PARAM_PREFIX = "prefix";
	private static final String PARAM_SWITCHLANG = "switchlang";
	private static final String PARAM_VAL_TRUE = "true";

	/**
	 * The cast to CXtdServletPathInfoRh in getFile relies on path infos being created here.
	 */
	@Override
	protected CXtdServletPathInfo newServletPathInfo(CXRsrcUriPath reqUri) {
		return new CXtdServletPathInfoRh(reqUri);
	}
	
	@Override
    protected CXtdServletDataRsrc getFile(HttpServletRequest request, 
    		CXtdServletPathInfo aPathInfo, 
            long aRemoteLastModified) throws Exception {

		// Both special cases below apply only to Xtend HTML resources. Any other resource goes
		// straight to the parent.
		if (aPathInfo.isXtendHTMLRsrc()) {
			
			//Servlet pour generation de la JS listes des perso
			if (FILE_LISTES_PERSO.equals(aPathInfo.getRsrcName())) {
								
				// The name match is exact and case-sensitive. The cast assumes the session's
				// resource manager is the RH portal one.
				CXtdSessSiteCtx ctx = getSiteCtx(request);
				//Recuperation resource manager
				CXtdSessRsrcManagerRhPortal rsrcMgr = 
						(CXtdSessRsrcManagerRhPortal) ctx.getSessRsrcManager();
				if (rsrcMgr==null) {
					errPost("No resource manager found");
				}
				//Recuperation JSON path
				String jsonpath = request.getParameter(PARAM_JSONPATH);
				// jsonpath is required and an empty value counts as missing. prefix is optional
				// and may be null.
				if (jsonpath==null||jsonpath.isEmpty()) {
					errPost("File["+FILE_LISTES_PERSO+"] - "
							+ "["+PARAM_JSONPATH+"] attribute is missing");					
				}
				
				//Recuperation prefix
				String prefix = request.getParameter(PARAM_PREFIX);
				
				//Creation de la resource
				CXRsrcText rsrcTxt = rsrcMgr.rhGetRsrcListesJs(aPathInfo.getUriPath(), ctx, 
						jsonpath, prefix, aRemoteLastModified);
				if (pTrace) {
					trace("rsrc-listes.js - Modified["+(rsrcTxt!=null)+"]\n");
				}
				CXtdServletDataRsrc rsrc = new CXtdServletDataRsrc(rsrcTxt);
				
				//Mise en cache expires
				rsrc.setCacheExpiresAfterSec(aPathInfo.getCacheExpiresAfterSec());
				
				// The expiry comes from the path info. The trace treats a null text resource as
				// not modified.
				if (pTrace) {
					trace("rsrc-listes.js\n"+(!rsrc.hasHttpContent() ? "Empty" : rsrc.getHttpContent().getContent()));
				}
				return rsrc;
			}
		
			//Servlet pour change la langue dans le context de la gestion
			//du portail de RH.
			String checkLang = request.getParameter(PARAM_SWITCHLANG);
			// "true" is matched ignoring case. The path is only rebuilt when the last directory
			// differs from the user language. If switchLang gives null, the original path is kept.
			if (checkLang!=null && PARAM_VAL_TRUE.equalsIgnoreCase(checkLang) ) {
				String urlLang = aPathInfo.getUriPath().getLastDirName();
				String userLang = getSiteCtx(request).getSessUserLang().xtdIdGetStr();
				if (!userLang.equals(urlLang)) {
					CXRsrcUriPath pathLang = ((CXtdServletPathInfoRh)aPathInfo).switchLang(userLang);
					if (pathLang!=null) {
						aPathInfo = newServletPathInfo(pathLang);
					}
				}
			}
		}

		return super.getFile(request, aPathInfo, aRemoteLastModified);
	}
	
	/** Recuperation du context site pour la session HTTP. */
	private CXtdSessSiteCtx getSiteCtx(final HttpServletRequest request) throws Exception {
		// A missing user session or a missing site context is reported through errPost.
		CXtdSessionBasic sess = null;
		CXtdSessSiteCtx ctx = null;
		sess = new CXtdHttpSession(request.getSession()).getUserSession();
		if (sess==null) {
			errPost("No user session found");
		}
		ctx = sess.getSiteCtx();
		if (ctx==null) {
			errPost("No user session context found");
		}
		return ctx;
	}
	
	
	//------------------------------------------------------
	//		Class CXtdServletPathInfoRh
	//------------------------------------------------------
	/** Path info servlet RH. */
	protected static class CXtdServletPathInfoRh extends CXtdServletPathInfo {
	
		public CXtdServletPathInfoRh(CXRsrcUriPath aUriPath) {
			super(aUriPath);
		}

		/** Switch la langue du dossier .../&lt;lang&gt;/&lt;fichier&gt;
		 * @return null Si le chemin n'a pas de dossier parent a celui de la langue */
		public CXRsrcUriPath switchLang(String lang) {
			//Remplacement du dernier dossier du chemin par la langue.
			CXRsrcUriPath path = this.getUriPath();
			// The language directory is replaced by going up two levels. For example
			// /a/F/page.html with "US" gives /a/US/page.html. Without a grandparent directory the
			// result is null.
			CXRsrcUriDir parent = path.getParent();
			if (parent!=null) {
				parent = parent.getParent();
			}
			if (parent!=null) {
				return new CXRsrcUriPath(parent.concat(lang), path.getName());
			} else {
				return null;
			}
		}
	}

	
}
