package xtend.session.agent;

import com.ixvodex.util.CXTimer;

import java.util.Collection;

import xtend.server.rsrcxtend.enums.EXtdProtocol;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.wsvc.util.CXtdWsvcTraceSettings;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessToolsSettings;
import xtend.session.data.block.CXtdDataBlockHtmlForm;
import xtend.session.rsrc.CXtdSessRsrcDispPage;
import xtend.util.CXtdPageAlias;
import xtend.util.CXtdPerfInfo;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.excep.CXtdExceptRedirectUrl;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpParamList;
import xtend.util.http.CXtdHttpRedirectCtx;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdUsrMsg;
import xtend.util.itm.CXtdItmVal;

// ################################################################ AGENT Potal #############
/** .
 * 
 * A J A X   &   P a r a m     M a n a g e m e n t
 * 
 * Ajax request must include a special parameter that contains an DynamicLink identify link id :<br>
 * <br>
 * wLinkID = <ajax_caller_id>Z<DynamicLink_id><br>
 * ex : DLGuestDisplayZDlkToAjaxGuestDisplay<br> 
 * <br>
 * - <ajax_caller_id>     : ajax caller identification (Tag Html id).<br>
 * - <DynamicLink_Id_tag> : DynamicLink id (starting with "DLK")<br>
 * <br> 
 * Parameter position  does not matter for link request and form uses :<br>
 *    - FLD_ROWBLOCK_KEY  rowblock key<br>
 *    - FLD_ACT_SWITCH    switch auto a dynamiclink process<br>
 * <br>
 * Important notice : No form submit managed for ajax requests.<br>    
 * <br>
 * URL request build process : function xtdAjaxBuildID<br> 
 * from ajax_caller_id & action value property, the function builds a link id and puts it into uniq request parameter<br>
 * ex: /home?DLGuestDisplayZDlkToAjaxGuestDisplay<br>
 * <br>
 * If any other parameter have to be transmitted, function xtdAjaxBuildID properties include them :<br>
 *    params, // List of ajax request params (1 param = 1 var)<br>
 *    params_values // List of ajax request params (1 param = 1 json value with var name( var value ))<br>
 */
public class CXtdAgentHtml extends CXtdAgentBase<CXtdHttpResponse>  {

    /**
     * Set once any action has executed in this agent; read by doLogon.
     */
    private boolean pActionProcessed = false;
    /**
     * Last page parameters read, kept by getParamPage to avoid repeated repository reads for the
     * same alias.
     */
    private CXtdRepParamPAG pLastReadPAG = null;
    
    // ============================================================================== Constructor
    
    private static final String AGENT_TITLE = "HTML";
    
    public CXtdAgentHtml( CXtdSessObject aObject ){
      super( aObject, AGENT_TITLE );
      init();
    }
    private void init(){
    }
    @Override
    public void destroy(){
    	super.destroy();
    }
      
    // ============================================================================== Run agent
    
    /**
     * DLG
     *   Input Params
     *     - URL parameters
     *     - "DLK"
     *   
     *   Process
     *     1.- If no "ACTError" or "ACTLoginKO" checks actual page ID : 
     *         - actual remote request page (URL)
     *         - else actual model page
     *     2.- Reads link info & dynamic link repository record 
     *         - return "CallingCtx.Page[DlkPageTarget]"
     *         - return "CallingCtx.CallingDlk[id]"
     *     3.- Checks permission control between page and "DlkACT"
     *     4.- Process intermediary action -> Action.execNext
     *         - "DlkACT"
     *         - further "XML" linked DynamicLinks
     *         - Build context for "DlkTargetPAGE" & "DlkTargetBLK" : 
     *         - if error => url param [ErrPage="..", ErrBLK="BLK..", Errblk="blk.."] 
     *     5.- Process Display
     *         - if no action or action success
     *             - "DlkTargetPAGE" :
     *         - else
     *             - url param "ErrPage";
     *             - else "Last_Post_Action" PAGE  
     *   Output Params
     *     - "CallingCtx.Page[page]" : actual page request if no action or action is silent
     *     - "CallingCtx.CallingDlk[DLKACTxx]" : action code
     * 
     * <br>
     * Redirect Params
     * - "Last_Errors"
     * - "Last_Msgs"
     * 
     * <br>
     * From remote JS context :
     *     - "ActionBlockLink" : true if javascript update code for navigation
     *     - "ActionBlockRef"  
     * @throws CXtdExceptAgt
     */
    @Override
    public boolean run( CXtdHttpResponse aHttpResponse ) throws CXtdException {
        boolean wOk = true;
        CXtdSessRsrcDispPage wDispPage = null;
        CXTimer wTim = getTimers().startAgentRun();
        CXtdPageAlias wRequestedPage = null;
    	CXtdPageAlias wWorkingPage = null;
        CXtdSessSiteCtx wSiteCtx = getSiteCtx();
        
    	if( traceOn() ) traceBeginStep( "Run agent " + AGENT_TITLE );
    	
        try{
    		boolean wForceLogon = false;

    		// Manages hard restored session page redirection
    		boolean wIsRedirectRestoreSession = checkRestoreSession();

            // Builds action context
            CXtdSessActionCtx wActCtx = getSessActionCtx();
            wRequestedPage = wSiteCtx.getSessCurrentSite().getSiteAvailPageAlias();
            
            // No page resolved from the site. A return takes the top of the return stack without
            // popping it yet; otherwise the action context page is used.
            if( wRequestedPage == null ){
                // No page found -> Request error or "Action_Return" enters
                // used by restore session when processed from GET method
            	if( wActCtx.isReturn() ) wRequestedPage = wSiteCtx.returnStackPeek();
                else if( wIsRedirectRestoreSession ){
                    // A restored session drops the pending action and shows the action context
                    // page.
                    wActCtx.cancelAction();
                    wRequestedPage = getPageAlias( wActCtx.getPageAlias() ); // Display home page
                } else {
                    wRequestedPage = getPageAlias( wActCtx.getPageAlias() );
                }    
            }

    		// Check global protocol requested
        	wWorkingPage = wRequestedPage; 
            // This may throw a redirect. The return stack is popped only after it, so a redirected
            // request still finds the same entry to peek.
            checkUrlProtocol( wWorkingPage, wActCtx.isSwitchSite(), false );

    		// !!! : Extract 'Return_DlkId' after checking protocol
            if( wActCtx.isReturn() ) wSiteCtx.returnStackPop();

            boolean wProcessAction = false;       
            if( checkControlAccess( wActCtx, wWorkingPage, true ) ){
            	
            	// Check login needed -> Check control access against requested page
            	// If no login pending
                {
                    // Run action context (follow links or perform model action)
                	wProcessAction = wActCtx.hasAction();
                	if( wProcessAction ){
                		// Only an accepted reload or an ordinary action turns this back on.
                		// Restore-form actions and rejected reloads go to the no-action path.
                		wProcessAction = false; // Cancel action by default

                		// A request that arrives from a restore-session redirect runs the action
                		// only if the action accepts being replayed.
                		if( getSessHttpContext().isRedirectRestoreSession() ){
                    		// Processes action only if reload is accepted
                    		if( wActCtx.actionAcceptReload() ){
                        		if( traceOn() ) traceWrite( "Restore session action - Action accept reload -> Action is performed" );
                    			wProcessAction = true;
                    		} else {
                            	if( traceOn() ) traceWrite( "Restore session action - Action do not accept reload - Action is not performed" );
                    		}
                    	} else if( wActCtx.isActRestoreSession() ) { 
                    		// Never returns normally: both branches of doActionRestoreLastPage end
                    		// in a thrown redirect, so the code below is not reached for this
                    		// action.
                    		doActionRestoreLastPage();
                    	} else if( wActCtx.isActRestoreForm() ){
                    		// Restore form action: nothing to process
                    	} else wProcessAction = true; 
	                }
                	
                	if( wProcessAction ){
            			CXtdPageAlias wActionPage = doAction( wActCtx, wWorkingPage );
            			boolean wNewPage = wActionPage != null && !wWorkingPage.equals( wActionPage ); 
            			if( wNewPage ) wWorkingPage = wActionPage;
            			// May throw a redirect to the stored login context. Access is checked
            			// again below on a new page or a login, because the check before the
            			// action lets login and logout through unchecked.
            			doActionAfter( wActCtx, !wWorkingPage.equals( wRequestedPage ) );
            			
    		            // Checks login or logout request or new page after processing action
                		if( wNewPage || wActCtx.isActLogin() ) wForceLogon = !checkControlAccess( wActCtx, wWorkingPage, false );
                	} else {
                		if( traceOn() ) traceWrite( "No action tied to dynamicLink" );
        		        if( wSiteCtx.hasLogActivity() ) wSiteCtx.logDLK( wActCtx, null, true );
        	        	doActionNo( wWorkingPage, wRequestedPage );
                	}
                }    
            } else wForceLogon = true;

            CXtdPageAlias wDisplayPage;            
            if( wForceLogon ){
            	wDisplayPage = doLogon( wWorkingPage );
            } else {
            	wDisplayPage = wWorkingPage;
            }
            
            // A second protocol check runs only when the displayed page differs from the requested
            // one. It forces GET and keeps user messages only for an action that failed.
            if( !wRequestedPage.equals( wDisplayPage ) ) checkUrlProtocol( wDisplayPage, true, wProcessAction && wActCtx.isActProcessKo() );

            wDispPage = doDisplay( wDisplayPage, false, aHttpResponse );
            
        } catch( CXtdExceptRedirectUrl e ){
        	// Not a exception -> Standard redirect -> Rollback standard exit 
        	throw e; 
        } catch( Throwable e ){
            // Any other Throwable, errors included, is turned into an error page display.
            // runException may still throw a redirect.
            wOk = false;
            runException( e, aHttpResponse );
        } finally{
            wTim.stop();
            // wDispPage is assigned only by a normal display, so performance output, page logging
            // and the timeout change are skipped after an error or a redirect.
            if( wDispPage != null ){

            	// Perfs information
            	if( wOk && getSessHttpContext() != null ){
            		if( getSessHttpContext().getParamPerfs() != null ){
            			StringBuilder sb = new StringBuilder();
            			CXtdPerfInfo.commentStart( "xml", sb ); 
                        CXtdPerfInfo me = new CXtdPerfInfo( "PAGE" );
                        // Nanoseconds to milliseconds with truncation, e.g. 2,750,000 ns gives 2.
                        me.put( "PAG", wTim.getDurationNs() / 1000000L );
                        me.appendToSb( sb, getSessHttpContext().getParamPerfs() );
                		CXtdPerfInfo.commentStop( "xml", sb );
                		aHttpResponse.send( sb.toString() );
            		}
            	}
            	
            	// Log page
                if( wSiteCtx.hasLogActivity() && wDispPage.getParamPAG().isLogEnabled() )
                    wSiteCtx.logPAGE( wDispPage.getPageAlias(), wTim, wOk ); 

                // Sets user session timeout while in connection page
                if( isLogonPage( wDispPage.getPageAlias() ) ){
                    int to = getCtxSrv().getGenSetup().loginPageSessTimeout();
                    // Only a positive setting changes the session timeout; zero or a negative
                    // value keeps the current one.
                    if( to > 0 ) getSession().getSessHttpContext().getHttpSession().setTimeout( getCtxSrv().getGenSetup().loginPageSessTimeout() );
                }
                
            }
        }
      	if( traceOn() ) traceEndStep();
    	return wOk;
    }

    protected void runException( Throwable e, CXtdHttpResponse aHttpResponse ) throws CXtdException {

        String wLogTitle = null;
        String wLogText = null;
        
    	// Agent exceptions carry a user message and an optional context text. Any other exception
    	// gets the generic resource message plus the Java error text.
    	if( e instanceof CXtdExceptAgt ){
            CXtdExceptAgt wAgtExcep = (CXtdExceptAgt)e; 
            wLogTitle = CXtdException.getMsgException( wAgtExcep ); 
            wLogText = wAgtExcep.hasContext() ? wAgtExcep.getContext() : null;
            
    		messErrWriteString( wLogTitle );
            messStdWriteString( wAgtExcep.getUserMessage() );
        } else {
        	wLogTitle = getRsrc( CXtdIdRsrc.msg_agt_java_err );
            messStdWriteString( wLogTitle );
            messErrWrite( CXtdIdUsrMsg.MSG_ERR_JAVA, CXtdException.getMsgException( e ) );
        }
         
        getSession().getSessRptMain().rptErrAddStr( e, wLogTitle );
        // The context goes to the report only when non-empty, but to the server log whenever
        // non-null.
        if( wLogText != null && !wLogText.isEmpty() ) getSession().getSessRptMain().rptCommAddStr( wLogText );
        
		getSrvLog().logTitle( this, wLogTitle );
        if( wLogText != null ) getSrvLog().logText( wLogText );
        getSrvLog().logErr( CXtdException.exceptionToString( e ) );

        if( traceOn() ) traceWrite( CXtdException.getMsgException(e), e );
            
        try{
            CXtdPageAlias wErrPage = getSessActLoginMgr().getErrorPage();
            getSessRemoteCtxOut().setCurPage( wErrPage );
            if( getSessActionCtx() != null && getSessActionCtx().hasAction() )
            	getSessRemoteCtxOut().setCallingCtx( getSessActionCtx().getActionCode(), false );
            
            //If html document is on chunked mode, it can be closed with page alias <blank> to force page end
            // This generated page is sent by ajax method to main client form window 
            // Page end keeps unknow error but page alias force a page redirection ending Ajax treatment
            // Then a GET redirection must be done
            // NOTE only works if a header has already been sent and attributes already written 
            if( aHttpResponse.isChunked() ){
            	// A separate sender renders the error page. Its non-chunked buffer is then carried
            	// by a GET redirect, because the chunked response has already been started.
            	CXtdHttpResponse wNewHttpResponse = CXtdHttpResponse.newErrSender( aHttpResponse );
            	doDisplay( wErrPage, true, wNewHttpResponse );
            	
                // Link redirection
            	throwRedirectGETPageError( wNewHttpResponse.getNoChunkedBuffer() );
            	
            } else {
            	// Do not need to flush a chunk buffer => just reset buffers
            	aHttpResponse.clearNoChunkedBuffer();
            	doDisplay( wErrPage, true, aHttpResponse );
            }
            
        } catch( CXtdExceptRedirectUrl r ){
        	// Redirects thrown while handling the error must still reach the caller.
        	throw r; 
        } catch( Throwable t ){
            // A failure while displaying the error page is reported together with the original
            // exception.
            errPost( e, CXtdIdRsrc.msg_agt_disp_err, CXtdException.getMsgException( t ) );
        }
    }

    // ============================================================================= Business process
    
    // Navigator 
    
    protected void doActionRestoreLastPage() throws CXtdExceptRedirectUrl {
    	if( traceOn() ) traceWrite( "Process action : Restore session" ); 
    	// The context is marked before redirecting; both branches below throw a redirect.
    	getSessHttpContext().redirectSetRestoreSession();
    	CXtdHttpRedirectCtx wRestoreCtx = getSession().restoreSessGetCtx();
    	if( wRestoreCtx != null ){
            redirect( wRestoreCtx, "Restore XTEND session" );
    	} else {
    		if( traceOn() ) traceWrite( "No restore context found - Goto Home page" );
            throwRedirectGETPageUrl( getSessCurrentSite().getHomePageAlias(), false, false );
    	}
    	
    }
    // Called before display
    protected void doActionAfter( CXtdSessActionCtx wActCtx, boolean aIsSamePage ) throws CXtdExceptRedirectUrl {
    	
    	// Restore login ctx when action call ends with a redirect 
        CXtdHttpRedirectCtx wLoginCtx = getSessActLoginMgr().loginCtxReset();
    	// loginCtxReset always consumes the stored context, even when no redirect follows. The
    	// redirect happens only after a login action that left the user logged in.
    	if( wLoginCtx != null && wActCtx.isActLogin() && isUserLoggedIn() ) redirect( wLoginCtx, "Restore login context" );
    }
    protected void doActionNo( CXtdPageAlias aWorkingPage, CXtdPageAlias aRequestedPage ){
        // The user message is written only when the working page is explicitly the logon page.
        if( !aWorkingPage.isSamePage() && isLogonPage( aWorkingPage ) ) 
            getSessActLoginMgr().writeUserMessage( aRequestedPage, aRequestedPage.equals( aWorkingPage ) );
        
    	// Checks loginCtx forgotten to clear
    	if( !getSessHttpContext().isRedirected() && getSessActLoginMgr().loginCtxHas() ) getSessActLoginMgr().loginCtxReset();
    }
    
    /** 
     * Generic process action -> Exec action
     * @param aActCtx
     * @param aRequestedPage
     * @return
     * @throws CXtdExceptAgt
     * @throws CXtdExceptRedirectUrl 
     */
    protected CXtdPageAlias doAction( CXtdSessActionCtx aActCtx, CXtdPageAlias aRequestedPage ) throws CXtdExceptAgt, CXtdExceptRedirectUrl {
        CXTimer wTim = getTimers().startRunAction();
        CXtdPageAlias wTargetPage = null;
        
    	if( traceOn() ){
    		// Process full action
            traceWriteTitle( "doAction" );
            traceBeginStep( "Process action - Code[" + aActCtx.getActionCode()+ "]" );
    	}
    	
        boolean wOk = doActionExec( aActCtx, aRequestedPage );

        // Process next while connexion process has finished
        if( wOk && aActCtx.getParamDLK().actLinkedHas() ){
        	// A login that is not a full login process skips the linked DynLinks. The result of
        	// the first action is then kept as is.
        	if( aActCtx.isActLogin() && !getSessActLoginMgr().loginFullProcess() ){
                if( traceOn() ) traceWrite( "Reconnexion - Do not process 'linked up' DynLinks" );
        	} else {
        		if( traceOn() ) traceWrite( "Process 'linked up' DynLinks" );
        		wOk = doActionExecNext( aActCtx, aRequestedPage );
        	}
        }
        
        if( !wOk ){
        	aActCtx.setActProcessKo();
        	// On failure the DynLink error page is used. A null or invalid error page falls back
        	// to the current page from the remote context.
        	wTargetPage = aActCtx.getParamDLK().actGetErrPage();
            if( wTargetPage == null || !wTargetPage.isValid() ) wTargetPage = getCurrentPage();
        } else {
        	// On success the context page may already have been replaced by a linked DynLink.
        	wTargetPage = aActCtx.getPageAlias();
        }
        
        // Updates remote calling context
    	getSessRemoteCtxOut().setCallingCtx( aActCtx.getActionCode(), wOk );

        // Return new ctx page if changed
        if( wTargetPage != null ){
        	wTargetPage = getPageAlias( wTargetPage );
        	// Returns null when the action leaves the page unchanged, so the caller keeps its
        	// working page.
        	if( wTargetPage.equals( aRequestedPage ) ) wTargetPage = null;
       		else if( traceOn() ) traceWrite( "Page has been modified by action - Requested[" + aRequestedPage.getStrId() + "] - New[" + wTargetPage.getStrId() + "]" );
        }
        
    	if( traceOn() ) traceEndStep();
    	
        wTim.stop();
        return wTargetPage;
    }
    
    /**
     * Generic call to perform intermediary actions
     * @param aActCtx
     * @param aRequestedPage
     * @return
     * @throws CXtdExceptAgt
     */
    protected boolean doActionExecNext( CXtdSessActionCtx aActCtx, CXtdPageAlias aRequestedPage ) throws CXtdExceptAgt {
        boolean wOk = true;
        
        if( traceOn() ) traceBeginStep( "doActionExecNext" );
        
        CXtdRepParamDLK wDlk = aActCtx.getParamDLK(); 
        
        // Process dynamic DlkId returned by program
    	if( wDlk.actLinkedByProg() ){
    		CXtdIdEntity wEnt = wDlk.actLinkedByProgEnt();
    		CXtdIdField wFld = wDlk.actLinkedByProgField();
    		
    		if( traceOn() ){
    			traceWrite( "Execute DynLinks returned by subprogam - Entity[" + wEnt + "] - Field[" + wFld + "]" );
    		}
    		
    		CXtdItmVal wVal = getSessDataManager().getEntityFieldValue( wEnt, wFld, 0 );
    		// The DynLink id comes from row 0 of the entity field. A null or empty value skips
    		// execution and leaves the result true.
    		if( wVal != null && !wVal.isEmpty() ) wOk = doActionExecNext( aActCtx, new CXtdId( wVal.getValueX3Str() ), aRequestedPage ); 
            else if( traceOn() ) traceWrite( "Invalid DynLink id" );
    	}
    	
    	// Executes Next_DLKs
    	if( wOk ){
	    	Collection<CXtdRepParamDLK.CXtdDlkActLinkUpDlk> wDLks = wDlk.actLinkedDlks();
	        if( wDLks != null && !wDLks.isEmpty() ){
	            if( traceOn() ) traceBeginStep( "Execute linked up DynLinks" );
	            for (CXtdRepParamDLK.CXtdDlkActLinkUpDlk xDlk : wDLks ){
	                wOk = doActionExecNext( aActCtx, xDlk.getDLK(), aRequestedPage );
					// Stops at the first failing DynLink; the remaining ones in the collection are
					// not run.
					if( !wOk ) break;
	            }
	            if( traceOn() ) traceEndStep();
	        }
    	}
    	
        if( traceOn() ){
        	traceWrite( "Exec[" + wOk + "]" );
        	traceEndStep();
        }
        return wOk;
    }
    protected boolean doActionExecNext( CXtdSessActionCtx aActCtx, CXtdId aDlkId, CXtdPageAlias aRequestedPage ) throws CXtdExceptAgt {
    	// A null id counts as success, so a missing link never fails the chain.
    	return aDlkId == null ? true : doActionExecNext( aActCtx, getSessRsrcManager().getParamDLK( aDlkId ), aRequestedPage );
    }
    protected boolean doActionExecNext( CXtdSessActionCtx aActCtx, CXtdRepParamDLK aDLK, CXtdPageAlias aRequestedPage ) throws CXtdExceptAgt{
        boolean wOk = true;
        // A DynLink that the repository does not return counts as success and runs nothing.
        if( aDLK != null ){
        	if( traceOn() ) traceBeginStep( "doActionExecNext - Dlk[" + aDLK.xtdIdGetStr() + "]" );
            // Each linked DynLink runs with its own fresh action context and only through
            // doActionExec. Its own linked DynLinks are not followed from here, so chaining is one
            // level deep per call.
            if( doActionExec( new CXtdSessActionCtx( this, aDLK ), aRequestedPage ) ){
            	// A linked DynLink with an explicit target overrides the outer context page. When
            	// several succeed, the last one with a non-"same page" target wins.
            	if( !aDLK.getPageAlias().isSamePage() ){
            		if( traceOn() ) traceWrite( "Action has modified target - New[" + aDLK.getPageAlias().getStrId() + "]" );	
                	aActCtx.setPageAlias( aDLK.getPageAlias() );
            	}
        	} else wOk = false;
        	if( traceOn() ) traceEndStep();
        }
    	return wOk;
    }
    
    /**
     * Generic call to perform an action
     * @param aActCtx
     * @param aRequestedPage
     * @return
     * @throws CXtdExceptAgt
     */
    protected boolean doActionExec( CXtdSessActionCtx aActCtx, CXtdPageAlias aRequestedPage ) throws CXtdExceptAgt {
        CXtdIdAction wActCode = aActCtx.getActionCode();
        CXtdSessSiteCtx wSiteCtx = getSiteCtx(); 
        String wCancelReason = null;
        CXTimer wTim = getTimers().startAction( wActCode );
        try{
        	// With no action code nothing runs, the cancel reason stays null and the call reports
        	// success.
        	if( wActCode != null ){

        	    if( traceOn() ) traceBeginStep( "doActionExec[" + wActCode.xtdIdGetStr() + "]" );
                    
                // Dispatch order matters: block restore, trace settings, block actions, session
                // actions, interface, entity removal. The first match wins.
                if( aActCtx.actionCheckReload() ){
                    
		            // Intermediary actions
                    if( aActCtx.isActBlockRestoreCtx() ){
                    	// Block context restore has nothing to execute and always succeeds.
                    	if( traceOn() ) traceWrite( "Restore block context action" );
                    	
		            // Trace settings action
                    } else if( aActCtx.isActSessSetTrace() ){
                        wCancelReason = doActionSetTrace( aActCtx );
                        
		            // Requested action on block
                    } else if( wActCode.isActBloc() ){
                        wCancelReason = doActionBlock( aActCtx, aRequestedPage );
        
        		    // Session action
                    } else if( aActCtx.isActSession() ){
                        wCancelReason = getSessActLoginMgr().processUserAction( aActCtx ) ;
                        // Model interface dynamic link
                    } else if( aActCtx.getDlkACT().hasInterface() ){
                    	wCancelReason = wSiteCtx.getSessActionManager().doActionInterface( aActCtx );          
                    } else if( aActCtx.getDlkACT().hasDelEntities() ){
                        // Entity removal produces no cancel reason, so it fails only by throwing.
                        wSiteCtx.getSessActionManager().doActionRemoveEntities( aActCtx );
                    } else {
                        // Exception -> Means no interface configured
                        wCancelReason = getRsrc( CXtdIdRsrc.msg_wsvc_nointerface, wActCode.xtdIdGetStr() );
                    }
                } else {
                    wCancelReason = getRsrc( CXtdIdRsrc.msg_act_noreload, wActCode );
                }

                // A cancelled action is reported as a warning only; no exception is raised.
                if( wCancelReason != null ){
                    // Adds report message : action not performed
                    rptMainWarnAdd( CXtdIdRsrc.msg_act_ko, aActCtx.getActionCode(), getSessRemoteCtxIn().getRequestedDlkIdStr(), wCancelReason ); 
                } 
        	}
        } catch( CXtdExceptAgt e ){
            // Keeps the message so the trace and the activity log in finally record a failure
            // before the exception is rethrown.
            wCancelReason = e.getMessage();
            throw e;
        } finally{
        	if( traceOn() ){
        		traceWrite( "Exec[" + ( wCancelReason == null ) + "]" );
        		if( wCancelReason != null ) traceWrite( "CancelReason[" + wCancelReason + "]" );
        		traceEndStep();
        	}
            wTim.stop();
            if( wSiteCtx.hasLogActivity() ) wSiteCtx.logDLK( aActCtx, wTim, wCancelReason == null );
        }
        
        
        // Set only when doActionExec returns normally; doLogon reads it to decide whether to store
        // the login context.
        pActionProcessed = true;

        return wCancelReason == null;
    }
    protected String doActionBlock( CXtdSessActionCtx aActCtx, CXtdPageAlias aRequestedPage ){
        String wCancelReason = null;
        if( traceOn() ) traceBeginStep( "doActionBlock" );

        // Build remote javascript context in and out
        CXtdIdBlock wRefBLCId = getSessRemoteCtxIn().getActionBlkRefId();
        // Without a reference block from the remote context, the main block of the requested page
        // is used. The result is stored back even when it is still null.
        if( wRefBLCId == null || !wRefBLCId.isValid() ){
            if( traceOn() ) traceWrite( "No reference block specified - Action will apply on MAIN block" );
            CXtdRepParamPAG wPAG = getParamPage( aRequestedPage );
            if( wPAG != null && wPAG.hasMainBlk() ) wRefBLCId = wPAG.getMainBlk();
            getSessRemoteCtxIn().setActionBlkRefId( wRefBLCId ); 
        }
        
        if( traceOn() ) traceWrite( "Block object action - BLC[" + ( wRefBLCId == null ? "None" : wRefBLCId ) + "]" );

        // With no block at all the action is cancelled rather than run on an undefined block.
        if( wRefBLCId == null ){
            wCancelReason = getRsrc( CXtdIdRsrc.msg_act_badblk, aActCtx.getDLKId(), aActCtx.getActionCode() );
            if( traceOn() ) traceWrite( "No block name specified into Html page." );
        } else {
            aActCtx.setActionBlock( true );
        }

        if( traceOn() ) traceEndStep();
        return wCancelReason;
    }
    protected String doActionSetTrace( CXtdSessActionCtx aActCtx ) throws CXtdExceptAgt {
        String wCancelReason = null;
        CXtdSessToolsSettings wSettings = new CXtdSessToolsSettings();
        CXtdDataBlockHtmlForm wForm = getSessDataManager().getBlockHtmlForm().getSessDataManager().getBlockHtmlForm();
        wSettings.usrSetDisplayTrace( getSessCurrentSite().isDisplayToolsSettings() );
        wSettings.usrSetDisplayReport( wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_RPT_SET, false ) );
        wSettings.usrSetTraceToolTips( wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_TOOLTIPS, false ) );
        
        boolean wTraceXtd = wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_XTD_SET, false );
        wSettings.usrSetTraceXtend( wTraceXtd );
        // Parser tracing is kept only when XTEND tracing is also on.
        wSettings.usrSetTraceParser( wTraceXtd && wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_PARSER, false ) );
        wSettings.usrSetTraceAjax( wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_HTTPREQ, false ) );

        // Webservices traces
        CXtdWsvcTraceSettings wTraceWsvcSet;
        
        boolean wTraceWsvc = wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_WSVC_SET, false );
        if( wTraceWsvc ){
                
            boolean wTracesX3 = wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_WSVC_X3, false );
            // Size and level stay 0 when X3 traces are off.
            int wTraceX3Size = 0, wTraceX3Level = 0;
            if( wTracesX3 ){
                wTraceX3Size = wForm.getItemX3ValInt( CXtdIdField.FLD_TRACE_WSVC_X3_SIZE, 0 );
                wTraceX3Level = wForm.getItemX3ValInt( CXtdIdField.FLD_TRACE_WSVC_X3_LEVEL, 0 );
            }
            
            boolean wDbgX3 = wForm.getItemX3ValBool( CXtdIdField.FLD_TRACE_WSVC_DBGX3, false );
            int wDbgX3Port = 0;
            String wDbgX3Host = null;
            // Port 0 and a null host are passed when X3 debugging is off.
            if( wDbgX3 ){
                wDbgX3Port = wForm.getItemX3ValInt( CXtdIdField.FLD_TRACE_WSVC_DBGX3_PORT, 0 );
                wDbgX3Host = wForm.getItemX3ValueStr( CXtdIdField.FLD_TRACE_WSVC_DBGX3_HOST );
            }
            
            wTraceWsvcSet = CXtdWsvcTraceSettings.newInstance( wTraceWsvc, wTracesX3, wTraceX3Size, wTraceX3Level, wDbgX3, wDbgX3Host, wDbgX3Port );
        } else {
            wTraceWsvcSet = CXtdWsvcTraceSettings.newInstance( wTraceWsvc );
        }
        wSettings.usrSetTraceWsvc( wTraceWsvcSet );

        // Set session context
        getCtxBase().usrSetToolsSettings( wSettings );
        
        messStdWrite( CXtdIdUsrMsg.MSG_TRACE_SET );
        // Always null: trace settings never cancel the action.
        return wCancelReason;
    }
    
    /**
     * Throws a redirect exception built from the given context
     * @throws CXtdExceptRedirectUrl 
     */
    protected void redirect( CXtdHttpRedirectCtx aCtx, String aReason ) throws CXtdExceptRedirectUrl{
    	if( traceOn() ) traceWrite( "REDIRECT[" + aCtx.getUrl() + "] - reason[" + aReason + "]" );
    	// Always throws, so every caller of redirect ends the request path here.
    	throw new CXtdExceptRedirectUrl( aCtx );
    }
    protected CXtdPageAlias doLogon( CXtdPageAlias aProtectedPageAlias ) throws Exception {
        CXtdPageAlias wLogonAlias;
        if( traceOn() ){
            traceWriteTitle( "doNavigation" );
            traceBeginStep( "Switch to logon page" );
        }

    	// Do not store Context here if action has been processed -> Keeps trace of action that failed
    	if( !pActionProcessed ) getSessActLoginMgr().loginCtxStore();
    	else if( traceOn() ) traceWrite( "An action has been processed - Logon Ctx not stored" );
        
        wLogonAlias = getPageAlias( getLogonPage() );
        // The second argument is true when the protected page is itself the logon page.
        getSessActLoginMgr().writeUserMessage( aProtectedPageAlias, aProtectedPageAlias.equals( wLogonAlias ) );
        if( traceOn() ){
            traceWrite( "LogonPage[" + wLogonAlias.getStrId() + "]" );
            traceEndStep();
        }
        return wLogonAlias;
    }

    /**
     * Initializes & return page to display
     * @param aPageAlias
     * @return
     * @throws CXtdExceptAgt
     */
    protected CXtdSessRsrcDispPage getPageToDisplay( CXtdPageAlias aPageAlias ) throws CXtdExceptAgt {
        CXtdSessRsrcDispPage wPage = null;
        // A "same page" alias is resolved first. When no page is returned, the remote current page
        // is left unchanged.
        wPage = getSessRsrcManager().getPage( getPageAlias( aPageAlias ) );
        if( wPage != null ){
            if( traceOn() ){
                traceWriteTitle( "HTML TREE" );
                traceWrite( "" );
                traceWrite( wPage.treeDescrToString() );
                traceWrite( "" );
            }
            getSessRemoteCtxOut().setCurPage( wPage.getPageAlias() );
        }
        return wPage;
    }

    /**
     * Displays current page
     * @param aDisplayPage
     * @param aIsErrorPage sets true if a server program exception occurs during request process
     * @param aResponseSender used to precise chunk writer to use within jsp (depends on jsp usage)
     * @return
     * @throws CXtdExceptAgt
     */
    protected CXtdSessRsrcDispPage doDisplay( CXtdPageAlias aDisplayPage, boolean aIsErrorPage, CXtdHttpResponse aResponseSender ) throws CXtdExceptAgt {
        CXTimer wTim = getTimers().startRunDisplay();
        // Checked only when assertions are enabled.
        assert aDisplayPage != null : "Try to display null page alias";

        CXtdSessRsrcDispPage wDisplayPage = getPageToDisplay( aDisplayPage );
        // The data manager must know the page before doDisplayBefore and generation run.
        getSessDataManager().displaySetPage( wDisplayPage );
        doDisplayBefore( wDisplayPage );
        htmlGenerate( wDisplayPage, aIsErrorPage, aResponseSender );
        
        wTim.stop();
        return wDisplayPage;
    }
    protected void doDisplayBefore( CXtdSessRsrcDispPage aDisplayPage ){}
    protected void htmlGenerate( CXtdSessRsrcDispPage aPage, boolean aIsErrorPage, CXtdHttpResponse aResponseSender ) throws CXtdExceptAgt {
        if( traceOn() ){
            traceBeginStep( "htmlGenerate" );
            traceWriteTitle ( "Initialize data providers");
        }
        CXTimer wTim = getTimers().startRunDataInit();
        // Data providers are initialized before the HTML is built, which reads their data.
        aPage.dataInit();
        wTim.stop();
        if( traceOn() ) traceWriteTitle ( "Build html page");
        wTim = getTimers().startRunBuildHtml();
        aPage.buildHtml( aResponseSender, aIsErrorPage );
        wTim.stop();
    }

    protected boolean checkRestoreSession() throws CXtdExceptRedirectUrl {
    	// A restored session always ends in a redirect: to the restore page alias if set,
    	// otherwise through doActionRestoreLastPage.
    	if( getSession().isSessionRestored() ){
    		 	
    		// Clear any actAction Logout pending !!!!! 
            getSessActLoginMgr().setLogoutRestoreSession();
            
            // Redirect to restore page if restore page alias is set
            CXtdPageAlias wPage = getSessCurrentSite().getpRestoreSessPageAlias();
            if( wPage != null ) throwRedirectGETPageUrl( wPage, false, false );

            // Else process restore action -> Redirection will be done
            else doActionRestoreLastPage();
        	
    	} else if( getSessHttpContext().isRedirectRestoreSession() ){
    		messStdWrite( CXtdIdUsrMsg.MSG_SESS_RESTORED );
    		// True only for the request that arrives from a restore-session redirect; run then
    		// cancels or filters its action.
    		return true;
    	}
    	return false;
    }
    /**
     * Checks web protocol against requested page model
     * @param aPage
     * @param aForceGET
     * @param aStoreUserMsg
     * @throws CXtdExceptRedirectUrl
     */
    protected void checkUrlProtocol( CXtdPageAlias aPage, boolean aForceGET, boolean aStoreUserMsg ) throws CXtdExceptRedirectUrl {
        if( traceOn() ) traceWrite( "checkUrlProtocol[" + aPage.getStrId() + "] - ForceGET[" + aForceGET + "]" );
        
        EXtdProtocol wPAGProtocol = null;
        CXtdRepParamPAG wPAG = getParamPage( aPage );
        if( wPAG != null ){
            wPAGProtocol = wPAG.getProtocol( getSessCurrentSite() );
            if( traceOn() ) traceWrite( "ForceProtocol[" + wPAGProtocol.name() + "]" );
        	
        	boolean wReqHttps = isCurrentReqHttps();
        	// Secured page over HTTP switches to HTTPS; non-secured page over HTTPS switches to
        	// HTTP. POST requests are redirected to the current URL with their parameters saved.
        	if( wPAGProtocol.isSecured() ){
        	    if( !wReqHttps ){
        	        // Switch to https if explicit protocol requested
        	        // Redirection for GET request
        	        if( aForceGET ) throwRedirectCheckProtGET( aPage, true, aStoreUserMsg ); 
        	        // Redirection for POST request
        	        else throwRedirectCheckProtPOST( true, aStoreUserMsg );
        	    }
        	} else if( wReqHttps ) {
	            // Push http if explicit protocol requested
        	    // Redirection for GET request
        	    if( aForceGET ) throwRedirectGETPageUrl( aPage, false, aStoreUserMsg ); 
        	    // Redirection for POST request
        	    else throwRedirectCheckProtPOST( false, aStoreUserMsg );
	        }
        } else{
        	// An unknown page causes no redirect.
        	if( traceOn() ) traceWrite( "Requested page [" + aPage + "] not found" );
        }
    }
    protected void throwRedirectGETPageError( String aHtmlPage ) throws CXtdExceptRedirectUrl {
        // Forced GET to the servlet address carrying the rendered error page HTML.
        throwRedirectUrl
        	( getSessHttpContext().isSecure(), getSessHttpContext().getRemoteServletAddress(), true, aHtmlPage, false );
    }
    protected void throwRedirectCheckProtPOST( boolean aHttps, boolean aStoreUserMsg ) throws CXtdExceptRedirectUrl {
        throwRedirectUrl( aHttps, getSessHttpContext().getRedirectCurrentUrl( aHttps ), false, null, aStoreUserMsg );
    }
    /**
     * Redirects with GET method to the page url
     * @param aPage
     * @param aHttps
     * @param aStoreUserMsg
     * @throws CXtdExceptRedirectUrl
     */
    protected void throwRedirectCheckProtGET( CXtdPageAlias aPage, boolean aHttps, boolean aStoreUserMsg ) throws CXtdExceptRedirectUrl {
        throwRedirectUrl( aHttps, getSessHttpContext().getRedirectPageUrl( aPage, aHttps ), true, null, aStoreUserMsg );
    }
    protected void throwRedirectLinkedDLK( CXtdPageAlias aPage ) throws CXtdExceptRedirectUrl {
        CXtdRepParamPAG wPAG = getParamPage( aPage );
        if( wPAG == null ) wPAG = getParamPage( getSessCurrentSite().getHomePageAlias() );
        // Without parameters for the page, the home page protocol decides HTTP or HTTPS.
        throwRedirectGETPageUrl( aPage, wPAG.getProtocol( getSessCurrentSite() ).isSecured(), true );
    }
    protected void throwRedirectGETPageUrl( CXtdPageAlias aPage, boolean aHttps, boolean aSaveUserMsg ) throws CXtdExceptRedirectUrl {
        throwRedirectUrl( aHttps, getSessHttpContext().getRedirectPageUrl( aPage, aHttps ), true, null, aSaveUserMsg );
    }
    protected void throwRedirectUrl
    	( boolean aHttps, String aDestPageUrl, boolean aForceGET, String aErrPageHtml, boolean aSaveUserMsg ) 
    	throws CXtdExceptRedirectUrl {

        // Store actual post after if not one stored 
    	// For GET method -> Keep Errors messages
    	boolean wIsPost = !aForceGET && getSessHttpContext().isPostMethod();
        CXtdHttpParamList wParamList = null;
    	if( wIsPost ){
    		wParamList = getSessHttpContext().redirectSaveParams(); 
    		aErrPageHtml = null;
    	} else wParamList = null; 
    	
        CXtdHttpRedirectCtx wRedirCtx = 
            new CXtdHttpRedirectCtx( 
            	aDestPageUrl, 
            	wParamList,
            	aSaveUserMsg ? getSessDataManager().getBlockUserMessages().cloneMessages() : null );
        wRedirCtx.setLastErrPage( aErrPageHtml );
        
        redirect( wRedirCtx, "REDIRECT to " + ( aHttps ? "HHTPS" : "HTTP" ) + " protocol - Url[" + aDestPageUrl + "]" );
    }
    
    protected boolean checkControlAccess( CXtdSessActionCtx aActCtx, CXtdPageAlias aPageAlias, boolean aBeforeAction ){
        boolean wOk;
        if( traceOn() ){
            traceBeginStep( "checkControlAccess[" + aPageAlias + "]" );
            traceWrite( "BeforeAction[" + aBeforeAction + "]" );
        }
        CXtdRepParamPAG wParamPAG = getParamPage( aPageAlias );  
        if( wParamPAG != null ){
        	// Login and logout pass before the action; access is checked after the action in run.
        	if( aBeforeAction && ( aActCtx.isActLogin() || aActCtx.isActLogout() ) ){
        		if( traceOn() ) traceWrite( "Login action - checkControlAccess will be done after login" );
        		wOk = true;
        	} else wOk = getSessActLoginMgr().checkControlAccess( wParamPAG );
        } else wOk = true; 
        if( traceOn() ){
        	traceWrite( "Result[" + wOk + "]" );
        	traceEndStep();
        }
        return wOk;
    }
    
    //==========================================================================================  
    // Returns current page pointed by remote context
  
    protected CXtdPageAlias getCurrentPage(){
           return getSessRemoteCtxIn().getCurPage();
    }
          
    protected CXtdPageAlias getPageAlias( CXtdPageAlias aPageAlias ){
        // A "same page" alias resolves to the current page of the incoming remote context.
        return aPageAlias.isSamePage() ? getCurrentPage() : aPageAlias;
    }
    // Returns page parameters, keeping the last one read
    protected CXtdRepParamPAG getParamPage( CXtdPageAlias aAlias ){
        if( aAlias != null && aAlias.isValid() ){
        	// One-entry cache: the stored record is reused only when its own id equals the alias
        	// exactly as passed, while the lookup below uses the resolved alias. Any other valid
        	// alias replaces the cached record.
        	if( pLastReadPAG != null && ((CXtdPageAlias)pLastReadPAG.xtdIdGet()).equals( aAlias ) ) return pLastReadPAG; 
        	pLastReadPAG = getSessRsrcManager().getParamPAG( getPageAlias( aAlias ) );
            return pLastReadPAG;
        } else return null;
    }
    
    protected CXtdPageAlias getLogonPage() throws Exception { 
        return getPageAlias( getSessCurrentSite().getLogonPage() );
    }
    protected boolean isLogonPage( CXtdPageAlias aAlias ){
        // Without a logon page, or if resolving it throws, no page counts as the logon page.
        if( aAlias == null || !getSessCurrentSite().hasLogonPage() ) return false;
        try{
            return aAlias.equals( getLogonPage() ); 
        } catch( Exception e ){
            return false;
        }
    }


    //========================================================== REPORTING =====================
    // User Report Manager API :
    public void messErrWrite( CXtdIdUsrMsg aMsgId, Object ... aParams ){
        getSessDataManager().messWrite( CXtdIdField.FLD_MSG_ERR, aMsgId, aParams );
    }
    public void messErrWriteString( String aMsg ){
        getSessDataManager().messWriteString( CXtdIdField.FLD_MSG_ERR, aMsg );
    }
}
