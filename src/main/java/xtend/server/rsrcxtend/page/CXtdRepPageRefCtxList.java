/*
 * Groups link attribute nodes by block identifier, keeping only the nodes that pass the checks in
 * put; getDlkList reads one block's nodes and clear empties everything.
 */
package xtend.server.rsrcxtend.page;

import java.util.Collection;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.util.id.CXtdIdBlock;
import xtend.util.list.CXtdMap;
import xtend.util.list.CXtdMapValId;

public class CXtdRepPageRefCtxList
{
	
	private CXtdMap<CXtdIdBlock, CXtdMapValId<CXtdRepHtmNodeAdxAttrib>>	pRefDlkByBlock	= new CXtdMap<CXtdIdBlock, CXtdMapValId<CXtdRepHtmNodeAdxAttrib>>();
	
	public CXtdRepPageRefCtxList()
	{
	}
	
	public void put(CXtdIdBlock aBlockId, CXtdRepHtmNodeAdxAttrib aDlk)
	{
		// Silently ignores a null or invalid block, a null or non-DLK node, and a DLK node without
		// saved-context parameters; the cast relies on isNodeDLK being checked first.
		if ( aBlockId == null || !aBlockId.isValid() || aDlk == null || !aDlk.isNodeDLK() || !((CXtdRepParamDLK) (aDlk.getParam())).hasSaveCtxParams() ) return;
		
		CXtdMapValId<CXtdRepHtmNodeAdxAttrib> wListRefDlk = pRefDlkByBlock.get(aBlockId);
		if ( wListRefDlk == null )
		{
			wListRefDlk= new CXtdMapValId<CXtdRepHtmNodeAdxAttrib>();
			pRefDlkByBlock.put(aBlockId, wListRefDlk);
		}//if
		wListRefDlk.put(aDlk);
	}


	public Collection<CXtdRepHtmNodeAdxAttrib> getDlkList(CXtdIdBlock aBlkId)
	{
		final CXtdMapValId<CXtdRepHtmNodeAdxAttrib> wMap = pRefDlkByBlock.get(aBlkId);
		// Returns null, not an empty collection, for a block that never received a node.
		return wMap == null ? null : wMap.values();
	}
	
	
	public void clear() 
	{
		for ( CXtdMapValId<CXtdRepHtmNodeAdxAttrib> xMap : pRefDlkByBlock.values() )
		{
			xMap.clear();
		}//for

		pRefDlkByBlock.clear();
	}
}
