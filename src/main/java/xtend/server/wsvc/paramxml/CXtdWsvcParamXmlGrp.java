/*
 * Wraps an element that holds named fields and field lists. A field whose name parses as a list
 * item is routed to a list child, created once per list name and cached in pListFields. Other
 * fields, clobs and base64 blobs from files are appended as plain field children.
 */
package xtend.server.wsvc.paramxml;

import com.ixvodex.util.CXFileText;

import org.w3c.dom.Element;

import xtend.server.wsvc.util.CBase64Encoder;
import xtend.server.wsvc.util.CXWsAdxFieldName;
import xtend.server.wsvc.util.CXWsAdxMap;
import xtend.util.id.CXtdId;

public class CXtdWsvcParamXmlGrp extends CXtdWsvcParamXmlNode {

    private CXWsAdxMap<CXtdWsvcParamXmlLst> pListFields;

    public CXtdWsvcParamXmlGrp(Element aElmt) {
        super(aElmt);
        pListFields = new CXWsAdxMap<>(false, null, 0);
    }

    public CXtdWsvcParamXmlNode addField(CXtdId aFieldName, String aValue) throws Exception {
        CXWsAdxFieldName wFldName = new CXWsAdxFieldName(aFieldName);
        // CXWsAdxFieldName splits such a name into a list name and an index, and the value is
        // stored at that index of the list.
        if (wFldName.isListItem()) {
            CXtdWsvcParamXmlLst wLst = getListField(wFldName.getListName());
            return wLst.addItem(wFldName.getListIndex(), aValue);
        } else {
            return appendField(aFieldName, aValue);
        }
    }

    public CXtdWsvcParamXmlNode addField(CXtdId aFieldName, int aValue) throws Exception {
        return this.addField(aFieldName, String.valueOf(aValue));
    }

    public CXtdWsvcParamXmlNode addListField(CXtdId aFieldListName, String aValue, int aRank) throws Exception {
        CXtdWsvcParamXmlLst wLst = getListField(aFieldListName);
        return wLst.addItem(aRank, aValue);
    }

    public CXtdWsvcParamXmlNode addClob(CXtdId aFieldName, String aValue) throws Exception {
        return appendField(aFieldName, aValue);
    }

    public CXtdWsvcParamXmlNode addClobFromFile(CXtdId aFieldName, String aFilePath) throws Exception {
        CXFileText wFile = new CXFileText(aFilePath);
        // The whole text file is read into memory and stored as a single field value.
        return this.addClob(aFieldName, wFile.readAll());
    }

    public CXtdWsvcParamXmlNode addBlobFromFile(CXtdId aFieldName, String aFilePath) throws Exception {
        // The file's contents are base64 encoded so the binary data can be stored as field text.
        CBase64Encoder wB64 = new CBase64Encoder(aFilePath);
        return appendField(aFieldName, wB64.getString());
    }

    public CXtdWsvcParamXmlLst addEmptyFieldList(CXtdId aFieldName) throws Exception {
        return getListField(aFieldName);
    }

    public CXtdWsvcParamXmlLst addFieldList(CXtdId aFieldName, String[] aValue) throws Exception {

        CXtdWsvcParamXmlLst wResult = getListField(aFieldName);

        if (aValue != null) {
            // A null array leaves the list empty; otherwise each value is added in array order.
            for (int i = 0; i < aValue.length; i++) {
                wResult.addValue(aValue[i]);
            }
        }

        return wResult;
    }

    /**
     * Lists are looked up by name in a cache, so repeated calls for one name add to a single list
     * child instead of creating duplicates.
     */
    private CXtdWsvcParamXmlLst getListField(CXtdId aFieldName) throws Exception {
        CXtdWsvcParamXmlLst wResult = pListFields.getElmt(aFieldName);
        if (wResult == null) {
            wResult = new CXtdWsvcParamXmlLst(appendNamedChild(WS_PARA_NODE_FIELD_LST, aFieldName));
            pListFields.addElmt(aFieldName, wResult);
        }
        return wResult;
    }
}
