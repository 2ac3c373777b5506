package xtend.util;

import org.json.JSONException;
import org.json.JSONWriter;

/**********************************************************************************************
 * Implement toJSON() for "Service" Objects with full JSON String commands 
 **********************************************************************************************/
public interface IXtdJSON
{
	/**
	 * JSON literal for an absent value. The writer overload opens a property bag and returns the
	 * writer still open, so the caller must close it.
	 */
	public final static String NULL = "null";
	
	//=============================================================================================
	// toJSON() Methods
	//=============================================================================================
	/** @return Main toJSON entry point (closed propertyBag); return String, or throws exception if void **/
	public String toJSON() throws JSONException;
	
	/** Start a JSON propertyBag in a JSONWriter
	 * @return JSONWriter already open **/
	public JSONWriter toJSON(JSONWriter aJsonRes) throws JSONException;
}
