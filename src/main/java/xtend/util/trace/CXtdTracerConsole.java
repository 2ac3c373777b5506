/*
 * Writes trace lines straight to standard output. Tracing is forced on, and each open adds a
 * marker line after the usual header.
 */
package xtend.util.trace;

import com.ixvodex.tracecli.CTracerConsole;

/**
 * Tracer sur console simple 
 *
 */
public class CXtdTracerConsole extends CXtdTracer {
	
	/** Marqueur de la trace des propriétés systèmes */
	private final static String TRACE_OPEN = "---------------------------System properties---------------------------\n";


	/**
	 * Contructeur 
	 * @param aTraceOn
	 */
	public CXtdTracerConsole(boolean aTraceOn) {
		super();
		setITracer(new CTracerConsole(), aTraceOn);
	}


	@Override
	public void setTraceOn(boolean aTraceOn) {
		// Forcing keeps the trace on whatever tracer is attached.
		super.setTraceOn(aTraceOn, true);
	}



	@Override
	public void traceClose() {
		super.traceClose();
	}



	@Override
	public void traceOpen() {
		super.traceOpen();
		if ( traceOn() ) {
			// The marker follows the header lines that the parent's traceOpen writes.
			traceWrite(TRACE_OPEN);
		}
	}


	@Override
	public void writeLine(String aStr) {
		System.out.println(aStr);
	}


	@Override
	public boolean traceLevelFilter(int aLevel) {
		return true;
	}

}
