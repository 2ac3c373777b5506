/*
 * Resource provider for a repository's X_FILES files. Local or remote mode and the cache expiry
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

public class CXtdRepProviderX_FILES extends CXtdRepRsrcProvider<CXtdRepository>{

	//============================================================================================

	private CXtdRepProviderX_FILES(CXtdRepository aCreator){
		// The local flag is read once here; later parameter changes do not switch the mode of an
		// existing instance.
		super(aCreator,"X_FILES",aCreator.getParamFCY().getTechAdvParams().isXFilesLocal());
	}

	//============================================================================================
	@Override
	protected int loadGetCacheExpires(CXtdRepository aCreator){
		return aCreator.getParamFCY().getTechAdvParams().xFilesCacheExpires();
	}

	//============================================================================================

	@Override
	protected CXFileDir loadGetLocalRootDir(CXtdRepository aCreator){
		return getCtxBase().getSrvFiles().getLocalX_FILESDir(aCreator.xtdIdGet());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetRemoteRootPath(CXtdRepository aCreator, String aRemoteSrvAlias){
		return getCtxBase().getSrvFiles().getRemoteX_FILESPath(aRemoteSrvAlias, aCreator.xtdIdGet());
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetServletDataPath(CXtdRepository aCreator){
		if(isLocal()){
			// In local mode the data path is the absolute path of the local root dir set up by
			// load.
			return new CXRsrcUriDir(localGetRootDir().getAbsolutePath());
		}else{
			// In remote mode the creator's X3 solution replaces the server alias, combined with
			// the repository id.
			return getCtxBase().getSrvFiles().getRemoteX_FILESPath(aCreator.xtdIdGet().getX3Sol(), aCreator.xtdIdGet());
		}
	}

	//============================================================================================

	public static CXtdRepProviderX_FILES newInstance(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		CXtdRepProviderX_FILES wInst = new CXtdRepProviderX_FILES(aCreator);
		wInst.load(aCreator, aCreator.getSolHttpSrv(), aReport);
		return wInst;
	}

}
