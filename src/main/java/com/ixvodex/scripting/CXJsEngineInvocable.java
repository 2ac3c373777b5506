package com.ixvodex.scripting;

import com.ixvodex.tracecli.ITracer;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;


/** Engine of its own holding a main module, whose functions are invoked; evaluate the main module before invoking */
public class CXJsEngineInvocable extends CXJsEngine
{
	/** Main module */
	private final CXJsSourceMain	pMainModule;


	/** Constructor: holding the main module; evaluate it (eval) before invoking
	 * @param aEngine engine, Compilable and Invocable, used by this object only
	 * @param aLanguage language name
	 * @param aMain main module */
	CXJsEngineInvocable(ScriptEngine aEngine, String aLanguage, CXJsSourceMain aMain)
	{
		super(aEngine, aLanguage);
		pMainModule	= aMain;
	}


	/** @return the main module */
	public CXJsSourceMain getMainModule()						{ return pMainModule; }

	/** Set a variable of the engine scope
	 * @param aName variable name
	 * @param aValue value */
	public void setAttrEngine(String aName, Object aValue)		{ getScriptEngine().put(aName, aValue); }


	/** Call a function of the main module
	 * @param aName function name
	 * @param aTracer tracer (or null)
	 * @param aArgs arguments
	 * @return value returned by the function
	 * @throws CXJsException on a script error or if the function does not exist */
	public Object invokeFunction(String aName, ITracer aTracer, Object... aArgs) throws CXJsException
	{
		if ( aTracer != null ) aTracer.trace(this, "Invoke[" + aName + "]");
		try
		{
			return ((Invocable) getScriptEngine()).invokeFunction(aName, aArgs);
		}
		catch (ScriptException e)
		{
			throw pMainModule.newException(e);
		}
		catch (NoSuchMethodException e)
		{
			throw new CXJsException(pMainModule.getSourceName(), "Unknown function[" + aName + "]", e);
		}
	}
}
