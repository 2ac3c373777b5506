/*
 * Extends ITracer with output-oriented tracing: opening and closing the trace, marking steps,
 * writing text, exceptions, titles, labelled values and warnings. It also exposes and replaces the
 * wrapped ITracer.
 */
package xtend.util.trace;

import com.ixvodex.tracecli.ITracer;

public interface IXtdTracer extends ITracer
{
	    public  void      traceOpen(boolean aAppend);
	    public  void      traceOpen();
	    public  void      traceClose();
	    public  boolean   traceOn();

		public void traceBeginStep(
			String aStep);

		public void traceEndStep();
	    public  void      traceWrite(String aStr);

	    public void traceWrite(final Throwable e);

	    public void traceWrite(final String aLib, final Throwable e);
	    public  void      traceWriteTitle(final String aString);

	    public ITracer getITracer();

	    /**
	     * The meaning of aInclude is left to each implementation; the null implementation ignores
	     * both arguments.
	     */
	    public void   setITracer(final ITracer aTracer, boolean aInclude);

	    public void traceValue(final String aLabel, final String aValue);

	    public void traceValue(final String aLabel, final int aValue);

	    public void traceValue(final String aLabel, final boolean aValue);

		public void traceWarning(final String aText);

}
