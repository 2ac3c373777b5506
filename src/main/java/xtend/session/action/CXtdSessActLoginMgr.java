/*
 * Tracks the login state of one session: the authenticated user, the applicable profile, the
 * inactivity timeout and the X3 credentials returned at login. A login action runs the inner web
 * service object. If its result carries a user code, and a known profile where one is given or
 * required, the manager does one of two things. It restores the existing login when the same user
 * and profile are already stored but locked, and otherwise logs out and stores fresh data from the
 * result. Access checks for protected pages and entries read this state, and the activity
 * timestamp doubles as the timeout flag, zero meaning timed out. Session events re-read the
 * profile after a repository reload, stamp activity when a request closes and clear the user state
 * on logoff.
 */
package xtend.session.action;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPRF;
import xtend.server.rsrcxtend.reposit.param.IXtdRepParamProtected;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlDom;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlDom;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlGrp;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlLin;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlTab;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.session.IXtdSessEvents;
import xtend.session.data.CXtdSessDataManager;
import xtend.util.CXtdLoginX3;
import xtend.util.CXtdPageAlias;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpRedirectCtxRestore;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdUsrMsg;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.list.CXtdMap;
import xtend.util.trace.IXtdTracer;

/**
 * Authentication means pUserCode is non-null. Being logged in also needs the login to be unlocked,
 * which means not timed out (timestamp zero) and not marked as restored.
 */
public class CXtdSessActLoginMgr extends CXtdSessObject implements
		IXtdSessEvents {

	/*------------------- SOAP WEB SERVICE EXECUTION --------------------*/
	public class CXtdSessActObjX3WsvcLogin extends CXtdSessActObjX3WsvcSpg 
   {
      public CXtdSessActObjX3WsvcLogin(CXtdSessObject aCreator)
      {
         super(aCreator);
      }
      
      /**
       * Builds the request parameters through the superclass, then adds a main warning when the
       * login group lacks the user code or password field; the parameters are still returned, so
       * the call goes ahead regardless.
       */
      protected CXtdWsvcParamXmlDom processGetParmXml(CXtdSessActionCtx aActCtx) throws CXtdException
      {
         CXtdWsvcParamXmlDom wRes = super.processGetParmXml(aActCtx);
         if (wRes != null)
         {
            boolean wOk = true;
            Element wGrp = wRes.getGroup(CXtdIdMappingGrp.GRP_LOGIN_PARAMS);
            if (wRes == null)
               wOk = false;
            else
               wOk = 
                  ((wRes.getField(wGrp,CXtdIdMappingFld.FLD_AXUSERCODE) != null) &&
                   (wRes.getField(wGrp,CXtdIdMappingFld.FLD_AXPWD) != null));
            if (!wOk)
               rptMainWarnAdd(CXtdIdRsrc.msg_sess_login_badparams,
                      CXtdIdMappingFld.FLD_AXUSERCODE,CXtdIdMappingFld.FLD_AXPWD,
                      CXtdIdMappingGrp.GRP_LOGIN_PARAMS);
         }
         return wRes;
      }
      
      /**
       * Returns true only when no failure reason was set. A reason is set by any of these: no
       * result DOM, no login group, an empty user code, an empty profile while profiles are
       * mandatory, a profile id unknown to the resource manager, or the superclass rejecting the
       * result.
       */
      protected boolean processWebSrvcOk(
            CXtdSessActionCtx aActCtx) throws Exception
      {
         String wReason = null;
         if (traceOn())
            traceBeginStep("Login user OK");
         CXtdId wUserCode = null;
         CXtdWsvcResultXml wResult = aActCtx.getWsvcResult(); 
         if (wResult.hasResultDom())
         {
            CXtdId wUserProfile = null;
            CXtdRepParamPRF wParamPRF = null;
            CXtdWsvcResultXmlDom wDomXml = wResult.getResultDom();
            // Get user code from result
            CXtdWsvcResultXmlGrp wParams = 
               wDomXml.getGroup(CXtdIdMappingGrp.GRP_LOGIN_PARAMS);
            if (wParams == null)
               wReason = getRsrc(CXtdIdRsrc.msg_sess_login_noparamgrp, 
                     CXtdIdMappingGrp.GRP_LOGIN_PARAMS);
            else
            {
               CXtdWsvcResultXmlFld wFld = wParams.getField(
                     CXtdIdMappingFld.FLD_AXUSERCODE);
               if ((wFld == null) || wFld.isEmpty())
                  wReason = getRsrc(CXtdIdRsrc.msg_sess_login_usrcodempty, 
                        CXtdIdMappingFld.FLD_AXUSERCODE);
               else
               {  
                  wUserCode = new CXtdId(wFld.getValue());
                  if (traceOn())
                     traceWrite("XTEND user code["+wUserCode.getStrId()+"]");
                  // Get user profile from result
                  wFld = wParams.getField(CXtdIdMappingFld.FLD_AXUSERPROFILE);
                  // An empty profile is accepted when profiles are optional, leaving wParamPRF
                  // null so the user logs in without a profile.
                  if ((wFld == null) || wFld.isEmpty())
                  {
                     if (CXtdSessActLoginMgr.this.pUserProfileMandatory)
                        wReason = getRsrc(CXtdIdRsrc.msg_sess_login_prfempty,
                              CXtdIdMappingFld.FLD_AXUSERPROFILE);
                  }
                  else
                  {
                     wUserProfile = new CXtdId(wFld.getValue());
                     if (traceOn())
                        traceWrite("XTEND profile["+wUserProfile.getStrId()+"]");
                     // Read profil if exists
                     wParamPRF = getSessRsrcManager().getParamPRF(wUserProfile);
                     if (wParamPRF == null)
                        wReason = getRsrc(CXtdIdRsrc.msg_sess_login_prfnotfound,
                              wUserProfile.xtdIdGetStr());
                  }
                  // Check ok --> Set login data 
                  if (wReason == null)
                  {
                     // Check user code and profile has not changed 
                     boolean restore = !CXtdSessActLoginMgr.this.loginFullProcess();
                     if (restore)
                     {
                        if (traceOn())
                           traceWrite("Session restored - Check if User code or profil has changed");
                        // Example: a session locked by timeout holds user A with profile P1.
                        // Logging in again as A with P1 gives true, so only the lock is lifted.
                        // Logging in as A with no profile while P1 is stored gives false, forcing
                        // a full logout and reload.
                        restore = (wUserCode.equals(CXtdSessActLoginMgr.this.getUserCode())
                              && ((wParamPRF == null)
                                    ? (CXtdSessActLoginMgr.this.getUserProfileId() == null)
                                    : wParamPRF.xtdIdGet().equals(CXtdSessActLoginMgr.this.getUserProfileId())));
                        if (!restore)
                        {
                           if (traceOn())
                              traceWrite("User code or profil has changed --> Reset user info - Logout");
                        }
                     }
                     // Restoring keeps the stored user info, X3 logins and profile and only
                     // unlocks. The other branch raises the session logoff first, then repopulates
                     // everything through loginSetData.
                     if (restore)
                        CXtdSessActLoginMgr.this.loginRestore();
                     else
                     {
                        // Reset user info
                        CXtdSessActLoginMgr.this.processLogout();
                        // Call super method
                        if (super.processWebSrvcOk(aActCtx))
                        {
                           CXtdSessActLoginMgr.this.loginSetData(wUserCode,wParamPRF,wDomXml);
                        }
                        else
                           wReason = getRsrc(CXtdIdRsrc.msg_sess_login_wsvcko);
                     }
                  }
               }
            }
         }
         else
            wReason = getRsrc(CXtdIdRsrc.msg_sess_login_noxmlresult);
         // Store failed reason
         if (wReason != null)
         {
            // The failure reason becomes the detail of the login-failed error; the false return
            // tells the caller the login did not succeed.
            reportErr(CXtdIdRsrc.msg_sess_login_failed,wReason);
            if (traceOn())
               traceWrite((wReason != null)?"Login KO":"Login OK");
         }
         if (traceOn())
            traceEndStep();
         return (wReason == null);
      }

   }
	
	

	/*-----------------------------CLASSE DATA----------------------------*/
	private CXtdId pUserCode = null;
	/**
	 * Profile id taken from pUserPRF; both are null when the user has no profile.
	 */
	private CXtdId pUserProfile = null;
   private CXtdRepParamPRF pUserPRF = null;
   /**
    * Minutes of inactivity allowed before protected access is refused, taken from the profile or
    * the site at login; zero skips the inactivity test in checkControlAccess.
    */
   private long pSessTimeoutMin = 0;
   /**
    * Refreshed from the site setting only when the repository is reloaded in sessEvtHttpOpen. When
    * true, a login without a profile fails and a user without a profile is refused protected
    * access.
    */
   private boolean pUserProfileMandatory = false;
   private CXtdSessActObjX3WsvcLogin pWsvcLogin = null;
   /**
    * Saved HTTP context for returning after login; here its presence only changes the message
    * chosen for an unauthenticated user.
    */
   private CXtdHttpRedirectCtxRestore pLoginContext = null;
   /**
    * Milliseconds of the last activity; zero means timed out. It starts at zero, which is harmless
    * because no user is authenticated yet.
    */
   private long pLogoutTimeStamp = 0;
   /**
    * Set only while authenticated, by setLogoutRestoreSession; it locks the login until
    * loginRestore or logoff clears it.
    */
   private boolean pLogoutRestoreSession = false;
   /**
    * X3 credentials keyed by solution and folder, rebuilt at each full login and null before login
    * and after logoff.
    */
   private CXtdMap<CXtdIdX3Fldr, CXtdLoginX3> pX3Logins = null;
   /**
    * Cached X3 language, cleared by switchLang and filled lazily by getX3LangLogin.
    */
   private CXtdIdLang px3Lang = null;

	/*-------------------------- CONSTRUCTEUR ---------------------------*/
	public CXtdSessActLoginMgr(CXtdSessObject aCreator) 
   {
	   super(aCreator);
	   pWsvcLogin = new CXtdSessActObjX3WsvcLogin(aCreator);
	}
	
	/**
	 * Releases the owned login context and web service object; nulling them afterwards means a
	 * repeated destroy skips them.
	 */
	public void destroy()
	{
      super.destroy();
      pUserPRF = null;
      if (pLoginContext != null) 
         pLoginContext.destroy();
      pLoginContext = null;
      if (pWsvcLogin != null) 
         pWsvcLogin.destroy();
      pWsvcLogin = null;
	}
	

	/*---------------------- GESTION DES CONTROLES ----------------------*/

	public String processUserAction(CXtdSessActionCtx aActCtx) 
			throws CXtdExceptAgt 
	{
		// Returns null on success and on the initial processing pass; any other action without
		// login or logout yields a cancel reason.
		String wCancelReason = null;
		if (traceOn())
			traceBeginStep("processUserAction - Session");
		if (aActCtx.isActLogout())
			processLogoutUser();
		else if (aActCtx.isActLogin())
		{
		   // Success is read back from the session state after the web service runs, not from the
		   // call's return value.
		   pWsvcLogin.processAction(aActCtx);
			if (isUserLoggedIn())
			{
				messStdWriteBefore(CXtdIdUsrMsg.MSG_LOGON_LOGINOK, "<br>",
						pUserCode.getStrId());
			} 
			else
			{
				wCancelReason = "Login failed";
				messStdWriteBefore(CXtdIdUsrMsg.MSG_LOGON_LOGINKO, "<br>");
			}
		} 
		else if (!aActCtx.isProcessInit())
			wCancelReason = "Unknown session action";
		if (traceOn())
			traceEndStep();
		return wCancelReason;	}

	/**
	 * True when a login must run fully: not authenticated, or authenticated and unlocked, so a new
	 * login replaces an active one. Only an authenticated session locked by timeout or restoration
	 * is eligible for restore.
	 */
	public boolean loginFullProcess() 
	{
		return (!isAuthenticated() || !isLoggedInLocked());
	}
	
	public boolean checkControlAccess(CXtdRepParamPAG aRepParam)
	{
		return checkControlAccess(aRepParam,getTracer());
	}
	
	/**
	 * Checks run in this order: unprotected means allowed, unauthenticated means refused, then
	 * timeout, restoration lock and finally profile rights. Example: with pSessTimeoutMin at 20
	 * and the last activity 25 minutes ago, 25 >= 20, so the timestamp is zeroed and access is
	 * refused.
	 */
	public boolean checkControlAccess(IXtdRepParamProtected aRepParam, IXtdTracer aTracer)
   {
      if (aRepParam.isProtected())
      {
         if (aTracer.traceOn())
            aTracer.traceWrite("Page is protected");
         if (!isAuthenticated())
         {
            if (aTracer.traceOn())
               aTracer.traceWrite("User not logged in - Needs login");
            return false;
         }
         boolean wTimeout = isLogoutTimeout();
         if (!wTimeout && (pSessTimeoutMin > 0))
         {
            // Integer division truncates, so a gap of 19 minutes 59 seconds counts as 19 and is
            // still allowed with a 20-minute limit.
            if (((System.currentTimeMillis() - pLogoutTimeStamp) / 1000 / 60) >= pSessTimeoutMin)
            {
               if (aTracer.traceOn())
                  aTracer.traceWrite("Session timeout - User[" + pUserCode.getStrId() + "] - TimoutMin[" 
                        + pSessTimeoutMin + "]");
               // Zeroing the timestamp makes the timeout stick. Later calls and messages see it
               // directly until a new login runs loginRestore.
               setLogoutTimout();
               wTimeout = true;
            }
         }
         if (wTimeout)
            return false;
         else if (pLogoutRestoreSession)
         {
            if (aTracer.traceOn())
               aTracer.traceWrite("Session logout by session restoration - User[" 
                  + pUserCode.getStrId() + "]");
            return false;
         }
         else
         {
            // With a profile, the profile alone decides; without one, access depends only on
            // whether profiles are mandatory.
            if (pUserPRF != null)
            {
               if (!pUserPRF.isAllowed(aRepParam))
               {
                  if (aTracer.traceOn())
                     aTracer.traceWrite("User logged  in with profile - Access not allowed for user's probile - Needs login");
                  return false;
               }
               if (aTracer.traceOn())
                  aTracer.traceWrite("User logged in with profile - Access allowed for user's profile");
            }
            else if (pUserProfileMandatory)
            {
               if (aTracer.traceOn())
                  aTracer.traceWrite("User logged in without profile - Profile is mandatory - Access not allowed");
               return false;
            }
            else if (aTracer.traceOn())
               aTracer.traceWrite("User logged in without profile - Profile is not mandatory - Access allowed");
         }         
      }
      else if (aTracer.traceOn())
         aTracer.traceWrite("Resource is not protected");
      return true;
   }
	
	/**
	 * Refreshes only when not timed out, so activity after a timeout cannot revive the session.
	 */
	private void setLogoutTimeStamp() 
	{
	   if (!isLogoutTimeout())
	      pLogoutTimeStamp =  System.currentTimeMillis();
	}
	
   public boolean checkAccessRights(CXtdRepParamINT aINT)
   {
   	return checkAccessRights(aINT,false,getTracer());
   }
   
   /**
    * Without aCheckTimeout, only protection, authentication and profile rights are checked,
    * ignoring timeout and the restoration lock. With it, the full check runs first and the
    * activity stamp is refreshed afterwards, so the check measures the gap since the previous
    * activity.
    */
   public boolean checkAccessRights(CXtdRepParamINT aINT, boolean aCheckTimeout, IXtdTracer aTracer)
   {
      if (!aINT.isProtected())
         return true;
      if (!isAuthenticated())
         return false;
      if (aCheckTimeout)
      {
         boolean wOk = checkControlAccess(aINT,aTracer);
         setLogoutTimeStamp();
         return wOk;
      }
      // Example: no profile and profiles optional gives true; no profile and profiles mandatory
      // gives false.
      return ((pUserPRF != null)?
                 pUserPRF.isAllowed(aINT):
                 !pUserProfileMandatory);
   }
   
   /**
    * Chooses one message. A locked session gets the restored or timeout text, and a request for
    * the login page while logged in gets the second login message with the user code. A profile
    * denial gets the profile-denied message, and an unauthenticated request with a stored context
    * gets access denied. A null or empty result falls back to the first login message.
    */
   public void writeUserMessage(CXtdPageAlias aRequestedPage, boolean aRequestedPageIsLogin)
   {
      String wMsg = null;
      if (isAuthenticated())
      {
         if (isLoggedInLocked())
         {
            // The restoration lock is tested before timeout, so a session in both states shows the
            // restored message.
            if (pLogoutRestoreSession)
               wMsg = getSessRsrcMessage(CXtdIdUsrMsg.MSG_SESS_LOGIN_RESTORED);
            else if (isLogoutTimeout())
               wMsg = getSessRsrcMessage(CXtdIdUsrMsg.MSG_SESS_TIMEOUT,
                     String.valueOf(getSessCurrentSite().getTimeoutSessMn()));
         }
         else if (aRequestedPageIsLogin)
            wMsg = getSessRsrcMessage(CXtdIdUsrMsg.MSG_SESS_LOGIN_2,getSessUserCode());
         else if (pUserPRF != null)
         {
            if (!pUserPRF.isPageAllowed(aRequestedPage))
               wMsg = getSessRsrcMessage(CXtdIdUsrMsg.MSG_ERR_ACCESS_PROFILE_DENIED);
         }
         else if (pUserProfileMandatory)
            wMsg = getSessRsrcMessage(CXtdIdUsrMsg.MSG_ERR_ACCESS_PROFILE_DENIED);
      }
      else if (pLoginContext != null)
         wMsg = getSessRsrcMessage(CXtdIdUsrMsg.MSG_ERR_ACCESS_DENIED);
      if ((wMsg == null) || wMsg.isEmpty())
         wMsg = getSessRsrcMessage(CXtdIdUsrMsg.MSG_SESS_LOGIN_1);
      messStdWriteString(wMsg);
   }
	
	/*------------------------------ LOGIN --------------------------------*/
	private void loginSetData(CXtdId aUserCode, CXtdRepParamPRF aUserProfilePRF,
	        CXtdWsvcResultXmlDom aDomXml) 
	{
	   // After the user data blocks, the user code is set before loginRestore unlocks it. The
	   // profile, which fixes the timeout, comes next, and loginSetUserInfo runs last because it
	   // writes pUserCode and pUserProfile.
	   if (traceOn())
	      traceBeginStep("loginSetData");
	   // The assert only runs with assertions enabled; the caller in processWebSrvcOk only passes
	   // a code built from a non-empty field.
	   assert (aUserCode != null): "Null login user code";
	   // Add User data folders - Must be add first
      getSessDataManager().getBlock(CXtdIdBlock.XTD_BLK_USRCRIT).addRemoteData();
      getSessDataManager().getBlock(CXtdIdBlock.XTD_BLK_USRVAR).addRemoteData();
      // User code
		pUserCode = aUserCode;
		// Logged in user
      loginRestore();
      // Profile
      setUserProfilePRF(aUserProfilePRF);
      // Login X3 parameters
      setLoginX3(aDomXml);
      // Read User info data
      loginSetUserInfo(aDomXml);
      if (traceOn())
         traceEndStep();
	}
	
	/**
	 * Unlocks the login: a fresh timestamp ends the timeout state and the restoration flag is
	 * cleared. It serves both full logins and restores.
	 */
	private void loginRestore()
	{
      // Set logout timestamp to current time
	   pLogoutTimeStamp =  System.currentTimeMillis();
      // No more restored	   
      pLogoutRestoreSession = false;
      
	}

   /**
    * Uses the X3 login tab when it has lines, each line needing both solution and folder.
    * Otherwise it falls back to the login parameters group paired with the session's default X3
    * folder. The map is replaced on every call, so old entries never survive a new login.
    */
   protected void setLoginX3(CXtdWsvcResultXmlDom aDomXml)
   {
      // Initialize list
      pX3Logins = new CXtdMap<CXtdIdX3Fldr, CXtdLoginX3>();
      if (traceOn())
      {
         traceBeginStep("Set X3 Login");
         traceWrite("Try to read TABID[" + CXtdIdMappingGrp.TAB_LOGIN_X3
               + "] - Reserved by XTEND");
      }
      // Try to read X3LOGIN tab
      //    Field AX3SOL = X3 solution
      //    Field AX3FLDR = X3 folder
      //    Field AX3USER = X3 user code
      //    Field AX3PWD = X3 password
      //    Field AX3LANG = X3 language code
      CXtdWsvcResultXmlTab wX3Login = aDomXml.getTab(CXtdIdMappingGrp.TAB_LOGIN_X3);
      if ((wX3Login != null) && (wX3Login.getNbLines() > 0))
      {
         for (CXtdWsvcResultXmlLin xLine : wX3Login.getLines().getValues())
         {
            String wX3Sol = null;
            String wX3Fldr = null;
            CXtdWsvcResultXmlFld wFld = xLine.getField(CXtdIdMappingFld.FLD_AX3SOL);
            if ((wFld != null) && !wFld.isEmpty())
            {
               wX3Sol = wFld.getStrValue();
               wFld = xLine.getField(CXtdIdMappingFld.FLD_AX3FLDR);
               if ((wFld != null) && !wFld.isEmpty())
               {
                  wX3Fldr = wFld.getStrValue();
                  addX3Login(new CXtdIdX3Fldr(wX3Sol,wX3Fldr),xLine);
               }
               else if (traceOn())
                  traceWrite("X3FLDR not found");
            }
            else if (traceOn())
               traceWrite("X3SOL not found");
         }
      }
      else
      {
         if (traceOn())
         {
            traceWrite("TAB not found");
            traceWrite("Try to read X3USER/PWD into GRPID[" + CXtdIdMappingGrp.GRP_LOGIN_PARAMS +"]");
         }
         CXtdWsvcResultXmlGrp wParams = 
            aDomXml.getGroup(CXtdIdMappingGrp.GRP_LOGIN_PARAMS);
         if (wParams != null)
            addX3Login(getSessRsrcManager().getX3FldrId(),wParams);
         else if (traceOn())
            traceWrite("Group not found");
      }
      if (traceOn())
      {
         if (pX3Logins.isEmpty())
            traceWrite("No X3 login info found - XTEND will take default one defined in X3LINK");
         traceEndStep();
      }
   }
   
   /**
    * An entry is added only when the user field is non-empty and the folder id is valid; missing
    * language and password become empty strings.
    */
   private void addX3Login(CXtdIdX3Fldr aId, CXtdWsvcResultXmlGrp aXmlGrp)
   {
      String wUser = null;
      CXtdWsvcResultXmlFld wFld = aXmlGrp.getField(CXtdIdMappingFld.FLD_AX3USER);
      if ((wFld != null) && !wFld.isEmpty())
         wUser = wFld.getStrValue();
      else if (traceOn())
         traceWrite("X3USER field not found in parameters group");
      // login exists
      if (wUser != null)
      {
         String wLang = "";
         wFld = aXmlGrp.getField(CXtdIdMappingFld.FLD_AX3LANG);
         if ((wFld != null) && !wFld.isEmpty())
            wLang = wFld.getStrValue();
         String wPwd = "";
         wFld = aXmlGrp.getField(CXtdIdMappingFld.FLD_AX3PWD);
         if ((wFld != null) && !wFld.isEmpty())
            wPwd = wFld.getStrValue();
         // Add login
         CXtdLoginX3 wLogin = new CXtdLoginX3(wUser,wPwd,wLang);
         if (aId.isValid())
         {
            pX3Logins.put(aId,wLogin);
            if (traceOn())
               traceWrite("Add login" 
                     + " - X3ID["+aId.getStrId()+"]"
                     + " - X3USER["+wUser+"]"
                     +" - LANG["+wLang+"]");
         }
         else if (traceOn())
            traceWrite("Login not added - Bad X3 folder id");
      }
   }

   /**
    * Dropping the cache makes the next getX3LangLogin derive the language again from the current
    * session language.
    */
   public void switchLang() 
   {
      px3Lang = null;
   }
   
   /**
    * The value is looked up lazily from the facility parameters for the session language; a null
    * mapping is looked up again on every call.
    */
   public CXtdIdLang getX3LangLogin() 
   {
   	if (px3Lang == null)
   		px3Lang = getSiteCtx().getRepository().getParamFCY().getX3Lang(getSessUserLang());
      return px3Lang;
   }

   /**
    * Writes the user code and profile (empty when there is none) into user info, then one entry
    * per tab line using AXLOGCOD as key and AXLOGVAL as value. Lines without a code are skipped
    * and a missing value is stored as empty.
    */
   private void loginSetUserInfo(CXtdWsvcResultXmlDom aDomXml) 
	{
		CXtdSessDataManager wDataMgr = getSessDataManager();
		if (traceOn())
		{
			traceBeginStep("Read user info");
			traceWrite("TABID[" + CXtdIdMappingGrp.TAB_LOGIN_RESULT + "] - Reserved by XTEND");
		}
		// Store current user code and profile
	    wDataMgr.userInfoWrite(CXtdIdField.FLD_LOGIN_USERCODE,pUserCode.xtdIdGetStr());
	    wDataMgr.userInfoWrite(CXtdIdField.FLD_LOGIN_USERPROFILE,(pUserProfile == null)?"":pUserProfile.xtdIdGetStr());
		// Try to read login result tab
		//    Field AXLOGCOD = result id
		//    Field AXLOGVAL = result value
		CXtdWsvcResultXmlTab wUsrInfo = aDomXml.getTab(CXtdIdMappingGrp.TAB_LOGIN_RESULT);
		if ((wUsrInfo != null) && (wUsrInfo.getSize() > 0)) 
		{
			String wVal = null; 
			Collection<CXtdWsvcResultXmlLin> wLines = wUsrInfo.getLines().getValues();
			for(CXtdWsvcResultXmlLin xLine : wLines)
			{
				CXtdWsvcResultXmlFld wFld = xLine.getField(CXtdIdMappingFld.FLD_AXLOGCOD);
				if (wFld != null)
				{
					CXtdId wId = new CXtdId(wFld.getValue());
					wVal = null;
					wFld = xLine.getField(CXtdIdMappingFld.FLD_AXLOGVAL);
					if (wFld != null)
						wVal = wFld.getValue();
					// Store X3 data
					wDataMgr.userInfoWrite(wId,(wVal == null)?"":wVal);
				}
			}
		}
		else if (traceOn())
			traceWrite("No user information returned");
	    if (traceOn())
	       traceEndStep();
	}
	
   /**
    * The user-facing logout adds a message; processLogout alone is used during a re-login so no
    * logout message appears.
    */
   protected boolean processLogoutUser()
   {
      processLogout();
      messStdWrite(CXtdIdUsrMsg.MSG_LOGON_LOGOUT_USER);
      return true;
   }

   /**
    * The clearing itself is left to the session's logoff event.
    */
   protected boolean processLogout()
   {
      if (traceOn())
         traceBeginStep("Logout user ["+((pUserCode == null)?"":pUserCode)+"]");
      getSession().sessEvtLogoff();
      if (traceOn())
         traceEndStep();
      return true;
   }
   
   /**
    * Marking only an authenticated session means an anonymous session never carries the
    * restoration lock.
    */
   public void setLogoutRestoreSession()
   {
      if (isAuthenticated())
         pLogoutRestoreSession = true;
   }
   
   private void setLogoutTimout()
   {
      pLogoutTimeStamp = 0;
   }
   
   private boolean isLogoutTimeout()
   {
      return (pLogoutTimeStamp == 0);
   }

	/*---------------------------- RENSEIGNEMENTS -----------------------------*/

	public long getSessTimeoutMn()
	{
	   return pSessTimeoutMin;
	}

	/**
	 * "Unknown reason" is returned when authenticated and unlocked, that is, when the user is
	 * actually logged in.
	 */
	public String whyNotLoggedIn() 
	{
	   return (isAuthenticated())
	      ?( isLogoutTimeout())?"Authenticated and logout session timeout"
	            :(pLogoutRestoreSession)?"Authenticated and logout session restored"
	                  :"Unknown reason"
        :"Not authenticated";
	}
	
	/**
	 * Example: a logged-in user with one X3 entry yields a user line followed by one X3FLDR/X3USER
	 * line.
	 */
	public String statusInfo()
	{
	   StringBuilder wSb = new StringBuilder();
	   if (isLoggedIn())
	   {
	      wSb.append("User logged in[Code=").append(pUserCode)
	        .append("]Profile[").append((pUserProfile == null)?"None":pUserProfile.xtdIdGetStr())
	        .append("]\n");
	      if (pX3Logins != null)
	      {
	         Iterator<Map.Entry<CXtdIdX3Fldr, CXtdLoginX3>> xIt = pX3Logins.getIterator();
	         while (xIt.hasNext())
	         {
	            Map.Entry<CXtdIdX3Fldr, CXtdLoginX3> wEnt = xIt.next();
	            wSb.append("X3FLDR[").append(wEnt.getKey())
	               .append("] - X3USER[").append(wEnt.getValue().getUser())
	               .append("]\n");
	         }
	      }
	   }
	   else
	      wSb.append("User logged out[").append(whyNotLoggedIn()).append("]");
	   return wSb.toString();
	}

	private boolean isAuthenticated()
	{
	   return (pUserCode != null);
	}
	
	/**
	 * Locked keeps the user authenticated but blocks protected access and makes a new login
	 * eligible for restore.
	 */
	private boolean isLoggedInLocked()
	{
	   return (isLogoutTimeout() || pLogoutRestoreSession);
	}
	
   public boolean isLoggedIn()
   {
      return (isAuthenticated() && !isLoggedInLocked());
   }
   

	public CXtdId getUserCode() 
	{
		// Never returns null, which keeps the equals comparison in processWebSrvcOk working.
		return (pUserCode != null) ? pUserCode : CXtdId.EMPTY_ID;
	}
	
	/**
	 * The language is set on each call: the X3 language mapped from the session language, or the
	 * session language itself when no mapping exists.
	 */
	public CXtdLoginX3 getX3Login(CXtdIdX3Fldr aFldr)
	{
	   if (pX3Logins == null)
	      return null;
	   CXtdLoginX3 wLogin = pX3Logins.get(aFldr);
	   if (wLogin == null)
	      return null;
      CXtdIdLang x3Lang = getX3LangLogin();
      if (x3Lang== null)
      	x3Lang = getSessUserLang();
      wLogin.setLang(x3Lang);
	   return wLogin;
	}
	
	public CXtdMap<CXtdIdX3Fldr, CXtdLoginX3> getX3Logins()
	{
	   return pX3Logins;
	}

   public boolean userProfileMandatory()
   {
      return pUserProfileMandatory;
   }
   
	public boolean hasProfile()
	{
	   return (pUserProfile != null);
	}
	
   public CXtdId getUserProfileId() 
   {
      return pUserProfile;
   }
   
   public CXtdRepParamPRF getUserProfilePRF() 
   {
      return pUserPRF;
   }

   /**
    * Timeout precedence: the profile's own timeout when it has one, else the site's. A null
    * profile clears both profile fields and uses the site timeout.
    */
   protected void setUserProfilePRF(CXtdRepParamPRF aUserProfile)
   {
      if (aUserProfile == null)
      {
         // No user profile: site timeout
         pSessTimeoutMin = getSessCurrentSite().getTimeoutSessMn();
         pUserPRF = null;
         pUserProfile = null;
      }
      else
      {
         pSessTimeoutMin = (aUserProfile.hasSessTimeout())?
               aUserProfile.getSessTimeoutMn():
               getSessCurrentSite().getTimeoutSessMn();
         pUserPRF = aUserProfile;
         if (pUserPRF != null)
            pUserProfile = aUserProfile.xtdIdGet();
      }
   }
   
	/**
	 * Uses the profile's error page only when logged in with a profile that defines one; otherwise
	 * it uses the site's error page.
	 */
	public CXtdPageAlias getErrorPage() throws Exception 
	{
		return ((isUserLoggedIn()) && (pUserPRF != null) && (pUserPRF.getErrorPage() != null))
		        ? pUserPRF.getErrorPage()
		        : getSessCurrentSite().getErrorPageAlias();
	}

	/*----------------------------- LOGIN/REDIRECTION CONTEXT-------------------------------*/
	public boolean loginCtxHas()
   {
      return (pLoginContext != null);
   }
	
	/**
	 * Replaces any earlier stored context.
	 */
	public void loginCtxStore()
	{
	   if (traceOn())
	      traceWrite("Store login context");
	   pLoginContext = new CXtdHttpRedirectCtxRestore(getSessHttpContext());
	}
	
	/**
	 * Returns the context and clears it, so a stored context is consumed once.
	 */
	public CXtdHttpRedirectCtxRestore loginCtxReset()
	{
	   CXtdHttpRedirectCtxRestore wTmp = pLoginContext;
	   pLoginContext = null;
	   return wTmp;
	}

   /*----------------------------------- SESSION EVENTS ---------------------------------*/
   public void sessEvtHttpOpen(boolean aRepositReloaded) 
	{
      // Check profiles under repository reloading  
      if (aRepositReloaded)
      {
         // Runs only after a repository reload. It resets the web service, refreshes the
         // mandatory-profile flag and re-reads the profile by id from the reloaded repository. If
         // the profile is gone, the user is warned and logged out.
         if (pWsvcLogin != null)
            pWsvcLogin.resetX3WebSrvc();
         // Reset user profile flag
         pUserProfileMandatory = getSessCurrentSite().enableUserProfile();
         // Check logged in user
         if (pUserPRF != null)
         {
            CXtdId wPrfId = pUserPRF.xtdIdGet();
            pUserPRF = getSiteCtx().getRepository().getParamPRF(wPrfId);
            if (pUserPRF == null)
            {
               if (isAuthenticated())
               {
                  getSession().getSessRptMain().rptWarnAddStr("XTEND profile["+wPrfId
                     +"] has been removed from repository\nUser "+((pUserCode == null)?"":pUserCode)+" logged out");
                  processLogoutUser();
               }
            }
         }
      }
	}
   
   /**
    * Each request close refreshes the activity stamp unless timed out, so inactivity is measured
    * between requests.
    */
   public void sessEvtHttpClose(boolean aException) 
   {
      setLogoutTimeStamp();
   }
	
	/**
	 * Clears the user, X3 logins, profile and restoration flag; passing null to setUserProfilePRF
	 * also resets the timeout to the site value. The activity timestamp is left unchanged.
	 */
	public void sessEvtLogoff()
	{
	   pUserCode = null;
      pX3Logins = null;
      setUserProfilePRF(null);
	   pLogoutRestoreSession = false;
	}	
	
   /*----------------------------------- DESCRIPTION -----------------------------------*/
   public StringBuilder descrToBuilder(StringBuilder aSB) 
   {
      // User details are added only when logged in; a zero profile timeout is shown as the site's
      // timeout.
      StringBuilder wSB = super.descrToBuilder(aSB);
      descrAddProp(wSB,"isLoggedIn",isLoggedIn());
      if (isLoggedIn())
      {
         descrAddProp(wSB,"UserCode",pUserCode.xtdIdGetStr());
         descrAddLine(wSB,"UserProfile",(pUserProfile == null)?"None":pUserProfile.xtdIdGetStr());
         if (pSessTimeoutMin > 0)
            descrAddProp(wSB,"ForceLoginTimeout",pSessTimeoutMin + " Min");
         else
            descrAddProp(wSB,"ForceLoginTimeout",getSessCurrentSite().getTimeoutSessMn() + " Min");
         descrAddLine(wSB,"IsTimeout",isLogoutTimeout());
         if (pX3Logins != null)
         {
            Iterator<Map.Entry<CXtdIdX3Fldr, CXtdLoginX3>> xIt = pX3Logins.getIterator();
            while (xIt.hasNext())
            {
               Map.Entry<CXtdIdX3Fldr, CXtdLoginX3> wEnt = xIt.next();
               descrAddProp(wSB,"X3FLDR",wEnt.getKey().getStrId());
               descrAddProp(wSB,"X3USER",wEnt.getValue().getUser());
               descrAddLine(wSB,"X3LANG",wEnt.getValue().getLangStr());
            }
         }
      }
      return wSB;
   }


}
