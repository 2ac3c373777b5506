/*
 * Script view of a block made of lines. Its own fields come through the data parent, and its lines
 * through an iterator the block creates.
 */
package xtend.session.htmbuild.script;

import xtend.session.data.block.CXtdDataBlockBLC;

public class CXtdJsTokenBlock
		extends
			CXtdJsData
		implements
			IXtdJsTokenBlock {

	public CXtdJsTokenBlock(final IXtdJsCaller aCreator, final CXtdDataBlockBLC aDataBlock) {
		super(aCreator, aDataBlock);
	}

	@Override
	public IXtdJsDataIterator getLines() {
		// The cast holds because the only constructor takes this block type.
		return ((CXtdDataBlockBLC) getDataBlock()).newJsBlockIterator(this);
	}

}
