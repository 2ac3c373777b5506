/*
 * Wraps one action-entity data block for scripts and adds an id accessor to the generic field
 * access of its parent.
 */
package xtend.session.htmbuild.script;

import xtend.session.data.block.CXtdDataBlock;
import xtend.util.id.CXtdIdField;

public class CXtdJsActEntityData
		extends
			CXtdJsData
		implements
			IXtdJsActEntityData {

	public CXtdJsActEntityData(
			final IXtdJsCaller aCreator,
			final CXtdDataBlock aBlk) {
		super(aCreator, aBlk);
	}

	public CXtdJsActEntityData(final CXtdJsObject aCreator, final CXtdDataBlock aBlk) {
		this(aCreator.getCaller(), aBlk);
	}

	@Override
	public String getId() {
		// Reads the standard id field as a raw X3 value, so a null block gives null.
		return getField(CXtdIdField.FLD_ID.getStrId());
	}

}
