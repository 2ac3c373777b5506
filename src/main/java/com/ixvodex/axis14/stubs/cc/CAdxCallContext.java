package com.ixvodex.axis14.stubs.cc;

import java.io.Serializable;

/**
 * Call context of an X3 web service call: language, user, password, pool alias and request configuration.
 */
public class CAdxCallContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pCodeLang;
	private String pCodeUser;
	private String pPassword;
	private String pPoolAlias;
	private String pRequestConfig;

	/** Empty context. */
	public CAdxCallContext() {
	}

	/** X3 language code. */
	public String getCodeLang() { return pCodeLang; }
	/** Sets the X3 language code. */
	public void setCodeLang(String aCodeLang) { pCodeLang = aCodeLang; }

	/** X3 user code. */
	public String getCodeUser() { return pCodeUser; }
	/** Sets the X3 user code. */
	public void setCodeUser(String aCodeUser) { pCodeUser = aCodeUser; }

	/** X3 user password. */
	public String getPassword() { return pPassword; }
	/** Sets the X3 user password. */
	public void setPassword(String aPassword) { pPassword = aPassword; }

	/** Alias of the connection pool. */
	public String getPoolAlias() { return pPoolAlias; }
	/** Sets the alias of the connection pool. */
	public void setPoolAlias(String aPoolAlias) { pPoolAlias = aPoolAlias; }

	/** Request configuration (query string: traces, JSON...). */
	public String getRequestConfig() { return pRequestConfig; }
	/** Sets the request configuration. */
	public void setRequestConfig(String aRequestConfig) { pRequestConfig = aRequestConfig; }
}
