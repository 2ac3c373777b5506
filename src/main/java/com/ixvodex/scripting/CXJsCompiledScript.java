package com.ixvodex.scripting;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.rsrc.CXRsrcText;

import javax.script.Bindings;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;


/** Compiled script and its source; may be evaluated at the same time in several contexts.
 * When time stamps are checked, a source whose files changed is read and compiled again before the evaluation. */
public class CXJsCompiledScript
{
	/** Engine compiling the script */
	private ScriptEngine		pEngine;

	/** Source and its compiled script, replaced together */
	private static final class CState
	{
		final CXJsSourceMain	pMain;
		final CompiledScript	pCompiled;

		CState(CXJsSourceMain aMain, CompiledScript aCompiled)	{ pMain = aMain; pCompiled = aCompiled; }
	}

	/** Current source and compiled script */
	private CState				pState;

	/** Default time stamps check */
	private final boolean		pCheckTimestamps;


	/** Constructor: compiles the source
	 * @param aEngine engine (Compilable)
	 * @param aMain source
	 * @param aCheckTimestamps default time stamps check before evaluations
	 * @param aTracer tracer (or null)
	 * @throws CXJsException on a compile error */
	CXJsCompiledScript(ScriptEngine aEngine, CXJsSourceMain aMain, boolean aCheckTimestamps, ITracer aTracer) throws CXJsException
	{
		pEngine				= aEngine;
		pCheckTimestamps	= aCheckTimestamps;
		pState				= new CState(aMain, CXJsEngine.compile(aEngine, aMain, aTracer));
	}


	/** Release the script */
	public synchronized void destroy()
	{
		pEngine		= null;
		pState		= new CState(pState.pMain, null);
	}

	/** @return true if the source was read from files or includes files */
	public synchronized boolean hasFilesDependencies()		{ return pState.pMain.hasResources(); }


	/** Compiled script to run, compiled again first if asked and a file of the source changed */
	private synchronized CState check(boolean aCheckTimestamps, ITracer aTracer) throws CXJsException
	{
		if ( aCheckTimestamps )
		{
			final CXRsrcText[]	wModified	= pState.pMain.checkTimeStamps();
			if ( wModified != null )
			{
				if ( aTracer != null ) aTracer.trace(this, "Modified[" + wModified[0].getFullPath() + "] (" + wModified.length + " file(s))");
				final CXJsSourceMain	wMain	= pState.pMain.reload(aTracer);
				pState	= new CState(wMain, CXJsEngine.compile(pEngine, wMain, aTracer));
			}
		}
		return pState;
	}


	/** Evaluate in a context (time stamps checked as set at compile time)
	 * @param aCtx context (a CXJsScriptContext keeps what the script prints)
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(ScriptContext aCtx) throws CXJsException						{ return eval(aCtx, pCheckTimestamps, null); }

	/** Evaluate in a context (time stamps checked as set at compile time)
	 * @param aCtx context (a CXJsScriptContext keeps what the script prints)
	 * @param aTracer tracer (or null)
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(ScriptContext aCtx, ITracer aTracer) throws CXJsException		{ return eval(aCtx, pCheckTimestamps, aTracer); }

	/** Evaluate in a context
	 * @param aCtx context (a CXJsScriptContext keeps what the script prints)
	 * @param aCheckTimestamp true: compile again first if a file of the source changed
	 * @param aTracer tracer (or null)
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(ScriptContext aCtx, boolean aCheckTimestamp, ITracer aTracer) throws CXJsException
	{
		final CState	wRun	= check(aCheckTimestamp, aTracer);
		if ( aTracer != null ) aTracer.trace(this, "Eval[" + wRun.pMain.getSourceName() + "]");
		try
		{
			return wRun.pCompiled.eval(aCtx);
		}
		catch (ScriptException e)
		{
			throw wRun.pMain.newException(e);
		}
	}

	/** Evaluate with bindings as engine scope (time stamps checked as set at compile time)
	 * @param aBindings engine scope variables
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(Bindings aBindings) throws CXJsException						{ return eval(aBindings, null); }

	/** Evaluate with bindings as engine scope (time stamps checked as set at compile time)
	 * @param aBindings engine scope variables
	 * @param aTracer tracer (or null)
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(Bindings aBindings, ITracer aTracer) throws CXJsException
	{
		final CState	wRun	= check(pCheckTimestamps, aTracer);
		if ( aTracer != null ) aTracer.trace(this, "Eval[" + wRun.pMain.getSourceName() + "]");
		try
		{
			return wRun.pCompiled.eval(aBindings);
		}
		catch (ScriptException e)
		{
			throw wRun.pMain.newException(e);
		}
	}
}
