package com.ixvodex.tracecli;

import com.ixvodex.util.CException;

import java.util.regex.Pattern;

/**
 * Base des tracers : filtre par niveau, préfixe de l'objet émetteur, découpage en lignes.
 * Les lignes acceptées sont écrites par writeLine. Pas de pile de buffers ni de timer (comme CTracerNull).
 **/
abstract class CTracerBase implements ITracer
{
	/** Niveau des lignes tracées sans niveau */
	protected static final int LEVEL_DEFAULT = 1;
	/** Niveau de la trace des appels */
	protected static final int LEVEL_CALLS = 2;
	/** Niveau de la trace des paramètres */
	protected static final int LEVEL_PARAMETERS = 3;
	/** Niveau de la trace de debug */
	protected static final int LEVEL_DEBUG = 9;

	/** Séparateur des lignes d'un texte */
	private static final Pattern sLineSeparator = Pattern.compile("\r?\n|\r");

	/**
	 * Ecrit une ligne acceptée par les filtres.
	 */
	protected abstract void writeLine(String aLine);

	@Override
	public boolean isTraceBufferOn()
	{
		return false;
	}

	@Override
	public boolean isTraceCallsOn()
	{
		return traceLevelFilter(LEVEL_CALLS);
	}

	@Override
	public boolean isTraceDebugOn()
	{
		return traceLevelFilter(LEVEL_DEBUG);
	}

	@Override
	public boolean isTraceParametersOn()
	{
		return traceLevelFilter(LEVEL_PARAMETERS);
	}

	@Override
	public void trace(Object ObjectDebug, CTraceBuffer aTraceBuffer, Throwable eThrowable)
	{
		trace(ObjectDebug, (aTraceBuffer == null) ? null : aTraceBuffer.toString(), eThrowable);
	}

	@Override
	public void trace(Object ObjectDebug, int aLevel, CTraceBuffer aTraceBuffer)
	{
		if (aTraceBuffer != null)
		{
			trace(ObjectDebug, aLevel, aTraceBuffer.toString());
		}
	}

	@Override
	public void trace(Object ObjectDebug, int aLevel, String aLibText)
	{
		if (aLibText != null && traceLevelFilter(aLevel))
		{
			writeText(ObjectDebug, aLibText);
		}
	}

	@Override
	public void trace(Object ObjectDebug, String aMsg)
	{
		trace(ObjectDebug, LEVEL_DEFAULT, aMsg);
	}

	@Override
	public void trace(Object ObjectDebug, String aLibText, Throwable eThrowable)
	{
		if (traceLevelFilter(LEVEL_DEFAULT))
		{
			StringBuilder wText = new StringBuilder();
			if (aLibText != null)
			{
				wText.append(aLibText).append('\n');
			}
			wText.append(CException.eInString(eThrowable));
			writeText(ObjectDebug, wText.toString());
		}
	}

	@Override
	public void trace(Object ObjectDebug, Throwable eThrowable)
	{
		trace(ObjectDebug, (String) null, eThrowable);
	}

	@Override
	public void trace(String aLibText)
	{
		trace(null, LEVEL_DEFAULT, aLibText);
	}

	@Override
	public boolean traceModuleFilter(String aModuleName)
	{
		return traceLevelFilter(LEVEL_DEFAULT);
	}

	/**
	 * Ecrit le texte ligne par ligne, préfixé par le nom de classe de l'objet émetteur.
	 */
	private void writeText(Object ObjectDebug, String aText)
	{
		String wPrefix = (ObjectDebug == null) ? "" : '[' + ObjectDebug.getClass().getSimpleName() + ']';
		for (String wLine : sLineSeparator.split(aText))
		{
			writeLine(wPrefix + wLine);
		}
	}
}
