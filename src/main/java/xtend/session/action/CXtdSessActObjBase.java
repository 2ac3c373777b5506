package xtend.session.action;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamACT;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;

/**
 * Action object's base class
 *
 */
public abstract class CXtdSessActObjBase extends CXtdSessObject {
	
	// Context
	private CXtdSessActionCtx pActCtx = null;
	
	// Entity
	private IXtdProcRptReport pReport;
	
	public CXtdSessActObjBase(CXtdSessObject pCreator) {
		super(pCreator);
		// Take the session's main report as a reference
		pReport = getSession().getSessRptMain();
	}
	
	@Override
	public void destroy() {
		// Parent
		super.destroy();
		// No destroy here
		pReport = null;
		pActCtx = null;
	}
	
	
	/**
	 * Process an action interface.
	 * @return true if ok, false otherwise 
	 * @throws CXtdExceptAgt 
	 */
	public boolean processAction(CXtdSessActionCtx pActCtx) throws CXtdExceptAgt {
		// Local
		boolean wOk = false;
		
		if (traceOn())
			traceBeginStep("Process Action - Object[" +getClassName()+ "]");

		try {
			// Start
			assert(pActCtx != null) : "Null action context";
			// If processStart returns false, neither stop hook runs and the result stays false.
			if (processStart(pActCtx)) {
				if (processRun(pActCtx))
					wOk = processStopOk();		// Ok
				else
					processStopKo(); 			// Not Ok
			}
		}
		catch (Throwable e) {
			// Any Throwable is wrapped into an agent exception, including one raised by a stop
			// hook or the assertion. The context passed in is used, not the field.
			throw processStopExcept(e, pActCtx);
		}
		finally {
			// Runs on every path, so the context is cleared even after a failure. The getters are
			// only usable inside processAction.
			processStopFinally();
		}
			
		if (traceOn())
			traceEndStep();
		
		return wOk;
	}
	
	/**
	 * Process action start 
	 */
	protected boolean processStart(CXtdSessActionCtx pActCtx) throws Exception {
		// Overrides must call this, because getActionCtx and getACT read the stored context.
		this.pActCtx = pActCtx;
		return true;
	}

	/**
	 * Process action free anything that should be freed at the end
	 */
	protected void processStopFinally() {
		pActCtx = null;
	}
	
	/**
	 * Process action run according to action type
	 * @throws Exception 
	 */
	protected abstract boolean processRun(CXtdSessActionCtx pActCtx) throws Exception;
	
	
	/**
	 * Stop action with result ok
	 * @return true if ok, false otherwise
	 */
	protected boolean processStopOk() throws Exception {
		if (traceOn())
			traceWrite("Process action OK");
		
		return true;
	}
	
	/**
	 * Stop action with result ko
	 */
	protected void processStopKo() throws Exception {
		if (traceOn())
			traceWrite("Process action KO");
	}
	
	
	/**
	 * Stop action with exception
	 * @return the agent exception to throw
	 */
	protected CXtdExceptAgt processStopExcept(Throwable pExcept, CXtdSessActionCtx pActCtx) {
		// A null context, or one without an action, is reported as "None".
		String wAct = pActCtx != null && pActCtx.hasAction() ? pActCtx.getActionCode().getStrId() : "None";
		return CXtdExceptAgt.newAgtActionExcept(this, pExcept, wAct, pActCtx == null ? "None" : pActCtx.descrToString());
	}
	
	/*----------------------------------------------------------
	 * 							# Getters
	 *--------------------------------------------------------- 
	 */
	/**
	 * Get action context (set to null out of processAction)
	 */
	protected CXtdSessActionCtx getActionCtx() {
		return pActCtx;
	}
	
	/**
	 * Get Dialog action descriptor (set to null out of processAction)
	 */
	protected CXtdRepParamACT getACT() {
		// Throws NullPointerException outside processAction, because the context is null there.
		return pActCtx.getDlkACT();
	}
	
	/**
	 * User report
	 */
	public IXtdProcRptReport getReport() {
		return pReport;
	}

	
	/**
	 * Add a warning in the report
	 */
	protected void reportWarn(CXtdIdRsrc pMsg, Object... pParams) {
		getReport().rptWarnAdd(pMsg, pParams);
	}
	
	
	/**
	 * Add a comment in the report
	 */
	protected void reportComment(CXtdIdRsrc pMsg, Object... pParams) {
		getReport().rptCommAdd(pMsg, pParams);
	}
	
	
	/**
	 * Add an error in the report
	 */
	protected void reportErr(CXtdIdRsrc pMsg, Object... pParams) {
		getReport().rptErrAdd(pMsg, pParams);
	}
}
