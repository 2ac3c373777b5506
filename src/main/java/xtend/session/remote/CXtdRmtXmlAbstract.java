package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdIdRsrc;

public abstract class CXtdRmtXmlAbstract extends CXtdRmtXmlUtil {
	
	private CXtdDomUtils pDom = null;
	/**
	 * 
	 * @param aXml
	 * @throws Exception A parsing error occurred, or the DOM is empty or the root
	 * 						element is not the expected one
	 */
	public CXtdRmtXmlAbstract(String aXml) 
			throws Exception 
	{
		super(HTTP_TAG_XTEND);
		// Null or empty input gives an empty root element instead of a parse, so the getters still
		// have an element to read.
		if ((aXml == null) || (aXml.length() == 0)) {
			//No input parameters
			pDom = new CXtdDomUtils();
			pDom.setRootElmt(HTTP_TAG_XTEND);
		}
		else {
			pDom = new CXtdDomUtils(aXml);
			Element wRoot = pDom.getRootElmt();
			if (wRoot == null || ! HTTP_TAG_XTEND.equals(wRoot.getNodeName())) {
				// A missing root or a wrong root name is reported through errPost before load
				// runs.
				errPost(CXtdIdRsrc.msg_build_rmt_badroot, HTTP_TAG_XTEND);
			}
		}
		load(pDom.getRootElmt());
	}
	/**
	 * Builds an empty root without calling load; used when output is written rather than read.
	 */
	public CXtdRmtXmlAbstract() throws Exception {
		super(HTTP_TAG_XTEND);
		pDom = new CXtdDomUtils();
		pDom.setRootElmt(HTTP_TAG_XTEND);
	}

	@Override
	public void destroy() {
		super.destroy();
		pDom = null;
	}
	@Override
	public boolean isValid() {
		return super.isValid();
	}
	public CXtdDomUtils getDom() {
		return pDom;
	}
}
