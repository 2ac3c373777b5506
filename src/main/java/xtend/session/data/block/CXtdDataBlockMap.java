package xtend.session.data.block;

import java.util.Collection;

import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmList;

/* ************************************************************************************************
 * CXtdDataBlockMap
 * Class Xtend Object
 * ************************************************************************************************
 * - Data block based on CXtdItmList tools class
 * - Empty on init
 * 
 * ************************************************************************************************
 */

public class CXtdDataBlockMap extends CXtdDataBlock
{
	//=================================================================================================
	//
	// CLASS DATA
	//
	//=================================================================================================

	//---------------------------------------------------------------------------------------------------------------------
	// "Normal" class pattern 
	// - (private)following fields are not accessible in subclass
	// - therefore following methods are defined to interact with field 

	// * memebers
	private CXtdItmList pItmList = null;

	//=================================================================================================
	//
	// CLASS ACCESSORS
	//
	//=================================================================================================

	//---------------------------------------------------------------------------------------------------------------------
	// * To clear memory before object destroy
	@Override
	public void destroy()
	{
		// The base block is destroyed first, then the item list. The list is still referenced
		// afterwards, so the block must not be used again.
		super.destroy();
		pItmList.destroy();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Direct link to pItmList items collection requests
	@Override
	public Collection<CXtdItem> readItems() 
	{
		// Same source as getItemList. Reads, writes and removes all pass straight to pItmList,
		// with no cache layer.
		return pItmList.values();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Direct link to pItmList items get request
	@Override
	public CXtdItem readItem(CXtdId aName) 
	{
		return pItmList.get(aName);
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Direct link to pItmList items put request
	@Override
	public CXtdItem writeItem(CXtdItem aItem) 
	{
		return pItmList.put(aItem);
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Direct link to pItmList items remove request
	@Override
	public CXtdItem removeItem(CXtdId aId) 
	{
		// The trace is written only for a non-null id; the removal is attempted either way.
		if (aId != null && traceOn()) traceWrite("Remove Item [" + aId + "]");
		return pItmList.remove(aId);
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Access to the full collection of items
	public Collection<CXtdItem> getItemList() 
	{
		return pItmList.values();
	}

	//---------------------------------------------------------------------------------------------------------------------
	// * Add Items
	public void putItems(Collection<CXtdItem> aCollec)
	{
		// puts in the item list
		pItmList.putAll(aCollec);
	}

	//---------------------------------------------------------------------------------------------------------------------
	// * Add Array of Items
	public void putItems(CXtdItem[] aArray)
	{
		// puts in the item list
		pItmList.putAll(aArray);
	}

	//---------------------------------------------------------------------------------------------------------------------
	// * clear
	public void clear()
	{
		// Unlike destroy, clear leaves the block usable for new items.
		pItmList.clear();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public int getNbItems() 
	{
		return pItmList.size();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Empty when the item list is empty
	@Override
	public boolean isEmpty()
	{
		// Emptiness depends only on the item list, not on anything held by the base block.
		return pItmList.isEmpty();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Description
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wSB = super.descrToBuilder(aSB);
		// A separator line is added only when the base class already wrote something.
		if (wSB.length() != 0) descrAddLine(wSB);
		
		// List each item on its own line
		if (pItmList.size() == 0)
		{
			// An empty list prints "Empty" so the trace never shows a bare title.
			descrAddIndent(wSB, "Empty");
		}
		else
		{
			for (CXtdItem xItm : pItmList.values())
			{
				descrAddIndent(wSB, xItm.descrToString());
			}
		}
		return wSB;
	}

	
	//=================================================================================================
	//
	// CLASS CONSTRUCTORS
	//
	//=================================================================================================

	//---------------------------------------------------------------------------------------------------------------------
	// * first constructor
	public CXtdDataBlockMap(CXtdSessObject aCreator,
													CXtdId aName,
													CXtdIdEntity aEntity,
													int aInitCapacity)		// Initial capacity of the collection
	{
		// initialize
		this(aCreator, CXtdIdBlock.newBlockId(aName.getStrId()), aEntity, aInitCapacity);
	}

	//---------------------------------------------------------------------------------------------------------------------
	// * second constructor
	public CXtdDataBlockMap(CXtdSessObject aCreator,
													CXtdIdBlock aName,
													CXtdIdEntity aEntity,
													int aInitCapacity)		// Initial capacity of the collection
	{
		// initialize
		super(aCreator, aName, aEntity);

		// create item list
		pItmList = new CXtdItmList(aInitCapacity);
	}
}
