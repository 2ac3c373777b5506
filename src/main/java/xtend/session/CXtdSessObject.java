/*
 * Abstract base for objects that live inside one user session, giving them short accessors to
 * everything the session owns. Every accessor resolves through the shared CXtdSessContext, either
 * via the site context (resource, login and data managers, language, regional settings) or via the
 * creating session (HTTP context, remote contexts, action context, main report). The copy
 * constructor lets a new object share the context of an existing one. Most site-based accessors
 * dereference getSiteCtx directly and need a site to have been set through siteModified. Only
 * getResources falls back to defaults when no site is set.
 */
package xtend.session;

import com.ixvodex.util.rsrc.CXRsrcUriDir;

import xtend.server.CXtdServerContext;
import xtend.server.common.CXtdObjectBase;
import xtend.server.common.CXtdResources;
import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamMES;
import xtend.server.servlets.util.CXtdServletMappingSess;
import xtend.session.action.CXtdSessActLoginMgr;
import xtend.session.data.CXtdSessDataManager;
import xtend.session.remote.CXtdSessRemoteCtxIn;
import xtend.session.remote.CXtdSessRemoteCtxOut;
import xtend.session.rsrc.CXtdSessRsrcDispPage;
import xtend.session.rsrc.CXtdSessRsrcManager;
import xtend.util.CXtdServerUrl;
import xtend.util.CXtdTimerList;
import xtend.util.http.CXtdHttpContext;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdUsrMsg;
import xtend.util.intl.CXtdIntlSettings;

public abstract class CXtdSessObject extends CXtdObjectBase<CXtdSessContext>  {
	
	public CXtdSessObject () {
		super ();
	}
	
	public CXtdSessObject (CXtdSessObject aObject) {
		// The new object works on the same session context as aObject rather than getting its own.
		super (aObject.getCtxBase ());		
	}
	
	@Override
	public void destroy () {
		super.destroy ();
	}
	
	//===================== Accès données de la session exécutée ================================
	
	@Override
	public CXtdServerContext getCtxSrv () {
		return getCtxBase ().getSrvCtx ();
	}
	
	public CXtdServerUrl getServerUrl (String aAddr, CXRsrcUriDir aUri) {
		// The session id parameter from the current HTTP context is added so the URL stays tied to
		// this session.
		return new CXtdServerUrl (aAddr, 
		                          aUri,                                 
		                          getSessHttpContext ().getSessIdParam ());
	}
	
	/**
	 * The session is the creator that was passed to the context's constructor.
	 */
	public CXtdSessionBasic getSession () {
		return getCtxBase ().getCreator ();
	}
	
	public CXtdTimerList getTimers () {
		return getCtxBase ().getTimers ();
	}
	
	public CXtdServletMappingSess getServletMapping () {
		return getSiteCtx ().getServletMapping ();
	}
	
	@Override
	public String getRsrc (CXtdIdRsrc aId, Object... aParams) {
		return getResources ().getText (aId, aParams);
	}
	
	@Override
	public CXtdResources getResources () {
		CXtdSessSiteCtx wSite = getSiteCtx ();
		// With no site selected yet, texts come from the default resources instead of failing.
		return (wSite==null?CXtdResources.getDefResources ():wSite.getResources ());
	}
	
	public CXtdRepParamFCY getSessCurrentSite () {
		return getSiteCtx ().getSessCurrentSite ();	
	}
	
	public CXtdSessRsrcDispPage getSessDisplayPage () {
		return getSessDataManager ().displayGetPage ();
	}
	
	/**
	 * Contrôle de changement de page d'affichage
	 */
	public boolean getSessDisplayPageChanged () {
		CXtdSessRsrcDispPage wDisplayPage = getSessDataManager ().displayGetPage ();
		// True only when a display page is set and it differs from the page named in the incoming
		// remote context, and false when no display page is set.
		return (wDisplayPage!=null?!wDisplayPage.isPage (getSessRemoteCtxIn ().getCurPage ()):false);	
	}
	
	//======================= Accès ressources de la session ======================================
	
	public CXtdSessSiteCtx getSiteCtx () {
		return getCtxBase ().getSiteCtx ();
	}
	
	public CXtdSessRsrcManager getSessRsrcManager () {
		return getSiteCtx ().getSessRsrcManager ();
	}
	
	public CXtdSessActLoginMgr getSessActLoginMgr () {
		return getSiteCtx ().getSessActLoginMgr ();
	}
	
	public String getSessRsrcMessage (CXtdId aMsgId, Object... aParams) {
		String wSess = null;
		// An unknown id produces a readable placeholder text containing the id instead of null, so
		// callers can always display the result.
		CXtdRepParamMES wMess = getSessRsrcManager ().getParamMES (aMsgId);
		if (wMess == null) {
			wSess = "Message not found in repository - ID[" + aMsgId + "]";			
		} else {
			// The message is rendered in the user's current language with the given parameters.
			wSess = wMess.getMessage (getSessUserLang (), aParams);
		}
		return wSess;		
	}
	
	public CXtdSessDataManager getSessDataManager () {
		return getSiteCtx ().getSessDataManager ();
	}
	
	public void messStdWriteBefore (CXtdIdUsrMsg aMsgId, String aSepLine, Object... aParams) {
		// The std variants always target the standard user message field, while messWrite and
		// messWriteString let the caller choose the field.
		getSessDataManager ().messWriteBefore (CXtdIdField.FLD_MSG_USER_MESSAGE, aMsgId, aSepLine, aParams);		
	}
	
	public void messStdWrite       (CXtdIdUsrMsg aMsgId, Object... aParams) {
		getSessDataManager ().messWrite (CXtdIdField.FLD_MSG_USER_MESSAGE, aMsgId, aParams);
	}
	
	public void messStdWriteString (String aMsg) {
		getSessDataManager ().messWriteString (CXtdIdField.FLD_MSG_USER_MESSAGE, aMsg);
	}
	
	public void messWrite           (CXtdIdField aFieldId, CXtdIdUsrMsg aMsgId, Object... aParams) {
		getSessDataManager ().messWrite (aFieldId, aMsgId, aParams);
	}
	
	public void messWriteString       (CXtdIdField aFieldId, String aMsg) {
		getSessDataManager ().messWriteString (aFieldId, aMsg);
	}
	
	public CXtdSrvMenuLocal getSessMenuLocal (CXtdIdMenuLocal aId) {
		return getSessRsrcManager ().getSessMenuLocal (aId);
	}
	
	public CXtdIdLang getSessUserLang () {
		return getSiteCtx ().getSessUserLang ();
	}
	
	public CXtdIntlSettings getSessRegionalSettings () {
		return getSiteCtx ().getSessRegionalSettings ();
	}

	public CXtdHttpContext getSessHttpContext () {
		// The HTTP context belongs to the session rather than the site, so it is available even
		// before a site is set.
		return getSession ().getSessHttpContext ();
	}

	
	//======================= Raccourcis accès données session ======================================
	
	public boolean isUserLoggedIn () {
		// Login state and user identity come from the login manager of the current site.
		return getSessActLoginMgr ().isLoggedIn ();
	}
	
	public CXtdId getSessUserCode () {
		return getSessActLoginMgr ().getUserCode ();
	}
	
	public CXtdId getSessProfile () {
		return getSessActLoginMgr ().getUserProfileId ();		
	}
	
	public boolean isHttpGetMethod () {
		return getSessHttpContext ().isGetMethod ();
	}

	public boolean isCurrentReqHttps () {
		return getSessHttpContext ().isSecure ();
	}

	public CXtdSessRemoteCtxIn getSessRemoteCtxIn () {
		return getSession ().getSessRemoteCtxIn ();
	}
	
	public CXtdSessRemoteCtxOut getSessRemoteCtxOut () {
		return getSession ().getSessRemoteCtxOut ();
	}
	
	public CXtdSessActionCtx getSessActionCtx () {
		return getSession ().getSessActionCtx ();
	}

	//=============================== Gestion des rapports ==============================================

  /**
   * 
   * Ajoute un warning dans le rapport principal - Méthodes permettant aux classes dérivées de
   * ne pas connaitre les spécificités du type de rapport utilisé dans l'environnement Xtend
   * 
   */
	public void rptMainWarnAdd (CXtdIdRsrc aMsg, Object... aParams) {
		// A null message id is ignored, so callers can pass an optional message without checking
		// it first.
		if (aMsg != null) getSession ().getSessRptMain ().rptWarnAdd (aMsg, aParams);
	}
  public void rptMainWarnAdd (Throwable e, CXtdIdRsrc aMsg, Object... aParams) {
  	if (aMsg != null) getSession ().getSessRptMain ().rptWarnAdd (e, aMsg, aParams);
  }
	
	public void rptMainCommAdd (CXtdIdRsrc aMsg, Object... aParams) {
		if (aMsg != null) getSession ().getSessRptMain ().rptCommAdd (aMsg, aParams);
	}
	
  /**
   * Like the warning variants, error entries are added only when a message id is given.
   */
  public void rptMainErrAdd (CXtdIdRsrc aMsg, Object... aParams) {
  	if (aMsg != null) getSession ().getSessRptMain ().rptErrAdd (aMsg, aParams);
  }
  public void rptMainErrAdd (Throwable e, CXtdIdRsrc aMsg, Object... aParams) {
  	if (aMsg != null) getSession ().getSessRptMain ().rptErrAdd (e, aMsg, aParams);
  }

}
