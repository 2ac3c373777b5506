/*
 * Loads the language settings from an XML file into a map keyed by language and serves them per
 * language. load rebuilds the map from each "xlang" child of the root element, keeping only
 * entries that pass isValid. It collects every problem into one message sent to the error report.
 * getContext looks a language up in that map and falls back to fresh defaults when none was
 * loaded.
 */
package xtend.util.intl;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.CXFileUtf8;

import org.w3c.dom.Element;

import xtend.util.CXtdErrorReport;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdMapKeyId;

public class CXtdIntlSettingsList {
	/**
	 * Starts empty, so getContext returns default settings until load succeeds.
	 */
	private CXtdMapKeyId<CXtdIdLang, CXtdIntlSettings> pLangCtxList = new CXtdMapKeyId<CXtdIdLang, CXtdIntlSettings>(20);

	/**
	 * Loader of resources from a file<br>
	 */
	public boolean load(CXFileUtf8 aFile, CXtdErrorReport aRpt) {
	    StringBuilder wErrMsg = new StringBuilder();
	    try {
	        if (aFile.exists()) {
		        // The map is replaced only when the file exists; for a missing file, the settings
		        // from an earlier load stay in place.
		        pLangCtxList = new CXtdMapKeyId<CXtdIdLang, CXtdIntlSettings>(20);
	            CXDomUtils wDom   = new CXDomUtils(aFile);
	            Element wElmts = wDom.getRootElmt();
	            if (wElmts != null) {
                    Element wElmt = CXDomUtils.getFirstChildElmtByTag(wElmts, "xlang");
                    while (wElmt != null) {
                    	CXtdIntlSettings wIntSet = new CXtdIntlSettings(wElmt);
                        if (wIntSet.isValid()) {
                        	pLangCtxList.put(wIntSet.getLang(), wIntSet);
                        } else {
                            // An invalid entry is skipped and its id is logged, but the valid
                            // entries that were loaded stay in the map.
                            wErrMsg.append("Error loading lang["+wElmt.getAttribute("id")+"]");
                        }
                        wElmt = CXDomUtils.getFirstSiblingElmtByTag(wElmt, "xlang");
                    }
                    if (pLangCtxList.isEmpty()) {
                        wErrMsg.append("No language setting has been found\n");
                    }
	            } else {
	                throw new Exception("Xml DOM is empty.");
	            }
	        } else {
	            wErrMsg.append("File not found\n");
	        }
	    } catch (Exception e) {
	        wErrMsg.append("Exception - Msg[").append(CXtdException.getMsgException(e)).append("]\n");
	    }
	    // Returns true only when no message was gathered; any skipped entry makes it false, even
	    // if other languages loaded.
	    if (wErrMsg.length() == 0) {
	        return true;
	    } else {
	        aRpt.addError(CXtdIdRsrc.msg_srv_init_intl_error, wErrMsg.toString());
	    	return false;
	    }
	}
	
	/**
	 * Returns the settings of the given <b>aLang</b>, or default settings if none were loaded for it.<br>
	 */
	public CXtdIntlSettings getContext(CXtdIdLang aLang) {
	    CXtdIntlSettings wRes = pLangCtxList.get(aLang);
	    if (wRes == null) {
	        // The default object is built anew on each miss and is not added to the map.
	        wRes = new CXtdIntlSettings(aLang);
	    }
	    return wRes;
	}
	
	
	/**
	 * Returns description of the current object<br>
	 */
	public String toStringDescr() {
		StringBuilder wTmp = new StringBuilder();
		for (CXtdIntlSettings xSet : pLangCtxList.values()) {
	    	wTmp.append(xSet.toStringDescr()).append("\n");
		}
		return wTmp.toString();
	}
	
	@Override
    public String toString() { return toStringDescr(); }
}
