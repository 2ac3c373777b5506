package com.ixvodex.scripting;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import javax.script.ScriptException;


/** Source of a script: a file or a text, with the files it includes expanded in place.
 * Keeps the resources read (for time stamp checks) and where each line of the expanded source comes from. */
public class CXJsSourceMain
{
	/** Include directive: a line "//#include path/file.js" (the path may be between double quotes) is followed by the
	 * content of that file, read through the same resource provider, the path relative to its default directory.
	 * Includes may be nested; a file is included once per source. In the expanded source, every directive line is
	 * written after "//" (a plain comment, same line count), so that a source rebuilt from it does not include again. */
	static final String				INCLUDE_DIRECTIVE	= "//#include";

	/** Name of a text source given without a name */
	private static final String		NAME_INLINE			= "<inline>";


	/** Part of the expanded source coming from one file: first line in the expanded source, source name, first line in the file */
	private static class CSegment
	{
		final int		pFirstLine;
		final String	pName;
		final int		pFileLine;

		CSegment(int aFirstLine, String aName, int aFileLine)	{ pFirstLine = aFirstLine; pName = aName; pFileLine = aFileLine; }
	}


	/** Provider the files are read from */
	private final CXRsrcProvider			pProvider;

	/** Path of the main file, or name of a text source (may be null) */
	private final CXRsrcUriPath				pPath;

	/** Original text of a text source (null for a file source) */
	private final String					pText;

	/** Language of the source */
	private final String					pLanguage;

	/** Source with includes expanded */
	private final StringBuilder				pSources		= new StringBuilder(4096);

	/** Number of lines written in pSources */
	private int								pNbLines		= 0;

	/** Files read (main file and includes) */
	private final ArrayList<CXRsrcText>		pResources		= new ArrayList<>();

	/** Keys of the files already included */
	private final HashSet<String>			pIncluded		= new HashSet<>();

	/** Origin of the lines of pSources */
	private final ArrayList<CSegment>		pSegments		= new ArrayList<>();


	private CXJsSourceMain(CXRsrcProvider aProvider, CXRsrcUriPath aPath, String aText, String aLanguage)
	{
		pProvider	= aProvider;
		pPath		= aPath;
		pText		= aText;
		pLanguage	= aLanguage;
	}


	/** New source from a text
	 * @param aProvider provider of the included files
	 * @param aName name given to the source in error reports (null: "&lt;inline&gt;")
	 * @param aSource script text
	 * @param aLanguage script language
	 * @param aTracer tracer (or null)
	 * @return the source, includes expanded
	 * @throws CXJsException if an included file cannot be read */
	public static CXJsSourceMain newInstanceFromSource(CXRsrcProvider aProvider, CXRsrcUriPath aName, String aSource, String aLanguage, ITracer aTracer) throws CXJsException
	{
		final CXJsSourceMain	wMain	= new CXJsSourceMain(aProvider, aName, aSource == null ? "" : aSource, aLanguage);
		wMain.expand(wMain.pText, wMain.getSourceName(), aTracer);
		return wMain;
	}


	/** New source from a file
	 * @param aProvider provider of the file and of its includes
	 * @param aPath path of the file, relative to the provider's default directory
	 * @param aLanguage script language
	 * @param aTracer tracer (or null)
	 * @return the source, includes expanded
	 * @throws CXJsException if the file or an included file cannot be read */
	public static CXJsSourceMain newInstanceFromFile(CXRsrcProvider aProvider, CXRsrcUriPath aPath, String aLanguage, ITracer aTracer) throws CXJsException
	{
		final CXJsSourceMain	wMain	= new CXJsSourceMain(aProvider, aPath, null, aLanguage);
		final String			wName	= wMain.getSourceName();
		wMain.pIncluded.add(pathToHashMapKey(aPath.getFullPath()));
		wMain.expand(wMain.read(aPath, wName, -1, null, aTracer), wName, aTracer);
		return wMain;
	}


	/** Key of a file path in the maps of included files
	 * @param aFullPath path of the file
	 * @return the path with '/' separators */
	public static String pathToHashMapKey(String aFullPath)
	{
		return aFullPath == null ? "" : aFullPath.replace('\\', '/');
	}


	/** Read a file through the provider
	 * @return its content */
	private String read(CXRsrcUriPath aPath, String aFrom, int aFromLine, String aFromText, ITracer aTracer) throws CXJsException
	{
		if ( aTracer != null ) aTracer.trace(this, "Read[" + aPath.getFullPath() + "]");
		CXRsrcText	wRsrc	= null;
		Exception	wExcep	= null;
		try
		{
			wRsrc	= pProvider == null ? null : pProvider.rsrcReadTxt(aPath);
		}
		catch (Exception e)
		{
			wExcep	= e;
		}
		if ( wRsrc == null || wRsrc.getContent() == null )
		{
			final String	wMsg	= "Cannot read script file[" + aPath.getFullPath() + "]" + (wExcep == null ? "" : ": " + wExcep.getMessage());
			throw new CXJsException(new CXJsExcepCtx(aFrom, aFromLine, -1, wMsg, aFromText), wExcep);
		}
		pResources.add(wRsrc);
		return wRsrc.getContent();
	}


	/** Append a text to the expanded source, expanding its include directives
	 * @param aText text
	 * @param aName name of the text (source name in errors) */
	private void expand(String aText, String aName, ITracer aTracer) throws CXJsException
	{
		final String[]	wLines	= aText.split("\n", -1);
		pSegments.add(new CSegment(pNbLines + 1, aName, 1));
		for ( int i = 0; i < wLines.length; i++ )
		{
			final String	wLine	= wLines[i];
			final String	wTrim	= wLine.trim();
			final boolean	wInclude	= wTrim.startsWith(INCLUDE_DIRECTIVE);
			appendLine(wInclude ? "//" + wLine : wLine);	// directive written as a plain comment

			if ( wInclude )
			{
				String	wInc	= wTrim.substring(INCLUDE_DIRECTIVE.length()).trim();
				if ( wInc.length() >= 2 && wInc.startsWith("\"") && wInc.endsWith("\"") ) wInc = wInc.substring(1, wInc.length() - 1).trim();

				final CXRsrcUriPath	wPath	= new CXRsrcUriPath(wInc);
				if ( pIncluded.add(pathToHashMapKey(wPath.getFullPath())) )
				{
					expand(read(wPath, aName, i + 1, wLine, aTracer), wPath.getFullPath(), aTracer);
					pSegments.add(new CSegment(pNbLines + 1, aName, i + 2));
				}
			}
		}
	}

	private void appendLine(String aLine)
	{
		pSources.append(aLine).append('\n');
		pNbLines++;
	}


	/** Same source read again (files re-read, includes expanded again)
	 * @param aTracer tracer (or null)
	 * @return the new source
	 * @throws CXJsException if a file cannot be read */
	CXJsSourceMain reload(ITracer aTracer) throws CXJsException
	{
		return pText == null ? newInstanceFromFile(pProvider, pPath, pLanguage, aTracer) : newInstanceFromSource(pProvider, pPath, pText, pLanguage, aTracer);
	}


	/** Exception naming the file and line of the error (lines of included files are given in their own file)
	 * @param aExcep script engine error
	 * @return the exception */
	CXJsException newException(ScriptException aExcep)
	{
		String	wMsg	= aExcep.getMessage() == null ? aExcep.toString() : aExcep.getMessage();
		final int	wNl	= wMsg.indexOf('\n');
		if ( wNl >= 0 ) wMsg = wMsg.substring(0, wNl);
		wMsg	= wMsg.replaceFirst("^\\S+:\\d+(:\\d+)? ", "").replaceFirst(" in \\S+ at line number \\d+.*$", "");

		final int	wLine	= aExcep.getLineNumber();
		String		wName	= getSourceName();
		int			wFileLn	= wLine;
		String		wSnip	= null;
		if ( wLine > 0 && wLine <= pNbLines )
		{
			for ( CSegment xSeg : pSegments )
			{
				if ( xSeg.pFirstLine > wLine ) break;
				wName	= xSeg.pName;
				wFileLn	= xSeg.pFileLine + (wLine - xSeg.pFirstLine);
			}
			wSnip	= getLine(wLine);
		}
		return new CXJsException(new CXJsExcepCtx(wName, wFileLn, aExcep.getColumnNumber(), wMsg, wSnip), aExcep);
	}

	/** @return line aLine (1 based) of the expanded source */
	private String getLine(int aLine)
	{
		int	wStart	= 0;
		for ( int i = 1; i < aLine; i++ ) wStart = pSources.indexOf("\n", wStart) + 1;
		final int	wEnd	= pSources.indexOf("\n", wStart);
		return pSources.substring(wStart, wEnd < 0 ? pSources.length() : wEnd);
	}


	/** @return true if files were read (main file or includes) */
	boolean hasResources()										{ return !pResources.isEmpty(); }

	/** @return the files read (main file and includes), null if none */
	public CXRsrcText[] getResources()
	{
		return pResources.isEmpty() ? null : pResources.toArray(new CXRsrcText[pResources.size()]);
	}

	/** @return the source, includes expanded */
	public String getSources()									{ return pSources.toString(); }

	/** @return path of the main file, or name of the text source */
	public String getSourceName()								{ return pPath == null ? NAME_INLINE : pPath.getFullPath(); }


	/** Files modified since read (or no longer readable)
	 * @return the modified files, null if none */
	public CXRsrcText[] checkTimeStamps()
	{
		final ArrayList<CXRsrcText>	wList	= new ArrayList<>();
		for ( CXRsrcText xRsrc : pResources )
		{
			try
			{
				if ( !pProvider.checkTimeStamp(xRsrc) ) wList.add(xRsrc);
			}
			catch (IOException e)
			{
				wList.add(xRsrc);
			}
		}
		return wList.isEmpty() ? null : wList.toArray(new CXRsrcText[wList.size()]);
	}
}
