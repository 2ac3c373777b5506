/*
 * Carries one DLK selection between the request model and XML. It can be built from a request
 * selection, from a DLK request (which also adds the DLK id and the block-replace flag), or from
 * an incoming XML element. Each selection value is stored under its criterion rank. toXmlOut
 * writes the id attribute, the replace attribute and one line element per value with its rank
 * attribute, which are the same tags and attributes the Element constructor reads back. destroy
 * clears and drops the value list, after which getValues returns null.
 */
package xtend.session.remote;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.common.CXtdObjectUtils;
import xtend.session.data.request.CXtdDataReqSelCrit;
import xtend.session.data.request.CXtdDataRequestSel;
import xtend.session.data.request.CXtdDataRequestSelDLK;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdNum;
import xtend.util.list.CXtdList;

public class CXtdRmtXmlBlockSelDlk extends CXtdObjectUtils {

	private CXtdId pDLK = null;
	private CXtdRmtCriValList pValues = null;
	private boolean pDLKReplaceBLC = false;

	public CXtdRmtXmlBlockSelDlk(CXtdDataRequestSel aSel) {
		CXtdList<CXtdDataReqSelCrit> wSelValues = aSel.evaluateSel();
		// The value list is created only when the selection yields at least one criterion;
		// otherwise pValues stays null and toXmlOut writes no line elements.
		if (wSelValues != null && !wSelValues.isEmpty()) {
			pValues = new CXtdRmtCriValList(wSelValues.size());
			for (CXtdDataReqSelCrit xCrit : wSelValues.getList()) {
				// Each criterion's rank is the key and its evaluated value is the text that is
				// later written to XML.
				pValues.put(xCrit.getIdRank(), xCrit.evaluate());
			}
		}
	}

	public CXtdRmtXmlBlockSelDlk(CXtdDataRequestSelDLK aSelDlk) {
		// The delegating call fills the values first; the id and the replace flag are set
		// afterwards.
		this((CXtdDataRequestSel) aSelDlk);
		pDLK = aSelDlk.xtdIdGet();
		pDLKReplaceBLC = aSelDlk.replaceBLC();
	}

	public CXtdRmtXmlBlockSelDlk(Element aRootElmt) {
		pDLK = elmtAttrId(aRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_ID);
		// An invalid id is stored as null, so getDLK gives either a valid id or null.
		if (!pDLK.isValid()) {
			pDLK = null;
		}
		pDLKReplaceBLC = elmtAttrBool(aRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_REPLACE);
		
		NodeList wSelValList = elmtList(aRootElmt, CXtdRmtXmlUtil.HTTP_TAG_LINE);
		if (wSelValList != null) {
			int wNbValues = wSelValList.getLength();
			if (wNbValues != 0) {
				pValues = new CXtdRmtCriValList(wNbValues);
				for (int xIdx = 0; xIdx < wNbValues; xIdx++) {
					Element wValEntry = (Element) wSelValList.item(xIdx);
					// A line without a rank attribute gets -1 and the check below drops it. For
					// example, rank 0 is kept but a missing rank is skipped.
					CXtdIdNum wId = elmtAttrIdNum(wValEntry,CXtdRmtXmlUtil.HTTP_ATTR_RANK,-1);
					if (wId.getInt() >= 0) {
						pValues.put(wId,elmtText(wValEntry));
					}
				}
			}
		}
	}

	@Override
	public void destroy() {
		if (pValues != null) {
			pValues.clear();
			pValues = null;
		}
	}

	public CXtdId getDLK() {
		return pDLK;
	}
	
	public boolean dlkReplaceBLC() {
		return pDLKReplaceBLC;
	}
	
	public CXtdRmtCriValList getValues() {
		return pValues;
	}

	protected Element toXmlOut(Element aParent, CXtdId aTagRoot)
			throws Exception {

		Element wRoot = elmtCreate(aParent, aTagRoot);
		elmtAttrSet(wRoot, CXtdRmtXmlUtil.HTTP_ATTR_ID, pDLK);
		elmtAttrSet(wRoot, CXtdRmtXmlUtil.HTTP_ATTR_BLK_REPLACE, pDLKReplaceBLC);
		// A null or empty value list still produces the root element with its attributes, just
		// without child lines.
		if (pValues != null && !pValues.isEmpty()) {
			Iterator<Map.Entry<CXtdIdNum, String>> xIt = pValues.getIterator();
			while (xIt.hasNext()) {
				Map.Entry<CXtdIdNum, String> wItEntry = xIt.next();
				Element wValEntry = elmtCreate(wRoot,CXtdRmtXmlUtil.HTTP_TAG_LINE);
				elmtAttrSet(wValEntry,CXtdRmtXmlUtil.HTTP_ATTR_RANK,wItEntry.getKey());
				elmtSetText(wValEntry,wItEntry.getValue());
			}
		}
		return wRoot;
	}
}
