package com.ixvodex.tracecli;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Base des tracers : filtre par niveau, préfixe de l'objet émetteur, découpage en lignes,
 * pile de buffers (tant qu'un buffer est empilé les lignes y sont accumulées) et timer.
 * Les lignes acceptées sont écrites par writeLine.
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

	private final Deque<CTraceBuffer> pBuffers = new ArrayDeque<>();
	private long pTimerStart = 0;
	private double pDuration = 0.0;

	/**
	 * Ecrit une ligne acceptée par les filtres.
	 */
	protected abstract void writeLine(String aLine);

	@Override
	public double getDuration()
	{
		return pDuration;
	}

	@Override
	public synchronized boolean isTraceBufferOn()
	{
		return !pBuffers.isEmpty();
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
	public synchronized CTraceBuffer popTraceBuffer()
	{
		return pBuffers.pollFirst();
	}

	@Override
	public synchronized void pushTraceBuffer(CTraceBuffer aTraceBuffer)
	{
		if (aTraceBuffer != null)
		{
			pBuffers.addFirst(aTraceBuffer);
		}
	}

	@Override
	public double startTimer()
	{
		pTimerStart = System.nanoTime();
		return pTimerStart / 1000000.0;
	}

	@Override
	public double stopTimer()
	{
		pDuration = (System.nanoTime() - pTimerStart) / 1000000.0;
		return pDuration;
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
			if (eThrowable != null)
			{
				StringWriter wStack = new StringWriter();
				eThrowable.printStackTrace(new PrintWriter(wStack));
				wText.append(wStack);
			}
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
	 * Ecrit le texte ligne par ligne, préfixé par le nom de classe de l'objet émetteur,
	 * dans le buffer empilé s'il y en a un.
	 */
	private void writeText(Object ObjectDebug, String aText)
	{
		String wPrefix = (ObjectDebug == null) ? "" : '[' + ObjectDebug.getClass().getSimpleName() + ']';
		for (String wLine : aText.split("\r?\n|\r"))
		{
			CTraceBuffer wBuffer;
			synchronized (this)
			{
				wBuffer = pBuffers.peekFirst();
			}
			if (wBuffer != null)
			{
				wBuffer.appendLine(wPrefix + wLine);
			}
			else
			{
				writeLine(wPrefix + wLine);
			}
		}
	}
}
