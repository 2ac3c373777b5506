/*
 * Supplies computed system variables as items; today's date is the only one handled. getItem
 * checks the inherited cache first. On a miss it builds the value fresh, and because wStore stays
 * false it is not cached, so the date is read again on each call. Logoff empties the cache.
 */
package xtend.session.data.block;

import java.util.ArrayList;
import java.util.Collection;

import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValDate;

public class CXtdDataSessBlkSysVar extends CXtdDataBlockCache implements IXtdDataBlockSession {
	
	/**
	 * Ids returned by readItems; an id here that getItem does not handle would give a null entry
	 * in that list.
	 */
	private  CXtdIdField[] sItems= {
		CXtdIdField.FLD_SYS_TODAY
	};

	public CXtdDataSessBlkSysVar(CXtdSessObject aCreator) {
		super(aCreator, CXtdIdBlock.XTD_BLK_SYSVAR);
	}

	@Override
	public CXtdItem getItem(CXtdId aId){
		CXtdItem wItm = super.getItem(aId);
		if(wItm == null && aId != null){
			CXtdItmVal wValue = null;
			boolean	   wStore=false;
			if(aId.equals(CXtdIdField.FLD_SYS_TODAY))
				wValue = CXtdItmValDate.getToday();
			if(wValue!=null){
				wItm = new CXtdItem(aId, wValue);
				if(wStore) cacheItemPut(wItm);
			}
		}

		return wItm;
	}

	@Override
	public Collection<CXtdItem> readItems(){
		ArrayList<CXtdItem> wResult = new ArrayList<CXtdItem>();
		for(CXtdIdField xId : sItems)
			wResult.add(getItem(xId));
		return wResult;
	}
		
	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded){
		
	}

	@Override
	public void sessEvtHttpClose(boolean aException){
		
	}	

	@Override
	public void sessEvtLogoff(){
		if(traceOn()) traceWrite("sessEvtLogoff [" + getClassName() + "] - Clear cache");
		super.cacheItemRemoveAll();
	}
	
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		// Lists each non-null item from readItems, indented under the parent description.
		aSB = super.descrToBuilder(aSB);
		StringBuilder wTmp = new StringBuilder();
		for(CXtdItem xItm : readItems())
			if(xItm != null) descrAddLine(wTmp, xItm.descrToString());
		descrAddIndent(aSB, wTmp);
		return aSB;
	}
}
