package com.ixvodex.scripting;


/** Context of a script error: source name, line, column, message and the source line in error */
public class CXJsExcepCtx
{
	/** Name of the source (file path or given name) */
	private final String	pSourceName;

	/** Line number in the source (1 based), -1 if unknown */
	private final int		pLine;

	/** Column number in the line, -1 if unknown */
	private final int		pColumn;

	/** Error message */
	private final String	pMessage;

	/** Source line in error (or null) */
	private final String	pSnippet;


	/** Constructor
	 * @param aSourceName name of the source (or null)
	 * @param aLine line number (1 based), -1 if unknown
	 * @param aColumn column number, -1 if unknown
	 * @param aMessage error message
	 * @param aSnippet source line in error (or null) */
	CXJsExcepCtx(String aSourceName, int aLine, int aColumn, String aMessage, String aSnippet)
	{
		pSourceName	= aSourceName;
		pLine		= aLine;
		pColumn		= aColumn;
		pMessage	= aMessage;
		pSnippet	= aSnippet;
	}


	/** Description of the error
	 * @return "Source[..] Line[..] Column[..] Message[..]" and the source line on a second line */
	public String descrToString()
	{
		return pSnippet == null ? descrOneLine() : descrOneLine() + "\n" + pSnippet;
	}

	/** @return "Source[..] Line[..] Column[..] Message[..]" on one line */
	String descrOneLine()
	{
		final StringBuilder	wSB	= new StringBuilder(256);
		wSB.append("Source[").append(pSourceName == null ? "" : pSourceName).append(']');
		if ( pLine >= 0 )	wSB.append(" Line[").append(pLine).append(']');
		if ( pColumn >= 0 )	wSB.append(" Column[").append(pColumn).append(']');
		wSB.append(" Message[").append(pMessage == null ? "" : pMessage).append(']');
		return wSB.toString();
	}
}
