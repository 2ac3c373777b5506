package xtend.session.remote;

import java.net.URLDecoder;

import org.w3c.dom.Element;

import xtend.session.CXtdSessObject;
import xtend.util.CXtdDomUtils;
import xtend.util.CXtdPageAlias;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpParamList;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdHtml;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;

/** Xtend session context to managed Remote calls in parameters.
 *  This context is filled in from the Xtend Remote call. <br>
 *  
 *  --------------------------------------------------------------------------------------------- <br>
 *  HTTP POST Queries.<br>
 *  By POST request, Dynamic Link information is read from the XML POST parameter 
 *  CXtdIdHtml.TAG_XTEND_CONTEXT_XML_IN converted in a Dom tree [CXtdRmtParamXmlIn]. The get parameters are used not. <br> 
 *  <br>
 *  --------------------------------------------------------------------------------------------  <br>
 *  HTTP GET Queries:<br>
 *  By GET request, Dynamic Link is read from HTTP parameter having the alias specifies by 
 *  CXtdRmtXmlUtil.HTTP_GET_PARAM_DLK<br>
 *  ---------------------------------------------------------------------------------------------- 
 **/
public class CXtdSessRemoteCtxIn extends CXtdSessRemoteCtx {

	private CXtdRmtXmlDlkIn pDlkParam = null;
	private CXtdRmtParamXmlIn pXmlParams = null;
	private CXtdPageAlias pForcePage = null;
	private CXtdId pRequestedDlkId = null;
	private boolean pForceAcceptReload = false;
	private CXtdPageAlias pRequestedPageAlias = null;
	private CXtdIdBlock pActionBlkRefId = null;
	/**
	 * -1 means not given; the has... methods test for a value of 0 or more.
	 */
	private int pActionBlkCurLineIdx = -1;
	private int pActionBlkRefNbLines = -1;
	private CXtdIdBlock pForceSelectionBlock = null;
	private CXtdRmtXmlUsrVars pUserVars = null;
	private CXtdRmtXmlUsrVars pUserCrits = null;
	private CXtdRmtXmlBlocks pBlocks = null;
	/**
	 * Stays -1 when a POST request fails to load, and is 0 for a GET request without a counter.
	 */
	private int pRequestCpt = -1;
	private boolean pIsGet;
	/*=============================================================================
	 *   LIFE CYCLE 
	 *=============================================================================*/
	/** Constructor. Fill in the context with HTTP GET or POST params. <p>
	 *  If errors of parameters, reports request warning. 
	 *  @param aCreator Caller to report warning if any 
	 *  @param aHttpContext Servlet Http context 
	 *  **/
	public CXtdSessRemoteCtxIn(CXtdSessObject aCreator, CXtdHttpContext aHttpContext) {
		super(aCreator);
		// A GET request is read only from query parameters and a POST request only from the XML
		// parameter; query parameters of a POST are ignored.
		pIsGet = ! aHttpContext.isPostMethod();  
		if (pIsGet) 
			 initGetMethod(aHttpContext);
		else initPostMethod(aHttpContext);
	}//----------------------------------------------------------------------------

	/** Destructor **/
	@Override
	public void destroy() {
		super.destroy();
		reset();
	}//----------------------------------------------------------------------------

	/** Internal resetting **/
	@Override
	protected void reset() {
		super.reset();
		if (pXmlParams != null) pXmlParams.destroy(); 
		if (pDlkParam != null) pDlkParam.destroy();
		pForcePage = null;
		pRequestedDlkId = null;
		pActionBlkRefId = null;
		pActionBlkCurLineIdx = -1;
		pActionBlkRefNbLines = -1;
		if (pUserVars != null) pUserVars.destroy();
		pUserVars = null;
		if (pUserCrits != null) pUserCrits.destroy();
		pUserCrits = null;
		if (pBlocks != null) pBlocks.destroy();
		pBlocks = null;
	}//----------------------------------------------------------------------------

	/** Reads parameters from a Post HTTP Context **/
	protected void initPostMethod(CXtdHttpContext aHttpCtx) {

		CXtdHttpParamList wHttpParams = aHttpCtx.getParamList();
		String wXmlParam = wHttpParams.getValue(CXtdIdHtml.TAG_XTEND_CONTEXT_XML_IN,true); 
		// If the XML parameter is absent, nothing is reported and pXmlParams stays null, so the
		// lazy getters return null.
		if (wXmlParam != null) {
			try { 
				// The XML is URL-decoded as UTF-8 before parsing; a decoding failure only adds a
				// warning and leaves the context without XML parameters.
				wXmlParam = URLDecoder.decode(wXmlParam, "UTF-8"); 
				initPostMethod(wXmlParam);
			} catch (Exception e) {
				rptMainWarnAdd(e, CXtdIdRsrc.msg_build_rmt_decoderr, "UTF-8");
			}
		}
	}//----------------------------------------------------------------------------

	/**	  Initialize remote parameters list from XML specification **/
	protected void initPostMethod(String aXml) {

		// wOk stays false for null or empty XML, invalid parameters, an unknown site or any
		// exception. Each of these reports the bad-XML warning with a sample and clears
		// pXmlParams.
		boolean wOk = false; 
		if (aXml != null && ! aXml.isEmpty()) {
			try {
				if (traceOn()) {
					traceWriteTitle("Remote xml parameters");
					traceWrite(CXtdDomUtils.xmlFormat(aXml));
				}
				pXmlParams = new CXtdRmtParamXmlIn(aXml);
				if (pXmlParams.isValid()) {
					// Sets the requested Xtend site
					CXtdIdSite wId = pXmlParams.getSiteId();
					// The site must be accepted first; with a bad site none of the other
					// parameters are stored.
					if (! setSite(wId)) rptMainWarnAdd(CXtdIdRsrc.msg_build_rmt_badsite, (wId == null) ? "Null" : wId.xtdIdGetStr());
					else {
						// Stores all remote XML parameters in the remote context.
						setSessId(pXmlParams.getSessId());
						setLang(pXmlParams.getUserLang());  
						// The reload flag is kept only when the dynamic link is valid.
						setRequestedDlkId(pXmlParams.getDynLink(), pXmlParams.forceAcceptReload());
						setCurPage(pXmlParams.getCurrentPage());
						pForcePage = pXmlParams.getForcePage();
						// This first getDlkParams() call caches pDlkParam. It also makes
						// hasDlkParams() true on the POST path.
						pActionBlkRefId    = getDlkParams().getActionRefBlock();
						pActionBlkCurLineIdx = getDlkParams().getActionCurLineIdx();
						pActionBlkRefNbLines = getDlkParams().getActionRefBlockNbLines();
						pForceSelectionBlock = pXmlParams.forceSelectionBlock();
						pRequestCpt = pXmlParams.getRequestCpt();
						wOk = true;
					}
				}
			} catch(Exception e) {
				rptMainWarnAdd(e,CXtdIdRsrc.msg_build_rmt_readerr);
				// On an exception wOk is still false, so the bad-XML warning is reported as well
				// as the read error.
				pXmlParams = null;	  // Invalid params
			}

		}//------------------

		if (! wOk) { 
			rptMainWarnAdd(CXtdIdRsrc.msg_build_rmt_badxml);
			rptMainCommAdd(CXtdIdRsrc.msg_build_rmt_dispxml, CXtdDomUtils.xmlFormat(aXml), getSampleXmlParam());
			pXmlParams = null;
		} else if (traceOn()) {
			// The trace runs only on success, where getDlkParams() was already used inside the try
			// block.
			if (getDlkParams().hasCurParams()) {
				traceWrite("ACURRENT parameters");
				traceWrite(getDlkParams().getCurParams().descrToString());
			}
			if (getDlkParams().hasRefParams()) {
				traceWrite("AREFERENCE parameters");
				traceWrite(getDlkParams().getRefParams().descrToString());
			}
		}
	}//----------------------------------------------------------------------------

	/** Reads parameters from a GET HTTP Context. <br>
	 *  Warnings errors are reported to the logger   **/
	protected void initGetMethod(CXtdHttpContext aHttpCtx) {

		CXtdHttpParamList wHttpParams = aHttpCtx.getParamList();
		String wX3Sol     = wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_GET_PARAM_SOL,true);
		String wX3Fldr    = wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_GET_PARAM_FLDR,true);     
		String wXtdSite   = wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_GET_PARAM_SITE,true);

		// Takes the site, test if specified if invalid report warnings
		CXtdIdSite wId = new CXtdIdSite(wX3Sol, wX3Fldr, wXtdSite);
		if (! setSite(wId)) {
			// With no site parameter at all, the failed setSite is not reported.
			if (wX3Sol != null || wX3Fldr != null || wXtdSite != null) {
				rptMainWarnAdd(CXtdIdRsrc.msg_build_rmt_badsite, wId.xtdIdGetStr()); 
				if (traceOn()) traceWrite("Requested Xtend site ["+wId+"] is not valid - Takes current if any - Expected query string["+ CXtdSessRemoteCtxIn.getSampleHttpQueryString()+"]");
			}
		}

		// The language is set even when the parameter is missing.
		setLang(new CXtdIdLang(wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_GET_PARAM_LANG,true)));
		
		String wDlk = wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_GET_PARAM_DLK,true);
		boolean wForceAcceptReload = str2Bool(wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_GET_PARAM_FORCE_ACCEPT_RELOAD,true));  
		// A dynamic link takes precedence: the page alias is read only when no link parameter is
		// present. An invalid link value therefore leaves both the requested link and the page
		// alias null.
		if (wDlk != null) setRequestedDlkId(new CXtdId(wDlk), wForceAcceptReload); 
		else {
			String wPage = wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_GET_PARAM_PAG,true);
			// An empty page value is treated as no page.
			if (wPage != null && ! wPage.isEmpty()) pRequestedPageAlias = new CXtdPageAlias(wPage);
		}

		// Remote request number
		pRequestCpt = str2Int(wHttpParams.getValue(CXtdRmtXmlUtil.HTTP_ATTR_REQCPT,true),0);
	}//----------------------------------------------------------------------------


	/*=============================================================================
	 *   GETTERS SETTERS 
	 *=============================================================================*/
	/** Returns the page forced by the remote parameters **/
	public CXtdPageAlias getForcePage() { return pForcePage; }

	/** True if the request is not a POST request **/
	public boolean isGet() { return pIsGet; }

	/** Stores the requested Dynamic Link Id. **/
	public boolean setRequestedDlkId(CXtdId aDynamicLink, boolean aForceAcceptReload) {
		// An invalid or null id clears the previous id but leaves the previous reload flag
		// unchanged.
		if (aDynamicLink == null || !aDynamicLink.isValid()) {
			pRequestedDlkId = null;
			return false;
		}
		pRequestedDlkId = aDynamicLink;
		pForceAcceptReload = aForceAcceptReload;
		return true;
	}//----------------------------------------------------------------------------
	
	/** Returns the remote request counter. **/
	public int getRequestCpt() { return pRequestCpt; }

	/** Returns the Dynamic Link requested by the request **/
	public CXtdId getRequestedDlkId() { return pRequestedDlkId; }

	/** True if the request specifies to reload */
	public boolean forceAcceptReload() { return pForceAcceptReload; }

	/** Returns the block requested to be force as selection block in this request **/
	public CXtdIdBlock forceSelectionBlock() { return pForceSelectionBlock; }
	
	/** Returns the page requested by the user on this request.
	 *  If no page specified, return null. */
	public CXtdPageAlias getRequestedPageAlias() { return pRequestedPageAlias; }
	
	/** Returns the Dynamic Link Id as string **/
	public String getRequestedDlkIdStr() { return pRequestedDlkId == null ? "" : pRequestedDlkId.getStrId(); }
	
	/** Returns the main block specified in the form parameters. <br>
	 *  This user main block is used to position the action form regions
	 *  regarding this main block **/
	public CXtdIdBlock getActionBlkRefId() { return pActionBlkRefId; }
	
	/** Sets the main block. (Adx block)**/
	public void setActionBlkRefId(CXtdIdBlock aId) { pActionBlkRefId = aId; }
	
	/** Returns the main block number of line at time of the user action. 
	 *  Method hasActionBlkRefNbLines() must be check before. **/
	public int getActionBlkRefNbLines() { return pActionBlkRefNbLines; }
	
	/** Returns true if the remote request specifies a reference number of lines**/
	public boolean hasActionBlkRefNbLines() { return pActionBlkRefNbLines >= 0; }
	
	/** Returns the line index of the cursor position at time of the user action. 
	 *  Method hasActionBlkCurLineIdx() must be check before. **/
	public int getActionBlkCurLineIdx() { return pActionBlkCurLineIdx; }
	
	/** Returns true if the remote request specifies a cursor line position index **/
	public boolean hasActionBlkCurLineIdx() { return pActionBlkCurLineIdx >= 0; }
	
	/** Returns the user variables associated to this Dynamic Link. <br>
	 *  These variables are used for Xtend parameters and for UI decorations.  
	 *  Dynamic link parameters must have been provided. Else returns null. */
	public CXtdRmtXmlUsrVars getUserVars() {
		// The value is fetched lazily from valid XML parameters and then cached. For GET requests
		// this always returns null.
		if (pUserVars == null && pXmlParams != null && pXmlParams.isValid())
			pUserVars = pXmlParams.getUserVariables();
		return pUserVars;
	}//----------------------------------------------------------------------------

	/** Returns the user Criteria associated to this Dynamic Link. <br>
	 *  These Criteria are used for Xtend parameters and for UI decorations.  
	 *  Dynamic link parameters must have been provided. Else returns null. */
	public CXtdRmtXmlUsrVars getUserCrits() {
		if (pUserCrits == null && pXmlParams != null && pXmlParams.isValid())
			pUserCrits = pXmlParams.getUserCriteria();
		return pUserCrits;
	}//----------------------------------------------------------------------------


	/** Returns the ADX blocks Read in the remote parameters **/
	@Override
	public CXtdRmtXmlBlocks getBlocks() {
		if (pBlocks == null && pXmlParams != null && pXmlParams.isValid())
			pBlocks = pXmlParams.getBlocks();
		return pBlocks;
	}//----------------------------------------------------------------------------

	/** Returns the dynamic link Xml parameters. <br>
	 *  This parameter is null if the context is invalid or no Xml parameters given. **/
	public CXtdRmtXmlDlkIn getDlkParams() {
		// Unlike the other lazy getters, this one does not check isValid().
		if (pDlkParam == null && pXmlParams != null) 
			pDlkParam = pXmlParams.getParamDlk();
		return pDlkParam;
	}//----------------------------------------------------------------------------

	/** Returns true if the dynamic link holds the current parameters. <br>
	 *  False if the context doesn't hold a dynamic link **/
	public boolean hasDlkCurParams() {
		// hasDlkParams() only tests the cached field; it does not trigger the lazy load in
		// getDlkParams().
		if (hasDlkParams()) return getDlkParams().hasCurParams();
		else return false;
	}//----------------------------------------------------------------------------

	/** Returns true if the dynamic link holds the reference parameters. <br>
	 *  False if the context doesn't hold a dynamic link or don't hold a reference dynamic link. **/
	public boolean hasDlkRefParams() {
		if (hasDlkParams()) return getDlkParams().hasRefParams();
		else return false;
	}//----------------------------------------------------------------------------

	/** Returns true if the context hold a dynamic link. (ATTENTION: Does not mean valid). <br>
	 *  The Dynamic link parameters are provided only is valid CXtdSessRemoteCtxIn has been created **/
	public boolean hasDlkParams() { return pDlkParam != null; }

	/** Restore the Logon context **/
	public void restoreLogonCtx() {};


	/*=============================================================================
	 *  Services 
	 *=============================================================================*/
	/** Returns a sample query string **/
	public static String getSampleHttpQueryString() {
		// Builds the sample for the site, language and link parameters only, for example
		// "...=X3Solution&...=X3Folder&...=XtendSite&...=UserLang&...=DynamicLink".
		StringBuilder wQs = new StringBuilder(CXtdRmtXmlUtil.HTTP_GET_PARAM_SOL.getStrId()).append("=X3Solution&");
		wQs.append(CXtdRmtXmlUtil.HTTP_GET_PARAM_FLDR).append("=X3Folder&");
		wQs.append(CXtdRmtXmlUtil.HTTP_GET_PARAM_SITE).append("=XtendSite&");
		wQs.append(CXtdRmtXmlUtil.HTTP_GET_PARAM_LANG).append("=UserLang&");
		wQs.append(CXtdRmtXmlUtil.HTTP_GET_PARAM_DLK).append("=DynamicLink");
		return wQs.toString();
	}//----------------------------------------------------------------------------

	/** Returns a sample of expected xml file **/
	public static String getSampleXmlParam() {
		// Failures are returned as text rather than thrown, because the sample is embedded in a
		// warning message.
		try {
			CXtdDomUtils wDom = new CXtdDomUtils();
			Element wElmt = wDom.setRootElmt(CXtdRmtXmlUtil.HTTP_TAG_XTEND);
			elmtAttrSet(wElmt, CXtdRmtXmlUtil.HTTP_ATTR_SESSID,      "");
			elmtAttrSet(wElmt, CXtdRmtXmlUtil.HTTP_ATTR_SOL,  "");
			elmtAttrSet(wElmt, CXtdRmtXmlUtil.HTTP_ATTR_FLDR, "");
			elmtAttrSet(wElmt, CXtdRmtXmlUtil.HTTP_ATTR_SITE, "");
			elmtAttrSet(wElmt, CXtdRmtXmlUtil.HTTP_ATTR_LANG, "");
			elmtAttrSet(wElmt, CXtdRmtXmlUtil.HTTP_ATTR_DLK,  "");
			return CXtdDomUtils.xmlFormat(wDom.toXml()); 
		} catch (Exception e) {
			// The message includes the exception text so the report still explains what went
			// wrong.
			return "Error building XML param example ["+CXtdException.getMsgException(e)+"]";
		}
	}//----------------------------------------------------------------------------




}//+++++++++++++++++ END CXtdSessRemoteCtxIn +++++++++++++++++++++++
