/*
 * Resource provider for the generated files of one X3 folder, usable by any server object rather
 * than only a repository. Local or remote mode comes from the server configuration's menu setting,
 * and the cache expiry is fixed at 0. The folder id is stored in the constructor and read by every
 * override, and newInstance calls load only after construction has set it, with a caller-supplied
 * solution HTTP server. getMENLProvider builds a separate provider for one language of that
 * folder, in the same mode as the main provider.
 */
package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.CXtdSrvX3SolHttpSrv;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdX3Fldr;

public class CXtdRepProviderX3_GEN extends CXtdRepRsrcProvider<CXtdServerObject>{

	/**
	 * Folder whose generated directories are served; read by the load overrides and by
	 * getMENLProvider.
	 */
	private CXtdIdX3Fldr pFolderId = null;

	//============================================================================================

	private CXtdRepProviderX3_GEN(CXtdServerObject aCreator, CXtdIdX3Fldr aFolderId){
		super(aCreator, "X3GEN", aCreator.getCtxSrv().getSrvConfig().menuX3IsLocal());
		pFolderId = aFolderId;
	}

	//============================================================================================
	@Override
	protected int loadGetCacheExpires(CXtdServerObject aCreator){
		// Fixed at 0 here, not read from parameters as the repository providers do.
		return 0;
	}

	//============================================================================================

	@Override
	protected CXFileDir loadGetLocalRootDir(CXtdServerObject aCreator){
		return getCtxBase().getSrvFiles().getLocalGENDir(pFolderId);
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetRemoteRootPath(CXtdServerObject aCreator,String aRemoteSrvAlias){
		return getCtxSrv().getSrvFiles().getRemote_GENPath(aRemoteSrvAlias, pFolderId);
	}

	//============================================================================================
	@Override
	protected CXRsrcUriDir loadGetServletDataPath(CXtdServerObject aCreator){
		if(isLocal()){
			return new CXRsrcUriDir(localGetRootDir().getAbsolutePath());
		}else{
			// Remote mode uses the string id of the folder's own X3 solution where load passes the
			// remote server alias.
			return getCtxSrv().getSrvFiles().getRemote_GENPath(this.pFolderId.getX3Sol().getStrId(),this.pFolderId);
		}
	}

	//============================================================================================
	public CXRsrcProvider getMENLProvider(CXtdIdLang aLang)throws Exception{
		CXRsrcProvider wResult = null;
		if(isLocal()){
			wResult = new CXRsrcProviderFile(getCtxBase().getSrvFiles().getLocalMENLDir(this.pFolderId, aLang), getDefaultCharset());
		}else{
			CXRsrcUriDir wDir = getCtxSrv().getSrvFiles().getRemote_MENLPath(getRemoteX3HttpSrv().getX3PubAliasPath(), this.pFolderId, aLang);
			wResult = getRemoteX3HttpSrv().getNewHttpServer(wDir);
		}
		return wResult;
	}

	//============================================================================================

	public static CXtdRepProviderX3_GEN newInstance(CXtdServerObject aCreator, CXtdIdX3Fldr aFolderId, CXtdSrvX3SolHttpSrv aSolHttpSrv, IXtdRepLoadRpt aReport){
		CXtdRepProviderX3_GEN wInst = new CXtdRepProviderX3_GEN(aCreator, aFolderId);
		// load comes after construction, so pFolderId is already set when the overrides run.
		wInst.load(aCreator, aSolHttpSrv, aReport);
		return wInst;
	}
}
