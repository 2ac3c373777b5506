/*
 * Holds one line of incoming parameters. Each param child is built as a CXtdRmtXmlDlkInParam under
 * its id, and the list starts with a capacity of 20.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.util.id.CXtdId;

public class CXtdRmtXmlDlkInParamLines extends CXtdRmtXmlAbstractList<CXtdRmtXmlDlkInParam> {

	public CXtdRmtXmlDlkInParamLines(Element aElmt) {
		super(HTTP_TAG_LINE, HTTP_TAG_PARAM, 20);
		load(aElmt);
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void load(Element aElmt) {
		super.load(aElmt);
	}
	
	@Override
	protected CXtdRmtXmlDlkInParam newObject(Element aElmt, CXtdId aId) {
		return new CXtdRmtXmlDlkInParam(aElmt, aId);
	}

}
