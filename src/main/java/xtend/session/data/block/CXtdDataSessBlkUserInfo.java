/*
 * Keeps user information items in a map that lasts across HTTP requests and is cleared only at
 * logoff; opening and closing a request leave it unchanged.
 */
package xtend.session.data.block;

import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;

public class CXtdDataSessBlkUserInfo extends CXtdDataBlockMap implements IXtdDataBlockSession {

	public CXtdDataSessBlkUserInfo(CXtdSessObject aCreator) {
		super(aCreator, CXtdIdBlock.XTD_BLK_USRINFO, CXtdIdEntity.ENTITY_NONE, 0);
	}

	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded) {
		
	}

	@Override
	public void sessEvtHttpClose(boolean aException) {
		
	}

	@Override
	public void sessEvtLogoff() {
		if(traceOn()) traceWrite("sessEvtLogoff [" + getClassName() + "] - Clear");
		clear();
	}
}
