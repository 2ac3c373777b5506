package xtend.session.data.action;

import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.session.data.block.CXtdDataBlockMap;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;

/**
 * Session entity description. Map idIdItem - Item
 */
public class CXtdDataActionEntity extends CXtdDataBlockMap {

	/**
	 * Constructor
	 * @param aCreator Parent object
	 * @param aIdEntity Entity identifier
	 * @param aInitCapacity Initial capacity
	 */
	public CXtdDataActionEntity(CXtdSessObject aCreator, CXtdIdEntity aIdEntity, int aInitCapacity) {
		// The block id is the session counter read through the creator's context, turned into a
		// string. The entity code is passed separately, so many entities can share one code while
		// each has its own block id.
		super(
				aCreator, 
				CXtdIdBlock.newBlockId(String.valueOf(aCreator.getCtxBase().getSessIdCpt())), 
				aIdEntity, 
				aInitCapacity);
		/*
		 * Automatically add the line id
		 */
		setItemValue(CXtdIdField.FLD_ID, xtdIdGet().getStrId());
	}
	/**
	 * Create a line for BLC
	 * @param aCreator Parent object
	 * @param aIdx Data index in the BLC
	 * @return Corresponding record
	 */
	protected CXtdDataBlockBLCLine copyToRecordSet(CXtdHtmBuildAdxBLC aCreator, int aIdx) {
		// The line takes the BLC builder's block id rather than this entity's id. It is sized to
		// the current item count and then filled with every item.
		CXtdDataBlockBLCLine wResult = 
				new CXtdDataBlockBLCLine(
						aCreator, 
						aCreator.getBlockId(),
						getEntityCode(),
						aIdx, 
						getNbItems());
		wResult.putItems(readItems());
		return wResult;
	}
}
