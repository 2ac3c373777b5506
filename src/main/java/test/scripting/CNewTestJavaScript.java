/*
 * Drives multithreaded JavaScript runs against scripts loaded from files/new_tester_files under
 * the working directory, and passes itself to scripts under the name gGlobalCtx. invokeFunc
 * evaluates the main source once in one invocable engine, and then each CRunInvoke thread calls
 * the same named function on that engine. evalCompiled compiles once, and each CRunCompil thread
 * evaluates that shared compiled script with bindings of its own. Both build one CRunCtx per run,
 * and run starts every thread without waiting for any of them. CRunScript brackets each run with
 * timer start and stop traces and keeps its failures inside its own thread.
 */
package test.scripting;

import com.ixvodex.scripting.CXJsCompiledScript;
import com.ixvodex.scripting.CXJsEngine;
import com.ixvodex.scripting.CXJsEngineInvocable;
import com.ixvodex.scripting.CXJsException;
import com.ixvodex.scripting.CXJsManager;
import com.ixvodex.scripting.CXJsSourceMain;
import com.ixvodex.util.CXTimer;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.nio.charset.Charset;

import javax.script.ScriptContext;
import javax.script.SimpleBindings;

import xtend.util.CXtdScriptingUtils;
import xtend.util.trace.CXtdTracer;
import xtend.util.trace.CXtdTracerConsole;
import xtend.util.trace.IXtdTracer;

public class CNewTestJavaScript extends CXtdTracerConsole
{
private CXJsManager      pJsManager      = null;

/**
 * Scripts are resolved relative to files/new_tester_files under the JVM working directory and are
 * read with the platform default charset.
 */
String wProviderDirPath = System.getProperty( "user.dir").concat( "/files/new_tester_files");
private CXRsrcProvider pScriptProvider  = new CXRsrcProviderFile( wProviderDirPath, Charset.defaultCharset());

public CNewTestJavaScript( IXtdTracer aTracer) throws Exception
{
   super( true);
   pJsManager = new CXJsManager( "JavaScript");
}

public String[][] getStringMatrice()
{
   // Each call builds a new 3x3 array, so a caller may modify the result without affecting later
   // calls.
   String[][] result = {{"AA","AB","Ac"},{"BA","BB","Bc"},{"CA","CB","CC"}};
   return result;
}

public Object [] getEmptyArray() 
{
   // A new zero-length array on each call.
   Object[] wDummyArray = new Object[0];
   return wDummyArray;
}

public String[] getStringArray()
{
   String[] result = {"A","B","C"};
   return result;
}

public int[]getIntArray()
{
   int[] result = {1,2,3};
   return result;
}

public double[] getDoubleArray()
{
   double[] result = {1.234D,2.456D,3.789D};
   return result;
}

/**
 * Delegates to CXtdScriptingUtils.stringify; any exception it throws reaches the caller.
 */
public String stringify( Object aObject)  throws Exception          {return CXtdScriptingUtils.stringify( aObject);}
   
public void testStringify()
{
   // Runs testStringify.js once, compiled; since run does not join, this returns as soon as the
   // single thread has started.
   evalCompiled( "testStringify.js", 1);
}

// Run tests - Invocable - Threads
public void invokeFunc( String aMainJsPath, String aMainFunc, int aNbRuns)
{
   try 
   {
      traceWrite( "invokeFunc START - [" + aMainJsPath + "]");
      // The main source is evaluated once here, on the calling thread, so every run thread later
      // invokes aMainFunc against the same engine and whatever that evaluation defined.
      CXJsSourceMain wMainSrc        = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( aMainJsPath), this);      
      CXJsEngineInvocable wEngineInv = pJsManager.getScriptEngineInvocable( wMainSrc);
      // gGlobalCtx is set on the engine before the eval below, so it is already present while the
      // main source is evaluated.
      wEngineInv.setAttrEngine( "gGlobalCtx", this);
      wEngineInv.eval( wMainSrc); 

      CRunInvoke[] wRuns = new CRunInvoke[aNbRuns];
      // Each run gets its own CRunCtx titled Invoke000, Invoke001 and so on, so traces from
      // concurrent threads can be told apart.
      for( int i=0; i<aNbRuns; i++)  wRuns[i] = new CRunInvoke( wEngineInv, aMainFunc, new CRunCtx( "Invoke",i, this));
      // run only starts the threads, so the STOP trace in finally can be written while runs are
      // still executing; failures inside a thread are traced by CRunScript, not by these catch
      // blocks.
      run( wRuns);
   }
   catch( CXJsException xE) 
   {
      traceWrite( "Run SCRIPT EXCEPTION");
      traceWrite( xE.getExcepCtx().descrToString());
      return;
   }
   catch( Throwable xT) 
   {
      traceWrite( "Run EXCEPTION", xT); 
      return;
   }
   finally
   {
      traceWrite( "invokeFunc STOP");
   }
}

// Run tests - Compiled - Threads
public void evalCompiled( String aMainJsPath, int aNbRuns)
{
   try 
   {
      traceWrite( "evalCompiled START - [" + aMainJsPath + "]");
      CXJsSourceMain wMainSrc       = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( aMainJsPath), this);         
      CXJsEngine wEngine            = pJsManager.getScriptEngine();
      SimpleBindings wGlobalCtx     = new SimpleBindings();
      // gGlobalCtx goes into the engine's global scope, while each CRunCompil supplies its own
      // bindings for its evaluation.
      wGlobalCtx.put( "gGlobalCtx", this);
      
      wEngine.getScriptEngine().setBindings( wGlobalCtx, ScriptContext.GLOBAL_SCOPE);
      
      // Compiled once and shared by all run threads; only the bindings differ from one run to the
      // next.
      CXJsCompiledScript wScript = wEngine.compile( wMainSrc, false, this);

      CRunCompil[] wRuns = new CRunCompil[aNbRuns];
      for( int i=0; i<aNbRuns; i++)  wRuns[i] = new CRunCompil( wScript, new CRunCtx( "Eval",i, this));
      run( wRuns);
   }
   catch( CXJsException xE) 
   {
      traceWrite( "Run SCRIPT EXCEPTION");
      traceWrite( xE.getExcepCtx().descrToString());
      return;
   }
   catch( Throwable xT) 
   {
      traceWrite( "Run EXCEPTION", xT); 
      return;
   }
   finally
   {
      traceWrite( "evalCompiled STOP");
   }
}

/**
 * Creates all threads first and starts them in a second loop, then returns without joining.
 * Threads are named from the run class, e.g. CRunInvoke_0, and as user threads they keep the JVM
 * alive until they finish. An empty array starts nothing.
 */
public  void run( CRunScript[] wRuns) throws Exception
{
   int wNbRuns = wRuns.length;
   Thread[] wThreads = new Thread[ wNbRuns];
   for( int i=0; i<wNbRuns; i++)
   {
      CRunScript wRun = wRuns[i];
      Thread wThread = new Thread( wRun);
      wThread.setDaemon( false);                               // false=user thread - true=daemon thread
      wThread.setName( wRun.getClass().getSimpleName() + "_" + i);
      wThreads[i] = wThread;
   }

   for( int i=0; i<wNbRuns; i++) wThreads[i].start();
}

/**
 * Per-run state: index, title, tracer and a timer of its own, so elapsed times are measured per
 * thread.
 */
static class CRunCtx
{
   int       pIndex   = 0;
   CXtdTracer pTracer   = null;
   CXTimer   pTimer   = new CXTimer();
   String    pTitle;
   
   public CRunCtx( String aPrefix, int aIndex, CXtdTracer aTracer)
   {
      pIndex   = aIndex;
      // The index is zero-padded to three digits: prefix Eval with index 7 gives Eval007, and
      // indexes above 999 simply print wider.
      pTitle   = aPrefix + String.format( "%03d",pIndex);
      pTracer = aTracer;
   }
   
   /**
    * Fixed at 100, whatever the index.
    */
   public int       getNbLoops()         {return 100;}
   
   public CXtdTracer getTracer()         {return pTracer;}
   public int       getIdx()             {return pIndex;}
   public String    getTitle()           {return pTitle;}
   /**
    * Each line is the title, two spaces, the elapsed-milliseconds string from this run's timer,
    * then the message.
    */
   public void      traceWrite( String aStr)   {pTracer.traceWrite( new StringBuilder( pTitle).append( "  ").append( pTimer.getDurationStrMs())+ " " + aStr);}
   public boolean   traceOn()            {return true;}
   /**
    * startRun starts the timer before tracing, and stopRun traces before stopping it, so both
    * lines carry a duration from this run's timer.
    */
   public void      startRun()           {pTimer.start(); traceWrite( "startRun");};
   public void      stopRun()            {traceWrite( "stopRun"); pTimer.stop();}
}

static abstract class CRunScript implements Runnable
{
   CRunCtx pCtx = null;
   
   public CRunScript( CRunCtx aCtx) {pCtx = aCtx;}
   
   /**
    * stopRun sits in finally, so a run that throws still traces its stop; every exception is
    * traced and swallowed, so none escapes the thread.
    */
   public void run() 
   {
      try { pCtx.startRun(); runScript();}
      catch( CXJsException   xE) {pCtx.traceWrite( "Run SCRIPT EXCEPTION"); pCtx.traceWrite( xE.getExcepCtx().descrToString()); return;}
      catch( Throwable       xT) {pCtx.traceWrite( "EXCEPTION - " + xT.getMessage()); return;}
      finally                    {pCtx.stopRun();}
   }

   abstract public void runScript() throws  CXJsException;
};

static class CRunInvoke extends CRunScript 
{
   CXJsEngineInvocable   pScript;
   String                 pMainFunc = null;
   
   public CRunInvoke( CXJsEngineInvocable aScript, String aMainFunc, CRunCtx aCtx)
   {
      super( aCtx);
      pScript  = aScript;
      // A null function name falls back to main.
      pMainFunc = (aMainFunc == null) ? "main" : aMainFunc;
   }
   
   /**
    * The script function receives the run's CRunCtx as its only argument; the tracer is passed to
    * invokeFunction separately.
    */
   public void runScript() throws  CXJsException  {pScript.invokeFunction( pMainFunc, pCtx.getTracer(), new Object[]{pCtx});}
};

static class CRunCompil extends CRunScript 
{
   CXJsCompiledScript  pScript;
   SimpleBindings    pRuntimeCtx;
   
   public CRunCompil( CXJsCompiledScript aScript, CRunCtx aCtx)
   {
      super( aCtx);
      pScript     = aScript;
      // Fresh bindings per run hold the same CRunCtx under two names, runtimeCtx and XTD_CTX, so
      // concurrent evaluations of the shared script each get their own context object.
      pRuntimeCtx = new SimpleBindings();
      pRuntimeCtx.put( "runtimeCtx", aCtx);
      pRuntimeCtx.put( "XTD_CTX",       aCtx);
      
   }
   
   public void runScript() throws  CXJsException  {pScript.eval( pRuntimeCtx);}
};


}
