/*
 * Exercises the JavaScript manager in several ways against scripts under files/tester_files. These
 * cover compiling and re-evaluating one script with hand-built contexts, evaluating a main source
 * and invoking xtdMain, timestamp checks, include loading, timed compiled versus plain evaluation,
 * and multithreaded runs. Most tests trace their steps and catch failures themselves, writing the
 * script exception's context description. The one-argument eval and the thread launchers instead
 * let CXJsException reach the caller. The nested CRunCompil and CRunInvoke prepare their script on
 * the calling thread and only evaluate or invoke it on their own thread.
 */
package test.scripting;

import com.ixvodex.scripting.CXJsCompiledScript;
import com.ixvodex.scripting.CXJsEngine;
import com.ixvodex.scripting.CXJsEngineInvocable;
import com.ixvodex.scripting.CXJsException;
import com.ixvodex.scripting.CXJsManager;
import com.ixvodex.scripting.CXJsScriptContext;
import com.ixvodex.scripting.CXJsSourceMain;
import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.CXTimer;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.script.ScriptContext;
import javax.script.SimpleBindings;
import javax.script.SimpleScriptContext;

import xtend.util.trace.CXtdTracerConsole;
import xtend.util.trace.IXtdTracer;

public class CTestJavaSCript extends CXtdTracerConsole 
{
private CXJsManager pJsManager = null;

String wProviderDirPath          = System.getProperty( "user.dir").concat( "/files/tester_files");
private CXRsrcProvider pScriptProvider   = new CXRsrcProviderFile( wProviderDirPath, Charset.defaultCharset());

/**
 * Thread name prefixes; a System.nanoTime value is appended to each, so names differ by launch
 * time rather than by index.
 */
private static final String THREAD_COMP_NAME_PREFIXE   = "X3_CRunCompil_";
private static final String THREAD_INV_NAME_PREFIXE    = "X3_CRunInvoke_";

public CTestJavaSCript(  IXtdTracer aTracer) throws Exception
{
   super( true);
   pJsManager = new CXJsManager( "JavaScript");
}

public CXJsCompiledScript  compileAndRunJS( String aScriptPath)
{
   CXJsCompiledScript  wCompiledScript = null;
   
   traceBeginStep( "compileAndRunJS");
   traceWrite( "Path[" + aScriptPath + "]");
   try 
   {
      // If compilation fails, wCompiledScript stays null and null is returned; failures after this
      // point still return the compiled script.
      wCompiledScript  = pJsManager.compileFromFile( pScriptProvider, new CXRsrcUriPath( aScriptPath), false, this);
      traceWrite( "Compile OK");
      CXJsScriptContext wCtx = new CXJsScriptContext( 1024);

      // The engine-scope attribute is set first, and a fresh global bindings object is installed
      // before GLOSCOP is written into the global scope.
      wCtx.setAttribute( "ENGSCOP", "ENGINE_1", ScriptContext.ENGINE_SCOPE); 
      wCtx.setBindings( new SimpleBindings(), ScriptContext.GLOBAL_SCOPE);
      wCtx.setAttribute( "GLOSCOP", "GLOBAL_1", ScriptContext.GLOBAL_SCOPE);
   
      // OBJ starts as null for the first evaluation, and that evaluation's result is then stored
      // back as OBJ, so the second evaluation sees what the first returned.
      wCtx.setAttribute( "OBJ", null, ScriptContext.ENGINE_SCOPE);  
      Object wObj = wCompiledScript.eval( wCtx);              
      wCtx.setAttribute( "OBJ", wObj, ScriptContext.ENGINE_SCOPE);
      wCompiledScript.eval( wCtx);              
      traceBeginStep( "------------------ ScriptContext ------------------");
      traceWrite( wCtx.descrToString());
      traceEndStep();
      // A third evaluation runs on the same context after it has been dumped, so whatever the
      // earlier runs left in it carries over.
      wCompiledScript.eval( wCtx);              
      traceWrite( "Eval OK");
      
      // A second, fresh context uses different names, ENGINE and GLOBAL, and installs no global
      // bindings of its own before GLOBAL_1 is written.
      wCtx = new CXJsScriptContext( 1024);
      wCtx.setAttribute( "ENGINE",  "ENGINE_1",  ScriptContext.ENGINE_SCOPE); 
      wCtx.setAttribute( "GLOBAL",  "GLOBAL_1",  ScriptContext.GLOBAL_SCOPE);
      wCompiledScript.eval( wCtx);              
   }
   catch( CXJsException   xE) {traceWrite( "Run SCRIPT EXCEPTION"); traceWrite( xE.getExcepCtx().descrToString());}
   catch( Throwable       xT) {traceWrite( "Run EXCEPTION", xT);   }
   traceEndStep();
   return wCompiledScript;
}

public void runTestMultiThread( boolean aInvoke) throws CXJsException
{  
   try 
   {
      // Each runner covers its own slice of wNbIterJS values: runner 0 gets xstart 0 and xstop
      // 100000, runner 1 gets 100000 and 200000.
      int      wNbIterJS   = 100000;   
      int      wNbLoops    = 1;
      boolean  wMultiTread = false;
      
      int             wNbScripts = 2;
      boolean         wCompiled    = false;
      // aInvoke chooses both the source and the runner kind: with it, testFunc in
      // test_MultiThreadFunc.js is invoked; without it, test_MultiThread.js is evaluated.
      String          wFunction    = (aInvoke) ? "testFunc" : null;
      
      CXJsSourceMain wMain;
      if( wFunction != null) wMain = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( "site1/test_MultiThreadFunc.js"), this);
      else                   wMain = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath(    "site1/test_MultiThread.js"), this);
      
      ArrayList<IXtdJsRunner> wListRuns = new ArrayList<IXtdJsRunner>();
      for( int i=0; i<wNbScripts; i++)
      {
         CXtdJsRunner wRun = null;
         // The engine is requested from the manager once per runner, inside the loop.
         if( wFunction != null)
            wRun     = new CXtdJsRunnerInvoke( pJsManager.getScriptEngineInvocable( wMain), "Test[" + i + "]", wFunction, this);
         else
            wRun     = new CXtdJsRunner( wMain, pJsManager.getScriptEngine(), "Test[" + i + "]", true, this);
         wRun.ctxEngineAdd( "xstart", new Integer( (i * wNbIterJS)));        
         wRun.ctxEngineAdd( "xstop",  new Integer( ((i+1) * wNbIterJS)));        
         // xresult is defined up front as null; if it is still null after the run, the word null
         // is traced below.
         wRun.ctxEngineAdd( "xresult", null);        
         wListRuns.add( wRun);
      }
      // Runs every runner for one loop with the multithread and compiled flags both false; the
      // results below are read as soon as run returns.
      new CXtdJsScriptLauncher( wListRuns, wNbLoops, wMultiTread, wCompiled).run();
         
      for( int i=0; i<wNbScripts; i++) 
      {
         traceWrite( "------------------ RUN " + i + " Compiled[" + wCompiled + "] ------------------");
         // These casts hold because every runner added above is a CXtdJsRunner or its subclass
         // CXtdJsRunnerInvoke.
         traceWrite( ((CXtdJsRunner) wListRuns.get( i)).getCtx().getBuffer().toString());
         Object xResult = ((CXtdJsRunner) wListRuns.get( i)).getCtx().getAttribute( "xresult");
         if( xResult != null) traceWrite( ((CXtdJsRunner) wListRuns.get( i)).getCtx().getAttribute( "xresult").toString());
         else                 traceWrite( "null");
      }   
   }
   catch( CXJsException   xE) {traceWrite( "Run SCRIPT EXCEPTION"); traceWrite( xE.getExcepCtx().descrToString());}
   catch( Throwable       xT) {traceWrite( "Run EXCEPTION", xT);   }
}



public CXJsEngine runJS(String aScriptPath) 
{
   CXJsEngine wEngine = null;
   try 
   {
      // Returns null if the main source cannot be loaded; otherwise it returns whatever runJS
      // returns, including after traced failures.
      CXJsSourceMain wMain = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( aScriptPath), this);
      wEngine  = runJS( wMain);
   }
   
   catch( CXJsException   xE) {traceWrite( "Run SCRIPT EXCEPTION"); traceWrite( xE.getExcepCtx().descrToString());}
   catch( Throwable       xT) {traceWrite( "Run EXCEPTION", xT);   }
   return wEngine;
}

CXJsEngine runJS( CXJsSourceMain aMain)
{
   CXJsEngineInvocable wEngine = null;
   traceBeginStep( "runJS");
   traceWrite( "Name[" + aMain.getSourceName() + "]");
   try 
   {
      wEngine  = pJsManager.getScriptEngineInvocable( aMain);
      // XTD_ID is set on the engine before evaluation, so it is present while the main source
      // runs.
      wEngine.setAttrEngine( "XTD_ID", "prefix: ");
      wEngine.eval( aMain);
      traceWrite( "Eval OK");
      // invokeFunction comes after eval, which runs the source in this engine; xtdMain is called
      // with no arguments and with this as tracer.
      wEngine.invokeFunction( "xtdMain",this, new Object[0]);
      traceWrite( "InvokeFunction OK");
   }
   
   catch( CXJsException   xE) {traceWrite( "Run SCRIPT EXCEPTION"); traceWrite( xE.getExcepCtx().descrToString());}
   catch( Throwable       xT) {traceWrite( "Run EXCEPTION", xT);   }
   traceEndStep();
   // Null if no engine could be obtained; after a failed eval or invoke the engine is still
   // returned.
   return wEngine;
}

void checkTimestamps( String aScriptPath)
{
   traceBeginStep( "checkTimestamps");
   try 
   {
      CXJsSourceMain wMain = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( aScriptPath), this);
      // The script is run once, and only the timestamp check after it is timed.
      runJS( wMain);

      CXTimer wTim = new CXTimer( "checkTimeStamps", true);   
      CXRsrcText[] wRsrcs = wMain.checkTimeStamps(); 
      wTim.stop();
      // The timing goes to standard output, not through the tracer.
      System.out.println( wTim.descrToString());
      // A null result lists nothing; otherwise each returned resource's name is traced.
      if( wRsrcs != null)
      {
         traceBeginStep( "Modified scripts");
         for  (CXRsrcText xRsrc : wRsrcs ) traceWrite( xRsrc.getPath().getName());
         traceEndStep();
      }
   }
   catch( Throwable xT) 
   {
      traceWrite( "Run EXCEPTION", xT);
   }
   traceEndStep();
}

/**
 * Unlike the other tests this neither traces nor catches: a CXJsException from evaluation reaches
 * the caller, and the engine is returned for further use.
 */
public CXJsEngine eval(CXJsSourceMain aMain) throws CXJsException
{
   CXJsEngine wEngine = pJsManager.getScriptEngine();
   wEngine.eval( aMain);
   return wEngine;
}

public void checkLoadIncludes() throws CXJsException 
{
   traceBeginStep( "checkLoadIncludes");
   try 
   {
      CXJsSourceMain wMain = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( "site1/testincludemain.js"), this);
      CXJsEngine  wEngine  = pJsManager.getScriptEngine();
      // A plain SimpleScriptContext, not a CXJsScriptContext, is used for this evaluation.
      SimpleScriptContext wCtx = new SimpleScriptContext();
      
      wEngine.eval( wMain, wCtx);
   }
   catch( CXJsException    xE) {traceWrite( xE.getExcepCtx().descrToString());}    
   catch( Throwable        xT) {traceWrite( "Run EXCEPTION", xT);}
   traceEndStep();
}

   /**
    * Only the compiled variant is started here; newTestMultiThreadsInvoke has to be called
    * directly.
    */
   public void newTestMultiThreads() throws CXJsException 
   {
      newTestMultiThreadsCompile();
   }

   public void eval( String aMainPath, CXJsScriptContext aCtx, boolean aCompile) throws CXJsException 
   {
      try 
      {
         traceBeginStep( "evalPerfs - Compiled[" + aCompile + "]");
         traceBeginStep( "engine");
         traceWrite( pJsManager.getScriptEngineFactory().toString());
         traceEndStep();
         traceBeginStep( "init");
         traceWrite( aMainPath);
         CXJsSourceMain wMain = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( aMainPath), this);
         CXJsEngine wEngine = pJsManager.getScriptEngine();
         
         // Without a supplied context a new CXJsScriptContext(-1) is used; its contents are traced
         // after the run either way.
         if( aCtx == null) aCtx = new CXJsScriptContext( -1);
         traceEndStep();
         
         // Compile and evaluation each get their own trace step, so their durations appear
         // separately.
         if( aCompile)
         {
            traceBeginStep( "compile");
            CXJsCompiledScript sc = wEngine.compile( wMain, false, this);
            traceEndStep();
            traceBeginStep( "evalCompiled");
            sc.eval( aCtx);
            traceEndStep();
         }
         else
         {
            traceBeginStep( "eval");
            wEngine.eval( wMain, aCtx);
            traceEndStep();
         }
         
         traceWrite( aCtx.descrToString());
         traceEndStep();
      }
      catch( CXJsException    xE) {traceWrite( "Run SCRIPT EXCEPTION"); traceWrite( xE.getExcepCtx().descrToString());}    
      catch( Throwable        xT) {traceWrite( "Run EXCEPTION", xT);}   
   }

   public void newTestMultiThreadsCompile() throws CXJsException 
   {
      // One engine is shared, but each CRunCompil compiles its own script in its constructor on
      // this thread, so a compile failure propagates from here before any thread starts.
      CXJsEngine wEngine = pJsManager.getScriptEngine();
      CXJsSourceMain wMain = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( "testThread.js"), this);       
      
      int max  = 10;
      Thread[] runs = new Thread[max];
      
      for( int i=0; i<max; i++) 
      {
         // Each run is given a null tracer.
         Thread wThread = new Thread( new CRunCompil( wEngine, wMain, "Run_" + i, null));
         // Daemon threads: the JVM may exit before they finish, and this method returns without
         // waiting for them.
         wThread.setDaemon( true);
         wThread.setName( THREAD_COMP_NAME_PREFIXE + System.nanoTime());
         runs[i] = wThread;
      }
      for( int i=0; i<max; i++) runs[i].start();
   }

   public void newTestMultiThreadsInvoke() throws CXJsException 
   {
      int max  = 10;
      Thread[] runs = new Thread[max];
      
      for( int i=0; i<max; i++) 
      {
         // Spreads the ten runs over three sources: i=0 uses testThreadEval1.js, i=4 uses
         // testThreadEval2.js, i=8 uses testThreadEval3.js.
         int wMod                = (i % 3) + 1;
         CXJsSourceMain  wMain   = pJsManager.getMainSource( pScriptProvider, new CXRsrcUriPath( "testThreadEval" + wMod + ".js"), this);       
         
         // Each CRunInvoke obtains its engine and evaluates its source in the constructor, on this
         // thread, so the started thread only calls test.
         Thread wThread = new Thread( new CRunInvoke( pJsManager, wMain, "Run_" + i, this));
         wThread.setDaemon( true);
         wThread.setName( THREAD_INV_NAME_PREFIXE + System.nanoTime());
         runs[i] = wThread;
      }
      for( int i=0; i<max; i++) runs[i].start();
   }

   static class CRunCompil implements Runnable
   {
      CXJsCompiledScript pScript;
      SimpleBindings     pBind;
      ITracer            pTracer;
   
      /**
       * Compilation happens here rather than in run, so the thread only evaluates; title and a
       * count of 100 go into bindings that belong to this instance only.
       */
      CRunCompil( CXJsEngine wEngine, CXJsSourceMain wMain, String aTitle, ITracer aTracer) throws CXJsException 
      {
         pTracer = aTracer;
         pScript = wEngine.compile( wMain, false, aTracer);
         pBind   = new SimpleBindings();
         pBind.put( "title",aTitle);
         pBind.put( "count",100);
      }
      
      public void run()
      {
         // Any failure is printed to standard output and ends the thread quietly.
         try              {pScript.eval( pBind, pTracer);}
         catch( Throwable xT)  {System.out.println(  "ERREOR - " + xT.getMessage());}
      }
   }
   
   static class CRunInvoke implements Runnable
   {
      CXJsEngineInvocable pEngine;
      String              pTitle;
      ITracer             pTracer;
      
      CRunInvoke( CXJsManager aMgr, CXJsSourceMain wMain, String aTitle, ITracer aTracer) throws CXJsException
      {
         pTracer = aTracer;
         pEngine = aMgr.getScriptEngineInvocable( wMain);
         pEngine.eval( wMain);
         pTitle = aTitle;
      }
      
      public void run()
      {
         // test is called with the title and 100 as its two arguments; any failure is printed to
         // standard output.
         try              {pEngine.invokeFunction( "test", pTracer, new Object[]{pTitle,100});}
         catch( Throwable xT)  {System.out.println(  "ERREOR - " + xT.getMessage());;}
      }
   }

}
