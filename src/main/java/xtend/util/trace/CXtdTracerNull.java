/*
 * Provides a tracer that accepts every call and does nothing, shared through one instance. Each
 * open, close, step, write, value, trace and buffer method ignores its arguments. Each query
 * answers false, zero or null, except getITracer. No field changes after construction, so callers
 * may use the instance from any code path and in any call order.
 */
package xtend.util.trace;

import com.ixvodex.tracecli.CTraceBuffer;
import com.ixvodex.tracecli.CTraceCli;
import com.ixvodex.tracecli.CTracerNull;
import com.ixvodex.tracecli.ITracer;

/**
 * Implémentation nulle de IXtdTracer : aucune trace n'est écrite.
 * getITracer renvoie le tracer nul CTracerNull.
 **/
public final class CXtdTracerNull implements IXtdTracer
{
	/**
	 * Created once during class initialization, so getInstance returns this same object to every
	 * caller without locking.
	 */
	private static final CXtdTracerNull sTracerNull = new CXtdTracerNull();
	
	/**
	 * Set when the instance is built and never replaced, because setITracer ignores its argument;
	 * getITracer returns this value.
	 */
	private       ITracer    pITracer        = CTracerNull.getInstance();


	/**
	 * Private, so the shared instance is the only one that can exist.
	 */
	private CXtdTracerNull()
	{
	}

	public void traceOpen(
		boolean aAppend)
	{
	}

	public void traceOpen()
	{
	}

	public void traceClose()
	{
	}
	/**
	 * teste si la trace est utilisée.<BR>
	 */
	public boolean traceOn()
	{
		// Returning false lets callers that test tracing first skip building trace text
		// altogether.
		return false;
	}

	public void traceBeginStep(
		String aStep)
	{
	}

	public void traceEndStep()
	{
	}

	public void traceWrite(final String aStr)
	{
	}

	public void traceWrite(final Throwable e)
	{
	}

	public void traceWrite(final String aLib, final Throwable e)
	{
	}

	public void traceWriteTitle(
		final String aString)
	{
	}

	public ITracer getITracer()
	{
		return pITracer;
	}

	/**
	 * Deliberately leaves pITracer unchanged; aInclude is ignored as well.
	 */
	public void setITracer(final ITracer aTracer, boolean aInclude)
	{
	}

	public void traceValue(final String aLabel, final String aValue)
	{
	}

	public void traceValue(final String aLabel, final int aValue)
	{
	}

	public void traceValue(final String aLabel, final boolean aValue)
	{
	}

	public void traceWarning(final String aText)
	{
	}

	@Override
	public double getDuration() 
	{
		return 0.0;
	}
	@Override
	public int getLevel() 
	{
		return 0;
	}

	public boolean hasTraceCli() {
		return false;
	}

	public CTraceCli getTraceCli() {
		// Null here, matching hasTraceCli returning false, so callers should test hasTraceCli
		// before using this result.
		return null;
	}

	@Override
	public boolean isTraceBufferOn() {
		return false;
	}

	@Override
	public boolean isTraceCallsOn() {
		return false;
	}

	@Override
	public boolean isTraceDebugOn() {
		return false;
	}

	@Override
	public boolean isTraceParametersOn() {
		return false;
	}

	@Override
	public CTraceBuffer popTraceBuffer() {
		// Always null, since pushTraceBuffer keeps nothing that could be popped back.
		return null;
	}
	@Override
	public void pushTraceBuffer(CTraceBuffer aTracerBuffer) {
	}

	@Override
	public double startTimer() {
		// Both timer calls return 0.0, so any duration a caller computes from them comes out as
		// zero.
		return 0.0;
	}
	@Override
	public double stopTimer() {
		return 0.0;
	}
	@Override
	public void trace(Object ObjectDebug, CTraceBuffer aStringBuilder,
			Throwable eThrowable) 
	{
	}
	@Override
	public void trace(Object ObjectDebug, int aLevel, CTraceBuffer aStringBuilder) 
	{
	}
	@Override
	public void trace(Object ObjectDebug, int aLevel, String aLibText) 
	{
	}

	public void trace(Object ObjectDebug, int aLevel, StringBuilder aStg) 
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

	public void trace(Object ObjectDebug, StringBuilder aStringBuilder) 
	{
	}

	public void trace(Object ObjectDebug, StringBuilder aStringBuilder,
			Throwable eThrowable) 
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

	public void trace(StringBuilder aStringBuilder) 
	{
	}

	@Override
	public boolean traceLevelFilter(int aLevelDebug) 
	{
		// Like traceModuleFilter below, answers false for every level, so nothing passes the
		// filter.
		return false;
	}

	@Override
	public boolean traceModuleFilter(String aModuleName) 
	{
		return false;
	}


	/**
	 * Renvoie l'instance unique de la classe.
	 */
	public static CXtdTracerNull getInstance() 
	{
		return sTracerNull;
	}
}
