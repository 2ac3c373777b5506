package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.CXtdSrvX3SolHttpSrv;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.CXtdRsrcProviderFile;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;

/**
 * Resource Xtend repository resource provider 
 *
 * The resources are read either
 * - in a local file system
 * - or through an X3 HTTP solution server
 *
 * The creator classes give the directories and the cache settings
 * through the abstract load methods.
 *
 */
public abstract class CXtdRepRsrcProvider<ClassCreator extends CXtdServerObject> extends CXtdServerObject {

	//--------------------------
	// Members
	//--------------------------

	//Local  configuration
	private boolean                    pLocal;                         //Direct access in a local file system
	private CXRsrcProvider             pRsrcProvider         = null;   //Uri Resource get direct ... or via an X3 HTTP Co

	//Directories
	private CXFileDir                  pLocalRootDir         = null;   //Local root resources folder
	private CXtdSrvX3SolHttpSrv        pRemoteX3HttpSrv;               //If remote ==> X3 HTTP solution server
	private CXRsrcUriDir               pRemoteUrlRootPath    = null;   //=>  Resource URL get remote .. X3 Sol

	//Validation
	private boolean                    pIsValid     = false;    //Validation result

	//Internal
	private String                     pId          ;             //Technical identifier
	private CXRsrcUriDir               pXtendServletData = null;   //Xtend servlet specific data

	//--------------------------
	// Construction
	//--------------------------
	/**
	 * Constructor
	 */
	protected CXtdRepRsrcProvider(final ClassCreator aCreator, final String aId, final boolean aIsLocal) {
		super(aCreator);

		pLocal  = aIsLocal;
		pId     = aId;
	}

	//--------------------------
	// Destruction
	//--------------------------
	/**
	 * Clear all data
	 */
	@Override
	public void destroy() {
		super.destroy();
		// Only the provider and server references are dropped; the directories and the validity
		// flag keep their values.
		pRsrcProvider = null;
		pRemoteX3HttpSrv = null;
	}

	//--------------------------
	// Abstract methods
	//--------------------------
	protected abstract CXFileDir loadGetLocalRootDir(ClassCreator aCreator);
	protected abstract CXRsrcUriDir  loadGetRemoteRootPath(ClassCreator aCreator, final String aX3PubAliasPath);
	protected abstract CXRsrcUriDir  loadGetServletDataPath(ClassCreator aCreator);
	protected abstract int  loadGetCacheExpires(ClassCreator aCreator);


	//--------------------------
	// Loading
	//--------------------------
	protected void load(final ClassCreator aCreator, 
			final CXtdSrvX3SolHttpSrv aSolHttpSrv,
			final IXtdRepLoadRpt aReport){

		// In local mode only the root directory is loaded; the HTTP server argument is ignored and
		// the remote fields stay null.
		if(pLocal) {
			pLocalRootDir = loadGetLocalRootDir(aCreator);
		}else {
			pRemoteX3HttpSrv = aSolHttpSrv;
			if(pRemoteX3HttpSrv != null && pRemoteX3HttpSrv.isValid()) {
				pRemoteUrlRootPath = loadGetRemoteRootPath(aCreator, pRemoteX3HttpSrv.getX3PubAliasPath());
			}else{
				// The remote root path stays null here, and validate then reports a second error
				// for the same missing server.
				aReport.loadErrAdd(CXtdIdRsrc.msg_wrld_prov_nullX3Srv);
			}
		}

		//Xtend servlet data folder if any
		pXtendServletData = loadGetServletDataPath(aCreator);

		// Must run after the directories are loaded, since it checks those fields; the resource
		// provider is created only when it passes.
		pIsValid = validate(aReport);

		//Create the associated resource provider
		if(isValid()){
			if(pLocal) {
				//Local
				try {
					pRsrcProvider = new CXtdRsrcProviderFile(pLocalRootDir, getDefaultCharset());
				} catch (Exception e) {
				}
			}else {
				//Remote
				pRsrcProvider = pRemoteX3HttpSrv.getNewHttpServer(pRemoteUrlRootPath);
			}
			pRsrcProvider.setCacheExpires(loadGetCacheExpires(aCreator));
		}
	}

	protected boolean validate(final IXtdRepLoadRpt aLoader) {
		boolean wValid = true;
		if(pLocal) {
			//Check local directory
			if(pLocalRootDir == null || !pLocalRootDir.exists()) {
				// The validity takes whatever loadErrAdd returns, so the report decides whether
				// this error fails the provider.
				wValid = aLoader.loadErrAdd(CXtdIdRsrc.msg_wrld_prov_badrsrcdir,
						pLocalRootDir == null ? "null" : pLocalRootDir.getAbsolutePath());
			}
		}else {
			//Check remote access which in fact is an X3 HTTP server provider
			if(pRemoteX3HttpSrv == null || !pRemoteX3HttpSrv.isValid()) {
				wValid = aLoader.loadErrAdd(CXtdIdRsrc.msg_wrld_prov_badx3httpsrv);
			}
		}
		return wValid;
	}


	//--------------------------
	//Getters
	//--------------------------
	public boolean isValid() { return pIsValid; }
	public boolean isLocal() { return pLocal; }
	public CXFileDir localGetRootDir(){ return pLocalRootDir; }
	/**
	 * Language subfolder of the local root, named after the language in upper case; in remote mode
	 * the root is null.
	 */
	public CXFileDir localGetRootDir(final CXtdIdLang aLang){ return new CXFileDir(pLocalRootDir, aLang.toUpperCase()); }
	public CXRsrcUriDir remoteGetUrlPath(){ return pRemoteUrlRootPath; }
	public CXRsrcUriDir getXtendServletDataPath() {return pXtendServletData; }
	public CXRsrcProvider getRsrcProvider() { return pRsrcProvider; }
	public CXtdSrvX3SolHttpSrv getRemoteX3HttpSrv(){ return pRemoteX3HttpSrv; }

	//--------------------------
	// Object description
	//--------------------------

	/**
	 * Add description data 
	 */
	@Override
	public StringBuilder descrToBuilder (final StringBuilder aSB){
		final StringBuilder wSB = super.descrToBuilder(aSB);

		descrAddLine(wSB, pId);
		final StringBuilder wTmp = new StringBuilder();
		descrAddLine(wTmp, "Valid", isValid());
		descrAddLine(wTmp, "Local", isLocal());

		//Provider
		if(pRsrcProvider == null){
			descrAddLine(wTmp, "No resource provider");
		}else{
			if(!pLocal) {
				// A provider exists in remote mode only if load found a valid server, so the
				// server reference is set here unless destroy has run.
				descrAddLine(wTmp, pRemoteX3HttpSrv.descrToString());
			}else {
				descrAddLine(wTmp, "Local directory");
				descrAddIndent(wTmp, pRsrcProvider.descrToString());
			}
		}

		//Indent
		descrAddIndent(wSB, wTmp);

		return wSB;
	}

}
