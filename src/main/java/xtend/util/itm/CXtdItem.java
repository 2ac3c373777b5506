package xtend.util.itm;

import com.ixvodex.util.CXDescrUtil;
import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcId;
import xtend.util.IXtdJSON;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.IXtdId;

/**
 * An <b>XTD Item</b> is a container of a <b>CXtdIdField</b> and a <b>CXtdItmVal</b><br>
 * This is the basic element of <b>XTD Items</b><br> 
 */
public final class CXtdItem extends CXDescrUtil implements IXtdId<CXtdIdField>, IXtdJSON {
	private CXtdIdField pId      = null;
	private CXtdItmVal  pValue   = null;
	private boolean     pIsValid = false;
	
    /**
     * Simple constructor of this class<br>
     */
	public CXtdItem(CXtdIdField aId, CXtdItmVal aValue) {
		pId      = aId;
		pValue   = aValue;
		// Valid only when both the id and the value are non-null and each reports itself valid.
		pIsValid = pId != null && pId.isValid() && pValue != null && pValue.isValid();
	}
	
    /**
     * Simple constructor of this class - aStr will be used to define the Id.<br>
     */
	public CXtdItem(String aStr, CXtdItmVal aValue) {
	    this(new CXtdIdField(aStr), aValue);
	}

    /**
     * Simple constructor of this class - aId will be used to define the Id.<br>
     */
	public CXtdItem(CXtdId aId, CXtdItmVal aValue) {
        this(new CXtdIdField(aId), aValue);
    }

    /**
     * Simple constructor of this class - for String values<br>
     */
	public CXtdItem(CXtdId aId, String aValue) {
	    this(aId, new CXtdItmValStr(aValue));
	}
	
	/**
	 * Destroys the value as well, so the value must not be shared with another item. Afterwards
	 * getValue() returns null and xtdIdGetStr() returns "".
	 */
	public void destroy() {
		pId    = null;
		if (pValue != null) {
			pValue.destroy();
		}
		pValue = null;
	}
	
	public boolean isValid() { return pIsValid; }
	
	/**
	 * A missing value counts as empty.
	 */
	public boolean isEmpty() { return pValue == null || pValue.isEmpty(); }

	/**
	 * Returns the <b>CXtdItmVal</b> embed in the current object<br>
	 */
	public CXtdItmVal getValue() { return pValue; }
	
    /**
     * Returns the <b>CXtdIdField</b> Id value embed in the current object<br>
     */
	@Override
    public CXtdIdField xtdIdGet()    { return pId; }
	
	@Override
    public String xtdIdGetStr() { return pId == null ? "" : pId.getStrId(); }
    
    // --------------------------------------------------
    // IXtdJSON
    // --------------------------------------------------
	@Override
    public String toJSON() throws JSONException { return toJSON(new JSONStringer().object()).endObject().toString(); }
    
    @Override
    public JSONWriter toJSON(JSONWriter aWriter) throws JSONException {
    	// An invalid item adds no key at all to the writer's current object.
    	if (isValid()) {
	        // Add the field value
	        aWriter.key(pId.getStrId());
	        if (pValue != null) {
	            aWriter.value(pValue.getJSONValue());
	            // add description value if applicable
	            if (pValue.isX3Menu()) {
	            	aWriter.key(CXtdIdField.getDESCRFieldName(pId.getStrId()));
	            	aWriter.value(((CXtdItmValX3Menu)pValue).getMenuLabel());
	            } else if (pValue.isXTDMenu()) {
                    aWriter.key(CXtdIdField.getDESCRFieldName(pId.getStrId()));
                    aWriter.value(((CXtdItmValXTDMenu)pValue).getLabel());
                }
	        } else {
	            aWriter.value(null);
	        }
    	}
        return aWriter;
    }
    
    // --------------------------------------------------
    // CXDescrUtil
    // --------------------------------------------------
	@Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB = super.descrToBuilder(aSB);
        descrAddProp(wSB, "Id", pId == null ? "None" : pId.getStrId());
        wSB.append(" - ");
        if (pValue == null) {
            descrAddProp(wSB, "Val", "None");
        } else {
            descrAddText (wSB, pValue.descrToString());
        }
        return wSB;
    }
    
    // --------------------------------------------------
	// Generic Creator using CXtdItmValStr
    // --------------------------------------------------
    /**
     * Creator of <b>CXtdItem</b> from an <b>CXtdRepParamFLD</b> (Field of Xtend Repository)<br>
     * If the given <b>aXtdField</b> is null => null is returned<br> 
     */
    public static CXtdItem newItmX3(CXtdRepParamFLD aXtdField, String aX3Value) {
    	// Null comes back only when aXtdField is null. Otherwise the item is returned even when it
    	// is invalid.
    	return aXtdField == null ? null : new CXtdItem(aXtdField.xtdIdGet(), CXtdItmVal.newItmStdVal(aXtdField, aX3Value));
    }
    
    /**
     * Creator of <b>CXtdItem</b> from an <b>CXtdIdField</b> ID<br>
     * <b>aType</b> indicates then standard of this value (type)<br>
     * <b>aX3Value</b> will be converted automatically in its correspondent object<br> 
     * If the given <b>aId</b> is null => null is returned<br> 
     */
    public static CXtdItem newItmX3(CXtdIdField aId, EXtdFieldType aType, String aX3Value) {
    	// As above, only a null aId gives null. The returned item may still be invalid.
    	return aId == null ? null : new CXtdItem(aId, CXtdItmVal.newItmStdVal(aType, aX3Value));
    }
    
    /**
     * Creator of <b>CXtdItem</b> from an X3 Menu value and its label description<br> 
     */
    public static CXtdItem newItmX3Menu(CXtdIdField aId, int aValue, String aLabel) {
    	// aId is not checked, so a null id gives an item whose isValid() is false.
    	return new CXtdItem(aId, new CXtdItmValX3Menu(aValue, aLabel));
    }
    
    /**
     * Creator of <b>CXtdItem</b> from an X3 Menu, with its list of values (label descriptions)<br> 
     * According to the given <b>aMenu</b>, the value and the label description will be loaded into the created item<br>
     * No test of null on <b>aMenu</b>, a NullPointerException will occurs<br> 
     */
    public static CXtdItem newItmX3Menu(CXtdIdField aId, Integer aValue, CXtdSrvMenuLocal aMenu) {
    	return new CXtdItem(aId, new CXtdItmValX3Menu(aValue, aMenu));
    }

    /**
     * Creator of CXtdItem from an Xtend Menu, with its list of values (label descriptions)<br>
     * According to the given <b>aMEN</b>, the value and the label description will be loaded into the created item<br>
     */
    public static CXtdItem newItmXtdMenu(CXtdIdField aId, String aValue, CXtdParamMENRoot aMEN, CXtdIdLang aLang) {
        return new CXtdItem(aId, new CXtdItmValXTDMenu(aValue, aMEN, aLang));
    }

    /**
     * Creation of a item value which contains only a Web Resource<br>
     * Resources are from the Web Subsystem, they can be designed by:
     * <ul>
     * <li>An id (CXtdWebRsrcId),</li>
     * <li>or data (Text with object type used as mime type)</li>
     * </ul>
     * <p>
     * Only <b>aRsrcId</b> OR <b>aText</b> must be different from null.<br>
     * </p>
     */
    public static CXtdItem newItmWebRsrc(CXtdIdField aId, CXtdWebRsrcId aRsrcId, EXtdItmMimeType aMimeType, String aText) {
        // Both aRsrcId and aText are passed on without checking that only one is set.
        return new CXtdItem(aId, new CXtdItmValWebRsrc(aMimeType, aRsrcId, aText));
    }
	
    /**
     * Simple creator of <b>CXtdItem</b> for String values<br>
     */
    public static CXtdItem newItmStr(CXtdIdField aId, String aValue) {
    	return new CXtdItem(aId, new CXtdItmValStr(aValue));
    }
    
    /**
     * Simple creator of <b>CXtdItem</b> for String values<br>
     */
    public static CXtdItem newItmStr(CXtdId aId, String aValue) {
        return new CXtdItem(aId, new CXtdItmValStr(aValue));
    }
    
    /**
     * Simple creator of <b>CXtdItem</b> for String values<br>
     */
    public static CXtdItem newItmStr(String aId, String aValue) {
        return new CXtdItem(aId, new CXtdItmValStr(aValue));
    }
    
    /**
     * Creator of <b>CXtdItem</b> for Int values<br>
     * Embed the given <b>aValue</b> in an Int value<br>
     * Returns <b>null</b> if the created item is not valid<br>
     */
    public static CXtdItem newItmInt(CXtdId aId, int aValue) {
        CXtdItem wItm = new CXtdItem(aId, new CXtdItmValInt(aValue));
        return wItm.isValid() ? wItm : null;
    }
    
    /**
     * Creator of <b>CXtdItem</b> for Int values<br>
     * Embed the given <b>aValue</b> in an Int value<br>
     * Returns <b>null</b> if the created item is not valid<br>
     */
    public static CXtdItem newItmInt(String aId, int aValue) {
        CXtdItem wItm = new CXtdItem(aId, new CXtdItmValInt(aValue));
        return wItm.isValid() ? wItm : null;
    }
    
    /**
     * Converts the given <b>aId</b> into a Json String object and returns it<br> 
     * Throws a <b>JSONException</b> if an error occurs<br>
     */
    public static String toJSONObject(CXtdId aId) throws JSONException { return toJSONObject(aId, (String)null); }
	
    /**
     * Converts the given <b>aId</b> into a Json String object and returns it<br> 
     * Throws a <b>JSONException</b> if an error occurs<br>
     */
    public static String toJSONObject(CXtdId aId, String aValue) throws JSONException {
        // When the built item is invalid, the result is "{}".
        return newItmStr(aId, aValue).toJSON(new JSONStringer().object()).endObject().toString();
    }
	
    /**
     * Converts the given Int <b>aValue</b> into a Json String object and returns it<br> 
     * Throws a <b>JSONException</b> if an error occurs<br>
     */
    public static String toJSONObject(CXtdId aId, int aValue) throws JSONException {
    	// newItmInt returns null for an invalid item, e.g. an invalid aId, so this line then
    	// throws a NullPointerException.
    	return newItmInt(aId, aValue).toJSON(new JSONStringer().object()).endObject().toString();
    }
    
    /**
     * Converts the given Item <b>aValue</b> (as its X3 string) into a Json String object and returns it<br> 
     * Throws a <b>JSONException</b> if an error occurs<br>
     */
    public static String toJSONObject(CXtdId aId, CXtdItmVal aValue) throws JSONException {
    	// The value is reduced to its X3 string first, so the JSON always holds a string. A null
    	// aValue is passed on as a null string.
    	return toJSONObject(aId, aValue == null ? null : aValue.getValueX3Str());
    }

    /**
     * Converts the given Item <b>aValue</b> into a Json String object and returns it<br> 
     * Throws a <b>JSONException</b> if an error occurs<br>
     * Same contract as <b>toJSONObject</b> about behaviour <b>null</b> value<br>
     */
    public static CXtdItmVal toJSONObjectVal(CXtdId aId, CXtdItmVal aValue) throws JSONException {
        // The returned value holds the whole JSON object text as a plain string value.
        return new CXtdItmValStr(toJSONObject(aId, aValue));
    }
    
    /**
     * Converts the given Int <b>aValue</b> into a Json String object and returns it<br> 
     * Throws a <b>JSONException</b> if an error occurs<br>
     */
    public static CXtdItmVal toJSONObjectVal(CXtdIdField aId, int aValue) throws JSONException {
        return new CXtdItmValStr(toJSONObject(aId, aValue));
    }
    
    /**
     * Converts the given String <b>aValue</b> into a Json String object and returns it<br> 
     * Throws a <b>JSONException</b> if an error occurs<br>
     */
    public static CXtdItmVal toJSONObjectVal(CXtdIdField aId, String aValue) throws JSONException {
        return new CXtdItmValStr(toJSONObject(aId, aValue));
    }
    
    /**
     * Returns an Item Value string which stand for the **VALUE** <i>null</i><br> 
     * Returns an <b>CXtdItmValStr</b>.<br> 
     * Only a constant value is used here (No JSON creation)<br> 
     */
    public static CXtdItmValStr toJSONNullVal() {
        // The value text is the four characters "null", for callers that embed it as a raw JSON
        // literal.
        return new CXtdItmValStr("null");
    }
}
