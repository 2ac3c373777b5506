package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;

import xtend.util.id.CXtdIdField;
import xtend.util.list.CXtdListMap;

/**
 * Saved http context for http redirection<BR>
 * Saved :
 *  - http request parameters
 *  - Url
 *  - the last error page and its user messages<BR>
 *
 */
public class CXtdHttpRedirectCtx extends CXDescrUtil{
	/**
	 * Parametre de la requete HttpServletRequest sauvee
	 */
	private CXtdHttpParamList	pHttpParamList = null;
	/**
	 * Url consommé 
	 */
	private String pUrl = null;
	
	/**
	 * Info saved  : last executed page on error<BR>
	 */
	private String pLastErrorPage = null;
	
	/**
	 * Last executed page user messages if any  <BR>
	 */
	private CXtdListMap<CXtdIdField ,String> pUserMsgs;
	
	/**
	 * Creation d'un sauvegarde du context HttpContext
	 * @param aHttpParamList : parametres http sauvee du contexte
	 * @param aUrl : Url consomme
	 */
	public CXtdHttpRedirectCtx(String aUrl, CXtdHttpParamList aHttpParamList){
		this(aUrl, aHttpParamList, null);
	}
	
	public CXtdHttpRedirectCtx(String aUrl, CXtdHttpParamList aHttpParamList, CXtdListMap<CXtdIdField ,String> aUserMsgs){
		super();
		pHttpParamList = aHttpParamList;
		pUrl = aUrl;
		pUserMsgs = aUserMsgs;
	}
	
	/**
	 * Marquage de la requete comme etant redirigee<BR>
	 */
	public void redirectSetRedirected (){
		// Each call appends another xadxredirected=true to the URL, so call it once. A null URL
		// stays null.
		pUrl = CXtdHttpCookieList.addRedirectParam(pUrl);
	}
	
	public void setLastErrPage(String aPage){
		pLastErrorPage = aPage;
	}
	
	public String getLastErrPage(){
		return pLastErrorPage;
	}
	
	public boolean sendLastErrPage(){
		return pLastErrorPage != null;
	}
	
	public boolean hasUserMsgs(){
		return pUserMsgs != null && !pUserMsgs.isEmpty();
	}
	
	public CXtdListMap<CXtdIdField ,String> getUserMsgs(){
		return pUserMsgs;
	}
	
	/**
	 * pUrl is kept, so isValid and getUrl still answer after destroy. The parameter list is
	 * destroyed, so any holder of it from getParamList can no longer use it.
	 */
	public void destroy (){
		if (pUserMsgs != null)
			pUserMsgs.clear();
		pUserMsgs = null;
		if (pHttpParamList != null)
			pHttpParamList.destroy ();
		pHttpParamList = null;
		pLastErrorPage = null;
	}

	/**
	 * Both a null and an empty URL make the context invalid.
	 */
	public boolean isValid (){
		return pUrl != null && !pUrl.isEmpty ();
	}
	
	public boolean isPost (){
		// Without a parameter list, the request counts as not POST.
		return pHttpParamList != null && pHttpParamList.isPost ();
	}
	
	
	public CXtdHttpParamList getParamList (){
		return pHttpParamList;
	}
	
	public String getUrl (){
		return pUrl;
	}

	/**
	 * Affichage des parametres
	 * @see com.ixvodex.util.CXDescrUtil#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wBuff = super.descrToBuilder(aSB);
		descrAddLine(wBuff, "Url", pUrl);
		descrAddText(wBuff, pHttpParamList == null ? "NO HTTP PARAMS" : pHttpParamList.descrToString ());
		return wBuff;
	}
	
	
	
}
