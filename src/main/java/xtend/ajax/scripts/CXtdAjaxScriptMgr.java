/*
 * Compiles and runs server-side JavaScript for AJAX requests, and caches each compiled script by
 * session language and relative path. The constructor takes the engine from the server's script
 * manager. run looks up or compiles the script while holding a lock on the cache, then evaluates
 * it outside that lock in a fresh CXtAjaxScriptContext and returns the context's result with the
 * elapsed time. Every failure during load or evaluation is rethrown as CXtdExceptAjaxScript,
 * carrying the path and the message. destroy releases the engine and all cached scripts; clear
 * releases only the cached scripts.
 */
package xtend.ajax.scripts;

import com.ixvodex.scripting.CXJsCompiledScript;
import com.ixvodex.scripting.CXJsEngine;
import com.ixvodex.scripting.CXJsExcepUnknownLanguage;
import com.ixvodex.scripting.CXJsException;
import com.ixvodex.scripting.CXJsManager;
import com.ixvodex.scripting.CXJsSourceMain;
import com.ixvodex.util.CXTimer;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import xtend.ajax.util.CXtdAjaxResult;
import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.htmbuild.script.CXtdJsRuntimeError;
import xtend.util.excep.CXtdExceptAjaxScript;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdMap;
import xtend.util.trace.IXtdTracer;

public class CXtdAjaxScriptMgr extends CXtdServerObject
  {
    private static final String           DEF_LANGUAGE = "javascript";
    /**
     * Null when the javascript language is unknown to the server, which isValid reports.
     */
    private CXJsEngine                    pScriptEngine = null;
    /**
     * Compiled scripts, keyed by the optional language id string followed by the full relative
     * path, as built in run.
     */
    private CXtdMap<String,CXJsCompiledScript>  pScriptMap = new CXtdMap<String,CXJsCompiledScript>(10); // Pas trop grand la taille
    //**************************************************************************************************************
    public CXtdAjaxScriptMgr(CXtdRepository aReposit,CXRsrcProvider aProvider) throws Exception
      {
        super(aReposit);
        try
          {
            CXJsManager wScriptMgr = getSrvServerManager().getScriptMgr(DEF_LANGUAGE);
            pScriptEngine = wScriptMgr.getScriptEngine();
          }
        catch (CXJsExcepUnknownLanguage e)
          {
           // On an unknown language the engine is left null, so isValid returns false for this
           // manager.
           errPost(e, CXtdIdRsrc.msg_script_err_badlanguage,DEF_LANGUAGE);
           pScriptEngine = null;
          }
      }
    //TODO clear si le site change de provider ?
    //**************************************************************************************************************
    @Override
    public void destroy()
      {
        // The engine is released first; clear then runs before the map is dropped, so each
        // compiled script still gets its own destroy call.
        super.destroy();
        if (pScriptEngine != null)pScriptEngine.destroy();
        pScriptEngine = null;
        if (pScriptMap != null)
          {
            clear();
            pScriptMap = null;
          }
      }
    //**************************************************************************************************************
    public void clear()
      {
        if (pScriptMap != null)
          {
           // Each compiled script is destroyed before the map is emptied, so its entries are
           // released and not just forgotten.
           for (CXJsCompiledScript xScr : pScriptMap.values()) xScr.destroy();
           pScriptMap.clear();
          }
      }
    //**************************************************************************************************************
    public boolean isValid(){return pScriptEngine != null;}
    
    //**************************************************************************************************************
    // Compile (cache par langue + chemin) puis evalue le script
    //**************************************************************************************************************
    public CXtdAjaxResult run(CXtdHttpContext aHttpCtx,CXtdSessSiteCtx aSessCtx,IXtdTracer aTracer,CXRsrcUriPath aRelPath)
                            throws CXtdExceptAjaxScript
      {
        if (aTracer.traceOn()) aTracer.traceBeginStep("runScript["+aRelPath.getFullPath()+"]");
        CXJsCompiledScript  wScript  = null; 
        CXtdAjaxResult wResult = null;
        CXTimer            wTim      = new CXTimer(true);
        try
          {
            // Lookup and compilation share one lock on the cache, so two requests for the same key
            // compile it only once. A slow compile also holds back lookups for every other script.
            // Evaluation runs after the lock is released.
            synchronized (pScriptMap)
              {
                // Key example: with per-language HTML roots and a language whose id string is ENG,
                // the path /a/b.js gives ENG/a/b.js. Without per-language roots the key is just
                // /a/b.js, shared by all languages.
                CXtdIdLang  wLang = (aSessCtx.htmlRootByLang())?aSessCtx.getSessUserLang():null;
                StringBuilder sb = new StringBuilder();
                if (wLang != null)sb.append(wLang.xtdIdGetStr());
                sb.append(aRelPath.getFullPath());
                final String wKey = sb.toString();
                wScript = pScriptMap.get(wKey);
                if (wScript == null)
                  {
                    if (aTracer.traceOn()) aTracer.traceBeginStep("LoadScript");
                    // The provider is chosen for the same language as the key (null when roots are
                    // not per language), so each language's entry compiles from that language's
                    // source.
                    CXRsrcProvider wScriptsProvider = aSessCtx.getRepository().getScriptProvider(wLang);
                    if (wScriptsProvider == null) this.errPost(CXtdIdRsrc.msg_script_err_noprovider, aSessCtx.getSiteId());
                    CXJsSourceMain wSource = CXJsSourceMain.newInstanceFromFile(wScriptsProvider,aRelPath,pScriptEngine.getLanguage(),aTracer);
                    // The site's advanced parameter for checking AJAX script timestamps is handed
                    // to the compiler.
                    wScript = pScriptEngine.compile(wSource,aSessCtx.getSessCurrentSite().getTechAdvParams().checkTimestampScriptsAjax(), aTracer);
                    
                    
                    pScriptMap.put(wKey, wScript);
                    if (aTracer.traceOn()) aTracer.traceEndStep();
                  }
              }
            // EVAL ctx
            CXtAjaxScriptContext wCtx = new CXtAjaxScriptContext(aTracer,aHttpCtx,aSessCtx,new CXtdId<>(aRelPath.getFullPath()));
            
            if (aTracer.traceOn()) aTracer.traceBeginStep("EvalScript");
            // When the HTTP context asks for no timestamp, eval gets an explicit false flag;
            // otherwise the shorter overload is used.
            if ((aHttpCtx != null) && (aHttpCtx.noTimeStamp()))
              wScript.eval(wCtx,false,aTracer);
            else
              wScript.eval(wCtx,aTracer);
            if (aTracer.traceOn()) aTracer.traceEndStep();
            
            // The still-running timer is passed in when the result is built.
            wResult = wCtx.getResult(wTim);
              
          }
        catch (CXJsException e)
          {
            // Script errors are described from the engine's exception context rather than the
            // plain message.
            String wError = e.getExcepCtx().descrToString();
            if (aTracer.traceOn()) aTracer.traceWrite("JavaScript Error\n"+wError);
            doError(aRelPath,wError);
          }
        catch (CXtdJsRuntimeError e)
          {
            String wError = CXtdException.getMsgException(e);
            if (aTracer.traceOn()) aTracer.traceWrite("Runtime Error\n"+wError);
            doError(aRelPath,wError);
          }
        catch (Throwable t)
          {
            // Any other throwable, including errors, ends here. The CXtdExceptAjaxScript that
            // doError throws from a catch block is not caught by the sibling clauses and reaches
            // the caller after finally runs.
            String wError = CXtdException.getMsgException(t);
            if (aTracer.traceOn()) aTracer.traceWrite("JAVA Exception\n"+wError);
            doError(aRelPath,wError);
          }
        finally
          {
            wTim.stop();
            // The timer is stopped after both compile and eval, so the recorded time includes a
            // cache miss; on failure there is no result to carry it.
            if (wResult != null)wResult.setTimer(wTim);
            if (aTracer.traceOn())
              {
                if (wResult == null)
                  aTracer.traceWrite("RUN KO");
                else
                  {
                    aTracer.traceWrite("RUN OK");
                    aTracer.traceWrite("Time["+wTim.getDurationStrMs()+"]");
                  }
                aTracer.traceEndStep();
              }
          }
        return wResult;
      }

    /**
     * Always throws, with the message built from the eval error resource, the script path and the
     * error text.
     */
    private void doError(CXRsrcUriPath aRelPath,String aMessage) throws CXtdExceptAjaxScript
      {
        throw new CXtdExceptAjaxScript(getRsrc(CXtdIdRsrc.msg_script_err_ajax_eval, aRelPath.getFullPath(),aMessage));
      }
  }
