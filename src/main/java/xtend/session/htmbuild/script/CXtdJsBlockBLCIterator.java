/*
 * Iterates over a block's lines by driving the block's creator as a state machine, not by index.
 * The first hasNext or next call starts iteration on the creator. Each later next first pops the
 * previous line off the creator's stack and then pushes the next one, and a next that finds no
 * line stops iteration. Status goes from INIT to STARTED, then to STOPPEDOK, or to STOPPEDKO on
 * any exception during start or pop. After either stop, hasNext is false and next returns null.
 */
package xtend.session.htmbuild.script;

import xtend.session.data.block.CXtdDataBlockBLC;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;

public class CXtdJsBlockBLCIterator
		extends
			CXtdJsObject
		implements
			IXtdJsDataIterator<CXtdJsData> {

	private CXtdDataBlockBLC pDataBlock;
	private EXtdJsBloc pStatus;

	public CXtdJsBlockBLCIterator(
			final CXtdJsObject aCreator,
			final CXtdDataBlockBLC aDataBlock) {
		super(aCreator);
		pDataBlock = aDataBlock;
		pStatus = EXtdJsBloc.INIT;
	}

	@Override
	public void destroy() {
		pDataBlock = null;

	}

	@Override
	public CXtdJsData next() {
		CXtdJsData wRes = null;
		// On the first call this only starts iteration. On later calls it pops the line pushed by
		// the previous next.
		if (checkStarted(true)) {
			final CXtdDataBlockBLCLine wLine = pDataBlock.getCreator().dataPushLine();
			if (wLine != null) {
				wRes = new CXtdJsData(this, wLine);
			}
			// The lines are used up. The creator is stopped only once, because later calls see
			// STOPPEDOK and skip this branch.
			if (wRes == null) {
				pStatus = EXtdJsBloc.STOPPEDOK;
				pDataBlock.getCreator().iterationStop();
			}

		}
		return wRes;
	}

	@Override
	public boolean hasNext() {
		return checkStarted(false) && pDataBlock.getCreator().dataHasNext();
	}

	@Override
	public int size() {
		// Gives the creator's requested record count, not the number of lines left.
		return pDataBlock.getCreator().getReqNbRecords();
	}

	private boolean checkStarted(final boolean aPop) {
		try {
			if (pStatus == EXtdJsBloc.INIT) {
				pStatus = EXtdJsBloc.STARTED;
				pDataBlock.getCreator().iterationStart(true);
			} else if (aPop && pStatus == EXtdJsBloc.STARTED) {
				pDataBlock.getCreator().dataStackPop();
			}
		} catch (final Exception e) {
			// Status is set to STARTED before iterationStart runs, so a failed start is still
			// followed by iterationStop here.
			if (pStatus == EXtdJsBloc.STARTED) {
				pDataBlock.getCreator().iterationStop();
			}
			pStatus = EXtdJsBloc.STOPPEDKO;
			throw new CXtdJsRuntimeError(
					this.getRsrc(
							CXtdIdRsrc.msg_build_block_excep,
							pDataBlock.xtdIdGet(),
							CXtdException.getMsgException(e),
							this.getClass().getSimpleName(),
							this.getScriptId() //
					));
		}
		return pStatus == EXtdJsBloc.STARTED;
	}

	@Override
	public String toJSON() {
		// Writes the block's whole record set, whatever point the iteration has reached.
		return CXtdJsAbstractDataIterator.toJSON(this, pDataBlock.getRecordSet());
	}

	private enum EXtdJsBloc {
		INIT,
		STARTED,
		STOPPEDOK,
		STOPPEDKO
	}

}
