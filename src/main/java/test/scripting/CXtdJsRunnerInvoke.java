/*
 * Runs one named function of the engine's main module instead of the whole script. The module is
 * evaluated once under the runner's context before the loops start. Each loop pass then invokes
 * the function with no arguments.
 */
package test.scripting;

import com.ixvodex.scripting.CXJsEngineInvocable;
import com.ixvodex.scripting.CXJsException;
import com.ixvodex.tracecli.ITracer;

public class CXtdJsRunnerInvoke extends CXtdJsRunner {

    protected String pFunction;


    public CXtdJsRunnerInvoke(CXJsEngineInvocable aEngine,
            String aId,
            String aFunction,
            ITracer tracer) throws CXJsException {
        super(aEngine.getMainModule(), aEngine, aId, false, tracer);
        pFunction = aFunction;
    }


    @Override
    protected void runScript() throws CXJsException {
        // The context is started only to time the pass; the engine already holds it from runLoops.
        pCtx.start("invokeFunc", pTimeRefNano);
        ((CXJsEngineInvocable) pEngine).invokeFunction(pFunction, pTracer, new Object[0]);
    }


    @Override
    protected void runLoops() throws CXJsException {
        // The context must be installed before the module is evaluated so that the function later
        // runs against the same context.
        pEngine.getScriptEngine().setContext(pCtx);
        pEngine.eval(pMain);/* qui sera executé 1 seule fois pour toutes les boucles */
        super.runLoops();
    }

}
