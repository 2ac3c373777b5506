/*
 * Holds user criteria items in a map and, at each HTTP open, applies removal instructions from the
 * incoming remote context. Logoff clears every criterion.
 */
package xtend.session.data.block;

import xtend.session.CXtdSessObject;
import xtend.session.remote.CXtdRmtXmlUsrVars;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;

public class CXtdDataSessBlkUserCrit extends CXtdDataBlockMap implements IXtdDataBlockSession {

	public CXtdDataSessBlkUserCrit(CXtdSessObject aCreator) {
		super(aCreator, CXtdIdBlock.XTD_BLK_USRCRIT, CXtdIdEntity.ENTITY_NONE, 0);
	}

	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded) {
		addRemoteData();
	}

	@Override
	public void sessEvtHttpClose(boolean aException) {
		
	}

	@Override
	public void sessEvtLogoff() {
		if(traceOn()) traceWrite("sessEvtLogoff [" + getClassName() + "] - Clear");
		super.clear();
	}

	@Override
	public void addRemoteData(){
		CXtdRmtXmlUsrVars wUserCrits = getSessRemoteCtxIn().getUserCrits();
		if(wUserCrits != null){
			if(wUserCrits.removeAll()) 
				clear(); 
			else
				for(CXtdId wId : wUserCrits.varsToRemove()) removeItem(wId);
		}		
	}
}
