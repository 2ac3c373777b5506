package xtend.session.data.block;

import xtend.session.CXtdSessObject;
import xtend.session.IXtdSessEvents;
import xtend.session.data.CXtdSessDataObject;
import xtend.util.id.CXtdId;
import xtend.util.itm.CXtdItem;

/**
 *	Composite of the session data blocks
 */
public class CXtdDataSessBlkChilds extends CXtdSessDataObject implements IXtdSessEvents
{
	// Block indexes
	private	static final int XTD_BLK_USRINFO_IDX =	0;
	/**
	 * These indexes are slots in pBlocks and also the search order for readItem and
	 * findFirstBlockByItem: user info is searched first and constants last.
	 */
	private	static final int XTD_BLK_USRVAR_IDX =		1;
	private	static final int XTD_BLK_SITE_IDX =			2;
	private	static final int XTD_BLK_MESS_IDX =			3;
	private	static final int XTD_BLK_USRCRIT_IDX =	4;
	private	static final int XTD_BLK_SYSVAR_IDX =		5;
	private	static final int XTD_BLK_CONSTANTES_IDX = 6;
	/**
	 * This must equal the number of slots filled in the constructor. A null slot would break
	 * destroy, event forwarding and the item searches.
	 */
	private	static final int XTD_BLK_COUNT =			 7;		
	
	//=================================================================================================
	//
	// CLASS DATA
	//
	//=================================================================================================
	
	// composition array
	private IXtdDataBlockSession pBlocks[] = null;
	
	//=================================================================================================
	//
	// CLASS ACCESOR
	//
	//=================================================================================================

	//---------------------------------------------------------------------------------------------------------------------
	// * Destroy implementation
	@Override
	public void destroy()
	{
		// No super destroy
		
		// destroy and clear children list
		if (pBlocks != null)
		{
			// Each child is destroyed, then the array is dropped; the parent's destroy is not
			// called.
			for (IXtdDataBlockSession xBlock : pBlocks)
			{
				xBlock.destroy();
			}
		}
		// After this, every getter, event method and search dereferences a null array and throws
		// NullPointerException.
		pBlocks = null;
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public CXtdDataSessBlkUserMsg getBlockUserMsg()		{ return (CXtdDataSessBlkUserMsg) pBlocks[XTD_BLK_MESS_IDX]; }
	/**
	 * Each cast relies on the constructor putting the matching class at that index. The site and
	 * system-variable blocks have no getter.
	 */
	public CXtdDataSessBlkUserVar getBlockUserVar()		{ return (CXtdDataSessBlkUserVar) pBlocks[XTD_BLK_USRVAR_IDX]; }
	public CXtdDataSessBlkUserCrit getBlockUserCrit()	{ return (CXtdDataSessBlkUserCrit) pBlocks[XTD_BLK_USRCRIT_IDX]; }
	public CXtdDataSessBlkUserInfo getBlockUserInfo()	{ return (CXtdDataSessBlkUserInfo) pBlocks[XTD_BLK_USRINFO_IDX]; }
	public CXtdDataSessBlkConstantes getBlockConstantes()	{ return (CXtdDataSessBlkConstantes) pBlocks[XTD_BLK_CONSTANTES_IDX]; }
	
	//=================================================================================================
	//
	// CLASS SERVICES - Inherited
	//
	//=================================================================================================

	/***********************************************************************************************
	 * IXtdSessEvents generic implementation
	 */
	
	//-------------------------------------------------------------------------------------------------
	/**  
	 * Forwards the http open event to each child block
	 * - @param aRepositReloaded - passed on to each child block
	 */
	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded)
	{
		// Trace
		if (traceOn()) traceBeginStep("sessEvtHttpOpen [" + getClassName() + "]");
		
		// open childs in turn
		for (IXtdDataBlockSession xBlock : pBlocks)
		{
			// Children receive the event in index order.
			xBlock.sessEvtHttpOpen(aRepositReloaded);
		}

		// Trace
		if (traceOn()) traceEndStep();
	}
	
	//-------------------------------------------------------------------------------------------------
	/**  
	 * Forwards the http close event to each child block
	 * - @param aException - passed on to each child block
	 */
	@Override
	public void sessEvtHttpClose(boolean aException)
	{
		// Trace
		if (traceOn()) traceBeginStep("sessEvtHttpClose [" + getClassName() + "]");
		
		// close childs in turn
		for (IXtdDataBlockSession xBlock : pBlocks)
		{
			xBlock.sessEvtHttpClose(aException);
		}
		
		// Trace
		if (traceOn()) traceEndStep();
	}
	
	//-------------------------------------------------------------------------------------------------
	/**  
	 * Forwards the logoff event to each child block
	 */
	@Override
	public void sessEvtLogoff()
	{
		// Trace
		if (traceOn()) traceBeginStep("sessEvtLogoff [" + getClassName() + "]");

		// logoff childs in turn
		for (IXtdDataBlockSession xBlock : pBlocks)
		{
			xBlock.sessEvtLogoff();
		}
		
		// Trace
		if (traceOn()) traceEndStep();
	}

	//---------------------------------------------------------------------------------------------------------------------
	// * get first block having a property
	public CXtdDataBlock findFirstBlockByItem(CXtdId aId)
	{
		// The first block in index order that returns an item wins, so an id present in several
		// blocks resolves to the earliest.
		for (int i=0; i<XTD_BLK_COUNT; i++)
		{
			IXtdDataBlockSession wBlk = pBlocks[i];
			if (wBlk.getItem(aId) != null)
			{
				// This returns the owning data block, not the item.
				return wBlk.getDataBlock();
			}
		}
		return null;
	}

	//---------------------------------------------------------------------------------------------------------------------
	// * Read first non null item
	protected CXtdItem readItem(CXtdId aId)
	{
		CXtdItem wItm = null;
		// The loop stops at the first non-null item and gives null when no block holds the id.
		for (int i=0; i < XTD_BLK_COUNT && wItm == null; i++)
		{
			wItm = pBlocks[i].getItem(aId);
		}
		return wItm;
	}

	//***********************************************************************************************
	// IXtdTraceable implementation
	//***********************************************************************************************
	/** 
	 * Full Detailed trace of object State
	 * @param aSB - Must Be a non null string builder, used to accumulatge data during the hierarchy parsing  
	 * @return : Trace of the object in the buffer given in argument
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wSB = super.descrToBuilder(aSB);

		// list owned values
		for (IXtdDataBlockSession xBlock : pBlocks)
		{
			// Each child is traced under its own id, in index order.
			descrAddSubTitle(wSB, "Block\\Entity[" + xBlock.xtdIdGetStr() + "]");
			descrAddText(wSB, xBlock.descrToString());
		}
		
		// return
		return wSB;
	}

	//=================================================================================================
	//
	// CLASS CONSTRUCTORS
	//
	//=================================================================================================

	//---------------------------------------------------------------------------------------------------------------------
	/** 
	 * * first constructor
	 * @param aCreator : owner of the block list
	 */
	public CXtdDataSessBlkChilds(CXtdSessObject aCreator)
	{
		// parent
		super(aCreator);
		
		// Create array
		pBlocks = new IXtdDataBlockSession[XTD_BLK_COUNT];
		
		// Create the blocks
		pBlocks[XTD_BLK_USRINFO_IDX] = new CXtdDataSessBlkUserInfo(this);
		// Every child gets this composite as creator. Each class must go to the index its getter
		// casts to.
		pBlocks[XTD_BLK_USRVAR_IDX] = new CXtdDataSessBlkUserVar(this);
		pBlocks[XTD_BLK_SITE_IDX] = new CXtdDataSessBlkSite(this);
		pBlocks[XTD_BLK_MESS_IDX] = new CXtdDataSessBlkUserMsg(this);
		pBlocks[XTD_BLK_USRCRIT_IDX] = new CXtdDataSessBlkUserCrit(this);
		pBlocks[XTD_BLK_SYSVAR_IDX] = new CXtdDataSessBlkSysVar(this);
		pBlocks[XTD_BLK_CONSTANTES_IDX] = new CXtdDataSessBlkConstantes(this);
	}
}
