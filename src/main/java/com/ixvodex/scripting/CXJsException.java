package com.ixvodex.scripting;


/** Error while loading, compiling or running a script; its context names the source, line and message */
public class CXJsException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** Error context */
	private final CXJsExcepCtx	pExcepCtx;


	/** Constructor
	 * @param aSourceName name of the source concerned (or null)
	 * @param aMessage error message */
	public CXJsException(String aSourceName, String aMessage)
	{
		this(new CXJsExcepCtx(aSourceName, -1, -1, aMessage, null), null);
	}

	/** Constructor
	 * @param aSourceName name of the source concerned (or null)
	 * @param aMessage error message
	 * @param aCause cause (kept) */
	public CXJsException(String aSourceName, String aMessage, Throwable aCause)
	{
		this(new CXJsExcepCtx(aSourceName, -1, -1, aMessage, null), aCause);
	}

	/** Constructor
	 * @param aExcepCtx error context
	 * @param aCause cause (or null) */
	public CXJsException(CXJsExcepCtx aExcepCtx, Throwable aCause)
	{
		super(aExcepCtx.descrOneLine(), aCause);
		pExcepCtx	= aExcepCtx;
	}


	/** @return the error context (source, line, column, message) */
	public CXJsExcepCtx getExcepCtx()			{ return pExcepCtx; }
}
