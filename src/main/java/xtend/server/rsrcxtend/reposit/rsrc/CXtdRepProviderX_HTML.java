/*
 * Resource provider for a repository's X_HTML files. Local or remote mode and the cache expiry
 * both come from the creator's technical advanced parameters. The overrides give load a local
 * directory keyed by the repository id, or a remote path built from a server alias plus that id.
 * newInstance builds the provider and loads it with the creator's solution HTTP server, so the
 * returned instance is ready or has reported its problems.
 */
package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;

public class CXtdRepProviderX_HTML extends CXtdRepRsrcProvider<CXtdRepository>{
	//============================================================================================

	private CXtdRepProviderX_HTML(CXtdRepository aCreator){
		// "X_HTML" is the label for the base class; the local flag is read once from the
		// parameters.
		super(aCreator,"X_HTML",aCreator.getParamFCY().getTechAdvParams().isXHtmlLocal());
	}

	//============================================================================================
	@Override
	protected int loadGetCacheExpires(CXtdRepository aCreator){
		return aCreator.getParamFCY().getTechAdvParams().xHtmlCacheExpires();
	}

	//============================================================================================

	@Override
	protected CXFileDir loadGetLocalRootDir(CXtdRepository aCreator){
		return getCtxBase().getSrvFiles().getLocalX_HTMLDir(aCreator.xtdIdGet());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetRemoteRootPath(CXtdRepository aCreator, String aRemoteSrvAlias){
		return getCtxBase().getSrvFiles().getRemoteX_HTMLPath(aRemoteSrvAlias, aCreator.xtdIdGet());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetServletDataPath(CXtdRepository aCreator){
		if(isLocal()){
			// In local mode the data path is the absolute path of the local root dir set up by
			// load.
			return new CXRsrcUriDir(localGetRootDir().getAbsolutePath());
		}else{
			// In remote mode the creator's X3 solution replaces the server alias, together with
			// the repository id.
			return getCtxBase().getSrvFiles().getRemoteX_HTMLPath(aCreator.xtdIdGet().getX3Sol(), aCreator.xtdIdGet());
		}
	}

	//============================================================================================

	public static CXtdRepProviderX_HTML newInstance(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		CXtdRepProviderX_HTML wInst = new CXtdRepProviderX_HTML(aCreator);
		wInst.load(aCreator, aCreator.getSolHttpSrv(), aReport);
		return wInst;
	}

}
