/*
 * Holds one named HTTP request parameter with its values, and gives the first, an indexed or the
 * last value, a boolean reading of the first value, JSON output and a text description. The values
 * array is copied at construction and null entries become empty strings, so the stored array holds
 * no null entries.
 */
package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;
import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.IXtdJSON;
import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;

/**
 * Infomation relative a un parametre de la requete http<BR>
 *
 */
public class CXtdHttpParam extends CXDescrUtil implements IXtdId<CXtdId>, IXtdJSON{
	
	/**
	 * Identidiant du parametres 
	 */
	private CXtdId pId = null;
	
	/**
	 * Valeurs du parametres 
	 */
	private String pValues[] = null;

	public CXtdHttpParam(CXtdId aName, String[] aValues) {
		super();
		pId = aName;
		// A null array becomes a single empty string, so getValue() returns "" instead of failing;
		// an empty array stays empty and makes isEmpty() true.
		pValues = (aValues == null ? new String[]{""} : aValues.clone());
		for (int i = 0; i < pValues.length; i++){
			if (pValues[i] == null)
				pValues[i] = "";
		}
	}
	
	@Override
	public CXtdId xtdIdGet() {
		return pId;
	}
	@Override
	public String xtdIdGetStr() {
		return pId.getStrId();
	}
	
	public boolean isValid(){
		return pId.isValid();
	}
	
	
	public boolean isEmpty (){
		return pValues == null || pValues.length == 0;
	}
	public String getName(){
		return isValid() ? pId.getStrId() : "";
	}
	
	public int nbValues(){
		return isEmpty() ? 0 : pValues.length;
	}
	
	public String getValue(){
		if (isEmpty())
			return "";
		return pValues[0];
	}
	/**
	 * Reads only the first value; an empty parameter passes "" to str2Bool.
	 */
	public boolean getBoolValue(){
		return CXtdObjectUtils.str2Bool(getValue());
	}
	/**
	 * A negative or out-of-range index gives null, unlike getValue(), which gives "" when empty;
	 * for values {"a","b"}, index 1 gives "b" and index 2 gives null.
	 */
	public String getValue(int aIdx){
		if (isEmpty())
			return null;
		if (aIdx < 0 || aIdx >= pValues.length)
			return null;
		return pValues[aIdx];
	}
	
	public String getLastValue(){
		return isEmpty() ? null : pValues[pValues.length - 1];
	}
	
	/**
	 * Returns the stored array itself, so changes made by the caller show up in later reads.
	 */
	public String[] getValues(){
		return pValues;
	}
	

	@Override
	public String toJSON() throws JSONException {
		return toJSON(new JSONStringer().object()).endObject().toString();
	}
	@Override
	public JSONWriter toJSON(JSONWriter aWriter) throws JSONException {
		// An invalid id writes nothing, so toJSON() then yields an empty object.
		if (isValid()){
			aWriter.key(pId.getStrId());
			aWriter.value(pValues);
		}
		return aWriter;
	}


	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wBuff = super.descrToBuilder(aSB);
		if (isEmpty())
			wBuff.append("No value");
		else{
			int wLast = pValues.length - 1;
			for (int i = 0; i <= wLast; i++){
				StringBuilder wName = new StringBuilder().append('[').append(i).append(']').append(getName());
				if (wLast != 0)
					wName.append (getName()).append('(').append(i).append(')').toString();
				if (i == wLast)
					descrAddProp(wBuff, wName.toString(), pValues[i]);
				else
					descrAddLine(wBuff, wName.toString(), pValues[i]);
			}
		}
		return wBuff;
	}

	
	
}
