package xtend.server.servlets;

import com.ixvodex.util.rsrc.CXRsrcUriPath;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.servlets.util.CXtdServletUriPathSess;
import xtend.server.servlets.util.CXtdServletUtil;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpSession;

/**
 * Servlet ressources protegees.
 * 
 * <pre>
 * Servlet permettant d'acceder aux ressources protegees pour un utilisateur.
 * 
 * Il y a un controle que l'utilisateur a le droit d'acceder a une ressource (id).
 * </pre>
 */
public class CXtdServletDataProtect extends CXtdServletData {
	private static final long serialVersionUID = 1L;

	/**
	 * This never returns null: an invalid URI, a missing or negative ID, or an unknown ID all end
	 * in a 404 resource.
	 */
	@Override
    protected CXtdServletDataRsrc getFile(HttpServletRequest request, 
    		CXtdServletPathInfo aPathInfo, 
            long aRemoteLastModified)
            throws Exception {
		CXtdServletDataRsrc wResult = null;
		if (aPathInfo.isValid()) {
			//Recuperation du 1er parametre de l'URL comme ID du fichier protege.
			String wId = aPathInfo.getUriPath().getPathPart(1);
			if (wId != null) {
				// An ID that is not numeric becomes -1, so the check below rejects it.
				int wIdx = CXtdServletUtil.str2Int(wId, -1);
				if (wIdx >= 0) {
					//Recuperation du chemin de la ressource d'apres ID dans
					//la liste des protegees de la session.
					CXRsrcUriPath wRsrcPath = ((CXtdServletUriPathSess) aPathInfo.getUriPath()
							).getSiteCtx().getSessRsrcManager(
							).getProtectedURI(wIdx);
					// The cast relies on getUriPath below building a session URI path. The ID is
					// an index into the session's list of protected URIs.
					if (wRsrcPath != null) {						
						//Appel servlet fichier normal avec le bon chemin (sans /data/<id>)
						wResult = super.getFile(request, 
								newServletPathInfo(wRsrcPath.getRsrcPathFromPartNotInclude("data")), 
								aRemoteLastModified);
					} else {
						if (traceOn()) {
							trace("  No resource found - ID[" + wId + "]");
						}
					}
				} else {
					if (traceOn()) {
						trace("  Bad ID[" + wId + "]");
					}
				}				
			} else {
				if (traceOn()) {
					trace("  No ID");
				}
			}
		} else {
			if (traceOn()) {
				trace("  Invalid URI");
			}
		}
		
		if (wResult == null) {
			wResult = new CXtdServletDataRsrc(HttpServletResponse.SC_NOT_FOUND);
		}

		return wResult;
	}
	
	@Override
	protected CXRsrcUriPath getUriPath(HttpServletRequest request) {
		// Any failure to build the URI from the user session gives null instead of propagating.
		try {
			//Construction de l'URI avec le contexte site de la session utilisateur.
			return CXtdServletUriPathSess.newInstance(request, 
					new CXtdHttpSession(request.getSession()).getUserSession(), true);
		} catch (Throwable aExcep) {
			if (traceOn()) {
				trace("  Bad protected resource URI - Msg[" + CXtdException.getMsgException(aExcep) + "]");
			}
			return null;
		}
	}

}
