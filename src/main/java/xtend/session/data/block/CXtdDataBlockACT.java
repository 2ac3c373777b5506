/*
 * Map-backed session data block that only delegates construction, destruction and description to
 * CXtdDataBlockMap, keeping the given block identifier and attached entity code.
 */
package xtend.session.data.block;

import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;

/**
 * Session data block with item
 */
public class CXtdDataBlockACT extends CXtdDataBlockMap {

	public CXtdDataBlockACT(
			CXtdSessObject aCreator, 
			CXtdIdBlock aName, 
			CXtdIdEntity aEntity, 
			int aOption, 
			int aInitCapacity) {
		super(aCreator, aName, aEntity, aInitCapacity);
	}
	
	/**
	 * @see xtend.core.CXtdObject#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}
	/**
	 * @see xtend.session.data.block.CXtdDataBlockMap#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		// The description is exactly the parent map block's, with no properties of its own added.
		StringBuilder wSB = super.descrToBuilder(aSB);
		
		return wSB;
	}
}
