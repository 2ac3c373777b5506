/*
 * Reads an incoming request document and exposes its root attributes and child sections as typed
 * values. The constructor hands the text to the base class for parsing and keeps the raw text for
 * getXml. Each getter that builds a site, language, link or page value first checks isValid and
 * returns null when the object is not valid; forceAcceptReload and forceSelectionBlock skip that
 * check. The user variable, criteria and block getters build a fresh object on every call and load
 * it from the first matching child element, so repeated calls re-read the DOM rather than share
 * one instance.
 */
package xtend.session.remote;

import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdSite;

public class CXtdRmtParamXmlIn extends CXtdRmtXmlAbstract {

	private String pXml = null;
	
	/**
	 * 
	 * @param aXml The string from which to build the object
	 * @throws Exception A parsing error occurred, or the DOM is empty or the root
	 * 						element is not the expected one
	 */
	public CXtdRmtParamXmlIn(String aXml) 
			throws Exception 
	{
		super(aXml);
		// The raw text is kept exactly as given, including null or empty, in which case the base
		// class built an empty root instead of parsing.
		pXml = aXml;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Cleared after the base cleanup, so getXml returns null once the object is destroyed.
		pXml = null;
	}

	public String getXml() {
		return pXml;
	}
	public CXtdIdSite getSiteId() {
		CXtdIdSite wId;

		if (isValid()) {
			String wSol = elmtAttr(HTTP_ATTR_SOL);
			String wFldr = elmtAttr(HTTP_ATTR_FLDR);
			String wSite = elmtAttr(HTTP_ATTR_SITE);
			wId = new CXtdIdSite(wSol, wFldr, wSite);
		}
		else {
			wId = null;
		}
		return wId;
	}
	public String getSessId() {
		String wId;

		if (isValid()) {
			wId = elmtAttr(HTTP_ATTR_ID);
		}
		else {
			wId = null;
		}
		return wId;
	}
	
	public CXtdIdLang getUserLang() {
		CXtdIdLang wLang;
		
		if (isValid()) {
			wLang = new CXtdIdLang(elmtAttr(HTTP_ATTR_LANG));
		}
		else {
			wLang = null;
		}
		return wLang;
	}

	public CXtdId getDynLink() {
		CXtdId wDLK;
		
		if (isValid()) {
			wDLK = new CXtdId(elmtAttr(HTTP_ATTR_DLK));
		}
		else {
			wDLK = null;
		}
		return wDLK;
	}
	
	public CXtdPageAlias getCurrentPage() {
		CXtdPageAlias wAlias;
		
		if (isValid()) {
			wAlias = new CXtdPageAlias(elmtAttr(HTTP_ATTR_CURRENT_PAGE));
		}
		else {
			wAlias = null;
		}
		return wAlias;
	}
	public CXtdPageAlias getForcePage() {
		CXtdPageAlias wAlias;
		
		if (isValid()) {
			wAlias = new CXtdPageAlias(elmtAttr(HTTP_ATTR_FORCE_PAGE));
		}
		else {
			wAlias = null;
		}
		return wAlias;
	}
	public boolean forceAcceptReload() {
		return elmtAttrBool(HTTP_ATTR_FORCE_ACCEPT_RELOAD);
	}
	public CXtdIdBlock forceSelectionBlock() {
		CXtdIdBlock wId = CXtdIdBlock.newBlockId(elmtAttr(HTTP_ATTR_FORCE_SELBLC));
		// An id that fails isValid is mapped to null, so callers only need a null check.
		return wId.isValid() ? wId : null;
	}
	
	public CXtdRmtXmlUsrVars getUserVariables() {
		CXtdRmtXmlUsrVars wUsrVars;
		
		wUsrVars = new CXtdRmtXmlUsrVars(HTTP_TAG_USRVARS, HTTP_TAG_USRVAR);
		wUsrVars.load(getFirstChildElmt(HTTP_TAG_USRVARS));
		
		return wUsrVars;
	}
	public CXtdRmtXmlUsrVars getUserCriteria() {
		CXtdRmtXmlUsrVars wUsrVars;
		
		wUsrVars = new CXtdRmtXmlUsrVars(HTTP_TAG_USRCRITS, HTTP_TAG_USRCRIT);
		wUsrVars.load(getFirstChildElmt(HTTP_TAG_USRCRITS));
		
		return wUsrVars;
	}
	public CXtdRmtXmlBlocks getBlocks() {
		CXtdRmtXmlBlocks wBlks;
		
		wBlks = new CXtdRmtXmlBlocks();
		wBlks.load(getFirstChildElmt(HTTP_TAG_BLOCKS));
		
		return wBlks;
	}
	public CXtdRmtXmlDlkIn getParamDlk() {
		return new CXtdRmtXmlDlkIn(getFirstChildElmt(HTTP_TAG_DLK));
	}
	
	public int getRequestCpt() {
		// 0 is the fallback handed to str2Int for a counter attribute that does not convert to an
		// integer.
		return str2Int(elmtAttr(HTTP_ATTR_REQCPT), 0);
	}
}
