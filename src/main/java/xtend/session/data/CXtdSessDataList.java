package xtend.session.data;

import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.CXtdIdBlock;
import xtend.util.list.CXtdMapValId;

/**
 * Holds at most one block per block id.
 */
public class CXtdSessDataList extends CXtdSessDataObject {
	
	// Entities
	private CXtdMapValId<CXtdDataBlock> pDataList = new CXtdMapValId<CXtdDataBlock>();	// CXtdDataBlock.xtdIdGet()
	
	/**
	 * Constructor
	 */
	public CXtdSessDataList(CXtdSessObject pCreator) {
		super(pCreator);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Reset data
		if (pDataList != null)
			pDataList.clear();
		pDataList = null;
	}
	
	/**
	 * @return the size of the list
	 */
	public int getSize() {
		return pDataList.size();
	}

	/**
	 * Add a data block in the list
	 */
	public boolean put(CXtdDataBlock pData) {
		if (pData != null) {
			// A block with the same id is replaced. The call still returns true; only a null block
			// is rejected.
			CXtdDataBlock wPrev = pDataList.put(pData); 
			if (traceOn()) {
				traceWrite("Data list - Add[" +pData.xtdIdGet()+ "]");
				if (wPrev != null)
					traceWrite("- Data block [" +pData.xtdIdGet()+ "] aleady exists -> replaced");
				traceWrite(content2Str());
			}
			return true;
		}
		else
			return false;
	}
	
	
	/**
	 * Remove a data block from the list
	 */
	public boolean remove(CXtdDataBlock pData) {
		if (pData != null) {
			// Returns true even when no block had this id.
			pDataList.remove((CXtdIdAbstract) pData.xtdIdGet());
			if (traceOn()) {
				traceWrite("Data list - Remove[" +pData.xtdIdGet()+ "]");
				traceWrite(content2Str());
			}
			return true;
		}
		else 
			return false;
	}
	
	
	/**
	 * Get a data block from its id, return null if not found OR id is null
	 */
	public CXtdDataBlock get(CXtdIdBlock pId) {
		// A null id never reaches the map.
		CXtdDataBlock wBlk = pId == null ? null :  pDataList.get(pId);
		if (traceOn())
			traceWrite("Data list - Get[" +pId+ "] - Found[" +(wBlk != null)+ "]");
		return wBlk;
	}
	
	/**
	 * Dump content to text
	 */
	public String content2Str() {
		// For two blocks the output is "Data list - Count[2]", then one line per block id indented
		// by two spaces.
		StringBuilder wTmp = new StringBuilder("Data list - Count[" +getSize()+ "]\n");
		for (CXtdDataBlock xBlk : pDataList.values())
			wTmp.append(' ').append(' ').append(xBlk.xtdIdGetStr()).append('\n');
		return wTmp.toString();
	}
}
