package xtend.session.action;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamACT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.session.IXtdSessEvents;
import xtend.session.data.action.CXtdDataActionEntityMgr;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdEntity;
import xtend.util.list.CXtdMapKeyId;

/**
 * Action execution manager is :
 * <li>In charge of executing an action
 * <li>Handle the list of action objects
 *
 */
public class CXtdSessActManager extends CXtdSessObject implements IXtdSessEvents {

	// Entities
	private CXtdMapKeyId<CXtdId, CXtdSessActObjX3Wsvc> pActObjects = new CXtdMapKeyId<CXtdId, CXtdSessActObjX3Wsvc>();
	
	/**
	 * The creator is passed to the base session object, which ties this manager into the session's
	 * object tree.
	 */
	public CXtdSessActManager(CXtdSessObject pCreator) {
		super(pCreator);
	}
	
	@Override
	public void destroy() {
		// Parent
		super.destroy();
		// Children
		resetActObjects();
		// Children are reset before the map is dropped. Calls made after destroy() will fail on
		// the null map.
		pActObjects = null;
	}

	/**
	 * Destroy entities and clear list 
	 */
	protected void resetActObjects() {
		// The null check lets a reset run safely after destroy(), for example from a session
		// event.
		if (pActObjects != null) {
			for (CXtdSessActObjX3Wsvc xActObj : pActObjects.values()) {
				xActObj.destroy();
			}
			// Cleared after destroying each object, so the next call for an interface builds a
			// fresh object.
			pActObjects.clear();
		}
	}

	/**
	 * Execute the action interface of the context
	 * @return the cancel reason, null if the action succeeded
	 */
	public String doActionInterface(CXtdSessActionCtx pActCtx) throws CXtdExceptAgt  {
		
		CXtdRepParamINT wINT = pActCtx.getACTInterface();
		CXtdSessActObjX3Wsvc wObj;
		String wCancelReason = null;
		
		if (traceOn())
			traceBeginStep("doActionInterface");
		
		// Get Webservice and add it in the list if it does not already exist
		wObj = pActObjects.get(wINT.xtdIdGet());
		if (wObj == null) {
			if (pActCtx.isX3ObjectAction()) {
				wObj = new CXtdSessActObjX3WsvcObj(this);
			}
			else if (pActCtx.isX3SpgAction()) {
				wObj = new CXtdSessActObjX3WsvcSpg(this);
			}
			else {
				// Nothing is cached for an unknown type, so every call with that interface returns
				// this reason again.
				wObj = null;
				wCancelReason = "Unknown action interface type";
			}
			
			if (wObj != null)
				pActObjects.put(wINT.xtdIdGet(), wObj);
		}
		
		// Execute action
		if (wObj != null) {
			// Exceptions from processAction are not caught here and reach the caller.
			if (! wObj.processAction(pActCtx))
				wCancelReason = "Result KO";
		}
			
		if (traceOn())
			traceEndStep();

		// Null means the action ran and succeeded.
		return wCancelReason;
	}

	
	/**
	 * Remove the entities deleted by the action from the entity manager
	 */
	public void doActionRemoveEntities(CXtdSessActionCtx pActCtx) throws CXtdExceptAgt  {
		if (traceOn())
			traceBeginStep("doActionDeleteEntities");
		
		CXtdRepParamACT wACT = pActCtx.getDlkACT();
		// A null descriptor or an empty delete list removes nothing and only writes a trace.
		if (wACT != null && wACT.hasDelEntities()) {
			CXtdDataActionEntityMgr wMgr = getSessDataManager().getActionEntitiesMgr();
			for (CXtdIdEntity xEnt : wACT.getDelEntities())
				wMgr.removeEntity(xEnt);
		}
		else if (traceOn())
			traceWrite("No entity to remove");
		
		if (traceOn())
			traceEndStep();
	}

	
	
	/*--------------------------------------------------------------
	 |              # Session Events Implementation
     ---------------------------------------------------------------
	*/

	@Override
	public void sessEvtHttpOpen(boolean pRepositReloaded) {
		// Force to reset all objects if repository was reloaded
		if (pRepositReloaded)
			resetActObjects();
	}

	
	@Override
	public void sessEvtHttpClose(boolean pOutException) {
		// Nothing here
	}

	@Override
	public void sessEvtLogoff() {
		// Nothing here
	}
}
