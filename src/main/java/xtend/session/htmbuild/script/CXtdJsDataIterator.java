/*
 * Makes the index-based block iterator wrap each non-null block as plain script data. It also has
 * a factory that takes the script caller directly and builds an iterator over an empty block list.
 */
package xtend.session.htmbuild.script;

import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.block.IXtdDataBlockReader;

public class CXtdJsDataIterator
		extends
			CXtdJsAbstractDataIterator<CXtdJsData> {

	public CXtdJsDataIterator(final CXtdJsObject aCreator, final IXtdDataBlockReader aBlk) {
		this(aCreator.getCaller(), aBlk);
	}

	public CXtdJsDataIterator(
			final IXtdJsCaller aCreator,
			final IXtdDataBlockReader aRecordSet) {
		super(aCreator, aRecordSet);
	}

	@Override
	protected CXtdJsData newData(final CXtdJsObject aCreator, final CXtdDataBlock aParent) {
		return new CXtdJsData(aCreator, aParent);
	}

	/**
	 * Unlike the action-entity factory, this one takes the caller itself, so it works without an
	 * existing script object.
	 */
	public static CXtdJsDataIterator newEmptyIterator(final IXtdJsCaller aCreator) {
		return new CXtdJsDataIterator(aCreator, CXtdDataRecordSet.newEmptyBlockList());
	}

}
