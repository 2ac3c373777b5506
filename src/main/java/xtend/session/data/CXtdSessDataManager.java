package xtend.session.data;

import com.ixvodex.util.CXDescrUtil;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.session.CXtdSessObject;
import xtend.session.IXtdSessEvents;
import xtend.session.data.action.CXtdDataActionEntityMgr;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataBlockBLC;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.session.data.block.CXtdDataBlockHtmlForm;
import xtend.session.data.block.CXtdDataBlockHttpCookies;
import xtend.session.data.block.CXtdDataSessBlkMain;
import xtend.session.data.block.CXtdDataSessBlkUserCrit;
import xtend.session.data.block.CXtdDataSessBlkUserInfo;
import xtend.session.data.block.CXtdDataSessBlkUserMsg;
import xtend.session.data.block.CXtdDataSessBlkUserVar;
import xtend.session.rsrc.CXtdSessRsrcDispPage;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdUsrMsg;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;

/**
 * The current class is in charge of managing the session data (or user's session data).
 * The current class uses several sub XTEND classes (CXtdDataBlockHttpCookies, etc...) in order
 * to manage collections of data (XTEND block collection).
 */
public class CXtdSessDataManager extends CXtdSessObject implements IXtdSessEvents {
	
	//----------------------------------------------------------------------------------------
	// The following member represents a special HTTP cookies session data block which 
	// contains global XTEND sessions attributes values.
	private CXtdDataBlockHttpCookies pHttpCookiesDataBlock;
	
	//----------------------------------------------------------------------------------------
	// The following member represents a special HTML form session data block which 
	// contains global XTEND sessions attributes values.
	private CXtdDataBlockHtmlForm pHtmlFormDataBlock;

	//----------------------------------------------------------------------------------------
	// This following field will contains the user session data block.
	// XTEND user's session global attributes are stored in this block.
	private CXtdDataSessBlkMain pUserSessDataBlock;
	
	//----------------------------------------------------------------------------------------
	// The following data stack will be used to store all XTEND application elements.
	// In this stack we find for example the network/ object functions arguments 
	// (aka input data) and the network/ object functions returned value 
	// (aka output data/ processing variables).
	private CXtdSessDataStack pDataStack;
	
	//----------------------------------------------------------------------------------------
	// The following class represents a collection of data. Each item of this collection
	// is a data block.
	private CXtdSessDataList pDataList;
	
	//----------------------------------------------------------------------------------------
	// User entities are storing in a collection of entities
	private CXtdDataActionEntityMgr pActionEntitiesMgr;
	
	//----------------------------------------------------------------------------------------
	// Stored current display page
	private CXtdSessRsrcDispPage pDisplayPage;
	/**
	 * Alias of the last page given to displaySetPage. Unlike pDisplayPage, it is not reset when a
	 * connection opens or closes, so displayLastGetPage can still answer afterwards.
	 */
	private CXtdPageAlias pLastDisplayPage;
	
	/**
	 * Build the current session data manager
	 */
	public CXtdSessDataManager(CXtdSessObject aCreator){ 
		super(aCreator);

		// The user session block and the action entities manager live as long as this manager. The
		// stack, the data list and the form and cookies blocks exist only between sessEvtHttpOpen
		// and sessEvtHttpClose, so the stack and list accessors below must not be called outside
		// that window.
		pUserSessDataBlock = new CXtdDataSessBlkMain(this);
		pActionEntitiesMgr = new CXtdDataActionEntityMgr(this);
	}
	
	@Override
	public void destroy(){
		traceBeginStep("Destroy session data manager");
		
		super.destroy();
		
		if ( pDataStack != null ) pDataStack.destroy(); 
		pDataStack = null;

		if ( pHtmlFormDataBlock != null ) pHtmlFormDataBlock.destroy(); 
		pHtmlFormDataBlock = null;

		if ( pHttpCookiesDataBlock != null ) pHttpCookiesDataBlock.destroy(); 
		pHttpCookiesDataBlock= null;  

		if ( pUserSessDataBlock != null ) pUserSessDataBlock.destroy(); 
		pUserSessDataBlock = null;

		if ( pDataList != null ) pDataList.destroy();  
		pDisplayPage = null;

		if ( pActionEntitiesMgr != null ) pActionEntitiesMgr.destroy(); 
		pActionEntitiesMgr = null;
		
		traceEndStep();
	}

	/**
	 * HTTP Connection established. At this step the user's session data block is opened.
	 */
	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded){
		//-----------------------------------------------------------------------------------
		// Debug trace
		if ( traceOn() ){
			traceWrite("sessEvtHttpOpen [" + getClassName() + "]");
		}
		//-----------------------------------------------------------------------------------
		pUserSessDataBlock.sessEvtHttpOpen(aRepositReloaded);
		
		// The session block is notified first. The per-connection containers are then rebuilt from
		// scratch, so nothing pushed or listed during a previous connection survives.
		pDataList = new CXtdSessDataList(this);
		pDataStack = new CXtdSessDataStack(this);

		//-----------------------------------------------------------------------------------
		// Create form data block
		pHtmlFormDataBlock = new CXtdDataBlockHtmlForm(this);

		pHttpCookiesDataBlock = new CXtdDataBlockHttpCookies(this); 
		//-----------------------------------------------------------------------------------
		
		//-----------------------------------------------------------------------------------
		// The current page does not exist
		pDisplayPage = null;
		
	}

	/**
	 * HTTP Connection closed.
	 */
	@Override
	public void sessEvtHttpClose(boolean aException){
		if ( traceOn() ) traceBeginStep("sessEvtHttpClose [" + getClassName() + "]");
		
		pUserSessDataBlock.sessEvtHttpClose(aException);
		
		// Each per-connection object is destroyed only if present and then nulled, so a repeated
		// close, or a close without a prior open, just skips the missing ones.
		if ( pDataList != null ) pDataList.destroy();  
		pDataList = null;
		
		if ( pDataStack != null ) pDataStack.destroy(); 
		pDataStack = null;

		//-----------------------------------------------------------------------------------
		// Destroy form data block
		if ( pHtmlFormDataBlock != null ) pHtmlFormDataBlock.destroy(); 
		pHtmlFormDataBlock = null;
		//-----------------------------------------------------------------------------------
		
		//-----------------------------------------------------------------------------------
		// Destroy cookies data block
		if ( pHttpCookiesDataBlock != null ) pHttpCookiesDataBlock.destroy(); 
		pHttpCookiesDataBlock= null;  
		//-----------------------------------------------------------------------------------
		
		//-----------------------------------------------------------------------------------
		// The current page does not exist
		//-----------------------------------------------------------------------------------
		displaySetPage(null);
		
		if ( traceOn() ) traceEndStep();
	}

	/*
	 * User's session is closed
	 */
	@Override
	public void sessEvtLogoff(){
		if ( traceOn() ) traceWrite("sessEvtLogoff [" + getClassName() + "]");
		
		// Logoff empties the action entities but keeps the manager instance, and the user session
		// block handles its own reset afterwards.
		pActionEntitiesMgr.removeAll();
		pUserSessDataBlock.sessEvtLogoff();
	}
	
	/**
	 * We set current data manager display page. 
	 * This method is used like a memo.
	 * @param aPage
	 */
	public void displaySetPage( CXtdSessRsrcDispPage aPage){
		// A null page clears only the current page. The last alias is kept for displayLastGetPage.
		pDisplayPage = aPage;
		if ( aPage != null ){
			pLastDisplayPage = aPage.getPageAlias();
		}
	}
	
	/**
	 * True only when a page is displayed and its alias equals the current page reported by the
	 * incoming remote context. A missing page on either side gives false.
	 */
	public boolean isSamePage(){
		if ( pDisplayPage == null ) return false;
		CXtdPageAlias wPrevPage = getSessRemoteCtxIn().getCurPage();
		if ( wPrevPage == null || pDisplayPage.getPageAlias().equals(wPrevPage) == false ){
			return false;
		}
		return true;
	}
	
	/**
	 * Return current page, or the last displayed page if there is none.
	 * @return
	 */
	public CXtdPageAlias displayLastGetPage() {  return pDisplayPage == null ? pLastDisplayPage : pDisplayPage.getPageAlias(); }
	
	/**
	 * Return current displayed page
	 * @return
	 */
	public CXtdSessRsrcDispPage displayGetPage() { return pDisplayPage; }
	
	/**
	 * Write message to user session data block.
	 * @param aFieldId The field identifier
	 * @param aMessID The message identifier
	 * @param aSepLine The insert the message before the specified line separator
	 * @param aParams Message parameters
	 */
	public void messWriteBefore(CXtdIdField aFieldId, CXtdIdUsrMsg aMessID, 
													String aSepLine, Object... aParams ){
		pUserSessDataBlock.messGetBlk().putMsgBefore(aFieldId, aMessID, aSepLine, aParams);
	}
	
	@Override
	public void messWrite(CXtdIdField aFieldId, CXtdIdUsrMsg aMsgId, 
																		Object... aParams ){
		pUserSessDataBlock.messGetBlk().putMsg(aFieldId, aMsgId, aParams);
	}
	
	public String messRead(CXtdIdField aMessID ){
		return pUserSessDataBlock.messGetBlk().getMsg(aMessID);
	}
	
	/**
	 * Write message as a string
	 * @param aFieldId
	 * @param aMsg
	 */
	@Override
	public void messWriteString(CXtdIdField aFieldId, String aMsg){
		pUserSessDataBlock.messGetBlk().putMsg(aFieldId, aMsg);
	}
	
	/**
	 * Put data to the data stack
	 * 
	 * @param aBlk
	 */
	public void dataStackPush(CXtdDataBlock aBlk){
		// Requires an open connection, because pDataStack is null before sessEvtHttpOpen and after
		// sessEvtHttpClose.
		pDataStack.push(aBlk);
	}
	
	/**
	 * Remove data from the stack
	 * @return
	 */
	public CXtdDataBlock dataStackPop(){
		return pDataStack.pop(); 
	}

	/**
	 * Return the current data block of the stack
	 * @return
	 */
	public CXtdDataBlock dataStackPeek(){
		return pDataStack.peek(); 
	}
	
	/**
	 * Return stack size
	 */
	public int dataStackSize(){
		return pDataStack.getSize();
	}
	
	/**
	 * Add data item block to data list.
	 * @param aData
	 */
	public boolean dataListAdd( CXtdDataBlock aData ){
		// Same precondition as the stack methods, because pDataList only exists while a connection
		// is open.
		return pDataList.put(aData);
	}
	
	/**
	 * Remove a data item block from the collection.
	 * @param aData Data item
	 * @return True : Operation was successful; False otherwise.
	 */
	public boolean dataListRemove( CXtdDataBlock aData ){
		return pDataList.remove(aData);
	}
	
	/**
	 * Return item
	 * @param aBlock
	 * @param aItmId
	 * @return
	 */
	public CXtdItem getItemBlk( CXtdIdBlock aBlock, CXtdId aItmId ){
		// Returns null both when the block is unknown and when it lacks the item; only the trace
		// tells the two apart.
		CXtdItem wItm = null;
		CXtdDataBlock wBlk = getBlock(aBlock);
		if ( wBlk != null ){
			wItm = wBlk.getItem(aItmId);
			if ( wItm == null && traceOn() ) {
				traceWrite("Item[" + aItmId + "] not found in block[" + aBlock + "]");
			}
		} else if ( traceOn() ){
			traceWrite("Block[" + aBlock + "] not found.");
		}
		return wItm;
	}
	
	/**
	 * Return the CXtdItmVal value associated with the specified block
	 * @param aBlock
	 * @param aItmId
	 * @return
	 */
	public CXtdItmVal getItmBlkValue( CXtdIdBlock aBlock, CXtdId aItmId ){
		CXtdItem wItm = getItemBlk(aBlock, aItmId); if ( wItm == null ) return null;
		CXtdItmVal wVal = wItm.getValue();
		if ( traceOn() ){
			traceWrite(aBlock + "." + aItmId + "=[" + (wVal == null ? "Null" : wVal.getValueX3Str()) + "]");
		}
		return wVal;
	}
	/**
	 * Return item.
	 * Search is performed in the data stack, then in the user's session block.
	 * @param aItmId
	 * @return
	 */
	public CXtdItem getFirstItmBlk( CXtdId aItmId ){
		// The stack takes precedence, so an item present in a stacked block hides the same
		// identifier in the user session block.
		CXtdItem wItm = pDataStack.findFirstItem(aItmId);
		if ( wItm == null ){
			wItm = pUserSessDataBlock.getItem(aItmId);
		}
		return wItm;
	}
	
	/**
	 * Return the first block containing the specified item
	 * @param aItmId
	 * @return
	 */
	public CXtdDataBlock findFirstBlockByItem( CXtdId aItmId ){
		// Same lookup order as getFirstItmBlk, with the session block's own search as fallback.
		CXtdDataBlock wBlk = pDataStack.findFirstBlockByItem(aItmId);
		if ( wBlk == null ){
			wBlk = pUserSessDataBlock.findFirstBlockByItem(aItmId);
		}
		return wBlk;
	}

	/**
	 * Return the value of an item associated with the first block.
	 * Search is performed in the data stack, then in the user's session block.
	 * @param aItmId
	 * @return
	 */
	public CXtdItmVal getFirstItmBlkValue( CXtdId aItmId ){
		CXtdItem wItm = getFirstItmBlk(aItmId);
		return wItm == null ? null : wItm.getValue();
	}
	
	/**
	 * Return data block associated to the specified entity.
	 * @param aEntity Entity
	 * @return The data block associated to the specified entity; null if there is no block 
	 * container for the specified entity.
	 */
	public CXtdDataBlock getEntityDataBlock( CXtdIdEntity aEntity ){
		CXtdDataBlock wBlock = null;
		if ( aEntity != null ){
			// Checked in this order. An entity that is none of the three, or a null one, yields
			// null with a warning. The form and cookies blocks are themselves null while no
			// connection is open.
			if ( aEntity.isXtendSession() ) wBlock = pUserSessDataBlock;
			else if ( aEntity.isHtmlForm() ) wBlock = pHtmlFormDataBlock;
			else if ( aEntity.isHttpCookies()) wBlock = pHttpCookiesDataBlock;
		}
		if ( wBlock == null && traceOn() ){
			traceWarning("Unknown XTEND entity - Id[" + aEntity + "]");
		}
		return wBlock;
	}
	
	/**
	 * Return the item associated with the specified parameters.
	 * @param aEntity Entity
	 * @param aItmId Field
	 * @param aLineIdx Line index if the entity is an action list.
	 * @return The item; null if not found.
	 */
	public CXtdItem getItemEntity( CXtdIdEntity aEntity, CXtdId aItmId, int aLineIdx ){
		CXtdItem wItm = null;
		if ( aEntity != null && aItmId != null ){
			// Session entities take no line index, so it is ignored and only logged. Every other
			// entity is resolved by the action entities manager, which receives the index.
			if ( aEntity.isXtendSession() ){
				if ( aLineIdx > 0 && traceOn() ){
					traceWrite("LineIdx=" + aLineIdx + " - Takes 0 - Xtend session entities do not accept line index");
				}
				CXtdDataBlock wBlock = getEntityDataBlock(aEntity);
				wItm = wBlock != null ? wBlock.getItem(aItmId) : null;
			} else {
				//----------------------------------------------------------------
				// Take item
				wItm = pActionEntitiesMgr.getItem(aEntity, aItmId, aLineIdx);
			}
			if ( wItm == null && traceOn() ){
				// The trace shows index 0 for entities that do not accept a line index.
				traceWrite("Entity[" + aEntity + "] - Item[" + aItmId + "] - Idx[" + (aEntity.paramAcceptLineIdx() ? aLineIdx : 0)  + "] - Item not found");
			}
		} else if ( traceOn() ){ 
			traceWarning("getItemEntity - Null parameter - ItmId[" + aItmId + "] - Entity[" + aEntity + "]");
		}
		return wItm;
	}
	
	/**
	 * Return entity field value.
	 * @param aEntity
	 * @param aItmId
	 * @param aLineIdx
	 * @return
	 */
	public CXtdItmVal getEntityFieldValue( CXtdIdEntity aEntity, CXtdId aItmId, int aLineIdx ){
		// A null result means either no item or an item without a value. Only the latter is traced
		// here, since getItemEntity already traces the former.
		CXtdItem wItm = getItemEntity(aEntity, aItmId, aLineIdx); if ( wItm == null ) return null;
		CXtdItmVal wVal = wItm.getValue(); // We take a reference
		if ( wVal == null && traceOn() ){
			traceWrite("Entity[" + aEntity + "] - Item[" + aItmId + "] - Idx[" + aLineIdx  + "] - Val[" + wVal + "]");
		}
		return wVal;
	}
	
	/**
	 * Return action entities data block collection
	 * @return
	 */
	public CXtdDataActionEntityMgr getActionEntitiesMgr() { return pActionEntitiesMgr; }

	/**
	 * Return block designed by the identifier or the alias.
	 * @param aBlockId Block identifier
	 * @return the specified data block; null if not found.
	 */
	public CXtdDataBlock getBlock( CXtdIdBlock aBlockId ){
		// Resolution order is special XTEND identifiers first, then the data stack by identifier,
		// then the data list. An XTEND identifier matching none of the special kinds falls through
		// to the two searches.
		if ( aBlockId == null || aBlockId.isValid() == false ) return null;

		//=================================================================================
		if ( aBlockId.isIsXtend() ){
			if ( aBlockId.isCurrent() ){
				// Current is the stack top, so the answer changes with every push and pop.
				return pDataStack.peek(); 
			}
			if ( aBlockId.isMain() ){
				// Main and background depend on the displayed page and give null when none is set.
				return pDisplayPage == null ? null : pDisplayPage.getMainDataBlock();
			}
			if ( aBlockId.isBackground()){
				return pDisplayPage == null ? null : pDisplayPage.getBackgroundDataBlock();
			}
			if ( aBlockId.isHtmlForm()){
				return pHtmlFormDataBlock;
			}
			if ( aBlockId.isHttpCookies()){
				return pHttpCookiesDataBlock;
			}
			if ( aBlockId.isSession() ){
				return pUserSessDataBlock;
			}
			if ( aBlockId.isMess() ){
				return pUserSessDataBlock.messGetBlk();
			}
			if ( aBlockId.isUserVar() ){
				return pUserSessDataBlock.userVarGetBlk();
			}
			if ( aBlockId.isUserCrit() ){
				return pUserSessDataBlock.userCritGetBlk();
			}
			if ( aBlockId.isUserInfo() ){
				return pUserSessDataBlock.userInfoGetBlk();
			}
			if ( aBlockId.isUserConst()){
				return pUserSessDataBlock.constantesGetBlk();
			}
		}
		//=================================================================================
		// Search in IDs stack
		CXtdDataBlock wBlk = pDataStack.findFirstBlockById(aBlockId);
		if ( wBlk != null ) return wBlk;

		// Null if the identifier is in neither the stack nor the list.
		return pDataList.get(aBlockId);
	}

	
	/**
	 * Return block identifier.
	 * Aliases (current, main, background) are resolved to the real block identifier;
	 * other identifiers are returned unchanged.
	 * @param aBlockId
	 * @return
	 */
	public CXtdIdBlock resolveBlockAlias( CXtdIdBlock aBlockId ){
		// Null and non-alias identifiers are returned as they are.
		if ( aBlockId == null || aBlockId.isAlias() == false ) return aBlockId;
		
		if ( aBlockId.isCurrent() ){
			// An empty stack gives null instead of calling xtdIdGet on a missing block.
			return pDataStack.getSize() == 0 ? null : pDataStack.peek().xtdIdGet();
		}

		//=================================================================================
		CXtdRepParamPAG wPAG = pDisplayPage == null ? null : pDisplayPage.getParamPAG();
		if ( wPAG == null ) return null;
		
		if ( aBlockId.isMain() ){
			return wPAG.getMainBlk();
		}
		if ( aBlockId.isBackground()){
			return wPAG.getBackgroundBlk();
		}
		return null;
	}
	
	public CXtdDataBlock getBlockConstantes(){
		return pUserSessDataBlock.constantesGetBlk();
	}

	public CXtdDataBlockHtmlForm getBlockHtmlForm(){
		// Created on demand so callers always get a block, even when no connection is open.
		if ( pHtmlFormDataBlock == null  ) pHtmlFormDataBlock = new CXtdDataBlockHtmlForm(this);
		return pHtmlFormDataBlock;
	}

	public CXtdDataSessBlkUserMsg getBlockUserMessages(){
		return pUserSessDataBlock.messGetBlk();
	}
	
	/**
	 * Return the first block BLC
	 * @return the first block BLC; null if none
	 */
	public CXtdDataBlockBLC getFirstBlockBLC( CXtdIdBlock aBlockId ){
		// A null identifier matches any BLC block.
		return pDataStack.findFirstBlockBLC(aBlockId);
	}

	
	/**
	 * Return the first block BLCLine
	 * @return the first block BLCLine; null if none
	 */
	public CXtdDataBlockBLCLine getFirstBlockBLCLine(){
		return pDataStack.findFirstBlockBLCLine();
	}

	/**
	 * Write session user's criteria
	 * @param aId
	 * @param aValue
	 */
	public void userCritWrite( CXtdId aId, String aValue ){ 
		pUserSessDataBlock.userCritGetBlk().setItemValue(aId, aValue);
	}
	
	/**
	 * Read session user's criteria
	 * @param aId
	 * @return
	 */
	public CXtdItmVal userCritRead( CXtdId aId ){
		return pUserSessDataBlock.userCritGetBlk().getItemValue(aId);
	}
	
	/**
	 * Remove session user's criteria
	 * @param aId
	 */
	public void userCritRemove( CXtdId aId ){
		pUserSessDataBlock.userCritGetBlk().removeItem(aId);
	}
	/**
	 * Return user criteria block
	 * @return user criteria block
	 */
	public CXtdDataSessBlkUserCrit userCritGetBlk(){
		return pUserSessDataBlock.userCritGetBlk();
	}
	
	/**
	 * Set session user's information.
	 * @param aFieldId Information field label
	 * @param aValue Information value
	 */
	public void userInfoWrite( CXtdId aFieldId, String aValue ){ 
		pUserSessDataBlock.userInfoGetBlk().setItemValue(aFieldId, aValue);
	}
	
	/**
	 * Remove session user's information.
	 * @param aFieldId Information field label
	 */
	public void userInfoRemove( CXtdId aFieldId ){
		pUserSessDataBlock.userInfoGetBlk().removeItem(aFieldId);
	}
	
	/**
	 * User not connected if no user info.
	 */
	public void userInfoClear(){
		pUserSessDataBlock.userInfoGetBlk().clear();
	}
	
	/**
	 *  Return informational user block
	 * @return informational user block
	 */
	public CXtdDataSessBlkUserInfo userInfoGetBlk(){
		return pUserSessDataBlock.userInfoGetBlk();
	}
	
	/**
	 * Return user's session variable block.
	 * @return user's session variable block.
	 */
	public CXtdDataSessBlkUserVar userVarGetBlk() { return pUserSessDataBlock.userVarGetBlk(); }
	
	/**
	 * User session main block
	 * @return
	 */
	public CXtdDataSessBlkMain sessMainGetBlk() { return pUserSessDataBlock; }
	
	@Override
	public StringBuilder descrToBuilder( StringBuilder aSB ){
		StringBuilder wSB = super.descrToBuilder(aSB);

		CXDescrUtil.descrAddTitle(wSB, "User's session");
		descrAddText(wSB, pUserSessDataBlock.descrToString());
		
		CXDescrUtil.descrAddTitle(wSB, "Session entities");
		descrAddLine(wSB, pActionEntitiesMgr.descrToString());
		
		return wSB;
	}
}
