/*
 * A line element inside a table that stores its line number in the num attribute when it is built.
 * getRank reads that number back with 0 as the default, and the field overloads take mapped field
 * ids.
 */
package xtend.server.wsvc.paramxml;

import org.w3c.dom.Element;

import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingFld;

public class CXtdWsvcParamXmlLin extends CXtdWsvcParamXmlGrp {

    public CXtdWsvcParamXmlLin(Element aElmt, int aNum) {
        super(aElmt);
        setAttribute(aElmt, WS_PARA_ATTR_NUM, String.valueOf(aNum));
    }
    public int getRank() {
        return getMyAttribInt(WS_PARA_ATTR_NUM, 0);
    }

    public CXtdWsvcParamXmlNode addField(CXtdIdMappingFld aFieldName, String aValue) throws Exception {
        return super.addField(aFieldName, aValue);
    }

    public CXtdWsvcParamXmlNode addField(CXtdIdMappingFld aFieldName, int aValue) throws Exception {
        // The int and id overloads append directly, so unlike the string overload they skip the
        // list-item name check in the base class.
        return appendField(aFieldName, String.valueOf(aValue));
    }

    public CXtdWsvcParamXmlNode addField(CXtdIdMappingFld aFieldName, CXtdId aValue) throws Exception {
        return appendField(aFieldName, aValue.getStrId());
    }
}
