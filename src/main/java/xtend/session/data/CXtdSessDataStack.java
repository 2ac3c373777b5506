package xtend.session.data;

import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataBlockBLC;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.itm.CXtdItem;
import xtend.util.list.CXtdStackLifoId;

/**
 * Stack of data blocks with lookup by identifier. Every scan runs from index 0 upwards and returns
 * the first match, so the index order of CXtdStackLifoId decides which of two blocks with the same
 * identifier or item wins.
 */
public class CXtdSessDataStack extends CXtdSessObject {

	//----------------------------------------------------------------------------------------
	private CXtdStackLifoId<CXtdDataBlock> pStack = new CXtdStackLifoId<CXtdDataBlock>(32);
	
	/**
	 * Construct the current object.
	 * This class is an aggregate of CXtdStackLifoId class.
	 */
	public CXtdSessDataStack(CXtdSessObject aCreator) { super(aCreator); }

	@Override
	public void destroy(){
		super.destroy();
		
		// pStack is null afterwards and no method checks it, so the stack must not be used after
		// destroy.
		if ( pStack != null ) pStack.clear();
		pStack = null;
	}

	//=======================================================================================
	// Specific data methods
	
	/**
	 * Return stack size
	 * @return
	 */
	public int getSize(){
		return pStack.size();
	}

	/**
	 * Add the specified data block in the current stack
	 * @param aData
	 * @return
	 */
	public CXtdDataBlock push( CXtdDataBlock aData ){
		CXtdDataBlock wBlk = pStack.push(aData);
		if ( traceOn() ){
			traceWrite("Push data - Id[" + ( aData == null ? "Null" : aData.xtdIdGetStr()) + "]" );
			// With tracing on, each push and pop also dumps the whole stack.
			traceWrite(content2Str());
		}
		return wBlk;
	}

	/** 
	 * Return current data block
	 * @return The current data block
	 */
	public CXtdDataBlock peek(){
		CXtdDataBlock wData = pStack.peek(); 
		if ( traceOn() ){
			traceWrite("Peek data - Id[" + ( wData == null ? "Null" : wData.xtdIdGetStr()) + "]" );
		}
		return wData;
	}
	/**
	 * Remove current data block from the stack
	 * @return The data block that was removed.
	 */
	public CXtdDataBlock pop(){
		CXtdDataBlock wBlk = pStack.pop();
		if ( traceOn() ){
			traceWrite("Pop data - Id[" + ( wBlk == null ? "Null" : wBlk.xtdIdGetStr()) + "]" );
			traceWrite(content2Str());
		}
		return wBlk;
	}
	
	/**
	 * Return the first block BLC
	 * @return the first block BLC; null if none
	 */
	public CXtdDataBlockBLC findFirstBlockBLC(){
		return findFirstBlockBLC(null);
	}
		
	/**
	 * Return the first block BLC
	 * @param aBlkId
	 * @return the first block BLC matching the identifier (any if null); null if none
	 */
	public CXtdDataBlockBLC findFirstBlockBLC( CXtdIdBlock aBlkId ){
		for( int i=0; i < pStack.size(); i++ ){
			CXtdDataBlock wBlk = pStack.getIdx(i);
			// Blocks of another type or with another identifier are skipped, and the scan goes on
			// to the end.
			if ( wBlk.isBLC() ){
				if ( aBlkId == null || aBlkId.equals(wBlk.xtdIdGet())){
					return (CXtdDataBlockBLC) wBlk;
				}
			}
		} 
		return null;
	}
	
	/**
	 * Return the first block BLCLine
	 * @return the first block BLCLine; null if none
	 */
	public CXtdDataBlockBLCLine findFirstBlockBLCLine(){
		for( int i=0; i < pStack.size(); i++ ){
			CXtdDataBlock wBlk = pStack.getIdx(i);
			if ( wBlk.isBLCLine() ){
				return (CXtdDataBlockBLCLine) wBlk;
			}
		} 
		return null;
	}
	
	/**
	 * Return first block associated to the specified identifier 
	 * @param aBlkId
	 * @return
	 */
	public CXtdDataBlock findFirstBlockById( CXtdIdBlock aBlkId ){
		CXtdDataBlock wBlk = pStack.get(aBlkId);
		if ( traceOn() ){
			traceWrite("FindFirstBlock - Id[" + aBlkId + "] - Found[" + ( wBlk != null ) + "]" );
		}
		return wBlk;
	}
	
	/**
	 * Return the first block of the stack containing the specified item.
	 * @param aItmId
	 * @return
	 */
	public CXtdDataBlock findFirstBlockByItem( CXtdId aItmId ){
		CXtdDataBlock wBlk = null;
		// A null or invalid identifier returns null without scanning.
		if ( aItmId != null && aItmId.isValid() ){
			for( int i=0; i < pStack.size(); i++ ){
				CXtdDataBlock wCur = pStack.getIdx(i);
				if ( wCur.containsItem(aItmId) ){
					wBlk = wCur;
					break;
				}
			} 
		}
		if ( traceOn() ){
			traceWrite("FindFirstBlockByItem - Itm[" + aItmId + " - Block["  + ( wBlk == null ? "None" : wBlk.xtdIdGetStr()) + "]");
		}
		return wBlk;
	}
	
	/**
	 * Return the first item of the stack matching the specified identifier.
	 * @param aItmId
	 * @return
	 */
	public CXtdItem findFirstItem( CXtdId aItmId ){
		CXtdItem wItm = null;
		CXtdDataBlock wBlk = null;
		if ( aItmId != null && aItmId.isValid() ){
			// Ends at the first block returning the item, so later blocks are not consulted.
			for( int i=0; i < pStack.size() && wItm == null; i++ ){
				wBlk = pStack.getIdx(i);
				wItm = wBlk.getItem(aItmId);
			} 
		}
		return wItm;
	}

	/**
	 * Return the content of the stack as a string
	 */
	public String content2Str(){
		StringBuilder wTmp = new StringBuilder("Data stack - Count[" + getSize() + "]\n");
		for( int i=0; i < pStack.size(); i++ ){
			wTmp.append(' ').append(int2Str2(i)).append(' ').append(pStack.getIdx(i).xtdIdGetStr()).append('\n');
		} 
		return wTmp.toString();
	}
}
