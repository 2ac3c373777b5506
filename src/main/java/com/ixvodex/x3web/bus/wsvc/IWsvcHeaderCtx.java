package com.ixvodex.x3web.bus.wsvc;

/**
 * Calling context of a web service.<br>
 */
public interface IWsvcHeaderCtx {

	/** @return the pool alias */
	String getPoolAlias();

	/** @return the X3 language code */
	String getLanguage();

	/** @return the X3 user */
	String getUserId();

	/** @return the password */
	String getPassword();

	/** @return the public name of the web service */
	String getWebServiceId();

	/** @return the request configuration */
	String getRequestConfig();
}
