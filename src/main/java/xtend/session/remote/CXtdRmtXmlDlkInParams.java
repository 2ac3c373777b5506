/*
 * Holds a parameter group. Each line child element becomes a CXtdRmtXmlDlkInParamLines, kept in
 * document order, and getParam looks up a parameter id in the line at a given index. The group's
 * tag is the element's own node name.
 */
package xtend.session.remote;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.util.id.CXtdId;
import xtend.util.list.CXtdList;

public class CXtdRmtXmlDlkInParams extends CXtdRmtXmlAbstractObj {

	private CXtdList<CXtdRmtXmlDlkInParamLines> pLines = null;

	private int pNbLines = 0;

	public CXtdRmtXmlDlkInParams(Element aElmt, CXtdId aId) {
		// Taking the tag from the node name lets current and reference groups keep their own tags.
		super(new CXtdId(aElmt.getNodeName()),aId);
		load(aElmt);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (pLines != null) {
			for (CXtdRmtXmlDlkInParamLines xLine : pLines.getList()) {
				xLine.destroy();
			}
			pLines.clear();
			pLines = null;
		}
	}

	@Override
	public void load(Element aElmt) {
		super.load(aElmt);
		NodeList wList = getNodeList(HTTP_TAG_LINE);
		if (wList != null) {
			// pNbLines matches the list size and is what descrToBuilder iterates over.
			pNbLines = wList.getLength();
			pLines = new CXtdList<>(pNbLines);
			for (int i = 0; i < pNbLines; i++) {
				pLines.add(new CXtdRmtXmlDlkInParamLines((Element) wList.item(i)));
			}
		}
	}

	public boolean isEmpty() {
		// True only when the line list exists and is empty; with no list at all it returns false.
		return pLines != null && pLines.isEmpty();
	}

	public CXtdRmtXmlDlkInParam getParam(CXtdId aId) {
		return getParam(aId, 0);
	}

	public CXtdRmtXmlDlkInParam getParam(CXtdId aId, int aIdx) {
		if (pLines == null) {
			return null;
		} else {
			CXtdRmtXmlDlkInParamLines wLine = pLines.get(aIdx);
			// A null line yields null instead of a lookup.
			return wLine == null ? null : wLine.getObject(aId);
		}
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		for (int i = 0; i < pNbLines; i++) {
			// Each line is labelled "L" with its index, and its description follows indented.
			descrAddLine(wSB, "L", i);
			descrAddIndent(wSB, pLines.get(i).descrToString());
		}
		return wSB;
	}

}
