package xtend.session.data.block;

import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcId;
import xtend.session.CXtdSessObject;
import xtend.session.data.CXtdSessDataObject;
import xtend.util.IXtdJSON;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.IXtdId;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.EXtdItmMimeType;
import xtend.util.list.CXtdMapValId;

/**
 * Session data block with item
 */
public abstract class CXtdDataBlock extends CXtdSessDataObject implements IXtdId, IXtdJSON {
	/** Object identifier */
	private CXtdIdBlock pId = null;
	/** Entity code to which the object is attached to*/
	private CXtdIdEntity pEntityCode = null;
	/**
	 * Constructor 
	 * @param aCreator parent object
	 * @param aId Object identifier
	 * @param aEntityCode Attached entity code (null if no attached entity)
	 */
	public CXtdDataBlock(CXtdSessObject aCreator, CXtdIdBlock aId, CXtdIdEntity aEntityCode) {
		super(aCreator);
		pId = aId;
		pEntityCode = aEntityCode;
	}
	/**
	 * @see xtend.core.CXtdObject#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}
	/**
	 * Write an item
	 * @param aItem Item to add
	 * @return Replaced item if it exists, null otherwise
	 */
	public abstract CXtdItem writeItem(CXtdItem aItem);
	/**
	 * Retrieve an item if it exits
	 * @param aId Item identifier
	 * @return Corresponding item if it exits, null otherwise
	 */
	public abstract CXtdItem readItem(CXtdId aId);
	/**
	 * Remove and return an item if it exits
	 * @param aId Item identifier
	 * @return Corresponding item if it exists, null otherwise
	 */
	public abstract CXtdItem removeItem(CXtdId aId);
	
	/**
	 * Retrieve the list of items
	 * @return Item list
	 */
	public abstract Collection<CXtdItem> readItems();
	/**
	 * @param aId Identifier to compare with
	 * @return True if the identifier corresponds to the received identifier, False otherwise
	 */
	public boolean is(CXtdIdBlock aId) {
		return xtdIdGet().equals(aId);
	}
	/**
	 * @return true if current objet is an HTML list line data
	 */
	public boolean isBLCLine(){ return false; }
	/**
	 * @return true if current objet is an HTML list context data block
	 */
	public boolean isBLCtx(){ return false; }
	/**
	 * @return true if current objet is an HTML list data block
 	 */
	public boolean isBLC(){ return false; }
	/**
	 * @return true if current objet is an HTML form data block
 	 */
	public boolean isHtmlForm(){ return false; }
	/**
	 * @return true if current objet is empty
 	 */
	public boolean isEmpty(){ return false; }
	//-------------------------------------------------------------------------
	// void putItem()
	// Put an item into the block
	// Return null if the item was added
	// Return pervious data if an item with the same name already exists
	//-------------------------------------------------------------------------
	/**
	 * Put an item. In BLC (List line) is put in line not in the context.
	 * If an item with the same identifier already exists it is replaced.
	 * @param aItem Item to add
	 * @return Replaced item if it exists, null otherwise
	 */
	public CXtdItem putItem(CXtdItem aItem){
		CXtdItem wOld = null;
		if (aItem == null){
			if (traceOn()){ traceWarning("Try to put a null item"); }
		} else {
			wOld = writeItem(aItem);
			if (traceOn()){ traceWrite("["+xtdIdGetStr()+"] - Put item [" +aItem.descrToString() + "]"); }
		}
		return wOld;
	}	
	/**
	 * Get the value of an item
	 * @param aId Item identifier
	 * @return Item value, null if it does not exist
	 */
	public CXtdItmVal getItemValue(CXtdId aId){
		CXtdItem wItm = getItem(aId);
		return wItm == null ? null : wItm.getValue();
	}	
	/**
	 * Get the value of an item in the form of a string
	 * @param aId Identifier
	 * @return String value of the item, null if it does not exist
	 */
	public String getItemX3ValueStr(CXtdId aId){
		CXtdItmVal wVal = getItemValue(aId);
		return wVal == null ? null : wVal.getValueX3Str();
	}
	/**
	 * Get the value of an item in the form of a boolean
	 * @param aId Identifier
	 * @param aDefault Default value
	 * @return IItem boolean value, default value if it does not exist
	 */
	public boolean getItemX3ValBool(CXtdId aId, boolean aDefault){
		CXtdItmVal wVal = getItemValue(aId);
		return wVal == null ? aDefault : str2Bool(wVal.getValueX3Str());
	}
	/**
	 * Get the value of an item in the form of a integer
	 * @param aId Identifier
	 * @param aDefault Default value
	 * @return IItem integer value, default value if it does not exist
	 */
	public int getItemX3ValInt(CXtdId aId, int aDefault){
		CXtdItmVal wVal = getItemValue(aId);
		return wVal == null ? aDefault : str2Int(wVal.getValueX3Str(), aDefault);
	}
	/**
	 * Check the item existence
	 * @param aId Item identifier
	 * @return True if the item exists, False otherwise
	 */
	public boolean containsItem(CXtdId aId){
		return getItem(aId) != null;
	}
	/**
	 * Put an item with X3 menu type
	 * @param aId Item identifier
	 * @param aValue Menu value
	 * @param aLabel Displayed text corresponding to the menu value
	 * @return Replaced item if it exists, null otherwise
	 */
	public CXtdItem setItemValueX3Menu(CXtdIdField aId, int aValue, String aLabel){
		return aId == null ? null : putItem(CXtdItem.newItmX3Menu(aId, aValue, aLabel));
	}
	/**
	 * Put an item with web resource type
	 * @param aId Item identifier
	 * @param aRsrcId Mapped distant web resource key and address
	 * @param aMimeType Web resource mime type
	 * @param aText Web resource descriptive text
	 * @return Replaced item if it exists, null otherwise
	 */
	public CXtdItem setItemValueWebRsrc(CXtdIdField aId, CXtdWebRsrcId aRsrcId, EXtdItmMimeType aMimeType, String aText){
		return aId == null ? null : putItem(CXtdItem.newItmWebRsrc(aId, aRsrcId, aMimeType, aText));
	}
	/**
	 * Put an item with string type
	 * @param aId Item identifier
	 * @param aValue Item value
	 * @return Replaced item if it exists, null otherwise
	 */
	public CXtdItem setItemValue(CXtdIdField aId, String aValue){
		return aId == null ? null : putItem(CXtdItem.newItmStr(aId, aValue));
	}
	/**
	 * Put a value item
	 * @param aId Item identifier
	 * @param aValue Item value
	 * @return Replaced item if it exists, null otherwise
	 */
	public CXtdItem setItemValue(String aId, CXtdItmVal aValue){
		return (aId == null || aId.length() == 0) ? null : putItem(new CXtdItem(aId, aValue));
	}
	/**
	 * Put an item with string type
	 * @param aId Item identifier
	 * @param aValue Item value
	 * @return Replaced item if it exists, null otherwise
	 */
	public CXtdItem setItemValue(CXtdId aId, String aValue){
		return aId == null ? null : putItem(CXtdItem.newItmStr(new CXtdIdField(aId), aValue));
	}

	/**
	 * Return the entity code of the data to which the object is attached to
	 * @return Attached entity code, null if no attached entity
	 */
	public CXtdIdEntity getEntityCode(){
		return pEntityCode;
	}

	/**
	 * Trace warning
	 * @param aWarn Warning
	 * @param aItem Related item
	 */
	public void traceWarning(String aWarn, CXtdItem aItem){
		traceWarning(aWarn + " - Item["+(aItem == null ? "DESCR_NONE" : aItem.xtdIdGetStr())+"]");
	}
	/**
	 * Trace warning
	 * @param aWarn Warning
	 */
	@Override
	public void traceWarning(String aWarn){
		super.traceWarning(aWarn + " - Blk["+xtdIdGet()+"]");
	}
	/**
	 * Add warning
	 * @param aMsg warning message
	 * @param aParams Message complements
	 */
	protected void warnRptAdd(CXtdIdRsrc aMsg, Object ... aParams){
		rptMainWarnAdd(CXtdIdRsrc.msg_data_concat, getRsrc(aMsg, aParams), xtdIdGet());
	}
	
	/**
	 * Get an item
	 * @param aId Item identifier
	 * @return Corresponding item, null if the id is null or the item does not exist
	 */
	public CXtdItem getItem(CXtdId aId){
		CXtdItem wItm = null;
		wItm = readItem(aId);
		if (traceOn()){
			if (wItm != null){
				traceWrite("Get Item ["+aId+"] - Block ["+xtdIdGet()+"] - Found");
			}
		}
		return wItm;
	}
	//-------------------------------------------------------------------------
	// Return a block based on the searched criteria
	//-------------------------------------------------------------------------
	/**
	 * Get a data block
	 * @return Current object
	 */
	public CXtdDataBlock getDataBlock(){
		return this;
	}
	
	//-------------------------------------------------------------------------
	// JSON =====
	//-------------------------------------------------------------------------
	/**
	 * @see xtend.util.IXtdJSON#toJSON()
	 */
	@Override
	public String toJSON() throws JSONException {
		return toJSON(new JSONStringer()).toString();
	}
	/**
	 * @see xtend.util.IXtdJSON#toJSON(com.ixvodex.util.json.JSONWriter)
	 */
	@Override
	public JSONWriter toJSON(JSONWriter aWriter) throws JSONException {
		aWriter.object();
		Collection<CXtdItem> wItms = readItems();
		for (CXtdItem xItm : wItms){
			xItm.toJSON(aWriter);
		}
		aWriter.endObject();
		return aWriter;
	}
	//-------------------------------------------------------------------------
	// JSON =====
	//-------------------------------------------------------------------------
	/**
	 * Write the items kept by the parameters as a JSON string
	 * @param aParam Field filter (all items if null)
	 * @return JSON string
	 */
	public String toJSON(CXtdJSONParam aParam) throws JSONException {
		return toJSON(new JSONStringer(), aParam).toString();
	}
	/**
	 * Write the items kept by the parameters into a JSON writer
	 * @param aWriter JSON writer
	 * @param aParam Field filter (all items if null)
	 * @return JSON writer
	 */
	public JSONWriter toJSON(JSONWriter aWriter, CXtdJSONParam aParam) throws JSONException {
		aWriter.object();
		Collection<CXtdItem> wItems = readItems();
		for (CXtdItem xItm : wItems){
			if (aParam == null || (aParam != null && aParam.keepThisField(xItm))){
				xItm.toJSON(aWriter);
			}
		}
		aWriter.endObject();
		return aWriter;
	}

	
	//-------------------------------------------------------------------------
	// Remote data
	//-------------------------------------------------------------------------
	/**
	 * Add remote data
	 */
	public void addRemoteData(){ }
	
	
	/**
	 * JSON parameters for writing
	 */
	public static class CXtdJSONParam {
		/** Filtered JSON fields */
		private CXtdMapValId<CXtdId> pJSONFields = null;
		/** true  -> the specified fields are excluded 
		 *  false -> only put the specified fields */
		private boolean pExclude = false;
		
		/**
		 * Constructor
		 */
		public CXtdJSONParam() { }
		/**
		 * Set JSON included fields
		 * @param aMap List of filtered fields
		 */
		public void setJSONInclude(CXtdMapValId<CXtdId> aMap){
			pJSONFields = aMap;
			pExclude = false;
		}
		/**
		 * Set JSON excluded fields
		 * @param aMap List of filtered fields
		 */
		public void setJSONExclude(CXtdMapValId<CXtdId> aMap){
			pJSONFields = aMap;
			pExclude = true;
		}
		/**
		 * true  -> Put the specified fields 
		 * false -> Exclude the specified fields
		 * @param aId Item to filter
		 * @return true  -> Keep the field 
		 *         Depend on the is<Field>Excluded value
		 */
		public boolean keepThisField(IXtdId aId){
			return pJSONFields == null 
					? true : pJSONFields.contains(aId) 
							? !pExclude : pExclude;
		}

		/**
		 * @return true  -> the specified fields are excluded 
		 * @see xtend.session.data.block.CXtdDataBlock.CXtdJSONParam#keepThisField(IXtdId)
		 */
		public boolean isExclude(){
			return pExclude;
		}
	}
	
	@Override
	public CXtdIdBlock xtdIdGet() {
		return pId;
	}
	@Override
	public String xtdIdGetStr() {
		return pId.getStrId();
	}
	/**
	 * @see xtend.session.CXtdSessObject#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		if (getEntityCode() != null && !getEntityCode().equals(CXtdIdEntity.ENTITY_NONE) && !getEntityCode().equals((Object) xtdIdGet())) {
			descrAddProp(wSB, "Id", xtdIdGetStr());
		}
		return wSB;
	}
}
