/*
 * Holds one site's loaded repository: its root directories, parameter tokens, pages, web
 * resources, Ajax script managers and per-language caches, all built from the inherited XML
 * element lists. load() must run first; it builds the X_GEN provider, obtains the X3 GEN resource
 * manager, loads the resources through the superclass and then runs loadCheck(), which creates the
 * directories and the token table. Until then most getters return null and the provider getters
 * cannot be used. Request-time callers read pages, blobs, menus and languages through this object,
 * and reload checks combine the force-reload flag with the timestamp keys. destroy() releases the
 * owned managers and directories.
 */
package xtend.server.rsrcxtend.reposit;

import com.ixvodex.util.CResources;
import org.json.JSONStringer;
import com.ixvodex.util.rsrc.CXRsrc;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;
import com.sage.x3.lang.CHttpAcceptLanguageUtils;
import com.sage.x3.lang.CListX3FldrLang;

import java.util.Collection;
import java.util.Locale;

import xtend.ajax.scripts.CXtdAjaxScriptMgr;
import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcx3.CXtdSrvX3RsrcManager;
import xtend.server.rsrcxtend.CXtdSrvX3SolHttpSrv;
import xtend.server.rsrcxtend.CXtdSrvX3Solution;
import xtend.server.rsrcxtend.enums.EXtdFldFileRoot;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.page.CXtdRepPageManager;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParam;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamTokenList;
import xtend.server.rsrcxtend.reposit.param.CXtdRepXmlElmtsOther;
import xtend.server.rsrcxtend.reposit.param.CXtdRepXmlElmtsTIM;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepProviderX_GEN;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrc;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcId;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcManager;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdPage;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.EXtdItmMimeType;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMap;
import xtend.util.list.CXtdMapValId;
import xtend.util.report.IXtdProcRptReport;

public class CXtdRepository extends CXtdRepXmlElmtsTIM {
	
	//##########################################################
	//##  Properties / Constructeur
	//##########################################################
	private boolean					pIsValid 				= false;
	/**
	 * Filled by loadParamsToken() from every parameter list that carries tokens; getParamToken()
	 * looks ids up here.
	 */
	private CXtdRepParamTokenList	pParamsTokenList		= null;
	private CXtdRepPageManager		pPageManager			= null;
	private CXtdWebRsrcManager		pBlobsMgr				= null;
	private CXtdSrvX3Solution		pX3SolProvider			= null;
	/**
	 * Obtained in load() from the server manager for this site's X3 folder; stays null before
	 * load(), so the menu methods check for null.
	 */
	private CXtdSrvX3RsrcManager	pX3GENRsrcMgr			= null;
	private CXtdRepProviderX_GEN	pX_GENProvider			= null;
	private CXtdMap<CXtdIdLang, CXtdAjaxScriptMgr>
									pAjaxScriptMgrs			= null;
	/**
	 * Holds only FLD parameters flagged as constants whose token was inserted without a duplicate
	 * during loadParamsToken().
	 */
	private CXtdMapValId<CXtdRepParamFLD>	
									pFLDConstantes			= null;
	private CXtdRepDirectory		pRootX_HTML				= null;
	private CXtdRepDirectory		pRootX_FILES			= null;
	private CXtdRepDirectory		pRootX_FILAPP			= null;
	private CXtdRepDirectory		pRootX_TEND				= null;
	private CXtdRepDirectory		pRootX_FLASH			= null;
	/**
	 * Defaults to true and is overwritten in loadCheck() from the FCY advanced technical
	 * parameters.
	 */
	private boolean					pCheckTimeStamp 		= true;
	/**
	 * Set by forceReload() and cleared by the first repositNeedReload() call that sees it, so it
	 * triggers exactly one reload.
	 */
	private boolean					pForceReload			= false;
	/**
	 * Cache of user language lists keyed by the X3 language passed to getUserLangs().
	 */
	private CXtdMap<String, CListX3FldrLang.CListX3UserLang>		pUserLangs;
	/**
	 * Cache of the JSON built by getX3LangsAsJson(), keyed the same way as pUserLangs.
	 */
	private CXtdMap<String, String>									pUserLangsJson;
													
	
	public CXtdRepository(CXtdSrvX3Solution aX3Sol, CXtdIdSite aSite, IXtdProcRptReport aReport) {
		super(aX3Sol, aSite);
		
		pParamsTokenList	= new CXtdRepParamTokenList();
		// The page and web-resource managers receive this repository, so they can reach its
		// parameters and directories.
		pPageManager		= new CXtdRepPageManager(this);
		pBlobsMgr			= new CXtdWebRsrcManager(this);
		pAjaxScriptMgrs		= new CXtdMap<CXtdIdLang, CXtdAjaxScriptMgr>(5);
		pFLDConstantes		= new CXtdMapValId<CXtdRepParamFLD>();
		pUserLangsJson = new CXtdMap<String, String>(0);
		pUserLangs = new CXtdMap<String, CListX3FldrLang.CListX3UserLang>(0);
		
		pX3SolProvider		= aX3Sol;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	
	//##########################################################
	//##  Destroy
	//##########################################################
	@Override
	public void destroy() {
		//--------------- Debut trace
		if (traceOn())
			traceBeginStep("Destroy repository [" + xtdIdGet() + "]");
		
		//--------------- Nettoyage proprietes
		super.destroy();
		
		// Nettoyage objets
		if (pPageManager != null)			  pPageManager.destroy();
		// Each owned object is destroyed before its reference is dropped, so a second destroy()
		// call finds nulls and skips them.
		pPageManager = null;
		
		if (pBlobsMgr != null)			  	  pBlobsMgr.destroy();
		pBlobsMgr = null;
		
		if (pParamsTokenList != null)		  pParamsTokenList.clear();
		pParamsTokenList = null;
		pX3GENRsrcMgr = null;
		pX3SolProvider = null;
		
		if (pX_GENProvider != null)			  pX_GENProvider.destroy();
		
		if (pRootX_HTML != null)			  pRootX_HTML.destroy();
		pRootX_HTML = null;
		
		if (pRootX_FILES != null)			  pRootX_FILES.destroy();
		pRootX_FILES = null;
		
		if (pRootX_FILAPP != null)			  pRootX_FILAPP.destroy();
		pRootX_FILAPP = null;
		
		if (pRootX_TEND != null)			  pRootX_TEND.destroy();
		pRootX_TEND = null;
		
		if (pRootX_FLASH != null)			  pRootX_FLASH.destroy();
		pRootX_FLASH = null;
		
		if (pFLDConstantes != null)			  pFLDConstantes.clear();
		pFLDConstantes = null;
		
		// Nettoyage des ScriptMgr
		if (pAjaxScriptMgrs != null) {
			// Every per-language script manager is destroyed before the map is cleared.
			for (CXtdAjaxScriptMgr xMgr : pAjaxScriptMgrs.values())
				xMgr.destroy();
			pAjaxScriptMgrs.clear();
			pAjaxScriptMgrs = null;
		}
		
		//--------------- Fin trace
		if (traceOn())			  traceEndStep();
	}

	//##########################################################
	//##  Query / Requetes
	//##########################################################
	public boolean isValid() {
		return pIsValid;
	}
		
	public CXtdRepParamTokenList getParamTokenList() {
		return pParamsTokenList;
	}
	/**
	 * Looks the id up as-is first; when it is missing and contains an underscore after the first
	 * character, it retries with the prefix before the first underscore and keeps that result only
	 * if it is an FLD token. For example, "AMT_2" falls back to the token "AMT" when "AMT" is an
	 * FLD token, while "_X" gets no fallback because the separator is at position 0.
	 */
	public CXtdRepParamToken getParamToken(CXtdId aId) {
		CXtdRepParamToken wToken = null;
		
		if (aId != null) {
			wToken = pParamsTokenList.getToken(aId);
			if (wToken == null) { 
				// Test si on a un ID de champ
				int wPosSep = aId.getStrId().indexOf('_');
				if ((wPosSep != -1) && (wPosSep > 0)) {
					wToken = pParamsTokenList.getToken(new CXtdId<>(aId.getStrId().substring(0, wPosSep)));
					if ((wToken != null) && (! wToken.isFLD()))
						wToken = null;
				}
			}
		}
		
		return wToken;
	}

	//###################################
	//## Pages
	//###################################
	public CXtdRepPage pageGet(CXtdSessObject aSessObj, CXtdIdPage aId, IXtdProcRptReport aReport) throws Exception {
		
		CXtdRepPage wPage = null;
		
		// The page id's alias is resolved to a PAG parameter first; if no such parameter exists,
		// the page manager is never asked and null is returned.
		CXtdRepParamPAG wPageAlias = getParamPAG(aId.getAlias());
		if (wPageAlias != null) 
			wPage = pPageManager.getPage(aSessObj, wPageAlias, aId.getLang(), aReport);			
		
		if ((wPage == null) && traceOn())
			traceWarning("Page [" + aId.getAlias() + "] lang[" + aId.getLang() + "] not found");
		
		return wPage;
	}
	
	public CXtdRepPage pageCheck(CXtdSessObject aSessObj, CXtdRepPage aPage, IXtdProcRptReport aReport) throws Exception {
		return pPageManager.checkPage(aSessObj, aPage, aReport);
	}


	
	//###################################
	//## Blobs GERER LES WEBRSRC
	//###################################
	public int webRsrcGetSize() {
		return pBlobsMgr.getSize();
	}
	public boolean webRsrcIsEmpty() {
		return pBlobsMgr.isEmpty();
	}
	public String webRsrcDescr() {
		return pBlobsMgr.descrToString();
	}

	public boolean webRsrcClear() {
		pBlobsMgr.clearRsrc();
		return true;
	}
	public boolean webRsrcPut(CXtdIdLang aLang, CXtdWebRsrcId aRsrcId, String aTextData, EXtdItmMimeType aMime, boolean aB64Encoding) {
		return pBlobsMgr.putWebRsrc(aLang, aRsrcId, aTextData, aMime, aB64Encoding);
	}
	/**
	 * When the blob is marked busy, it polls up to webRsrcBusyNbRetries times, sleeping
	 * webRsrcBusySleepTime between reads and re-reading the blob each time. For example, 10
	 * retries of 200 ms give the traced timeout of 2000. A blob that is still busy or gone after
	 * the loop is returned as null.
	 */
	public CXtdWebRsrc webRsrcGet(CXtdIdLang aLang, CXtdWebRsrcId aRsrcId) {

		// Lecture du BLOB
		CXtdWebRsrc wRsrc = pBlobsMgr.getWebRsrc(aLang, aRsrcId);
		
		// Si le Blob est busy, on attend qu'il devienne free
		if ((wRsrc != null) && (wRsrc.isBusy())) {

			long wSleepTime			= getParamFCY().webRsrcBusySleepTime();
			long wNbRetries			= getParamFCY().webRsrcBusyNbRetries();
			long wTimeOut			= wSleepTime * wNbRetries;
			
			if (traceOn())
				traceBeginStep("BLOB busy [" + aRsrcId + "] - Timeoou[" + wTimeOut + "");
			
			while ((wRsrc != null) && (wRsrc.isBusy()) && (wNbRetries > 0)) {
				
				wNbRetries--;
				
				try {
					Thread.sleep(getParamFCY().webRsrcBusySleepTime());
					wRsrc = pBlobsMgr.getWebRsrc(aLang, aRsrcId);
				} catch(Throwable e){
					if (traceOn())
						traceWrite("Thread.Sleep Error[" + CXtdException.getMsgException(e) + "]");
					// An interrupted or failing sleep ends the loop at once; the check below then
					// decides from the last blob read.
					wNbRetries = -1;
				}
			}
			
			if ((wRsrc != null) && (! wRsrc.isBusy())) {
				if (traceOn())
					traceWrite("Blob OK - Not Busy");
			} else {
				if (traceOn())
					traceWarning("Blob KO - Still Busy");
				wRsrc = null;
			}
				
			if (traceOn())
				traceEndStep();
		}
		
		// Renvoi du BLOB
		return wRsrc;
	}
	
	//###################################
	//## get HTML / FILES / FILAPP / TEND / FLASH
	//###################################
	public CXtdRepDirectory getFldFileRootX_HTML() {
		return pRootX_HTML;
	}
	
	public CXtdRepDirectory getFldFileRoot_FILES() {
		return pRootX_FILES;
	}
	public CXtdRepDirectory getFldFileRootX_FILAPP() {
		return pRootX_FILAPP;
	}

	public CXtdRepDirectory getFldFileRoot_TEND() {
		return pRootX_TEND;
	}
	
	public CXtdRepDirectory getFldFileRoot_FLASH() {
		return pRootX_FLASH;
	}
		
	/**
	 * Builds the list on first request for an X3 language: it takes the FCY user languages, keeps
	 * the subset known to the X3 folder, and gets that folder's user languages for X3Lang. When
	 * some FCY languages are missing from the folder, it also adds every FCY language code. The
	 * list is sorted by X3 code and cached. On an exception the error is logged and nothing is
	 * cached.
	 */
	public CListX3FldrLang.CListX3UserLang getUserLangs(String X3Lang){
	  CListX3FldrLang.CListX3UserLang result = pUserLangs.get(X3Lang);
	  if(result==null){
	    try {
	      // The unsynchronized read above can let two threads both reach this block; each rebuilds
	      // the list and the last put wins.
	      synchronized (pUserLangs)
	      {
	        CXtdList<String> fcyUserLangs = getParamFCY().getUserLangs();
	        CListX3FldrLang fldrLangs = pX3SolProvider.getFolderLangs(xtdIdGet().getX3Folder(), null).getSubset(fcyUserLangs.getList());
	        if(fldrLangs.size()!=fcyUserLangs.size())
	        {
	          //Certaines langues utilisateurs ne sont pas chargées, on les ajoute
	          result = fldrLangs.getUserLangs(X3Lang);
	          for(String fcyLang:fcyUserLangs.getList())
	          {
	            result.add(fcyLang);
	          }
	        }else
	        {
	          result = fldrLangs.getUserLangs(X3Lang);
	        }
	        pUserLangs.put(X3Lang, result.sortByCode());//Tri des langues par code X3
	      }
      } catch (Exception e) {
        getCtxSrv().getSrvLog().logErr(this,
                                       "Error reading X3 languages",
                                       e);
      }
	  }
	  return result;
	}
	
	/**
	 * Produces {"langs":[{"id":X3 lang,"lbl":label},...],"def":folder default X3 lang} from
	 * getUserLangs(), then caches the string per X3 language. getUserLangs() is called while the
	 * JSON map is locked.
	 */
	public String getX3LangsAsJson(String X3Lang) throws Exception{
		String result = pUserLangsJson.get(X3Lang);
		if(result==null){
			synchronized (pUserLangsJson) {				
				CListX3FldrLang.CListX3UserLang userLangs = getUserLangs(X3Lang);
				
				JSONStringer json = new JSONStringer();
				json.object();
				
				json.key("langs");
				json.array();
				for(CListX3FldrLang.CX3UserLang lg:userLangs.getUserLangs()){
					json.object();
					json.key("id").value(lg.getX3Lang());
					json.key("lbl").value(lg.getLabel());
					json.endObject();
				}
				json.endArray();
				
				json.key("def").value(pX3SolProvider.getFolderLangs(xtdIdGet().getX3Folder(), null).getDefLang().getLangX3());
				
				json.endObject();
				result = json.toString();
				pUserLangsJson.put(X3Lang, result);
			}
		}
		return result;
	}
	
	private CXtdMap<Locale, CXtdIdLang> pAllUserLangs = null;
	/**
	 * Lazily maps each FCY user language that CResources can turn into a Locale to its language
	 * id; codes with no Locale are left out.
	 */
	public CXtdMap<Locale, CXtdIdLang> getAllUserLangs(){
	  if(pAllUserLangs==null){
      pAllUserLangs = new CXtdMap<Locale, CXtdIdLang>(0);
      CXtdList<String> fcyUserLangs = getParamFCY().getUserLangs();
      for(String fcyLang:fcyUserLangs.getList())
      {
        Locale l = CResources.getLocaleFromLangId(fcyLang,null);
        if(l!=null){
          pAllUserLangs.put(l,new CXtdIdLang(fcyLang));
        }
      }
	  }
	  return pAllUserLangs;
	}
	/**
	 * Parses the Accept-Language header into one Locale and returns the user language whose Locale
	 * equals it exactly. It returns null when parsing yields nothing or no configured language
	 * matches.
	 */
	public CXtdIdLang getLangMatchHttpHeader(String httpheader){
	  Locale loc = CHttpAcceptLanguageUtils.parseAcceptLanguageHeader(httpheader);
	  if(loc!=null){
	    return getAllUserLangs().get(loc);
	    
	  }
	  return null;
	}
	
	//###################################
	//## Menus GERER LES MENUS
	//###################################
	/** Lecture d'un Menu */
	public CXtdSrvMenuLocal getMenu(CXtdIdLang aLang, CXtdIdMenuLocal aId) throws Exception {
		if (pX3GENRsrcMgr == null) 
			return null;
		return pX3GENRsrcMgr.getMenu(aLang, aId);
	}
	public void clearMenus() {
		if (pX3GENRsrcMgr != null) 
			pX3GENRsrcMgr.clear();
	}
	public String getGENProviderDescr() {
		return (pX3GENRsrcMgr == null)?"":pX3GENRsrcMgr.getGENProvider().descrToString();
	}
	
	//###################################
	//## Divers
	//###################################
	/** Lecture d'un fichier texte depuis la racine */
	public CXRsrcText readFileText(CXtdRepDirectory aFileDirRoot, CXRsrcUriPath aFilePath) throws Exception {
		if ((aFilePath == null) || (! aFilePath.isValid())) 
			return null;
		if (aFileDirRoot == null) 
			return null;
			
		CXRsrcProvider wProv = aFileDirRoot.getRsrcProvider();
		return (wProv == null)?null:wProv.rsrcReadTxt(aFilePath);
	}
	/** Test du TimeStamp */
	public boolean checkTimeStamp(CXtdRepDirectory aFileDirRoot, CXRsrc<?> aRsrc) throws Exception {
		if ((aRsrc == null) || (aFileDirRoot == null)) 
			return false;
		
		CXRsrcProvider wProv = aFileDirRoot.getRsrcProvider();
		return (wProv == null)?false:wProv.checkTimeStamp(aRsrc);
	}
	
	/** getSolHttpSrv acces au serveur http cote X3 */
	public CXtdSrvX3SolHttpSrv getSolHttpSrv() {
		return pX3SolProvider.getX3SolHttpServer();
	}

	/** getRsrcXmlProvider PROVIDER DE LA RACINE XML */
	public CXRsrcProvider getRsrcXmlProvider() {
		// Only usable after load() has created the X_GEN provider.
		return pX_GENProvider.getRsrcProvider();
	}
	
	/** getRsrcHtmlProvider PROVIDER DE LA RACINE HTML */
	public CXRsrcProvider getRsrcHtmlProvider() {
		// Only usable after loadCheck() has created the X_HTML root.
		return pRootX_HTML.getRsrcProvider();
	}
	
	/** getScriptProvider PROVIDER DE SCRIPT AJAX / REPERTOIRE / LANGUAGE */
	public CXRsrcProvider getScriptProvider(CXtdIdLang aLang) {
		CXRsrcProvider wProv = null;
		CXtdRepParamFCY.CXtdFCYAdvanced wTechParams = getParamFCY().getTechAdvParams();
		EXtdFldFileRoot wType = wTechParams.getScriptTypeRoot();
		if (wType != null) {
			switch(wType) {
				case HTML:		wProv = pRootX_HTML.getRsrcProvider().clone();
								break;
				case X_FILES:	wProv = pRootX_FILES.getRsrcProvider().clone();
								break;
				case X_TEND:	wProv = pRootX_TEND.getRsrcProvider().clone();
								break;
				default:		wProv = null;
								break;
			}
			
			// Directory par defaut
			if (wProv != null) {

				// Repertoire de base
				CXRsrcUriDir wDir = wProv.getDefDirectory();
				
				// Ajout de la langue sur les X_HTML
				if (wType.isRootX_Html() && (aLang != null)) 
					wDir = wDir.concat(aLang.getStrId());
				// Ajout repertoire specifique
				if (wTechParams.getScriptDirRep() != null) 
					wDir = wDir.concat(wTechParams.getScriptDirRep());

				wProv.setDefaultDirectory(wDir);
			}
		}

		return wProv;
	}
	
	/** getFLDConstante() / getFLDConstantes() PARAMETRES FLD CONSTANTS */
	public CXtdRepParamFLD getFLDConstante(CXtdId aFldId) {
		return pFLDConstantes.get(aFldId);
	}
	public Collection<CXtdRepParamFLD> getFLDConstantes() {
		return pFLDConstantes.values();
	}
	
	/** getAjaxScriptMgr() Le repository contient une liste de manager d'AjaxScript en GLOBAL
	 * Acces synchronise,  
	 */
	public CXtdAjaxScriptMgr getAjaxScriptMgr(CXtdIdLang aLang) throws Exception {
		// Creates at most one manager per language under the map lock, each with a script provider
		// built for that language, so later calls with the same language get the same instance.
		CXtdAjaxScriptMgr wMgr;
		synchronized (pAjaxScriptMgrs) {
			wMgr = pAjaxScriptMgrs.get(aLang);
			if (wMgr == null) {
				wMgr = new CXtdAjaxScriptMgr(this, getScriptProvider(aLang));
				pAjaxScriptMgrs.put(aLang, wMgr);
			}
		}
		return wMgr;
	}
	
	/**
	 * Clears only the manager for the given language; when that language has no manager, every
	 * existing manager is cleared instead.
	 */
	public void scriptMgrsClear(CXtdIdLang lang){
	  synchronized (pAjaxScriptMgrs) {
      CXtdAjaxScriptMgr mgr = pAjaxScriptMgrs.get(lang);
      if(mgr==null){
        for (CXtdAjaxScriptMgr xmgr : pAjaxScriptMgrs.values()) {
          xmgr.clear();
        }
      }else
      {
        mgr.clear();
      }
	  }
	}
	
	/** checkTimeStampEnabled() TEST DE L'ACTIVATION DU TIMESTAMP ---------------------------
	 * 
	 *  Le forceReload est un message interne connu uniquement dans la jvm
	 *  il informe TOUT les repertoires qu'ils doivent etre reinitialise
	 *  
	 *  Le contexte http peut imposer de desactiver la lecture du TimeStamp
	 */
	public boolean checkTimeStampEnabled(CXtdHttpContext aHttpCtx) {
		// A context that asks for no timestamp always disables the check; otherwise a pending
		// force reload enables it even when timestamp checking is configured off.
		return ((aHttpCtx != null) && (aHttpCtx.noTimeStamp()))?false:(pForceReload || pCheckTimeStamp);
	}
	public void forceReload() {
		pForceReload = true;
	}
	
	//##########################################################
	//## Load / Reload
	//##########################################################
	/** repositNeedReload() Verification de la cle de Chargement */
	public boolean repositNeedReload(IXtdProcRptReport aReport) {
		
		// Cas du Force Reload
		if (pForceReload) {
			// The flag is consumed here, so only the next call reports a reload.
			pForceReload = false;
			return true;
		}
				
		// Verification des cles de chargement
		if (pCheckTimeStamp) 
			return super.needReload(new CXtdRepLoadRpt(aReport, this));
		else
			return false;
	}
	/** load() CHARGEMENT OU RECHARGEMENT DU FICHIER REPOSITORY --------------
	 * 
	 * Le chargement est effectue dans cet ordre
	 * 
	 *    - Lecture de la racine
	 *    - Lecture du gestionnaire de ressources X3
	 *    - Lecture des ressources
	 *    - Verification des ressources
	 * 
	 */
	public boolean load(IXtdProcRptReport aReport) {
		
		// One load report wraps the caller's report for all steps, so errors from each step end up
		// in aReport.
		CXtdRepLoadRpt wLoadRpt = new CXtdRepLoadRpt(aReport, this);
		
		// Lecture de la racine
		pX_GENProvider = CXtdRepProviderX_GEN.newInstance(this, wLoadRpt);
		// The steps run in order because each needs the one before: the X3 GEN manager needs the
		// site's X3 folder id and the solution HTTP server, and the resource lists need both.
		if (! pX_GENProvider.isValid()) 
			return false;
		
		// Lecture parametre specifique X3
		pX3GENRsrcMgr = getSrvServerManager().getX3GENRsrcManager(xtdIdGet().getX3FldrId(), getSolHttpSrv(), wLoadRpt);
		if (pX3GENRsrcMgr == null) 
			return false;
		
		// Lecture des ressources
		if (! super.load(wLoadRpt))
			return false;
		
		// Verification des ressources
		if (! loadCheck(wLoadRpt))
			aReport.rptErrAdd(CXtdIdRsrc.msg_page_load_badrep);
		
		// Fin
		return aReport.rptHasError()?false:true;
	}
	
	
	/** loadGetFldFileRoot() RENVOI LE REPERTOIRE RACINE */
	public CXtdRepDirectory loadGetFldFileRoot(IXtdRepLoadRpt aCreator, EXtdFldFileRoot aRoot) {
		// Maps HTML, X_FILES, X_TEND and X_FILAPP to their directories; a null or none root
		// returns null without reporting. Any other value, such as FLASH, yields null and reports
		// a bad root directory. The report names the directory, or "Null" when it or its file root
		// is missing.
		if ((aRoot == null) || (aRoot.isNone())) 
			return null;
		
		CXtdRepDirectory wRes = null;
		switch(aRoot) {
			case HTML:		wRes = pRootX_HTML;
							break;		
			case X_FILES:	wRes = pRootX_FILES;
							break;		
			case X_TEND:	wRes = pRootX_TEND;
							break;
			case X_FILAPP:  wRes = pRootX_FILAPP; 
      					break;    
			default:		break;		
		}
		
		// Verification
		if ((wRes == null) || (! wRes.isValid())) {
			String wRootName = ((wRes != null) && (wRes.getFileDirRoot() != null))?wRes.name():"Null";
			aCreator.loadErrAdd(CXtdIdRsrc.msg_rsrc_file_badrootdir, wRootName);
		}
		
		return wRes;
	}
	
	/** loadCheck() Operations supplementaires pour les repositorys */
	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
		// Lecture des repertoire / fichiers
		pIsValid = loadCreateDirectories(aLoader);
		pIsValid &= super.loadCheck(aLoader);
		if (pIsValid) {
			
			// Directory des fichiers FLASH
			pRootX_FLASH = CXtdRepDirectory.x_flashNew(this, aLoader);
			// The tokens are still built even when the FLASH directory is invalid, but the
			// repository stays invalid.
			pIsValid &= pRootX_FLASH.isValid();

			//Construction de la table des tokens
			pIsValid &= loadParamsToken(aLoader);
			
			//--------------- Lecture de certains parametres FICHIERS FCY
			pCheckTimeStamp  = getParamFCY().getTechAdvParams().checkTimestampReposit();
		}
		
		return pIsValid;
	}
	
	private boolean loadCreateDirectories(IXtdRepLoadRpt aLoader) {
		// All four directories are created before any validity test, so each field is set even if
		// an earlier one is invalid.
		pRootX_HTML 		= CXtdRepDirectory.x_htmlNew(this, aLoader);
		pRootX_FILES   = CXtdRepDirectory.x_filesNew(this, aLoader);
		pRootX_FILAPP	= CXtdRepDirectory.x_filappNew(this, aLoader);
		pRootX_TEND		= CXtdRepDirectory.x_tendNew(this, aLoader);
		return (	pRootX_HTML.isValid()	
				&& 	pRootX_FILES.isValid()	
				&& 	pRootX_FILAPP.isValid()	
				&&	pRootX_TEND.isValid());
	}
	
	/** Iteration dans les listes de parametres */
	@SuppressWarnings("unchecked")
	protected boolean loadParamsToken(IXtdRepLoadRpt aLoader) {
		
		if (traceOn())
			traceBeginStep("Load tokens");
		
		CXtdList<CXtdRepParamToken> wDoublons = null;
		
		int wNbParams = 0;
		
		// Counts every parameter of every list for the trace, but registers tokens only from lists
		// that carry tokens.
		for(Object xLst : getList().values()) {
			CXtdRepXmlElmtsOther wLst = (CXtdRepXmlElmtsOther)xLst;
			
			wNbParams += wLst.getSize();
			
			if (wLst.hasTokens()) {
				boolean wIsFLD = CXtdIdXmlRsrc.RSRC_FLD.equals(wLst.getRsrcId());
				Collection<CXtdRepParam> wLstTokens = wLst.getList().values(); 
				for(Object xParam : wLstTokens) {
					CXtdRepParamToken wParam = (CXtdRepParamToken)xParam;
					
					//loadDoAfter pour le chargement des parametres complexes
					wParam.loadDoAfter(aLoader);
					
					// A non-null return is treated as a clash with an existing token and recorded
					// as a duplicate; FLD constants are registered only when this returns null.
					CXtdRepParamToken wTk = pParamsTokenList.putToken(wParam);
					if (wTk == null) {
						if (wIsFLD) {
							CXtdRepParamFLD wFLD = (CXtdRepParamFLD)xParam; 
							if (wFLD.isConstante()) 
								pFLDConstantes.put(wFLD);
						}
						continue;
					}
					
					if (wDoublons == null) 
						wDoublons = new CXtdList<CXtdRepParamToken>();
					wDoublons.add(wTk);
				}
			}
		}
		
		// Message d'erreurs sur les doublons
		if (wDoublons != null) {
			if (traceOn())
				traceWrite("Nb doubles[" + wDoublons.size() + "]");
		
			// Builds one "ID[...] - TYPE[...]" line per duplicate, joined by newlines, and reports
			// them indented in a single load error.
			StringBuilder wSB = new StringBuilder();
			for(CXtdRepParamToken xTk : wDoublons.getList()) {
				if (wSB.length() != 0)
					wSB.append("\n");
				
				wSB.append("ID[" + xTk.xtdIdGetStr() + "]");
				wSB.append(" - TYPE[" + xTk.getTokenType().name() + "]");
			}
			aLoader.loadErrAdd(CXtdIdRsrc.msg_repo_doublons, descrAddIndent(new StringBuilder(), wSB).toString());
		}

		if (traceOn()) {
			traceWrite("Nb tokens[" + pParamsTokenList.getSize() + "]/Nb parameters[" + wNbParams + "]");
			traceEndStep();
		}
		
		// Any duplicate makes token loading fail, even though every non-duplicate token stays
		// registered.
		return (wDoublons == null);
	}
	
	//##########################################################
	//## Descripteurs
	//##########################################################
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		// A null builder makes it start a fresh one; after the superclass description it writes
		// validity, the timestamp setting, the token count (0 once destroyed) and a titled,
		// indented block for each resource list.
		StringBuilder wSB = (aSB == null)?new StringBuilder():aSB;
		descrAddTitle(wSB, "Repository [" + xtdIdGet() + "] Begin");
		
		super.descrToBuilder(wSB);
		
		descrAddProp(wSB, "IsValid", pIsValid);
		descrAddProp(wSB, "CheckTimestamp", pCheckTimeStamp);
		
		descrAddLine(wSB, "NbTokens", ((pParamsTokenList == null)?0:pParamsTokenList.getSize()));
		
		StringBuilder wTmp;
		for(CXtdRepXmlElmtsOther xLst : getList().values()) {
			
			StringBuilder wTitle = new StringBuilder("Resource[").append(xLst.getName()).append("]");
			wTitle.append(" TimeStamp[").append(String.valueOf(xLst.getTimeStampX3()));
			wTitle.append("] Count[").append(xLst.getSize()).append("]");
			wTitle.append("] LoadOk[").append(xLst.loadIsOk()).append("]");
			descrAddSubTitle(wSB, wTitle.toString());
			wTmp = new StringBuilder(xLst.descrToString());
			descrAddIndent(wSB, wTmp); 
		}
		
		descrAddTitle(wSB, "Repository [" + xtdIdGet() + "] End");
		return wSB;
	}
}
