/*
 * Builds and reads an XML document of web-service parameters rooted at a param element that it
 * owns. Groups and tables are direct children tagged with an id attribute and cached in pElements
 * by id. Adding the same id again therefore reuses the cached element, and removing a node also
 * drops it from the cache. Readers look up groups, tables, lines and field text, and a static
 * helper builds the standard site, language, user and profile technical parameters.
 */
package xtend.server.wsvc.paramxml;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.wsvc.util.CXWsAdxMap;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessionBasic;
import xtend.session.action.CXtdSessActLoginMgr;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingGrp;

public class CXtdWsvcParamXmlDom extends CXtdWsvcParamXmlGrp {

    /**
     * These four ids are the field names written into the technical parameter table.
     */
    private static final CXtdId SITE_CODE = new CXtdId<>("SITCOD");
    private static final CXtdId USER_CODE = new CXtdId<>("USRCOD");
    private static final CXtdId USER_PROF = new CXtdId<>("USRPRF");
    private static final CXtdId USER_LANG = new CXtdId<>("USRLANG");

    private CXtdDomUtils pDom = new CXtdDomUtils();
    private CXWsAdxMap<Element> pElements;

    public CXtdWsvcParamXmlDom() throws Exception {
        super(null);
        // The base node starts with no element; it is set here to the root element that pDom
        // creates, so all later appends go under that root.
        setElmt(pDom.setRootElmt(WS_PARA_NODE_PARAM.getStrId()));
        pElements = new CXWsAdxMap<>(false, null, 0);
    }

    /**
     * Once pDom is null, removeNode does nothing.
     */
    public void destroy() {
        pDom = null;
        if (pElements != null) {
            pElements.destroy();
        }
    }

    /**
     * The flag is written as the attribute value 1 or 0; setReadClobs below does the same for its
     * own attribute.
     */
    public void setReadBlobs(boolean aYes) {
        if (aYes) {
            setMyAttrib(WS_PARA_ATTR_BLOB_READ, "1");
        } else {
            setMyAttrib(WS_PARA_ATTR_BLOB_READ, "0");
        }
    }

    public void setReadClobs(boolean aYes) {
        if (aYes) {
            setMyAttrib(WS_PARA_ATTR_CLOB_READ, "1");
        } else {
            setMyAttrib(WS_PARA_ATTR_CLOB_READ, "0");
        }
    }

    public String toXml(boolean aFormat) throws Exception {
        return pDom.toXml(aFormat);
    }

    /**
     * An id already in the cache returns its element, and errPostMsg reports a clash if that
     * element has another tag name. An unknown id either creates, tags and caches a new child, or,
     * when aCreate is false, returns null. An id that is present but not valid is also reported.
     */
    private Element findChildById(CXtdId aTagName, CXtdId aId, boolean aCreate) throws Exception {
        Element wElmt = null;
        if (aId != null && !aId.isValid()) {
            errPostMsg("Can't add child -  NodeName[" + aTagName + "] - ID is empty");
        }
        if (pElements.containsKey(aId)) {
            wElmt = pElements.getElmt(aId);
            if (!aTagName.equals(wElmt.getNodeName())) {
                errPostMsg("Can't add child - NodeName[" + aTagName + " ] - ID[" + aId + "] - ID already exists for NodeName[" + wElmt
                        .getNodeName() + "]");
            }
        } else {
            if (aCreate) {
                wElmt = appendChild(aTagName);
                setAttribute(wElmt, WS_PARA_ATTR_ID, aId);
                pElements.addElmt(aId, wElmt);
            }
        }
        return wElmt;
    }

    public CXtdWsvcParamXmlGrp addGroup(CXtdIdMappingGrp aId) throws Exception {
        // Each call wraps the same cached element in a new group object.
        return new CXtdWsvcParamXmlGrp(findChildById(WS_PARA_NODE_GROUP, aId, true));
    }

    public CXtdWsvcParamXmlLin addLine(CXtdIdMappingGrp aId) throws Exception {
        // Creates the table on first use for that id, then appends a new line to it on every call.
        return this.addTab(aId).addLine();
    }

    public CXtdWsvcParamXmlTab addTab(CXtdIdMappingGrp aId) throws Exception {
        return new CXtdWsvcParamXmlTab(findChildById(WS_PARA_NODE_TABLE, aId, true));
    }

    public void removeTab(CXtdWsvcParamXmlTab aTab) {
        this.removeNode(aTab);
    }

    /**
     * The node is removed from the id cache before the DOM, so a later addTab with the same id
     * builds a new element.
     */
    public void removeNode(CXtdWsvcParamXmlNode aNode) {
        if (aNode != null && pDom != null) {
            pElements.removeElmt(aNode.getId());
            aNode.remove();
        }
    }

    public Element getField(Element aFather, CXtdId aFieldName) {
        return firstChildElmtByTagAndAttr(aFather, WS_PARA_NODE_FIELD, WS_PARA_ATTR_NAME, aFieldName);
    }

    /**
     * Returns an empty string when the parent is null, the field is missing or its text is null,
     * so callers never get null.
     */
    public String getFieldValue(Element aFather, CXtdId aFieldName) {
        String wResult = null;
        if (aFather != null) {
            Element wFld = getField(aFather, aFieldName);
            if (wFld != null) {
                wResult = CXDomUtils.getTextNode(wFld);
            }
        }
        return wResult == null ? "" : wResult;
    }

    public String getGroupFieldValue(CXtdId aGroupID, CXtdId aFieldName) {
        Element wGrp = getGroup(aGroupID);
        if (wGrp != null) {
            return getFieldValue(wGrp, aFieldName);
        }
        return "";
    }

    public Element getGroup(CXtdId aId) {
        // An invalid id selects the root element itself, which lets fields placed at the root be
        // read like a group.
        if (!aId.isValid()) {
            return getElmt();
        }
        return getFirstElmtById(WS_PARA_NODE_GROUP, aId);
    }

    public Element getTab(CXtdId aId) {
        if (!aId.isValid()) {
            return getElmt();
        }
        return getFirstElmtById(WS_PARA_NODE_TABLE, aId);
    }

    public NodeList getLines(CXtdId aTabID) {
        Element wTab = getTab(aTabID);
        if (wTab == null) {
            return null;
        }
        // getElementsByTagName also matches line elements nested deeper inside the table, not just
        // its direct children.
        return wTab.getElementsByTagName(WS_PARA_NODE_LINE.getStrId());
    }

    public CXtdWsvcParamXmlTab addSpgTechnicalParams(CXtdIdMappingGrp aGroup, CXtdSessionBasic aSession) throws Exception {
        if (aSession.traceOn()) {
            aSession.traceWrite("Add standard technical parameters");
        }
        CXtdWsvcParamXmlTab wTab = null;
        // Without a group only a warning is traced and null is returned, so callers must check the
        // table.
        if (aGroup != null) {
            wTab = this.addTab(aGroup);
            String[][] wMap = getTechParams(aSession.getSiteCtx());
            // Row 0 holds the names and row 1 the values, so the loop adds each column as one
            // name/value pair.
            int wLen = wMap[0].length;
            for (int i = 0; i < wLen; i++) {
                wTab.addSpgTechnicalParam(wMap[0][i], wMap[1][i]);
            }
        } else {
            aSession.traceWarning("No technical parameter group found in interface");
        }
        return wTab;
    }

    /**
     * Returns a 2 by 4 array with one column per parameter. For example, column 2 pairs USER_CODE
     * with the user code, or with an empty string when nobody is logged in. The profile column
     * likewise falls back to an empty string when the login manager reports no profile.
     */
    public static String[][] getTechParams(CXtdSessSiteCtx aSessCtx) {
        CXtdSessActLoginMgr wLoginMgr = aSessCtx.getSessActLoginMgr();
        String[][] wMap = new String[2][4];
        wMap[0][0] = SITE_CODE.xtdIdGetStr();
        wMap[1][0] = aSessCtx.getSessCurrentSite().xtdIdGetStr();
        wMap[0][1] = USER_LANG.xtdIdGetStr();
        wMap[1][1] = aSessCtx.getSessUserLang().xtdIdGetStr();
        wMap[0][2] = USER_CODE.xtdIdGetStr();
        wMap[1][2] = wLoginMgr.isLoggedIn() ? wLoginMgr.getUserCode().xtdIdGetStr() : "";
        wMap[0][3] = USER_PROF.xtdIdGetStr();
        wMap[1][3] = wLoginMgr.hasProfile() ? wLoginMgr.getUserProfileId().xtdIdGetStr() : "";
        return wMap;
    }
}
