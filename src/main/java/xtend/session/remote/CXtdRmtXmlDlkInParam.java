/*
 * Holds one incoming parameter: its id is kept by the parent and its value comes from the
 * element's val attribute. The description adds both.
 */
package xtend.session.remote;

import com.ixvodex.util.IXDescriber;

import org.w3c.dom.Element;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdId;

public class CXtdRmtXmlDlkInParam extends CXtdRmtXmlAbstractObj implements IXDescriber{
	
	private String pValue = null;

	public CXtdRmtXmlDlkInParam(Element aElmt, CXtdId aId) {
		super(HTTP_TAG_PARAM, aId);
		load(aElmt);
	}
	@Override
	public void load(Element aElmt) {
		super.load(aElmt);
		pValue = CXtdObjectUtils.elmtAttr(aElmt,CXtdRmtXmlUtil.HTTP_ATTR_VAL);
	}

	public String getValue() {
		return pValue;
	}
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddProp(wSB, "Id", xtdIdGetStr());
		descrAddProp(wSB, "Val", pValue);
		return wSB;
	}


}
