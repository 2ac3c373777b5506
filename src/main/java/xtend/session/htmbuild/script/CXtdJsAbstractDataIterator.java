/*
 * Walks a block reader by index for scripts, and wraps each block it reads in a typed script data
 * object that the subclass builds in newData. A cursor starts at zero and is never reset; each
 * next call advances it, and hasNext, isStart and isStop compare it with the reader's current
 * size. The static toJSON writes the whole reader as one JSON array without using the cursor. It
 * turns JSON failures into script runtime errors.
 */
package xtend.session.htmbuild.script;

import org.json.JSONException;
import org.json.JSONStringer;

import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.IXtdDataBlockReader;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;

public abstract class CXtdJsAbstractDataIterator<ClassData extends IXtdJsData>
		extends
			CXtdJsObject
		implements
			IXtdJsDataIterator<ClassData> {

	private IXtdDataBlockReader pRecordSet;
	/**
	 * Index of the next block to read. It counts every block read, including null ones.
	 */
	private int pCurIdx = 0;

	public CXtdJsAbstractDataIterator(
			final CXtdJsObject aCreator,
			final IXtdDataBlockReader aBlk) {
		this(aCreator.getCaller(), aBlk);
	}

	public CXtdJsAbstractDataIterator(
			final IXtdJsCaller aCreator,
			final IXtdDataBlockReader aRecordSet) {
		super(aCreator);
		pRecordSet = aRecordSet;
	}

	@Override
	public void destroy() {
		pRecordSet = null;
	}

	protected boolean isStart() {
		return pCurIdx == 0;
	}

	protected boolean isStop() {
		return pCurIdx == pRecordSet.size();
	}

	@Override
	public boolean hasNext() {
		return pCurIdx < pRecordSet.size();
	}

	@Override
	public ClassData next() {
		final CXtdDataBlock wBlk = pRecordSet.read(pCurIdx);
		pCurIdx++;
		// A null block still uses up its index, so the cursor moves past it and the caller gets
		// null instead of a wrapper.
		return (wBlk == null) ? null : newData(this, wBlk);
	}

	@Override
	public int size() {
		// Gives 0 once destroy has cleared the reader.
		return (pRecordSet == null) ? 0 : pRecordSet.size();
	}

	protected abstract ClassData newData(
			CXtdJsObject aCreator,
			CXtdDataBlock aBlk);

	@Override
	public String toJSON() {
		return toJSON(this, pRecordSet);
	}

	public static String toJSON(
			final CXtdJsObject aObject,
			final IXtdDataBlockReader aRecordSet) {
		try {
			final JSONStringer wSB = new JSONStringer();
			wSB.array();
			// Each block writes itself into the shared stringer, so all records become elements of
			// one array. An empty reader gives an empty array.
			for (int i = 0; i < aRecordSet.size(); i++) {
				aRecordSet.read(i).toJSON(wSB);
			}
			wSB.endArray();
			return wSB.toString();
		} catch (final JSONException e) {
			throw new CXtdJsRuntimeError(
					aObject.getRsrc(
							CXtdIdRsrc.msg_build_json_excep,
							CXtdException.getMsgException(e),
							aObject.getClass().getSimpleName(),
							aObject.getScriptId() //
					));
		}
	}

}
