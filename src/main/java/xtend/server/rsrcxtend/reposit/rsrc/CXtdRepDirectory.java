/*
 * Wraps one repository root directory (HTML, X_FILES, X_FILAPP, X_TEND or FLASH) as a repository
 * object whose id is that root's enum name, and attaches the matching resource provider. The
 * static factories at the end are the only way to build one: each passes a fixed root to the
 * private constructor, which creates and loads the provider through that provider class's
 * newInstance. A provider that is missing or not valid is reported and dropped, so the getters
 * then fall back to null or false. destroy releases the provider together with the base object.
 */
package xtend.server.rsrcxtend.reposit.rsrc;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.rsrcxtend.enums.EXtdFldFileRoot;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

public class CXtdRepDirectory extends CXtdRepositObject<CXtdId>{

	/**
	 * Root this directory stands for; set once in the constructor and used for the name and the
	 * load error text.
	 */
	private EXtdFldFileRoot pFileDirRoot = null;

	/**
	 * Provider serving the files of the root; null when the constructor rejected it or after
	 * destroy.
	 */
	private CXtdRepRsrcProvider pRsrcProvider = null;

	//============================================================================================
	private CXtdRepDirectory(CXtdRepository aCreator, IXtdRepLoadRpt aReport, EXtdFldFileRoot aFileDirRoot){
		// The id is the constant's name, so EXtdFldFileRoot.HTML gives an id built from "HTML".
		super(aCreator,new CXtdId(aFileDirRoot.name()));
		pFileDirRoot = aFileDirRoot;
		if(pFileDirRoot != null){
			// Each case hands creator and report to the provider's newInstance, which loads it at
			// once; load problems land in the same report.
			switch(pFileDirRoot){
				case HTML:
					pRsrcProvider = CXtdRepProviderX_HTML.newInstance(aCreator, aReport);
					break;

				case X_FILAPP:
					pRsrcProvider = CXtdRepProviderX_FILAPP.newInstance(aCreator, aReport);
					break;

				case X_FILES:
					pRsrcProvider = CXtdRepProviderX_FILES.newInstance(aCreator, aReport);
					break;

				case X_TEND:
					pRsrcProvider = CXtdRepProviderX_TEND.newInstance(aCreator, aReport);
					break;

				case FLASH:
					pRsrcProvider = CXtdRepProviderX3_FLASH.newInstance(aCreator, aReport);
					break;

				// Any other constant leaves the provider null, which the check below turns into a
				// bad-provider error.
				default:
					break;
			}

			// A provider that exists but is not valid is destroyed before the reference is
			// cleared, so what it loaded is released rather than left behind.
			if((pRsrcProvider == null) || (!pRsrcProvider.isValid())){
				aReport.loadErrAdd(CXtdIdRsrc.msg_rsrc_file_badprovider, pFileDirRoot.name());
				if(pRsrcProvider != null){
					pRsrcProvider.destroy();
				}
				pRsrcProvider = null;
			}
		}
	}

	//============================================================================================

	@Override
	public void destroy(){
		super.destroy();
		if(pRsrcProvider != null){
			pRsrcProvider.destroy();
		}
		// Clearing the reference makes a second destroy skip the provider and makes the getters
		// return null or false afterwards.
		pRsrcProvider = null;
	}

	//============================================================================================
	//============================================================================================

	public boolean isValid(){
		// True only while a kept provider still reports itself valid; false after destroy.
		return (pRsrcProvider != null  && pRsrcProvider.isValid()) && (pFileDirRoot != null);
	}

	//============================================================================================
	public boolean isLocal(){
		// False when there is no provider, whatever the parameters would say.
		return (pRsrcProvider != null) && (pRsrcProvider.isLocal());
	}

	//============================================================================================
	public CXRsrcProvider getRsrcProvider(){
		// Hands out the provider's inner resource provider, or null when there is no provider.
		return (pRsrcProvider != null) ? pRsrcProvider.getRsrcProvider() : null;
	}

	//============================================================================================
	public CXRsrcUriDir getXtendServletDataPath(){
		return (pRsrcProvider != null) ? pRsrcProvider.getXtendServletDataPath() : null;
	}

	//============================================================================================
	//============================================================================================

	public EXtdFldFileRoot getFileDirRoot(){
		return pFileDirRoot;
	}

	//============================================================================================
	public String name(){
		// Empty string stands in for a missing root so callers always get a non-null name.
		return pFileDirRoot == null ? "" : pFileDirRoot.name();
	}

	//============================================================================================
	//============================================================================================

	public static CXtdRepDirectory x_htmlNew(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		return new CXtdRepDirectory(aCreator, aReport,EXtdFldFileRoot.HTML);
	}

	//============================================================================================
	public static CXtdRepDirectory x_filesNew(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		return new CXtdRepDirectory(aCreator, aReport,EXtdFldFileRoot.X_FILES);
	}

	//============================================================================================
	public static CXtdRepDirectory x_filappNew(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		return new CXtdRepDirectory(aCreator, aReport,EXtdFldFileRoot.X_FILAPP);
	}

	//============================================================================================
	public static CXtdRepDirectory x_tendNew(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		return new CXtdRepDirectory(aCreator, aReport,EXtdFldFileRoot.X_TEND);
	}

	//============================================================================================
	public static CXtdRepDirectory x_flashNew(CXtdRepository aCreator, IXtdRepLoadRpt aReport){
		return new CXtdRepDirectory(aCreator, aReport,EXtdFldFileRoot.FLASH);
	}
}
