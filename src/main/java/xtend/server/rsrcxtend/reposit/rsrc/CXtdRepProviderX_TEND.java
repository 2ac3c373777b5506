/*
 * Resource provider for the X_TEND files shared at solution level. It is built with the local flag
 * false and gives no local root dir, so it is served through the remote path. Unlike the other
 * repository providers, its remote path depends only on the server alias, not on the repository
 * id. The cache expiry comes from the creator's technical advanced parameters, and newInstance
 * builds the provider and loads it with the creator's solution HTTP server.
 */
package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;

public class CXtdRepProviderX_TEND extends CXtdRepRsrcProvider<CXtdRepository>{

	//============================================================================================

	private CXtdRepProviderX_TEND(CXtdRepository aCreator){
		// Local flag is hard-wired to false.
		super(aCreator,"X_TEND",false);
	}

	//============================================================================================
	@Override
	protected int loadGetCacheExpires(CXtdRepository aCreator){
		return aCreator.getParamFCY().getTechAdvParams().xtendCacheExpires();
	}

	//============================================================================================
	@Override
	protected CXFileDir loadGetLocalRootDir(CXtdRepository aCreator){
		// No local directory exists for this root.
		return null;
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetRemoteRootPath(CXtdRepository aCreator, String aRemoteSrvAlias){
		// The path is per server alias only, so every repository on the same alias resolves the
		// same X_TEND directory.
		return getCtxSrv().getSrvFiles().getRemoteSolX_TENDPath(aRemoteSrvAlias);
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetServletDataPath(CXtdRepository aCreator){
		if(isLocal()){
			// Null data path in local mode, to match the missing local root dir.
			return null;
		}else{
			// In remote mode the creator's X3 solution is passed where load passes the server
			// alias.
			return getCtxBase().getSrvFiles().getRemoteSolX_TENDPath(aCreator.xtdIdGet().getX3Sol());
		}
	}

	//============================================================================================
	public static CXtdRepProviderX_TEND newInstance(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		CXtdRepProviderX_TEND wInst = new CXtdRepProviderX_TEND(aCreator);
		wInst.load(aCreator, aCreator.getSolHttpSrv(), aReport);
		return wInst;
	}

}
