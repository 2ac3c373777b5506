package com.ixvodex.scripting;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;


/** Scripts manager of one language: its engine factory, one shared engine, sources and compilations */
public class CXJsManager
{
	/** Language name asked */
	private final String				pLanguage;

	/** Factory of the language's engines */
	private final ScriptEngineFactory	pFactory;

	/** Engine shared by the users of getScriptEngine() (created at first use) */
	private ScriptEngine				pEngine		= null;


	/** Constructor
	 * @param aLanguage language name (one of the engine's names, case ignored: "javascript"...)
	 * @throws CXJsExcepUnknownLanguage if no engine has that name */
	public CXJsManager(String aLanguage) throws CXJsExcepUnknownLanguage
	{
		pLanguage	= aLanguage;
		pFactory	= findFactory(aLanguage);
		if ( pFactory == null ) throw new CXJsExcepUnknownLanguage(aLanguage);
	}

	private ScriptEngineFactory findFactory(String aLanguage)
	{
		if ( aLanguage != null )
		{
			for ( ScriptEngineFactory xFactory : new ScriptEngineManager(CXJsManager.class.getClassLoader()).getEngineFactories() )
			{
				if ( hasName(xFactory, aLanguage) ) return xFactory;
			}
		}
		return null;
	}

	/** @return true if aName (not null) is one of the factory's names (case ignored) */
	private static boolean hasName(ScriptEngineFactory aFactory, String aName)
	{
		for ( String xName : aFactory.getNames() )
		{
			if ( xName.equalsIgnoreCase(aName) ) return true;
		}
		return false;
	}


	/** Tells if a language name is a name of this manager's engine
	 * @param aName language name
	 * @return true if it is one of the engine's names (case ignored) */
	public boolean checkName(String aName)
	{
		return aName != null && hasName(pFactory, aName);
	}

	/** @return the factory of the language's engines */
	public ScriptEngineFactory getScriptEngineFactory()				{ return pFactory; }


	/** @return the engine of this manager (the same javax.script engine for every call) */
	public synchronized CXJsEngine getScriptEngine()
	{
		if ( pEngine == null ) pEngine = pFactory.getScriptEngine();
		return new CXJsEngine(pEngine, pLanguage);
	}

	/** New engine of its own, holding the given main module; evaluate it before invoking
	 * @param aMain main module
	 * @return the engine */
	public CXJsEngineInvocable getScriptEngineInvocable(CXJsSourceMain aMain)
	{
		return new CXJsEngineInvocable(pFactory.getScriptEngine(), pLanguage, aMain);
	}


	/** Read a source file
	 * @param aProvider provider of the file and of its includes
	 * @param aPath path of the file, relative to the provider's default directory
	 * @param aTracer tracer (or null)
	 * @return the source
	 * @throws CXJsException if a file cannot be read */
	public CXJsSourceMain getMainSource(CXRsrcProvider aProvider, CXRsrcUriPath aPath, ITracer aTracer) throws CXJsException
	{
		return CXJsSourceMain.newInstanceFromFile(aProvider, aPath, pLanguage, aTracer);
	}

	/** Read and compile a source file with the engine of this manager
	 * @param aProvider provider of the file and of its includes
	 * @param aPath path of the file, relative to the provider's default directory
	 * @param aCheckTimestamps true: compile again before an evaluation if a file of the source changed
	 * @param aTracer tracer (or null)
	 * @return the compiled script
	 * @throws CXJsException if a file cannot be read or on a compile error */
	public CXJsCompiledScript compileFromFile(CXRsrcProvider aProvider, CXRsrcUriPath aPath, boolean aCheckTimestamps, ITracer aTracer) throws CXJsException
	{
		return getScriptEngine().compile(getMainSource(aProvider, aPath, aTracer), aCheckTimestamps, aTracer);
	}
}
