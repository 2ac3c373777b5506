package com.ixvodex.scripting;


/** No script engine for the requested language */
public class CXJsExcepUnknownLanguage extends CXJsException
{
	private static final long serialVersionUID = 1L;


	/** Constructor
	 * @param aLanguage language name requested */
	public CXJsExcepUnknownLanguage(String aLanguage)
	{
		super(null, "Unknown script language[" + aLanguage + "]");
	}
}
