/*
 * Runs a subprogram action as a web service call. The manager creates one of these when the
 * context is a subprogram action. newX3WebSrvcCall supplies the inner call type, whose
 * newWebService builds the subprogram call stub and whose runWebService sends the parameters.
 */
package xtend.session.action;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.session.wsvc.CXtdWsvcCallActionSpg;
import xtend.util.id.CXtdId;

/**
 * Process an action interface:
 * <li>Execute a subprogram web service call
 * 
 */
public class CXtdSessActObjX3WsvcSpg extends CXtdSessActObjX3Wsvc {
	
	// *******************
	// ** INTERNAL CLASS
	// *******************
	protected class CXtdX3WebSrvcCallSpg extends CXtdSessActObjX3Wsvc.CXtdX3WebSrvcCall<CXtdWsvcCallActionSpg> {

		protected CXtdX3WebSrvcCallSpg(CXtdSessActionCtx pActCtx) throws Exception {
			super(pActCtx);
		}

		
		@Override
		protected CXtdWsvcCallActionSpg newWebService(CXtdId pIdCaller, CXtdSessObject pCreator, CXtdRepParamINT pInterface) throws Exception {
			return new CXtdWsvcCallActionSpg(pIdCaller, pCreator, pInterface);
		}
		
		/**
		 * Unlike the object variant, there is no action code to dispatch on: every call runs the
		 * subprogram with only the XML parameters, never the keys.
		 */
		@Override
		protected CXtdWsvcResultXml runWebService(CXtdSessActionCtx pActCtx) throws Exception {
			// Run data block action
			return getWebService().run(processGetParmXml(pActCtx));
		}
	}
	
	
	
	/*----------------------------------------------
	 * 				# CONSTRUCTORS
	 *----------------------------------------------
	 */
	
	/**
	 * Constructor
	 */
	public CXtdSessActObjX3WsvcSpg(CXtdSessObject pCreator) {
		super(pCreator);
	}

	/**
	 * Each call creates a fresh inner call bound to the given context.
	 */
	@Override
	protected CXtdSessActObjX3Wsvc.CXtdX3WebSrvcCall newX3WebSrvcCall(CXtdSessActionCtx pCtx) throws Exception {
		return new CXtdX3WebSrvcCallSpg(pCtx);
	}
}
