package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;
import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.x3web.servlet.CServletFacilities;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.CXtdServerConfig;
import xtend.server.CXtdServerGenSetup;
import xtend.server.servlets.util.CXtdServletMappingSrv;
import xtend.session.CXtdSessionBasic;
import xtend.session.remote.CXtdRmtXmlUtil;
import xtend.util.CXtdPageAlias;
import xtend.util.CXtdServerUrl;
import xtend.util.excep.CXtdInternalError;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.list.CXtdListMap;

/**
 * Contient toute les données propres à une requete client HTTP classique.
 */
public class CXtdHttpContext extends CXDescrUtil {
	/**
	 * nanoTime has no wall-clock meaning; only differences with later nanoTime readings in the
	 * same JVM are usable.
	 */
	final private long pRefTime = System.nanoTime(); //Previent la date de creation du context
	
	private HttpServletRequest pHttpRequest = null;
	private HttpServletResponse pHttpResponse = null;
	private boolean pIsPost = false;
	private CXtdHttpParamList pHttpParamList = null;
	private CXtdHttpCookieList pHttpCookieList = null;
	private CXtdHttpSession pHttpSession = null;
	private boolean pUrlRedirected = false;
	private boolean pIsRedirectRestoreSess = false;
	private String pSessIdParam = null;
	private CXtdHttpRedirectCtx pRedirectOldCtx = null;
	private String pBodyString = null; //Resultat de getRequestBodyAsString

	
	private final CXtdServerGenSetup.CXtdHttpReferer pHttpReferer;

	/**
	 * Adresses de base, sans la gt session
	 */
	private String pRemoteServletAddressHttp = null;
	private String pRemoteServletAddressHttps = null;
	
	/**
	 * Parametres de performance
	 */
	private CXtdHttpParamPerfs pPerfs = null;

	private static final String JSESSIOND = ";jsessionid=";

	/**
	 * @param request requete HTTP
	 * @param response reponse HTTP
	 * @param aIsPost vrai si appel par method POST
	 * @param aCfg configuration serveur
	 */
	public CXtdHttpContext(HttpServletRequest request, HttpServletResponse response, boolean aIsPost, CXtdServerConfig aCfg, CXtdServerGenSetup.CXtdHttpReferer aHttpReferer, boolean readBody) {
		super();
		assert aHttpReferer != null : "CXtdHttpContext - Unexpected null http referer";
		pHttpReferer = aHttpReferer;
		
		//Configuration des requetes HTTP
		CXtdServerGenSetup wGenSetup = aCfg.getGenSetup();
		
		//Définition du charset de la requete
		String wCharset = wGenSetup.getHtmlReqCharset();
		// The charset has to be set before anything reads the body or the parameters, because the
		// servlet container ignores it afterwards. readBody also decodes with it.
		try {
			if(wCharset!=null) request.setCharacterEncoding(wCharset);
		} catch (Exception e) {
			throw(new CXtdInternalError(this,e,"Error setting http request charset[" + wCharset + "] - request.setCharacterEncoding"));
		}
		
		pHttpRequest = request;
		
		readBody(pHttpRequest, readBody);
		
		pHttpResponse = response;
		pIsPost = aIsPost;
		// The parameter list is built from prop, which readBody has just filled, so these two
		// calls must keep this order. prop is an instance field, so it is already initialised when
		// the constructor body runs.
		pHttpParamList = new CXtdHttpParamList(prop,(aIsPost));
		pHttpCookieList = new CXtdHttpCookieList(this, aCfg.getXtendVirtualPath());
		pHttpSession = new CXtdHttpSession(pHttpRequest.getSession());
		CXtdSessionBasic wSess = pHttpSession.getUserSession();
		// This must run after the HTTP session wrapper exists, because forceSessIdURL reads the
		// container session id from it.
		if(wSess != null) this.forceSessIdURL(wSess.cookiesDisabled());
		
		//Detection de redirection
		pUrlRedirected = pHttpCookieList.checkRequestRedirected();
		// Session restore is only considered for a redirected request.
		pIsRedirectRestoreSess = pUrlRedirected && pHttpCookieList.checkRestoreSession();
		
		//Memorise l'adresse de base sans la gt session
		String wServlet = request.getServletPath();
		// The base addresses hold only the web app root and servlet path. Path info, session id
		// and query string are added on each call.
		pRemoteServletAddressHttp = new StringBuilder(aHttpReferer.getWebAppURL(false)).append(wServlet).toString();
		pRemoteServletAddressHttps = new StringBuilder(aHttpReferer.getWebAppURL(true)).append(wServlet).toString();
	}

	/**
	 * Récupere la valeur du cookie indiquant l'Id XTend de la session client
	 * @return valeur du cookie si il existe
	 */
	public CXtdId cookieGetXtendSessId() {
		return pHttpCookieList.getXtendSessId();
	}

	/**
	 * Positionne la valeur du cookie indiquant l'Id XTend de la session client
	 * @param aId Id à memoriser
	 * @param aPersistent si true cookie persistant
	 */
	public void cookieSetXtendSessId(CXtdId aId, boolean aPersistent) {
		pHttpCookieList.setXtendSessId(aId, aPersistent);
	}


	/**
	 * @see com.ixvodex.util.CXDescrUtil#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wBuff = super.descrToBuilder(aSB);
		
		this.descrAddLine(wBuff,"Url",getClientUrl().toString());
		
		this.descrAddProp(wBuff,"HTTP method", pHttpRequest.getMethod());
		this.descrAddProp(wBuff,"AuthType", pHttpRequest.getAuthType());
		this.descrAddProp(wBuff,"ContentType", pHttpRequest.getContentType());
		this.descrAddProp(wBuff,"ContentLength", pHttpRequest.getContentLength());
		this.descrAddProp(wBuff,"LocalAddr", pHttpRequest.getLocalAddr());
		this.descrAddProp(wBuff,"Protocol", pHttpRequest.getProtocol());
		this.descrAddProp(wBuff,"Redirected",pUrlRedirected);
		this.descrAddProp(wBuff,"RedirectRestoreSession",pIsRedirectRestoreSess);
		this.descrAddLine(wBuff,"Secure",pHttpRequest.isSecure());
		this.descrAddLine(wBuff,"QueryString", pHttpRequest.getQueryString());
		this.descrAddProp(wBuff,"RemoteAddr", pHttpRequest.getRemoteAddr());
		this.descrAddProp(wBuff,"RemoteHost", pHttpRequest.getRemoteHost());
		this.descrAddLine(wBuff,"RemoteUser", pHttpRequest.getRemoteUser());
		this.descrAddProp(wBuff,"ServerName", pHttpRequest.getServerName());
		this.descrAddProp(wBuff,"ServerPort", pHttpRequest.getServerPort());
		this.descrAddLine(wBuff,"ServletPath", pHttpRequest.getServletPath());

		this.descrAddLine(wBuff, "HttpReferer", pHttpReferer == null ? "None" : pHttpReferer.descrToString());
		// -1 makes the status use the redirect state detected in the constructor.
		this.descrAddLine(wBuff, this.sessStatusToStr(-1)); 
		this.descrAddSubTitle(wBuff,"Http Session");
		wBuff.append(pHttpSession.descrToString());
		wBuff.append("Session ID - Valid[").append(pHttpRequest.isRequestedSessionIdValid()).append("] - FromURL[").append(pHttpRequest.isRequestedSessionIdFromURL()).append("] - FromCookie[").append(pHttpRequest.isRequestedSessionIdFromCookie()).append("]\n"); 
		this.descrAddSubTitle(wBuff,"Request parameters");
		wBuff.append(pHttpParamList.descrToString()).append("\n");
		this.descrAddSubTitle(wBuff,"Request cookies");
		wBuff.append(pHttpCookieList.descrToString()).append("\n");
		
		this.descrAddSubTitle(wBuff,"Request Headers");
		// Header names are counted only to print "No Headers" when the request sends none.
		int wCpt=0;
	    for(Enumeration<String> wEnum = pHttpRequest.getHeaderNames(); wEnum.hasMoreElements();) {
	    	String wHeaderName = wEnum.nextElement();
	    	wBuff.append(wHeaderName);
	    	for(Enumeration<String> wHeaders = pHttpRequest.getHeaders(wHeaderName); wHeaders.hasMoreElements();) {
	    		wBuff.append('[').append(wHeaders.nextElement()).append(']');
	    	}
	    	wBuff.append('\n');
	    	wCpt++;
	    }
	    if(wCpt==0) wBuff.append("No Headers\n");
		
		return wBuff;
	}

	
	/**
	 * Libere toute les liaison internes
	 *  - Utiliser par le garbage collector + gestion session invalide.
	 */
	public void destroy() {
		pHttpRequest = null;
		pHttpResponse = null;
		if(pHttpParamList != null) pHttpParamList.destroy();; pHttpParamList = null;
		if(pHttpCookieList != null) pHttpCookieList.destroy(); pHttpCookieList = null;
		if(pHttpSession != null) pHttpSession.destroy(); pHttpSession = null;
		if(pRedirectOldCtx != null) pRedirectOldCtx.destroy(); 
		pBodyString = null;
	}

	/**
	 * Force  POST - Utilisé par les redirection de login
	 */
	public void forcePostMethod() {
		pIsPost = true;
	}

	/**
	 * Force utilisation Id de session dans l'adresse client.
	 * - Doit être lancé si les cookies sont desactivés  
	 * @param aYes si true force sinon laisse méthode par défaut.
	 */
	public void forceSessIdURL(boolean aYes) {
		if(aYes) {
			// Builds ";jsessionid=" followed by the container session id. false clears it, so URLs
			// carry no session id.
			pSessIdParam = JSESSIOND + pHttpSession.getSessTomcatId();
		} else {
			pSessIdParam = null;
		}
	}

	private static final String HEAD_LANGS = "Accept-Language";
	/**
	 * Restitue la liste des languages acceptés pour les réponses HTTP
	 * - Emplacement: Header HTTP "Accept-Language" 
	 * @return null si non trouvée
	 */
	public String getAcceptLanguages() {
		return CXStringUtils.notEmpty(pHttpRequest.getHeader(HEAD_LANGS), true);
	}

	/**
	 * Restitue les données de détection du borwser
	 * @return Detection de Borwser
	 */
	public IXtdBrowser getBrowserDetection() {
		return BrowserDetector.getBrowserDetection(pHttpRequest, "XTDBROWSERINFO");
	}

	/**
	 * @return Url demandée par le client
	 */
	public StringBuilder getClientUrl() {
		StringBuilder wSB = new StringBuilder(getRemoteServletAddress());
		String wTmp = pHttpRequest.getPathInfo();
		if(wTmp != null) wSB.append(wTmp);
		// The session id goes after the path and before '?', as a path parameter, e.g.
		// ".../srv/page;jsessionid=ABC?x=1".
		if(pSessIdParam != null) wSB.append(pSessIdParam);
		wTmp = pHttpRequest.getQueryString();
		if(wTmp != null) wSB.append('?').append(wTmp);
		return wSB;
	}

	/**
	 * Liste des cookies accessibles
	 */
	public CXtdHttpCookieList getCookieList() {
		return pHttpCookieList;
	}

	/**
	 * Construit l'adresse de la page courante à laquelle on ajoute un magique #... afin de la sélectionner.
	 * @param aAnchor nom de l'ancre destination
	 * @return Adresse si HTTP ou HTTPS
	 */
	public String getCurentPageAnchorUrl(String aAnchor) {
		StringBuilder wUrl = this.getClientUrl();
		if(aAnchor==null || aAnchor.isEmpty()) return wUrl.toString();
		
		// A leading '#' is added only when missing, so "top" and "#top" both give "...#top". A
		// null or empty anchor returns the URL unchanged.
		if(aAnchor.charAt(0) != '#') wUrl.append('#');
		return wUrl.append(aAnchor).toString();
	}

	/**
	 * Retourne les données associées au referer
	 * @return non null
	 */
	public CXtdServerGenSetup.CXtdHttpReferer getHttpReferer() {
		return pHttpReferer;
	}

	/**
	 * @return Données de la requete HTTP
	 */
	public HttpServletRequest getHttpRequest() {
		return pHttpRequest;
	}

	/**
	 * @return Données de la reponse HTTP
	 */
	public HttpServletResponse getHttpResponse() {
		return pHttpResponse;
	}

	/**
	 * @return Données associées au session HTTP
	 */
	public CXtdHttpSession getHttpSession() {
		return pHttpSession;
	}

	/**
	 * Recherche de la valeur de paramètre en fonction de son id.
	 * @param aName Id de recherche
	 * @return Paramètre ou null si non trouvé.
	 */
	public CXtdHttpParam getParam(CXtdId aName) {
		return pHttpParamList.get(aName);
	}

	/**
	 * @return la liste des paraméters utilisateur (GET et POST)
	 */
	public CXtdHttpParamList getParamList() {
		return pHttpParamList;
	}

	/**
	 * Valeurs des paramètres de performance 
	 * @return null si pas définies
	 */
	public CXtdHttpParamPerfs getParamPerfs() {
		// Computed once and cached. A missing parameter is parsed from an empty string, and an
		// unknown result stays cached, so null is returned on every call.
		if(pPerfs == null) {
			CXtdHttpParam p = this.getParam(CXtdRmtXmlUtil.HTTP_GET_PARAM_PERFS);
			pPerfs = new CXtdHttpParamPerfs(p==null ?  "" : p.getValue());
		}
		return pPerfs.unknown() ? null : pPerfs;
	}

	/**
	 * Recherche de la valeur de paramètre en fonction de son id en String.
	 * @param aName Id de recherche en string
	 * @return Valeur du paramètre ou vide si non trouvé.
	 */
	public String getParamStr(String aName) {
		CXtdHttpParam p = getParam(new CXtdId<>(aName));
		// A missing parameter and an empty value both give "".
		return p != null ? p.getValue(): "";
	}

	/**
	 * Construit url vers page courante
	 * @param aSecure si true en https (necessite config)
	 * @return URL cible http adr + sess + query strings
	 */
	public String getRedirectCurrentUrl(boolean aSecure) {
		StringBuilder wSb = new StringBuilder(1024);
		wSb.append(aSecure ? pRemoteServletAddressHttps : pRemoteServletAddressHttp); //adresse sans la partie session
		if(pSessIdParam != null) wSb.append(pSessIdParam);
		String wQueryString = pHttpRequest.getQueryString(); //Inclus les parametres de redir cloning
		// An empty query string adds no trailing '?'. Unlike getClientUrl, path info is not kept.
		if(wQueryString != null && !wQueryString.isEmpty()) {
			wSb.append('?').append(wQueryString);
		}
		return wSb.toString();	}

	/**
	 * Construit l'adresse complete d'une page lors d'une redirection.
	 * @param aPage page cible
	 * @param aSecure si true en https (neccessite config)
	 * @return adresse avec id session si necessaire
	 */
	public String getRedirectPageUrl(CXtdPageAlias aPage, boolean aSecure) {
		StringBuilder wSb = new StringBuilder(1024);
		wSb.append(getRemoteServletAddress(aSecure)); //adresse sans la partie session
		if(pSessIdParam != null) wSb.append(pSessIdParam);
		// Always adds exactly one query parameter naming the target page, so aPage must not be
		// null.
		wSb.append('?').append(CXtdRmtXmlUtil.HTTP_GET_PARAM_PAG).append('=').append(aPage.xtdIdGetStr());
		return wSb.toString();
	}

	/**
	 * Restitue les messages utilisateur des la redirection précédente.
	 * @return Messages utilisateurs ou null si absent
	 */
	public CXtdListMap<CXtdIdField,String> getRedirectUserMsgs() {
		return pRedirectOldCtx != null ? pRedirectOldCtx.getUserMsgs() : null;
	}

	/**
	 * @see xtend.server.CXtdServerGenSetup.CXtdHttpReferer#getErrorReason()
	 */
	public String getRefererError() {
		return pHttpReferer.getErrorReason();
	}

	
	/**
	 * @see xtend.server.CXtdServerGenSetup.CXtdHttpReferer#descrToString()
	 */
	public String getRefererInfo() {
		return pHttpReferer.descrToString();
	}

	/**
	 * @return référence de temps (System.nanoTime) de creation du Contexte.
	 */
	public long getRefTime() {
		return pRefTime;
	}

	/**
	 * Construit l'adresse du servlet Xtend demandé par le client
	 * @return Adresse si HTTP ou HTTPS
	 */
	public String getRemoteServletAddress() {
		return this.isSecure() ? pRemoteServletAddressHttps : pRemoteServletAddressHttp;
	}
	
	/**
	 * Construit l'adresse du servlet Xtend demandé pour un type de protocol donné.
	 * @param aSecured si true demande en HTTPS
	 * @return Adresse si HTTP ou HTTPS
	 */
	public String getRemoteServletAddress(boolean aSecured) {
		return aSecured ?  pRemoteServletAddressHttps : pRemoteServletAddressHttp;
	}

	/**
	 *  URL du servlet après resolution URI + inclusion de la session si présente
	 * @param aSecured si true demande en HTTPS
	 * @return URL d'un servlet
	 */
	public CXtdServerUrl getRemoteServletUrl(boolean aSecured) {
		return new CXtdServerUrl(getRemoteServletAddress(aSecured), pSessIdParam);
	}

	/**
	 * Construit l'adresse associée au referer selon le protocole de la requete.
	 * @return Adresse http protocol://adresse:port
	 */
	public String getRemoteSrvAddress() {
		// The protocol follows the current request rather than a caller choice.
		return pHttpReferer.getURL(this.getHttpRequest().isSecure());
	}

	/**
	 * Construit l'adresse associée au referer.
	 * @param aSecure si true demande en HTTPS
	 * @return Adresse http protocol://adresse:port
	 */
	public String getRemoteSrvAddress(boolean aSecure) {
		return aSecure ? pHttpReferer.getURL(aSecure) : pHttpReferer.getURL(aSecure);
	}

	/**
	 * Adresse d'un objet du serveur distant.
	 * @param aDir Donnée destination
	 * @return adresse de la donnée (qui peut etre absent)
	 */
	public CXtdServerUrl getRemoteSrvUrl(CXRsrcUriDir aDir) {
		return new CXtdServerUrl(getRemoteSrvAddress(), aDir, pSessIdParam);
	}

	/**
	 * Restitue le Body de la requette sous forme de String
	 * @return String du body (potentiellement vide)
	 * @throws Exception Params methode
	 */
	public String getRequestBodyAsString() throws Exception {
		// Reads the body once and caches it. When the constructor already read it, that text is
		// returned. If reading fails nothing is cached and the next call tries again.
		if(pBodyString == null) pBodyString = CServletFacilities.getRequestBodyAsString(pHttpRequest);
		return pBodyString;
	}

	/**
	 * Retourne le mappage de servlet en cours
	 * @return mappage du servlet associé au referer
	 */	
	public CXtdServletMappingSrv getServletMapping() {
		return pHttpReferer.getServletMapping();
	}

	
	/**
	 * Restitue le nom/valeur du parametre JSESSIOND.
	 * Doit etre utilisé lorsque les cookies ne sont pas disponibles.
	 * @return Parametre à ajouter dans les adresses ou null
	 */
	public String getSessIdParam() {
		return pSessIdParam;
	}

	/**
	 * Idem getSessIdParam sans le préfixe du paramètre
	 * @return l'id jsessionid utilisé par Tomcat.
	 */
	public String getSessTomcatId() {
		return pHttpSession.getSessTomcatId();
	}

	/**
	 * Restitue la racine du WEB Applicatif demandé par le client.
	 * @param aSecure si true demande en HTTPS
	 * @return Racine de l'application
	 */
	public String getWebAppURL(boolean aSecure) {
		return pHttpReferer.getWebAppURL(aSecure);
	}

	/**
	 * Retourne si résultat cookieList non vide
	 * @return false sinon
	 */
	public boolean hasCookie() {
		return !pHttpCookieList.isEmpty();
	}

	public boolean hasHttpParams() {
		// Tolerates a null list, unlike hasCookie.
		return pHttpParamList!=null && !pHttpParamList.isEmpty();
	}
	
	/**
	 * @return true si messages utilisateurs de la redirection précédente sont presents
	 */
	public boolean hasRedirectUserMsgs() {
		return pRedirectOldCtx != null &&  pRedirectOldCtx.hasUserMsgs();
	}

	/**
	 * @return true si requete est une method GET
	 */
	public boolean isGetMethod() {
		return !pIsPost;
	}

	/**
	 * @return true si session est nouvelle
	 */
	public boolean isNewHttpSession() {
		return pHttpSession.isNew();
	}

	/**
	 * @return true si requete est une method POST
	 */
	public boolean isPostMethod() {
		return pIsPost ;
	}

	/**
	 * @return true si page lancée suite à une redirection.
	 */
	public boolean isRedirected() {
		return pUrlRedirected;
	}

	/**
	 * @return true si session doit être restaurée (ie: on passe par une authentification)
	 */
	public boolean isRedirectRestoreSession() {
		return pIsRedirectRestoreSess;
	}

	/**
	 * @return true si demande en HTTPS
	 */
	public boolean isSecure() {
		return pHttpRequest.isSecure();
	}

	/**
	 * @return true si gt session défini sur URL
	 */
	public boolean isSessIdFromUrl() {
		return pHttpRequest.isRequestedSessionIdFromURL();
	}

	/**
	 * Indique si le paramètre de suppression d'horodatage est présent et vrai.
	 * @return true si commande détectée
	 */
	public boolean noTimeStamp() {
		CXtdHttpParam p = this.getParam(CXtdRmtXmlUtil.HTTP_GET_PARAM_NOTMSTMP);
		return p!=null && p.getBoolValue();
	}
	
	/**
	 * Filled by readBody during construction with decoded names mapped to all their values. It is
	 * public and mutable.
	 */
	public Map<String, String[]> prop = new TreeMap<String, String[]>();

	/**
	 * Lit les parametres de la query string et du body dans prop.
	 */
	protected void readBody(HttpServletRequest request, boolean readBody) {
		String line = "";
		try {
			if(pBodyString==null && readBody) pBodyString = CServletFacilities.getRequestBodyAsString(request);
		} catch (IOException e) {
			// A failing body read is only printed, and parsing goes on with the query string
			// alone.
			e.printStackTrace();
		}
		if(line.isEmpty())
		if(request.getQueryString()!=null) {
			line = request.getQueryString();
		} else {
			line = "";
		}
		// Query string parameters come first, so for a repeated name the query values come before
		// the body values in the array. When the body was not read, the appended token is "null",
		// which has no '=' and is dropped by the loop.
		line+= "&" + pBodyString;
		String wEnc = request.getCharacterEncoding();
		String[] split = line.split("&");
		for (String element : split) {
			if(element.contains("=")) {
				// Splitting with a limit of 2 keeps any further '=' inside the value, and "a="
				// yields an empty value rather than being skipped.
				String[] cpl = element.split("=", 2);
				if(cpl.length>1) {
					String decoded = urlDecode(cpl[1], wEnc);
					String wName = urlDecode(cpl[0], wEnc);
					String[] wOld = prop.get(wName);
					// Repeated names accumulate: "a=1&a=2" stores ["1", "2"] under "a".
					String[] tab= wOld == null ? new String[1] : Arrays.copyOf(wOld, wOld.length + 1);
					tab[tab.length - 1]=decoded;
					prop.put(wName,tab);
				}
			}
		}
	}

	/**
	 * Decode un nom ou une valeur de la query string ou du body, dans l'encodage de la requete s'il est connu.
	 * @return le texte tel quel s'il ne peut etre decode
	 */
	private static String urlDecode(String aText, String aEnc) {
		try {
			// Without a request encoding the platform default is used. A malformed escape such as
			// "%zz" or an unknown encoding falls back to the raw text instead of failing the whole
			// request.
			return aEnc != null ? URLDecoder.decode(aText, aEnc) : URLDecoder.decode(aText);
		} catch (Exception e) {
			return aText;
		}
	}

	/**
	 * Garde une copie de la précédente liste de paramètres.
	 * - Necessaire suite à une redirection marquant ainsi la persitance intersession
	 * @return copie de la liste de paramètres
	 */
	public CXtdHttpParamList redirectSaveParams() {
		assert pHttpParamList != null : "Null pHttpParamList";
		// Returns a clone so the saved list can outlive this context, whose own list destroy()
		// releases.
		CXtdHttpParamList wResult = pHttpParamList.clone();
		return wResult;
	}

	/**
	 * Applique tout les fragments restaurés en sortie d'une ctx de redirection.
	 * @param aRedirectOldCtx Context memorisé: refusé si null
	 */
	public void redirectSetParams(CXtdHttpRedirectCtx aRedirectOldCtx) {
		if(aRedirectOldCtx != null) {
			// Null is ignored. The restored list replaces the current one, which is destroyed
			// first. POST can only be forced here; a POST request is never turned back to GET.
			pRedirectOldCtx = aRedirectOldCtx; //marque page rederic
			if(aRedirectOldCtx.getParamList()!=null) { //restaure liste params précédents
				pHttpParamList.destroy();
				pHttpParamList = aRedirectOldCtx.getParamList();
			}
			//gère méthode POST
			if(aRedirectOldCtx.isPost()) forcePostMethod();
		}
	}

	/**
	 * Memorise sous forme de cookie une redirection interneXtend
	 */
	public void redirectSetRedirected() {
		pHttpCookieList.setRequestRedirected();
	}

	/**
	 * Memorise sous forme cookie la persistance de la session.
	 */
	public void redirectSetRestoreSession() {
		pHttpCookieList.setRestoreSession();
	}

	/**
	 * Décrit l'état de la session
	 * @param aNbRedirection nombre de redirections, négatif pour utiliser l'état de redirection détecté
	 * @return String résumant état de la session
	 */
	public String sessStatusToStr(int aNbRedirection) {
		StringBuilder wSb = new StringBuilder().append("<b>New</b>[").append(pHttpSession.isNew()).append("]");
		// A negative count uses the detected redirect flag, 0 prints false and 2 prints "true(2)".
		// The output contains HTML bold tags.
		wSb.append(" <b>Redirected</b>[").append(aNbRedirection < 0 ? pUrlRedirected : aNbRedirection == 0 ? false : "true(" + aNbRedirection + ")" ).append("]");
		wSb.append(" <b>IdValid</b>[").append(pHttpRequest.isRequestedSessionIdValid()).append("]");
		wSb.append(" <b>IdFrom</b>[").append(pHttpRequest.isRequestedSessionIdFromCookie() ?  "Cookie": (pHttpRequest.isRequestedSessionIdFromURL() ? "Url" : "None")).append(']');
		return wSb.toString();
	}

	/**
	 * Memorise le referer dans la liste des cookies
	 * @param url adresse du referer
	 */
	public void setReferer(String url){
		pHttpCookieList.setReferer(url);
	}
}
