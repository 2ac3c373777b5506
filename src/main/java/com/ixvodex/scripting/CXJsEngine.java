package com.ixvodex.scripting;

import com.ixvodex.tracecli.ITracer;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;


/** Script engine of a language: compiles and evaluates sources */
public class CXJsEngine
{
	/** Engine (javax.script, Compilable) */
	private ScriptEngine	pEngine;

	/** Language name */
	private final String	pLanguage;


	/** Constructor
	 * @param aEngine engine, Compilable
	 * @param aLanguage language name */
	CXJsEngine(ScriptEngine aEngine, String aLanguage)
	{
		pEngine		= aEngine;
		pLanguage	= aLanguage;
	}


	/** Release the engine (the engine may be shared: only this reference is dropped) */
	public void destroy()										{ pEngine = null; }

	/** @return the language name */
	public String getLanguage()									{ return pLanguage; }

	/** @return the javax.script engine */
	public ScriptEngine getScriptEngine()						{ return pEngine; }


	/** Compile a source
	 * @param aMain source
	 * @param aCheckTimestamps true: before each evaluation, the files of the source are checked and the source compiled again if one changed
	 * @param aTracer tracer (or null)
	 * @return the compiled script
	 * @throws CXJsException on a compile error */
	public CXJsCompiledScript compile(CXJsSourceMain aMain, boolean aCheckTimestamps, ITracer aTracer) throws CXJsException
	{
		return new CXJsCompiledScript(pEngine, aMain, aCheckTimestamps, aTracer);
	}

	/** Compile a source on an engine
	 * @throws CXJsException on a compile error */
	static CompiledScript compile(ScriptEngine aEngine, CXJsSourceMain aMain, ITracer aTracer) throws CXJsException
	{
		if ( aTracer != null ) aTracer.trace(CXJsEngine.class, "Compile[" + aMain.getSourceName() + "]");
		try
		{
			return ((Compilable) aEngine).compile(aMain.getSources());
		}
		catch (ScriptException e)
		{
			throw aMain.newException(e);
		}
	}


	/** Evaluate a source in the engine's context
	 * @param aMain source
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(CXJsSourceMain aMain) throws CXJsException					{ return eval(aMain, pEngine.getContext(), null); }

	/** Evaluate a source in a context
	 * @param aMain source
	 * @param aCtx context (its writer receives what the script prints)
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(CXJsSourceMain aMain, ScriptContext aCtx) throws CXJsException	{ return eval(aMain, aCtx, null); }

	/** Evaluate a source in a context
	 * @param aMain source
	 * @param aCtx context (its writer receives what the script prints)
	 * @param aTracer tracer (or null)
	 * @return value of the script
	 * @throws CXJsException on a script error */
	public Object eval(CXJsSourceMain aMain, ScriptContext aCtx, ITracer aTracer) throws CXJsException
	{
		if ( aTracer != null ) aTracer.trace(this, "Eval[" + aMain.getSourceName() + "]");
		try
		{
			return pEngine.eval(aMain.getSources(), aCtx);
		}
		catch (ScriptException e)
		{
			throw aMain.newException(e);
		}
	}
}
