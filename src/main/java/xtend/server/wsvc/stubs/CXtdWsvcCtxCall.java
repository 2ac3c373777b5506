package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCCServiceLocator;

import org.apache.axis.client.Stub;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.util.CXtdLoginX3;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;

/**
 * Context used during a webservice call. <br>
 */
public class CXtdWsvcCtxCall extends CXtdObjectUtils{

	// X3 link and webservice current caller
	private CXtdSrvX3Link pX3Link;
	private IXtdWsvcCaller pCaller;
	private CXtdRepParamINT pInterface;
	private String pPubName = null;
	
	private boolean pIsWsvcBusServiceEnabled = false;

	// Current X3 user login
	private CXtdLoginX3 pX3Login = null;

	//-----------------------------------------------------------------------------------------
	/**
	 * Constructor <br>
	 * @param aCaller : current webservice caller
	 * @throws CXtdException
	 */
	//-----------------------------------------------------------------------------------------
	public CXtdWsvcCtxCall(IXtdWsvcCaller aCaller) throws CXtdException {

		
		// Any exception raised while reading the caller's interface, link or login is reported
		// through errPost with the SOAP header error resource.
		init(aCaller);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		pX3Link   = null;
		pX3Login  = null;
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Initialization <br>
	 * @param aCaller : current webservice caller
	 * @throws CXtdException
	 */
	//-----------------------------------------------------------------------------------------
	private void init(IXtdWsvcCaller aCaller) throws CXtdException {
		
		try {
			pInterface = aCaller.getInterface();
			assert pInterface != null  : "Unexpected null interface" ;
			
			pCaller = aCaller;
			// The link and publication name come from the interface, so the interface must be read
			// first.
			pX3Link = pInterface.getX3Link();
			pPubName = pInterface.getWsrvcPubName().getStrId();
			if ( pX3Link == null ) {
				errPost(CXtdIdRsrc.msg_wsvc_X3Lnk_null);
			}
			// Retrieve X3 log (if exists)
			pX3Login = pCaller.getX3Login(pX3Link.getX3Fldr());
			// Basic activation checks
			pIsWsvcBusServiceEnabled = (pCaller != null) && pCaller.isWsvcBusServiceEnabled(pX3Link);
		}
		catch (Exception e) {
			// With assertions disabled, a null interface shows up here as the exception from the
			// next dereference.
			errPost(e, CXtdIdRsrc.msg_wsvc_soap_header_err );
		}
	}
	
	
	public IXtdWsvcCaller getWsvcCaller() {
		return pCaller;
	}

	public String getPubName() {
		return pPubName;
	}
	
	public CXtdRepParamINT getInterface() {
		return pInterface;
	}
	
	public CXtdId getPoolAlias() {
		// Tolerates a missing link: gives a null alias instead of failing.
		return pX3Link != null ? pX3Link.getPoolAlias() : null;
	}
	
	public int getSoapTimeout() {
		// A missing link gives a timeout of 0.
		return pX3Link != null ? pX3Link.getSoapTimeoutMs() : 0;
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Get the standard call context for X3 Webservice
	 * @param aReturnJSON
	 * @return CAdxCallContext : call context
	 */
	//-----------------------------------------------------------------------------------------
	public CAdxCallContext getCallContext(boolean aReturnJSON) {
		
		// Builds pool alias, request config, user, password and language for every call; nothing
		// is cached between calls.
		CAdxCallContext wCallContext = new CAdxCallContext();
		//poolAlias
		wCallContext.setPoolAlias( pX3Link.getPoolAlias().xtdIdGetStr());
		//requestConfig
		wCallContext.setRequestConfig(pCaller.getQueryString(aReturnJSON));
		//codeUser
		wCallContext.setCodeUser(getX3User());
		//password
		wCallContext.setPassword( getX3Pwd() );
		//codeLang
		CXtdIdLang x3Lang = pCaller.getSiteCtx().getX3Lang();
		// The site language wins; the link's language is used only when the site has none or it is
		// not valid.
		if ( (x3Lang == null) || !x3Lang.isValid()) x3Lang = pX3Link.getX3Lang();
		wCallContext.setCodeLang(x3Lang.getStrId());
		return wCallContext;
	}
	
	public String getX3User() {
		// A login found for the link's folder replaces the link's default user; getX3Pwd tests the
		// same field, so user and password always come from the same source.
		return pX3Login == null ?
				pX3Link.getX3User().getStrId()
				: pX3Login.getUser() ;
	}
	
	private String getX3Pwd() {
		return pX3Login == null ?
				// No X3 login; use the one from the X3 link
				pX3Link.getX3Pwd()
				// Use X3 user's password
				: pX3Login.getPwd();
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Get the stored entryPoint CC URL. <br>
	 * @return String : end-point CC URL
	 */
	//-----------------------------------------------------------------------------------------
	public String getEntryPointCCUrl() {
		return pX3Link.getEntryPointCCUrl();
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Get the Web Service (SOAP API) CC stub based on Axis14 generated objects <br>
	 * @return CAdxWebServiceXmlCC : Web Services interface
	 * @throws Exception
	 */
	//-----------------------------------------------------------------------------------------
	public CAdxWebServiceXmlCC getServiceXmlCC14() throws Exception {

		// First check if the local bus stub service is available
		CAdxWebServiceXmlCC service = null;
		// The bus stub is asked for only if bus service was found enabled when this context was
		// built; a null result falls through to the external SOAP stub.
		service = pIsWsvcBusServiceEnabled ? pCaller.getWsvcBusServiceXmlCC14() : null;

		// If service not available; use the external one
		if ( service == null ) {
			// Locate the stub
			CAdxWebServiceXmlCCServiceLocator locator = new CAdxWebServiceXmlCCServiceLocator();
			locator.setCAdxWebServiceXmlCCEndpointAddress(getEntryPointCCUrl());
			// Get the wrapper which makes the Soap calls
			service = locator.getCAdxWebServiceXmlCC();
			// Set timeout  
			Stub wStub = (Stub) service;
			// Only the external stub gets the link's timeout; a bus stub keeps whatever settings
			// it was built with.
			wStub.setTimeout(getSoapTimeout());
			
		}
		return service;
	}
	
	/**
	 * Use BUS service to invoke the interface ?
	 * @return true if the BUS service is enabled
	 */
	public boolean isWsvcBusServiceEnabled() {
		return pIsWsvcBusServiceEnabled;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {

		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddText(wSB, pX3Link.descrToString());
		return wSB;
	}
}
