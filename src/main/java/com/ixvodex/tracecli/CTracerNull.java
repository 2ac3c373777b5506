/*
 * Provides one shared ITracer that writes nothing: every trace overload returns at once, and every
 * filter and is-on test answers false. The constructor is private, so the only instance is the one
 * built in the static field and handed out by getInstance.
 */
package com.ixvodex.tracecli;

/**
 * Tracer nul : aucune trace n'est écrite, tous les filtres refusent.
 **/
public final class CTracerNull implements ITracer
{
	private static final CTracerNull sTracerNull = new CTracerNull();

	private CTracerNull()
	{
	}

	/**
	 * Renvoie l'instance unique de la classe.
	 */
	public static CTracerNull getInstance()
	{
		return sTracerNull;
	}

	@Override
	public int getLevel()
	{
		// The level 0 lies below every level CTracerBase uses (1 to 9), which fits filters that
		// refuse all levels.
		return 0;
	}

	@Override
	public boolean isTraceBufferOn()
	{
		return false;
	}

	@Override
	public boolean isTraceCallsOn()
	{
		return false;
	}

	@Override
	public boolean isTraceDebugOn()
	{
		return false;
	}

	@Override
	public boolean isTraceParametersOn()
	{
		return false;
	}

	/**
	 * The buffer is never read, so its text is never built.
	 */
	@Override
	public void trace(Object ObjectDebug, CTraceBuffer aTraceBuffer, Throwable eThrowable)
	{
	}

	@Override
	public void trace(Object ObjectDebug, int aLevel, CTraceBuffer aTraceBuffer)
	{
	}

	@Override
	public void trace(Object ObjectDebug, int aLevel, String aLibText)
	{
	}

	@Override
	public void trace(Object ObjectDebug, String aMsg)
	{
	}

	@Override
	public void trace(Object ObjectDebug, String aLibText, Throwable eThrowable)
	{
	}

	@Override
	public void trace(Object ObjectDebug, Throwable eThrowable)
	{
	}

	@Override
	public void trace(String aLibText)
	{
	}

	@Override
	public boolean traceLevelFilter(int aLevelDebug)
	{
		// Refuses any value, including 0 and negative levels.
		return false;
	}

	@Override
	public boolean traceModuleFilter(String aModuleName)
	{
		return false;
	}
}
