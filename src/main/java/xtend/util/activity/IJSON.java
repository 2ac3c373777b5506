package xtend.util.activity;

import org.json.JSONException;
import org.json.JSONString;
import org.json.JSONStringer;

/** Interface for JSON management. */
interface IJSON extends JSONString
{
	/**
	 * Adds this object to the JSON stringer.
	 *
	 * The object was created or reseted before the call.
	 *
	 * @param aStringer JSON stringer to use.
	 * @return Stringer in JSON format initialized with this object.
	 * @throws JSONException
	 */
	JSONStringer toJSON(JSONStringer aStringer) throws JSONException;

	/**
	 * Gets a string in JSON format that contains this object.
	 *
	 * @return Object in JSON format.
	 * @throws JSONException
	 */
	String toJSON() throws JSONException;

	/**
	 * Gets a string in JSON format that contains this object.
	 *
	 * This method does not throws exception.
	 *
	 * The JSONException (if any) is trapped in the result string.
	 *
	 * @return Object in JSON format.
	 */
	String toJSONString();
}
