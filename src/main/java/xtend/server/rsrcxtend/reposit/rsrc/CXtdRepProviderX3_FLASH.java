/*
 * Resource provider for a repository's FLASH files. Whether it reads a local directory or a remote
 * server is taken from the creator's technical advanced parameters, as is the cache expiry. The
 * base class load calls the overrides below to resolve the local root directory for the creator's
 * X3 solution or the remote path under a server alias. newInstance builds and then loads in one
 * step, so the instance is ready, or has logged its problems in the report, when returned.
 */
package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;

public class CXtdRepProviderX3_FLASH extends CXtdRepRsrcProvider<CXtdRepository>{

	//============================================================================================

	private CXtdRepProviderX3_FLASH(CXtdRepository aCreator){
		// "X_FLASH" is the label handed to the base class; the local flag is fixed here from the
		// parameters and read back through isLocal.
		super(aCreator, "X_FLASH", aCreator.getParamFCY().getTechAdvParams().isXFlashLocal());
	}

	//============================================================================================
	@Override
	protected int loadGetCacheExpires(CXtdRepository aCreator){
		return aCreator.getParamFCY().getTechAdvParams().xFlashCacheExpires();
	}

	//============================================================================================

	@Override
	protected CXFileDir loadGetLocalRootDir(CXtdRepository aCreator){
		return getCtxBase().getSrvFiles().getLocalX3_FLASHDir(aCreator.xtdIdGet().getX3Sol());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetRemoteRootPath(CXtdRepository aCreator,String aRemoteSrvAlias){
		return getCtxBase().getSrvFiles().getRemoteX3_FLASHPath(aRemoteSrvAlias);
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetServletDataPath(CXtdRepository aCreator){
		if(isLocal()){
			// In local mode the data path is the absolute path of the local root dir, which load
			// must already have set up.
			return new CXRsrcUriDir(localGetRootDir().getAbsolutePath());
		}else{
			// In remote mode the creator's X3 solution is passed where load passes the remote
			// server alias.
			return getCtxBase().getSrvFiles().getRemoteX3_FLASHPath(aCreator.xtdIdGet().getX3Sol());
		}
	}

	//============================================================================================

	public static CXtdRepProviderX3_FLASH newInstance(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		CXtdRepProviderX3_FLASH wInst = new CXtdRepProviderX3_FLASH(aCreator);
		// load runs after construction, with the creator's solution HTTP server used for the
		// remote side.
		wInst.load(aCreator, aCreator.getSolHttpSrv(), aReport);
		return wInst;
	}

}
