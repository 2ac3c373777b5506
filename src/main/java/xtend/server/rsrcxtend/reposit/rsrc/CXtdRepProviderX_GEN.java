/*
 * Resource provider for a repository's X_GEN files. Local or remote mode comes from the server
 * configuration's repository setting rather than from the repository parameters, and the cache
 * expiry is fixed at 0. The overrides give load a local directory keyed by the repository id, or a
 * remote path built from a server alias plus that id. newInstance builds the provider and loads it
 * with the creator's solution HTTP server.
 */
package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;

public class CXtdRepProviderX_GEN extends CXtdRepRsrcProvider<CXtdRepository>{

	//============================================================================================

	private CXtdRepProviderX_GEN(CXtdRepository aCreator){
		// Mode is server-wide here: every repository gets the same local flag from the server
		// config.
		super(aCreator,"X_GEN",aCreator.getCtxSrv().getSrvConfig().repositIsLocal());
	}

	//============================================================================================
	@Override
	protected int loadGetCacheExpires(CXtdRepository aCreator){
		// Fixed at 0 rather than taken from the repository's parameters.
		return 0;
	}

	//============================================================================================

	@Override
	protected CXFileDir loadGetLocalRootDir(CXtdRepository aCreator){
		return getCtxBase().getSrvFiles().getLocalX_GENDir(aCreator.xtdIdGet());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetRemoteRootPath(CXtdRepository aCreator, String aRemoteSrvAlias){
		return getCtxBase().getSrvFiles().getRemoteX_GENPath(aRemoteSrvAlias, aCreator.xtdIdGet());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetServletDataPath(CXtdRepository aCreator){
		if(isLocal()){
			// In local mode the data path is the absolute path of the local root dir that load
			// resolved.
			return new CXRsrcUriDir(localGetRootDir().getAbsolutePath());
		}else{
			// In remote mode the creator's X3 solution replaces the server alias, together with
			// the repository id.
			return getCtxBase().getSrvFiles().getRemoteX_GENPath(aCreator.xtdIdGet().getX3Sol(), aCreator.xtdIdGet());
		}
	}

	//============================================================================================

	public static CXtdRepProviderX_GEN newInstance(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		CXtdRepProviderX_GEN wInst = new CXtdRepProviderX_GEN(aCreator);
		wInst.load(aCreator, aCreator.getSolHttpSrv(), aReport);
		return wInst;
	}

}
