package xtend.session.data.action;

import xtend.session.CXtdSessObject;
import xtend.session.IXtdSessEvents;
import xtend.session.data.CXtdSessDataObject;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.provider.CXtdDataProvCallCtx;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.CXtdIdEntity;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.list.CXtdMapValId;

/**
 * Session entities manager
 */
public class CXtdDataActionEntityMgr extends CXtdSessDataObject implements IXtdSessEvents {
	/** List of entities identified to the functions */
	private CXtdMapValId<CXtdDataActionEntityList> pSessEntities = null;
	/**
	 * Constructor
	 * @param aCreator Parent object
	 */
	public CXtdDataActionEntityMgr(CXtdSessObject aCreator) {
		super(aCreator);
		pSessEntities = new CXtdMapValId<CXtdDataActionEntityList>();
	}
	/**
	 * @see xtend.core.CXtdObject#destroy()
	 */
	@Override
	public void destroy() {
		// The null check makes a repeated destroy a no-op. After it, the map is null.
		if(pSessEntities != null){
			removeAll();
			pSessEntities = null;
		}
	}
	/**
	 * Remove all registered entities
	 */
	public void removeAll(){
		if(traceOn()){ traceWrite("Remove all session entity lists"); }
		// Each list is destroyed before the map is cleared, so its entities are released too.
		for(CXtdDataActionEntityList xEntities : pSessEntities.values()){
			xEntities.destroy();
		}
		pSessEntities.clear();
	}
	/**
	 * Remove an entity if exists
	 * @param aIdEntity Entity to remove
	 */
	public void removeEntity(CXtdIdEntity aIdEntity){
		if (aIdEntity != null){
			if(traceOn()){ traceWrite("Remove session entity list["+aIdEntity + "]"); }
			// The cast decides which remove overload is called. A missing id returns null and
			// nothing is destroyed.
			CXtdDataActionEntityList wEntLst = pSessEntities.remove((CXtdIdAbstract) aIdEntity);
			if(wEntLst != null){
				wEntLst.destroy();
			}
		}
	}
	//-------------------------------------------------------------------------
	// Add a new entity - if already exists, remove it
	//-------------------------------------------------------------------------
	/**
	 * Create a new entity list. If an entity list with the corresponding identifier already 
	 * exists, either remove it or return it depending on @param aRemoveOld
	 * @param aIdEntity Entity identifier
	 * @param aInitCapacity Initial capacity
	 * @param aRemoveOld if true remove the old entity list otherwise, do not create return it
	 * @return Created entity list (or existing if aRemoveOld is false)
	 */
	public CXtdDataActionEntityList createNewEntityLst(CXtdIdEntity aIdEntity, int aInitCapacity, boolean aRemoveOld) {
		// A null id creates nothing and registers nothing.
		if (aIdEntity == null){ return null; }
		CXtdDataActionEntityList wEntLst = getEntityLst(aIdEntity);
		if (wEntLst != null){
			// When aRemoveOld is false, the existing list is returned unchanged and aInitCapacity
			// is ignored. When it is true, the old list is destroyed, so references that callers
			// still hold point to a destroyed list.
			if (!aRemoveOld){
				return wEntLst;
			}
			removeEntity(aIdEntity);
		}
		if (traceOn()){ traceWrite("Create session entity list["+aIdEntity+"] - Remove[" + aRemoveOld+"]"); }
		wEntLst = new CXtdDataActionEntityList(this, aIdEntity, aInitCapacity);
		// put receives only the list, so the entry is filed under the list's own identifier, which
		// is aIdEntity.
		pSessEntities.put(wEntLst);
		return wEntLst;
	}
	//-------------------------------------------------------------------------
	// CXtdDataActionEntityList get
	//-------------------------------------------------------------------------
	/**
	 * Get an entity list if it exists
	 * @param aIdEntity Entity identifier
	 * @return Entity list, null if does not exist
	 */
	public CXtdDataActionEntityList getEntityLst(CXtdIdEntity aIdEntity) {
		return pSessEntities.get(aIdEntity);
	}
	/**
	 * Read a list of entities
	 * @param aIdEntity Entity identifier
	 * @param aCtx Read parameters
	 * @return Block List
	 */
	public CXtdDataRecordSet getRecordSet(CXtdIdEntity aIdEntity, CXtdDataProvCallCtx aCtx) {
		return getRecordSet(getEntityList(aIdEntity), aCtx);
	}
	/**
	 * Read a list of entities
	 * @param aEntities Entity list
	 * @param aCtx Read parameters
	 * @return Block List
	 */
	public CXtdDataRecordSet getRecordSet(CXtdDataActionEntityList aEntities, CXtdDataProvCallCtx aCtx) {
		CXtdDataRecordSet wResult = null;
		// The empty branches are deliberate. A missing or empty list, or a missing or invalid
		// context, all lead to an empty record set rather than null.
		if (aEntities == null || aEntities.isEmpty()) { }
		else if (aCtx == null || !aCtx.isValid()) { }
		else {
			wResult =aEntities.getRecordSet(aCtx);
		}
		return wResult == null ? CXtdDataRecordSet.newEmptyBlockList() : wResult;
	}
	//-------------------------------------------------------------------------
	// Get an entity list
	//-------------------------------------------------------------------------
	/**
	 * Get an entity list
	 * @param aIdEntity Entity identifier
	 * @return Entity list, null if does not exist
	 */
	public CXtdDataActionEntityList getEntityList(CXtdIdEntity aIdEntity) {
		// A null id returns null without a map lookup.
		return aIdEntity == null ? null : pSessEntities.get(aIdEntity);
	}
	//-------------------------------------------------------------------------
	// Get an item
	//-------------------------------------------------------------------------
	/**
	 * Get an item
	 * @param aIdEntity Entity identifier
	 * @param aItmId Item identifier
	 * @param aLineIdx Line index within the entity
	 * @return Item, null not found
	 */
	public CXtdItem getItem(CXtdIdEntity aIdEntity, CXtdId aItmId, int aLineIdx){
		CXtdDataActionEntityList wLst = getEntityList(aIdEntity);
		if (wLst == null){
			if (traceOn()){ traceWrite("SessEntity["+aIdEntity+"] not found"); }
			return null;
		}
		// A missing line is only traced here. The null is turned into a null item below.
		CXtdDataActionEntity wEnt = wLst.getEntity(aLineIdx);
		if (traceOn() && wEnt == null){
			traceWrite("SessEntity["+aIdEntity+"] - Line ["+aLineIdx+"] not found");
					
		}
		return wEnt == null ? null : wEnt.getItem(aItmId);
	}
	/**
	 * Get an item value
	 * @param aEntity Entity identifier
	 * @param aItmId Item identifier
	 * @param aLineIdx Line index within the entity
	 * @return Value, null not found
	 */
	public CXtdItmVal getItemValue(CXtdIdEntity aEntity, CXtdId aItmId, int aLineIdx){
		CXtdItem wItm = getItem(aEntity, aItmId, aLineIdx);
		return wItm == null ? null : wItm.getValue();
	}
	
	/**
	 * @see xtend.session.IXtdSessEvents#sessEvtHttpOpen(boolean)
	 */
	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded) { }
	/**
	 * @see xtend.session.IXtdSessEvents#sessEvtHttpClose(boolean)
	 */
	@Override
	public void sessEvtHttpClose(boolean aException) { }
	/**
	 * @see xtend.session.IXtdSessEvents#sessEvtLogoff()
	 */
	@Override
	public void sessEvtLogoff() {
		// Logoff clears every list but keeps the map, so the manager stays usable. destroy, by
		// contrast, sets the map to null.
		if (traceOn()){ traceBeginStep("sessEvtLogoff ["+  getClassName()+ "] - Remove all entities"); }
		removeAll();
		if (traceOn()){ traceEndStep(); }
	}
	/**
	 * @see xtend.session.CXtdSessObject#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddText(wSB, "Session entities manager");
		descrAddLine(wSB, "NbEntities", pSessEntities.size());
		// Each entity list adds its own indented description.
		for(CXtdDataActionEntityList xEntities : pSessEntities.values()){
			descrAddIndent(wSB, xEntities.descrToString());
		}
		return wSB;
	}
}
