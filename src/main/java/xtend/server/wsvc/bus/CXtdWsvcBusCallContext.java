/*
 * Adapts a CAdxCallContext from the web-service stub layer to the IWsvcHeaderCtx header view that
 * the internal bus reads. Pool alias, language, user, password and request config are read live
 * from the wrapped context on each call.
 */
package xtend.server.wsvc.bus;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.x3web.bus.wsvc.IWsvcHeaderCtx;

public class CXtdWsvcBusCallContext implements IWsvcHeaderCtx {

	private CAdxCallContext pCallContext;
	private String pPublicName;
	
	public CXtdWsvcBusCallContext(CAdxCallContext aCallContext, String aPublicName) {
		pCallContext = aCallContext;
		pPublicName = aPublicName;
	}

	@Override
	public String getPoolAlias() {
		return pCallContext.getPoolAlias();
	}
	@Override
	public String getLanguage() {
		return pCallContext.getCodeLang();
	}
	@Override
	public String getUserId() {
		return pCallContext.getCodeUser();
	}
	@Override
	public String getPassword() {
		return pCallContext.getPassword();
	}
	/**
	 * The service id is the public name given at construction, not a value read from the call
	 * context.
	 */
	@Override
	public String getWebServiceId() {
		return pPublicName;
	}
	@Override
	public String getRequestConfig() {
		return pCallContext.getRequestConfig();
	}
	
}
