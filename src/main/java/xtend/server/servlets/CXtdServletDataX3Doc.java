package xtend.server.servlets;

import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.rsrc.CXRsrcTextReadInfo;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;
import com.ixvodex.x3web.world.CX3Application;
import com.ixvodex.x3web.world.CX3HttpServer;

import java.io.FileNotFoundException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.CXtdRsrcProviderHttp;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.list.CXtdMapKeyIdSynch;

/** 
 * Servlet ressources HTTP source X3 Doc.
 * 
 * <pre>
 * L'id du document X3 est defini par le host, port, alias, lang.
 * 
 * Voir method de creation d'un id de document X3.
 * </pre>
 */
public class CXtdServletDataX3Doc extends CXtdServletData {
	private static final long serialVersionUID = 1L;
	
	//Besoin d'une ressource provider par ID du host X3 et dossier. 
	private CXtdMapKeyIdSynch<CXtX3DocSrvId, CXtdRsrcProviderHttp> pRsrcProviders;

	@Override
	public void initProcess(ServletConfig aConfig) throws Throwable {
		Throwable wExcep = null;
		try {
			super.initProcess(aConfig);
			pRsrcProviders = new CXtdMapKeyIdSynch<CXtX3DocSrvId, CXtdRsrcProviderHttp>();
		} catch (ServletException e) {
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
    protected CXtdServletDataRsrc getFile(HttpServletRequest request, 
    		CXtdServletPathInfo aPathInfo, 
            long aRemoteLastModified)
            throws Exception {
		//URI d'identification des serveur X3 doc :
		//   */X3Doc/<http-host>/<http-port>/<http-alias-dir>/<http-lang-dir>/rsrc_path
		// http-host = Nom d'hote http du serveur X3 documentations.
		// http-port = Port du serveur X3 doc.
		// http-alias-dir = Nom du dossier http d'alias X3 doc.
		// http-lang-dir = Dossier lang recherche (US, F, I, etc...)     
		CXRsrcUriPath wUri = aPathInfo.getUriPath();

		try {
			//Controle et extraction des donnees.
			if (wUri==null || wUri.getNbPart()<4) {
				return null;
			}			
			String host = CXStringUtils.strFullTrim(wUri.getPathPart(0));
			if (host.length()==0) {
				errPost("Bad http host name");
			}
			Integer port = CXtdObjectUtils.str2Int(wUri.getPathPart(1), 0);
			if (port.intValue()<=0) {
				errPost("Bad http port number");
			}
			String alias = CXStringUtils.strFullTrim(wUri.getPathPart(2));
			if (alias.length()==0) {
				errPost("Bad X3 doc alias");
			}
			String lang = CXStringUtils.strFullTrim(wUri.getPathPart(3));
			if (lang.length()==0) {
				errPost("Bad X3 doc lang code");
			}
			
			//Recuperation resource provider du doc X3
			CXtX3DocSrvId id = new CXtX3DocSrvId(host, port, alias, lang); 
			CXtdRsrcProviderHttp prov = pRsrcProviders.get(id);
			if (prov==null) {
				//Creation si inexistant, pour un serveur X3 connu seulement.
				if (!isX3HttpServer(host, port.intValue())) {
					errPost("Unknown X3 doc server");
				}
				prov = new CXtdRsrcProviderHttp(host, port.intValue(), 
						CXRsrcTextReadInfo.encoding2Charset("UTF-8", null));
				prov.setDefaultDirectory(new CXRsrcUriDir(alias + "/" + lang));
				pRsrcProviders.put(id, prov);
			}
			
			//Recuperation ressource. 
			CXRsrcUriPath rsrcPath = wUri.getRsrcPathFromPart(4);
			CXtdServletDataRsrc wResult = new CXtdServletDataRsrc(
					prov.rsrcRead(rsrcPath, aRemoteLastModified, true));
			
			//Mise en cache pour un certain temps ?
			if (aPathInfo.hasExpiresInfo()) {
				wResult.setCacheExpiresAfterSec(aPathInfo.getCacheExpiresAfterSec());
			} else {
				wResult.setCacheNeverExpires();
			}
			return wResult;
						
		} catch (Exception e) {
			//Si exception cause par ouverture URL alors doc X3 non trouve.
			if (CXtdException.exceptionFindCause(e, FileNotFoundException.class)) {
				throw new Exception("X3Doc ["+wUri.getFullPath()+"] not found\n"+e.getMessage());
			}
			throw new Exception("X3Doc ["+wUri.getFullPath()+"] not found", e);
		}

	}
	
	/** Le serveur X3 doc est le serveur http d'une solution X3 (x3world.xml), adresse interne ou publique. */
	private boolean isX3HttpServer(String aHost, int aPort) {
		Enumeration<CX3Application> wApps = getXtendManager().getX3World().getEnumOfX3Applications();
		while (wApps.hasMoreElements()) {
			CX3HttpServer wSrv = wApps.nextElement().getX3Solution().getHttpServer();
			if ((aHost.equalsIgnoreCase(wSrv.getHostName().trim()) && aPort == CXtdObjectUtils.str2Int(wSrv.getPort().trim(), 0))
					|| (aHost.equalsIgnoreCase(wSrv.getPublicHostName().trim()) && aPort == CXtdObjectUtils.str2Int(wSrv.getPortPublic().trim(), 0))) {
				return true;
			}
		}
		return false;
	}
	
	//------------------------------------------------------
	//		Class CXtX3DocSrvId
	//------------------------------------------------------
	/** Classe identitifiant un serveur X3 doc. */
	private static class CXtX3DocSrvId extends CXtdId<CXtX3DocSrvId> {

		public CXtX3DocSrvId(String host, Integer port, String alias, String lang) {
			super(getSrvIdStr(host, port, alias, lang));
		}

		private static String getSrvIdStr(String host, Integer port, String alias, String lang) {
			return new StringBuilder(host)
					.append(port==null ? "80" : port).append(alias).append(lang)
					.toString();
		}
	}
	
	

}
