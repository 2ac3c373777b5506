package com.ixvodex.scripting;

import com.ixvodex.util.CXTimer;

import java.io.StringWriter;
import java.util.Map;

import javax.script.Bindings;
import javax.script.SimpleBindings;
import javax.script.SimpleScriptContext;


/** Script context: what the script prints goes to an internal buffer; engine and global attributes; a run timer */
public class CXJsScriptContext extends SimpleScriptContext
{
	/** Buffer receiving what the script writes (print) */
	private final StringWriter	pWriter;

	/** Timer label */
	private String				pTimerLabel		= null;

	/** Reference time of the timer (System.nanoTime) */
	private long				pTimeRefNano	= 0;

	/** Start time (System.nanoTime) */
	private long				pStartNano		= 0;

	/** Stop time (System.nanoTime) */
	private long				pStopNano		= 0;

	/** True between start() and stop() */
	private volatile boolean	pRunning		= false;


	/** Constructor
	 * @param aBufferSize initial size of the output buffer (&lt;= 0: default size) */
	public CXJsScriptContext(int aBufferSize)
	{
		super();
		pWriter	= aBufferSize > 0 ? new StringWriter(aBufferSize) : new StringWriter();
		setWriter(pWriter);
		setBindings(new SimpleBindings(), GLOBAL_SCOPE);
	}


//===========================================  ATTRIBUTES ===========================================================

	/** Set an attribute of the engine scope
	 * @param aName name of the script variable
	 * @param aValue value */
	public void setAttrEngine(String aName, Object aValue)		{ setAttribute(aName, aValue, ENGINE_SCOPE); }

	/** Set an attribute of the global scope
	 * @param aName name of the script variable
	 * @param aValue value */
	public void setAttrGlobal(String aName, Object aValue)
	{
		if ( getBindings(GLOBAL_SCOPE) == null ) setBindings(new SimpleBindings(), GLOBAL_SCOPE);
		setAttribute(aName, aValue, GLOBAL_SCOPE);
	}

	/** Remove an attribute of the engine scope
	 * @param aName name of the script variable */
	public void removeAttrEngine(String aName)					{ removeAttribute(aName, ENGINE_SCOPE); }

	/** Remove an attribute of the global scope
	 * @param aName name of the script variable */
	public void removeAttrGlobal(String aName)
	{
		if ( getBindings(GLOBAL_SCOPE) != null ) removeAttribute(aName, GLOBAL_SCOPE);
	}


//===========================================  OUTPUT ===============================================================

	/** Empty the output buffer (and make it the writer again) */
	public void resetWriter()
	{
		pWriter.getBuffer().setLength(0);
		setWriter(pWriter);
	}

	/** @return the output buffer: what the script printed */
	public StringBuffer getBuffer()								{ return pWriter.getBuffer(); }


//===========================================  TIMER ================================================================

	/** Start the timer
	 * @param aLabel label of the run
	 * @param aTimeRefNano reference time (System.nanoTime) start times are given from
	 * @return this */
	public CXJsScriptContext start(String aLabel, long aTimeRefNano)
	{
		pTimerLabel		= aLabel;
		pTimeRefNano	= aTimeRefNano;
		pStartNano		= System.nanoTime();
		pStopNano		= pStartNano;
		pRunning		= true;
		return this;
	}

	/** Stop the timer (no effect if not running) */
	public void stop()
	{
		if ( pRunning )
		{
			pStopNano	= System.nanoTime();
			pRunning	= false;
		}
	}

	/** @return true if the timer is started and not stopped */
	public boolean isRunning()									{ return pRunning; }

	/** @return duration in ms (up to now if running), 3 decimals */
	public String getDurationStrMs()
	{
		return CXTimer.nanoSecToMsStr((pRunning ? System.nanoTime() : pStopNano) - pStartNano);
	}

	/** @return "label StartAt[ms from the reference] Duration[ms]" */
	public String getTimerInfo()
	{
		return (pTimerLabel == null ? "" : pTimerLabel) + " StartAt[" + CXTimer.nanoSecToMsStr(pStartNano - pTimeRefNano) + "ms] Duration[" + getDurationStrMs() + "ms]" + (pRunning ? " Running" : "");
	}


//===========================================  DESCRIPTION ==========================================================

	/** @return description: timer, output size, attribute names and value types of both scopes */
	public String descrToString()
	{
		final StringBuilder	wSB	= new StringBuilder(256);
		wSB.append(getClass().getSimpleName()).append(" Timer[").append(getTimerInfo()).append("] Output[").append(pWriter.getBuffer().length()).append(" chars]");
		descrScope(wSB, "Engine", getBindings(ENGINE_SCOPE));
		descrScope(wSB, "Global", getBindings(GLOBAL_SCOPE));
		return wSB.toString();
	}

	private static void descrScope(StringBuilder aSB, String aLabel, Bindings aBindings)
	{
		aSB.append("\n").append(aLabel).append("[");
		if ( aBindings != null )
		{
			boolean	wFirst	= true;
			for ( Map.Entry<String, Object> xEntry : aBindings.entrySet() )
			{
				if ( !wFirst ) aSB.append(", ");
				wFirst	= false;
				aSB.append(xEntry.getKey()).append(':').append(xEntry.getValue() == null ? "null" : xEntry.getValue().getClass().getSimpleName());
			}
		}
		aSB.append("]");
	}
}
