/*
 * Repeats its child nodes once per iteration of a multi-line parent block. It pushes a data line
 * before each pass and pops it afterwards. It also records whether data ran out, so CND conditions
 * can test for end of data through isEndOfData.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdx;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

public class CXtdHtmBuildAdxSPEStamp extends CXtdHtmBuildAdxSPE {
	/** true when the stamp had no data-line to display */
	private boolean pIsEmptyStamp = false;	

	
	public CXtdHtmBuildAdxSPEStamp(CXtdSessObject aCreator, CXtdRepHtmNodeAdx aNode) {
		super(aCreator, aNode);
	}
	
	
	@Override
	public boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		boolean wBuildChilds = false;
	  traceBeginStep("Block stamp");
	  		
		// Under a parent that is not a BLC, the stamp is skipped and returns true so the caller
		// builds the children normally. Under a single-line BLC it returns false and nothing is
		// built.
		if ((getParent() != null) && getParent().isNodeBLC()) {
	  	CXtdHtmBuildAdxBLC wParentBLC = (CXtdHtmBuildAdxBLC)getParent();
	  	if (wParentBLC.isMulti()) {
	  		int wLineIdx = 0;			
	  		int wNbIteration = wParentBLC.stampGetNbIteration();
	  		// The flag is reset on each multi run. Zero iterations marks the stamp empty, and any
	  		// missing line in the loop also sets it.
	  		pIsEmptyStamp    = wNbIteration==0;
				for(int i=0 ; i < wNbIteration ;  i++) {
					CXtdDataBlockBLCLine wCurLine = wParentBLC.stampDataPushLine();
					if (wCurLine == null) {
						pIsEmptyStamp = true;
						wCurLine = wParentBLC.stampDataPushLineEmpty(CXtdDataBlockBLCLine.newEmptyLine(wParentBLC, wLineIdx+1));
					}	
					// build the block data
		    	CXtdHtmBuildNode wChild = getFirstChild();
		    	while(wChild != null) {
		    		wChild.buildHtml(aBuf);                                
		    		wChild = wChild.getNextSibling();
		    	}
		    	// pop the just released line
					wParentBLC.stampDataPopLineFrom();
					// Keeps this line's index so the next filler line continues the numbering.
					wLineIdx = wCurLine.getIdx();
				}
	  	} else {
	  		traceWrite("Stamp father is not a Bloc Multi - Skipped");
	  	}
		} else {
	  	traceWrite("Stamp father is not a Block(BLC) - Skipped");
	  	wBuildChilds = true;
		}
		traceEndStep();
		return wBuildChilds;	
  }
	
	
	
	public boolean isEndOfData() {
		return pIsEmptyStamp;
	}
	
	
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    return wSB;
  }

}//Class CXtdHtmBuildAdxSPEStamp /////////////////////////////////////////////////////
