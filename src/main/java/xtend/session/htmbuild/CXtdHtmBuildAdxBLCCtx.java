package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeBLC;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.util.excep.CXtdExceptAgt;

/***************************************************************************
* <TT>CXtdHtmBuildAdxBLCCtx</TT> represent the ACE block descriptor in
* HTML template that must be built dynamically at runtime.
* <p>Beside its mother class {@link CXtdHtmBuildAdxBLC},
* it's a specialization for "Context" block. It's released at the end of
* its embedding body.
***************************************************************************/
public class CXtdHtmBuildAdxBLCCtx extends CXtdHtmBuildAdxBLC {
	public CXtdHtmBuildAdxBLCCtx(CXtdSessObject aCreator, CXtdRepHtmNodeBLC aNode) {
		super(aCreator, aNode);
	}

	@Override
	public boolean isBLCCtx() {return true;}

	/****************************************************************************************
	 * Put the data in top of the Stack. A copy is put in the list. So it will be release
	 * at the end of body.
	 * @param aBlk : Dynamic instance to be pushed
	 ****************************************************************************************/
	@Override
	protected void dataStackPush(CXtdDataBlock aBlk) {
		// The parent push must run first: the block added to the context list is whatever
		// getDataBlock() returns after the push, not aBlk itself.
		super.dataStackPush(aBlk);
		dataListAdd(getDataBlock());
	}

	/***************************************************************************
	 * Remove the passed Block from the "contextual block" list. If the block
	 * is not found here, ask the same operation to the upper level descriptor
	 * @param aTop: Block to remove
	 * @return true if removed
	 ****************************************************************************/
	@Override
	protected boolean dataListRemove(CXtdDataBlock aTop) {
		boolean wDone = super.dataListRemove(aTop);
		if (!wDone) {
			// Only context blocks (isBLCtx) are handed to the session data manager. The result is
			// then reported as removed whatever the manager did.
			if (aTop!=null && aTop.isBLCtx()) {
				getSessDataManager().dataListRemove(aTop);
				wDone = true;
			}
		}
		return wDone;
	}

	/****************************************************************************
	* Initialize the iteration mecanism
	* @param  aForceNoChilds : true if corresponding data-line is not selected
	* @return true if we should process Childs
	 * @throws CXtdExceptAgt
	****************************************************************************/
	@Override
	public boolean iterationStart(boolean aForceNoChilds) throws CXtdExceptAgt {
		if (traceOn()) {
			traceBeginStep("InitBLCCTX");
		}

		// The dynamic block must be instantiated and pushed before the parent starts iterating,
		// because iteration works on the pushed data.
		super.dataInit();	//Instantiate the dynamic block (narrowing Data Type, Pushing dynamic data)

		boolean wRes = super.iterationStart(aForceNoChilds);
		if (traceOn()) {
			traceEndStep();
		}
		return wRes;
	}

	/****************************************************************************************
	* Nothing special at the end of iterations for Contextual block
	****************************************************************************************/
	@Override
	public void iterationStop() {
	}

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    return wSB;
  }

}//Classe CXtdHtmBuildAdxBLCCtx/////////////////////////////////////////
