package xtend.session.data.action;

import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.block.IXtdDataBlockReader;
import xtend.session.data.provider.CXtdDataProvCallCtx;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdList;

/**
 * Session entity description.
 * List of entity
 */
public class CXtdDataActionEntityList extends CXtdSessObject implements IXtdDataBlockReader, IXtdId<CXtdIdEntity> {
	/** Entity identifier  */
	private CXtdIdEntity pIdEntity = null;
	/** Lines */
	private CXtdList<CXtdDataActionEntity> pData = null;

	/**
	 * Constructor
	 * @param aCreator Parent object
	 * @param aId Entity identifier 
	 * @param aInitCapacity Initial capacity
	 */
	public CXtdDataActionEntityList(CXtdSessObject aCreator, CXtdIdEntity aId, int aInitCapacity) {
		super(aCreator);
		pIdEntity = aId;
		pData = new CXtdList<CXtdDataActionEntity>(aInitCapacity);
	}
	/**
	 * @see xtend.core.CXtdObject#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (pData != null){
			if (traceOn()){ traceWrite("Destroy session entity list - Id"+xtdIdGetStr() + "] - Size["+pData.size() + "]"); }
			// Null entries are skipped. pData is set to null afterwards, so the null check above
			// turns a second destroy into a no-op.
			for (int i = 0;  i < pData.size(); i++){
				CXtdDataActionEntity wEnt = pData.get(i);
				if (wEnt != null){
					wEnt.destroy();
				}
			}
			pData.clear();
			pData = null;
		}
	}

	/**
	 * Add data. No test on id uniqueness
	 * @param aEnt Entity
	 * @return Added data
	 */
	public CXtdDataActionEntity addData(CXtdDataActionEntity aEnt) {
		// A null entity is ignored and returned as is. Ids are not checked, so the same id can
		// appear on several lines.
		if (aEnt != null){
			if(traceOn()){ traceWrite("Add session entity - Id"+aEnt.xtdIdGetStr() + "] - Size["+pData.size() + "]"); }
			pData.add(aEnt);
		}
		return aEnt;
	}
	/**
	 * Create a new entity data
	 * @param aInitCapacity Entity data initial capacity
	 * @return Created entity data
	 */
	public CXtdDataActionEntity addData(int aInitCapacity) {
		// The new line is created with this list as its parent and the list's entity code, so all
		// lines of a list share one entity code.
		return addData(new CXtdDataActionEntity(this, xtdIdGet(), aInitCapacity));
	}
	/**
	 * Get a line
	 * @param aIdx Line index
	 * @return session entity  null if does not exist
	 */
	public CXtdDataActionEntity getData(int aIdx) {
		return pData.get(aIdx);
	}
	
	/**
	 * Remove the data identified by the identifier
	 * @param aId Data identifier
	 * @return Removed data if exists, null otherwise
	 */
	public CXtdDataActionEntity removeData(CXtdId aId){
		// findData returns the first match, so only one line is removed even if several share the
		// id.
		CXtdDataActionEntity wToRemove = findData(aId);
		if (wToRemove != null){
			pData.remove(wToRemove);
		}
		return wToRemove;
	}

	/**
	 * Find a data on its identifier
	 * @param aId Data identifier
	 * @return session entity, null if does not exist
	 */
	public CXtdDataActionEntity findData(CXtdId aId){
		// This is a linear scan in list order that uses the id's equals. The first match wins.
		for (CXtdDataActionEntity xEnt : pData.getList()){
			if(xEnt.xtdIdGet().equals(aId)){
				return xEnt;
			}
		}
		return null;
	}	

	public boolean isEmpty(){
		return pData.isEmpty();
	}
	/**
	 * @return Number of registered session entities
	 */
	@Override
	public int size() {
		return pData.size();
	}
	/**
	 * @see xtend.session.data.block.IXtdDataBlockReader#read(int)
	 */
	@Override
	public CXtdDataBlock read(int aIdx) {
		return pData.get(aIdx);
	}
	
	// =======================================================================
	// Returns a set of lines with a format corresponding to the filter
	// =======================================================================
	/**
	 * Read a set of objects
	 * @param aCtx Session call context
	 * @return Set of line with the format specified in the session call context
	 */
	public CXtdDataRecordSet getRecordSet(CXtdDataProvCallCtx aCtx) {
		CXtdDataRecordSet wResult = null;
		// sortToRecordSet is protected so subclasses can sort. The base version copies in list
		// order.
		if (aCtx.hasRequest() && aCtx.getRequest().hasSortCriteria()){
			/*
			 * Sort
			 */
			wResult = sortToRecordSet(aCtx);
		} else {
			/*
			 * No sort
			 */
			wResult =  copyToRecordSet(aCtx);
		}
		// Callers never get null. An unreadable start index gives an empty record set.
		return wResult == null ? CXtdDataRecordSet.newEmptyBlockList() : wResult;
	}
	// -------------------------------------------------------------------------
	// Read a set of data
	// XXX Add subset reading
	// -------------------------------------------------------------------------
	/**
	 * Read a set of data in a record set
	 */
	private CXtdDataRecordSet copyToRecordSet(CXtdDataProvCallCtx aCtx) {
		CXtdDataRecordSet wResult = null;
		if (pData.checkIdx(aCtx.getBlkFromIdx())) {
			/*
			 * Copy the first nb objects 
			 */
			int wNbLines = min(aCtx.getBlkNbObjectsPerPage(), pData.size() - aCtx.getBlkFromIdx());
			wResult = new CXtdDataRecordSet(wNbLines);
			int wMax = min(pData.size(), aCtx.getBlkFromIdx() + wNbLines);
			for (int i = aCtx.getBlkFromIdx(); i < wMax ; i++){
				// Each record carries its absolute index in the list, not its position within the
				// page.
				wResult.add(pData.get(i).copyToRecordSet(aCtx.getCreator(), i));
			}
		}
		return wResult;
	}
	/**
	 * Copy the set of lines corresponding to the read parameters by sorting
	 * @param aCtx Session call context
	 * @return Set of lines
	 */
	protected CXtdDataRecordSet sortToRecordSet(CXtdDataProvCallCtx aCtx){
		/*
		 * TODO Make an advanced search
		 */
		return copyToRecordSet(aCtx);
	}
	/**
	 * Get an entity
	 * @param aIdx Entity index
	 * @return Entity, null no found
	 */
	public CXtdDataActionEntity getEntity(int aIdx){
		return pData.get(aIdx);
	}

	/**
	 * @see xtend.util.id.IXtdId#xtdIdGet()
	 */
	@Override
	public CXtdIdEntity xtdIdGet() {
		return pIdEntity;
	}
	/**
	 * @see xtend.util.id.IXtdId#xtdIdGetStr()
	 */
	@Override
	public String xtdIdGetStr() {
		return pIdEntity.getStrId();
	}

	/**
	 * @see xtend.session.CXtdSessObject#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		// The subtitle holds the entity code and line count. One description line per entity
		// follows.
		StringBuilder wSB = super.descrToBuilder(aSB);
		StringBuilder wTmp = new StringBuilder();
		descrAddProp(wTmp, "Entity", pIdEntity == null ? "None" : pIdEntity.xtdIdGetStr());
		descrAddProp(wTmp, "NbLines", pData.size());
		descrAddSubTitle(wSB, wTmp.toString());
		for(int i = 0; i < pData.size(); i++){
			CXtdDataActionEntity wEnt = pData.get(i);
			descrAddLine(wSB, wEnt.descrToString());
		}
		return wSB;
	}
}
