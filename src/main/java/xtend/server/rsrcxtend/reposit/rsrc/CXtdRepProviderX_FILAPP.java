/*
 * Resource provider for a repository's X_FILAPP files. It is built with the local flag false and
 * gives no local root dir, so it works through the remote path: load resolves that path under a
 * remote server alias and the creator's repository id. The cache expiry comes from the creator's
 * technical advanced parameters. newInstance builds the provider and loads it with the creator's
 * solution HTTP server before returning it.
 */
package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;

public class CXtdRepProviderX_FILAPP extends CXtdRepRsrcProvider<CXtdRepository>{

	//============================================================================================

	private CXtdRepProviderX_FILAPP(CXtdRepository aCreator){
		// Local flag is hard-wired to false, unlike the providers that read it from parameters.
		super(aCreator,"X_FILAPP",false);
	}

	//============================================================================================
	@Override
	protected int loadGetCacheExpires(CXtdRepository aCreator){
		return aCreator.getParamFCY().getTechAdvParams().xFileAppCacheExpires();
	}

	//============================================================================================
	@Override
	protected CXFileDir loadGetLocalRootDir(CXtdRepository aCreator){
		// No local directory exists for this root, so local mode has nothing to point at.
		return null;
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetRemoteRootPath(CXtdRepository aCreator, String aRemoteSrvAlias){
		return getCtxSrv().getSrvFiles().getRemoteX_FILAPPPath(aRemoteSrvAlias, aCreator.xtdIdGet());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetServletDataPath(CXtdRepository aCreator){
		if(isLocal()){
			// Null data path in local mode, to match the missing local root dir.
			return null;
		}else{
			// Remote data path uses the creator's X3 solution in place of the server alias,
			// together with the repository id.
			return getCtxBase().getSrvFiles().getRemoteX_FILAPPPath(aCreator.xtdIdGet().getX3Sol(), aCreator.xtdIdGet());
		}
	}

	//============================================================================================
	public static CXtdRepProviderX_FILAPP newInstance(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		CXtdRepProviderX_FILAPP wInst = new CXtdRepProviderX_FILAPP(aCreator);
		wInst.load(aCreator, aCreator.getSolHttpSrv(), aReport);
		return wInst;
	}

}
