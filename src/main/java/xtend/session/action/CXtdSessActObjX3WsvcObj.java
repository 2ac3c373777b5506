/*
 * Runs an X3 object action as a web service call. The manager creates one of these when the action
 * context is an X3 object action and keeps it by interface id. newX3WebSrvcCall supplies the inner
 * call type, whose newWebService builds the object call stub and whose runWebService picks the
 * operation from the context's action code.
 */
package xtend.session.action;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.session.wsvc.CXtdWsvcCallActionObject;
import xtend.util.id.CXtdId;

/**
 * Process an action interface:
 * <li>Execute an X3 object web service call
 * 
 */
public class CXtdSessActObjX3WsvcObj extends CXtdSessActObjX3Wsvc {

	// *******************
	// ** INTERNAL CLASS
	// *******************
	protected class CXtdX3WebSrvcCallObj extends CXtdSessActObjX3Wsvc.CXtdX3WebSrvcCall<CXtdWsvcCallActionObject> {

		protected CXtdX3WebSrvcCallObj(CXtdSessActionCtx pActCtx) throws Exception {
			super(pActCtx);
		}
	
		
		@Override
		protected CXtdWsvcCallActionObject newWebService(CXtdId pIdCaller, CXtdSessObject pCreator, CXtdRepParamINT pInterface) throws Exception {
			return new CXtdWsvcCallActionObject(pIdCaller, pCreator, pInterface);
		}
		
		@Override
		protected CXtdWsvcResultXml runWebService(CXtdSessActionCtx pActCtx) throws Exception {
			
			// The action code must not be null, since the switch unboxes it. Codes D, M, R and S
			// go to delete, modify, read and save. Any other code falls through to the generic
			// object action, which gets the keys when the action definition says it needs a key
			// and the XML otherwise.
			Character wActCode = pActCtx.getX3ObjectActionCode();
			
			// Standard object actions: delete, modify, read, save
			switch  (wActCode) {
			// Delete and read take only the keys, save takes only the XML, and modify takes both;
			// every call passes false as its last argument.
			case 'D' : return getWebService().runDelete(processGetParmKeys(pActCtx), false);
			case 'M' : return getWebService().runModify(processGetParmKeys(pActCtx), processGetParmXml(pActCtx), false);
			case 'R' : return getWebService().runRead(processGetParmKeys(pActCtx), false);
			case 'S' : return getWebService().runSave(processGetParmXml(pActCtx), false);
			}
			
			// Other actions, with keys or XML as parameter
			if (pActCtx.getDlkACT().x3ObjectActNeedsKey())
				return getWebService().runActionObject(wActCode, processGetParmKeys(pActCtx), false);
			else
				return getWebService().runActionObject(wActCode, processGetParmXml(pActCtx), false); 
		}
	}
	
	
	
	/*---------------------------------------------
	 * 				# CONSTRUCTORS
	 *---------------------------------------------
	 */
	public CXtdSessActObjX3WsvcObj(CXtdSessObject pCreator) {
		super(pCreator);
	}
	
	/**
	 * Each call creates a fresh inner call bound to the given context.
	 */
	@Override
	protected CXtdSessActObjX3Wsvc.CXtdX3WebSrvcCall newX3WebSrvcCall(CXtdSessActionCtx pCtx) throws Exception {
		return new CXtdX3WebSrvcCallObj(pCtx);
	}
	
}
