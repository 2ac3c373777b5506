package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import xtend.util.id.CXtdId;

/**
 * Liste des cookies de la requete HttpServletRequest<BR>
 *
 */
public class CXtdHttpCookieList extends CXDescrUtil{
	
	/**
	 * Cookie HTTPSESS_COOKIE_REDIRECTED => "xadxredirected" : indique que l'on est sur une synchronisation aprés redirection.<BR>
	 * Dans ce cas la session ne doit pas etre créé meme si le requete contient un IdSession<BR>
	 */
	private static final CXtdId HTTPSESS_COOKIE_REDIRECTED	= new CXtdId("xadxredirected");
	
	/**
	 * Cookie HTTPSESS_COOKIE_RESTORE => "xadxrestore" : indique que l'on est sur une synchronisation ajax<BR>
	 * Dans ce cas la session doit etre créé meme si le requete ne contient pas l'IdSession<BR> 
	 * mais elle doit faire l'objet d'un restoreContext : on tente de recharger toutes les informations de la request<BR> 
	 */
	private static final CXtdId HTTPSESS_COOKIE_RESTORE       	= new CXtdId("xadxrestore");
	
	/**
	 * Cookie HTTPSESS_COOKIE_XTDID => "xadxid" : contient l'ID session en persistent<BR>
	 * 
	 */
	private static final CXtdId HTTPSESS_COOKIE_XTDID			= new CXtdId("xadxid");
	
	/**
	 * Cookie HTTPSESS_COOKIE_REFERER => "xadxref" : contient l'URL du client.<BR>
	 * C'est l'url a laquelle il faut revenir apres le login.<BR>
	 * => Dans le cas des api c'est cette URL qui est appelle apres le login
	 * 
	 */
	private static final CXtdId HTTPSESS_COOKIE_REFERER			= new CXtdId("xadxref");
	
	/**
	 * Dure de vie du cookie de l'ID session<BR>
	 */
	private static final int	COOKIE_MAX_AGE				= 60 * 60 * 24 * 365;		// 1 an
	
	private CXtdHttpContext pHttpCtx;
	
	/**
	 * Liste des cookies du contexte de la requete HttpServletRequest pHttpCtx.getHttpRequest()
	 *
	 */
	private Cookie[]	pCookies;
	
	/**
	 * Path des Cookies 
	 */
	private String pPath;
	
	/**
	 * Create du composant<BR> 
	 * Initialisation de la liste des cookies
	 * Comsommation de info liée a HttpServletRequest 
	 */
	public CXtdHttpCookieList(CXtdHttpContext aHttpCtx, String aPath){
		pHttpCtx	= aHttpCtx;
		pCookies	= aHttpCtx.getHttpRequest ().getCookies ();
		// The servlet API returns null when the request has no cookies. An empty array lets
		// isEmpty, findCookie and descrToBuilder run without null checks.
		if (pCookies == null)
			pCookies = new Cookie[0];
		pPath		= aPath;
	}
	
	public void destroy(){
		pHttpCtx	= null;
	}
	
	public boolean isEmpty(){
		return pCookies.length == 0;
	}
	
	
	/**
	 * Enregistre en cookie l'ID session<BR> 
	 * @param aId : ID session
	 * @param aPersistent : si vrai on enregistre l'id du coookie en persistent
	 */
	protected void setXtendSessId (CXtdId aId, boolean aPersistent){
		addCookie (HTTPSESS_COOKIE_XTDID, aId.xtdIdGetStr (), aPersistent);
	}
	
	/**
	 * Retourne l'ID de la session en cookie<BR> 
	 * Retourne null si le cookie n'existe pas
	 */
	protected CXtdId getXtendSessId (){
		CXtdHttpCookie wCookie = findCookie (HTTPSESS_COOKIE_XTDID);
		if (wCookie != null){
			// The value is trimmed, and a blank value counts as absent, so the method returns null
			// instead of an empty id.
			String wId = wCookie.getValue ().trim ();
			if (!wId.isEmpty ())
				return new CXtdId(wId);
		}
		return null;
	}
	
	protected void setReferer(String url){
		addCookie(HTTPSESS_COOKIE_REFERER, url, true);
	}
	
	
	/**
	 * Positionne le cookie de session HTTPSESS_COOKIE_REDIRECTED a true<BR>
	 */
	protected void setRequestRedirected (){
		addCookie(HTTPSESS_COOKIE_REDIRECTED, "true", false);
	}
	/**
	 * Return TRUE si la demande courant a fait l'objet d'une redirection<BR>
	 * il se sert du parametre ou du cookie HTTPSESS_COOKIE_REDIRECTED 
	 */
	protected boolean checkRequestRedirected(){
		// When the session id came from the URL, the flag is read from the request parameter that
		// addRedirectParam appends, not from the cookie.
		if (pHttpCtx.isSessIdFromUrl ()){
			CXtdHttpParam wParam = pHttpCtx.getParam (HTTPSESS_COOKIE_REDIRECTED);
			return wParam != null && wParam.getBoolValue ();
		}
		CXtdHttpCookie wCookie = findCookie (HTTPSESS_COOKIE_REDIRECTED);
		if (wCookie != null){
			// The cookie is reset to false in the response as soon as it is read, so it answers
			// true for one request only. The returned value is still the one the browser sent.
			addCookie(HTTPSESS_COOKIE_REDIRECTED, "false", false);
			return wCookie.getBoolValue (false);
		}
		return false;
	}
	
	/**
	 * On positionne le parametre HTTPSESS_COOKIE_RESTORE<BR>
	 */
	protected void setRestoreSession (){
		addCookie(HTTPSESS_COOKIE_RESTORE, "true", false);
	}
	
	/**
	 * Return TRUE si la demande courant a demandé une reconstitution du contexte d'une session<BR>
	 */
	protected boolean checkRestoreSession (){
		CXtdHttpCookie wCookie = findCookie (HTTPSESS_COOKIE_RESTORE);
		if (wCookie != null){
			// Same one-shot reset as the redirected flag: a later request sees false unless
			// setRestoreSession is called again.
			addCookie(HTTPSESS_COOKIE_RESTORE, "false", false);
			return wCookie.getBoolValue (false);
		}
		return false;
	}
	
	
	
	public String getValue(CXtdId aName){
		CXtdHttpCookie wCook = findCookie(aName);
		return wCook == null ? null : wCook.getValue();
	}
	
	
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wBuff = super.descrToBuilder(aSB);
		if (!isEmpty ()){
			for (int i = 0; i < pCookies.length; i++){
				new CXtdHttpCookie(pCookies[i]).descrToBuilder(wBuff).append ("\n");
			}
		}
		else
			descrAddLine(wBuff, "No http request cookies");
		return wBuff;
	}

	
	public Cookie[] getCookies (){
		return pCookies;
	}	
	
	/**
	 * Ajout d'un cookie a la response<BR>
	 * @param aName : nom du cookie
	 * @param aValue : valeur
	 * @param aPersistent : si faux creation d'un cookie de session<BR> 
	 * @return le cookie créé
	 */
	private CXtdHttpCookie addCookie(CXtdId aName, String aValue, boolean aPersistent){
		if (aName == null)
			return null;
		
		Cookie wCookie = new Cookie(aName.getStrId(),  aValue == null ? "" : aValue);
		wCookie.setPath (pPath);
		// A persistent cookie lives 60*60*24*365 = 31,536,000 seconds. A value of -1 makes the
		// browser drop the cookie when it closes.
		wCookie.setMaxAge(aPersistent ? COOKIE_MAX_AGE : -1);		// -1 : cookie de session
		// This compares identity, so only the HTTPSESS_COOKIE_XTDID instance is made HttpOnly. All
		// callers of this private method pass the class constants.
		if (aName == HTTPSESS_COOKIE_XTDID)
			wCookie.setHttpOnly (true);
		
		HttpServletResponse  wHttpResp = pHttpCtx.getHttpResponse ();
		// A committed response has already sent its headers, so a cookie added now does not reach
		// the client. The case is only logged.
		if (wHttpResp.isCommitted ())
			System.out.println("!! Can't add cookie[" + aName + "] - HttpResponse committed");
		
		wHttpResp.addCookie (wCookie);
		
		return new CXtdHttpCookie (wCookie);
	}
	
	/**
	 * Delete un cookie de la reponse<BR>
	 * @param aCookie : cookie cookie a supprimer
	 */
	protected void deleteCookie (CXtdHttpCookie aCookie){
		assert false : "Delete cookie ne fonctionne pas avec FireFox -  A VOIR";
		if (aCookie != null){
			Cookie wCookie = (Cookie) aCookie.getCookie ().clone ();
			wCookie.setMaxAge(0);
			pHttpCtx.getHttpResponse ().addCookie (wCookie);
		}
	}
	
	
	
	private CXtdHttpCookie findCookie(CXtdId aName) {
		return findCookie(pCookies, aName);
	}

	
	/**
	 * Ajout du parametre "xadxredirected=true" a l'URl passée en argument. <br>
	 * 
	 * @param aUrl
	 *            url passé en argument
	 * @return aUrl + "xadxredirected=true" ou null si aUrl==null
	 */
	public static String addRedirectParam(String aUrl) {
		if (aUrl != null) {
			StringBuilder wTmp = new StringBuilder(aUrl);
			// The parameter opens the query or is appended to it. For example, "/app" gives
			// "/app?xadxredirected=true" and "/app?a=1" gives "/app?a=1&xadxredirected=true". A
			// null URL is returned as null.
			if (aUrl.indexOf('?') == -1)
				wTmp.append('?');
			else
				wTmp.append('&');
			wTmp.append(HTTPSESS_COOKIE_REDIRECTED.xtdIdGetStr()).append('=').append("true");
			return wTmp.toString();
		}
		return aUrl;
	}
	
	/**
	 * Recherche du cookie dont le nom est aName dans la liste des cookies<br>
	 * On ne retourne pas les cookies dont le MaxAge=0
	 * @param aName : nom du cookie
	 * @return le cookie ou null si cookie inconnu
	 */
	public static CXtdHttpCookie findCookie(Cookie[] lst, CXtdId aName) {
		if (lst != null && aName != null) {
			int wLen = lst.length;
			for (int i = 0; i < wLen; i++) {
				Cookie wCook = lst[i];
				// Names are compared case-insensitively. Cookies with MaxAge 0 are skipped. If
				// several cookies share a name, the first one in array order wins.
				if (wCook.getName() != null && wCook.getName().equalsIgnoreCase(aName.getStrId()) && wCook.getMaxAge() != 0)
					return new CXtdHttpCookie(wCook);
			}
		}
		return null;
	}
	
	public static String getReferer(Cookie[] lst){
		CXtdHttpCookie cook = findCookie(lst, HTTPSESS_COOKIE_REFERER);
		// The value is trimmed. The result is null when the cookie is missing.
		return cook != null ? cook.getValue().trim() : null;
	}
}
