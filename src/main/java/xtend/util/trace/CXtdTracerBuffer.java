/*
 * Keeps trace lines in an in-memory buffer instead of sending them to the underlying tracer. The
 * factory attaches the null tracer and forces tracing on. Each open starts a buffer or appends to
 * it, and each close can keep the finished buffer as the previous one, which getTrace prefers.
 */
package xtend.util.trace;

import com.ixvodex.tracecli.CTracerNull;

/**
 * Tracer bufferisé
 * 
 *
 */
public class CXtdTracerBuffer extends CXtdTracer {
	
	private StringBuilder pCurBuffer = null;
	private StringBuilder pPrevBuffer = null;
	private int pInitCapacity;
	private boolean pStorePrev = false;

	/**
	 * Contructeur 
	 * @param aInitCapacity
	 * @param aStorePrev
	 */
	private CXtdTracerBuffer(int aInitCapacity, boolean aStorePrev) {
		super();
		pStorePrev = aStorePrev;
		pInitCapacity = aInitCapacity;
		pCurBuffer = new StringBuilder(pInitCapacity);
	}



	@Override
	public void setTraceOn(boolean aTraceOn) {
		// The force is needed because the attached tracer is CTracerNull. Without it, setTraceOn
		// in the parent would keep the trace off.
		setTraceOn(aTraceOn, true);
	}

	
	
	/**
	 * Ferme le tracer avec possibilité de vider le buffer courant
	 */
	public void traceClose(boolean aClearBuffer) {
		super.traceClose();
		// A non-empty buffer becomes the previous one when storing is enabled. If the current
		// buffer is also cleared, the previous one keeps the old content. An empty buffer drops
		// any previous one.
		if ( pCurBuffer.length() > 0 ) {
			if ( pStorePrev ) {
				pPrevBuffer = pCurBuffer;
			}
			if ( aClearBuffer ) {
				pCurBuffer = new StringBuilder();
			}
		} else {
			pPrevBuffer = null;
		}
	}


	@Override
	public void traceClose() {
		traceClose(false);
	}



	@Override
	public void traceOpen(boolean aClear) {
		if ( aClear ) {
			pCurBuffer = new StringBuilder(pInitCapacity);
		} else {
			// Three blank lines separate the new session from what is already in the buffer.
			pCurBuffer.append("\n\n\n");
		}
		super.traceOpen();
	}


	@Override
	public void traceOpen() {
		traceOpen(true);
		
	}



	@Override
	public void writeLine(String aStr) {
		pCurBuffer.append(aStr).append('\n');
	}

	
	/**
	 * @return Le buffer cumulé
	 */
	public String getTrace() {
		// Returns the previous buffer when one is stored, otherwise the current one.
		return 	( pPrevBuffer == null ) ? ( pCurBuffer == null ) ? null : pCurBuffer.toString() : pPrevBuffer.toString();
	}


	@Override
	public boolean traceLevelFilter(int aLevel) {
		return true;
	}
	
	
	public static CXtdTracerBuffer newInstance(int aInitCapacity,  boolean aTraceOn, boolean aStorePrevBuffer) {
		CXtdTracerBuffer wTracer = new CXtdTracerBuffer(aInitCapacity, aStorePrevBuffer);
		wTracer.setITracer(CTracerNull.getInstance(), aTraceOn);
		return wTracer;
	}

	
}
