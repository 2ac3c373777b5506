/*
 * Makes the index-based block iterator return each non-null block as action-entity data. It also
 * offers a factory for an iterator over an empty block list.
 */
package xtend.session.htmbuild.script;

import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.block.IXtdDataBlockReader;

public class CXtdJsActEntityIterator
		extends
			CXtdJsAbstractDataIterator<CXtdJsActEntityData> {

	public CXtdJsActEntityIterator(
			final CXtdJsObject aCreator,
			final IXtdDataBlockReader aBlk) {
		this(aCreator.getCaller(), aBlk);
	}

	public CXtdJsActEntityIterator(
			final IXtdJsCaller aCreator,
			final IXtdDataBlockReader aRecordSet) {
		super(aCreator, aRecordSet);
	}

	@Override
	protected CXtdJsActEntityData newData(
			final CXtdJsObject aCreator,
			final CXtdDataBlock aParent) {
		return new CXtdJsActEntityData(aCreator, aParent);
	}

	public static CXtdJsActEntityIterator newEmptyIterator(final CXtdJsObject aCreator) {
		// The action entity uses this when its list is null or empty, so scripts always get an
		// iterator to loop over.
		return new CXtdJsActEntityIterator(aCreator, CXtdDataRecordSet.newEmptyBlockList());
	}

}
