/*
 * Base for data objects serialized with org.json: toJSON(JSONStringer) creates a writer when given
 * null and returns it, subclasses call it first and then write their content, and the no-argument
 * toJSON, toString and toJSONString all end in that call. toString returns the exception text
 * instead of throwing when serialization fails, and destroy is an empty hook.
 */
package xtend.util.activity;

import org.json.JSONException;
import org.json.JSONStringer;

import xtend.util.excep.CXtdException;

// ##########################################################


public class CDataObj implements IJSON {


    //---------------------------------------------------------------------------------
    public void destroy() {
    }


    //---------------------------------------------------------------------------------
    @Override
    public JSONStringer toJSON(JSONStringer aWriter) throws JSONException{
        if (aWriter == null) {
            aWriter = new JSONStringer();
        }
        return aWriter;
    }


    //---------------------------------------------------------------------------------
    @Override
    public String toJSON() throws JSONException{
        return toJSON(new JSONStringer()).toString();
    }



    //---------------------------------------------------------------------------------
    @Override
    public String toString() {
        try {
            return toJSON();
        } catch (Throwable t) {
            return CXtdException.exceptionToString(t);
        }
    }


    //---------------------------------------------------------------------------------
    @Override
    public String toJSONString() {
        return toString();
    }
}
