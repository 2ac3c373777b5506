/*
 * Collects web field values from selection criteria, keyed by each criterion's web field id, and
 * writes them as XML. The XML has one child element per field, named by the field id and holding
 * the evaluated value as text. cloneMap hands callers the map's clone rather than the field
 * itself.
 */
package xtend.session.remote;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

import xtend.server.common.CXtdObjectUtils;
import xtend.session.data.request.CXtdDataReqSelCrit;
import xtend.util.id.CXtdId;
import xtend.util.list.CXtdMap;

public class CXtdRmtXmlBlockWebFlds extends CXtdObjectUtils {
	
	private CXtdMap<CXtdId,String> pWebFieldValues = new CXtdMap<>();
	
	public CXtdRmtXmlBlockWebFlds(Collection<CXtdDataReqSelCrit> aCritData) {
		if (aCritData != null) {
			for(CXtdDataReqSelCrit xCrit : aCritData) {
				CXtdId wWebField = xCrit.getWebFieldName();
				// Criteria without a web field name contribute nothing.
				if (wWebField != null) {
					pWebFieldValues.put(wWebField,xCrit.evaluate());
				}
			}
		}
	}

	@Override
	public void destroy() {
		if (pWebFieldValues != null) {
			pWebFieldValues.clear();
			pWebFieldValues = null;
		}
	}
	
	public CXtdMap<CXtdId,String> cloneMap() {
		return pWebFieldValues.clone();
	}

	protected void toXmlOut(Element aParent, CXtdId aTagRoot) throws Exception {
		// Once destroy has run the map is null, and then nothing is written, not even the root
		// element.
		if (pWebFieldValues != null) {
			Element wRoot = elmtCreate(aParent,aTagRoot);
			Iterator<Map.Entry<CXtdId, String>> xIt = pWebFieldValues.getIterator();
			while(xIt.hasNext()) {
				Map.Entry<CXtdId,String> wEntry = xIt.next();
				elmtSetText(elmtCreate(wRoot,wEntry.getKey()), wEntry.getValue());
			}
		}
	}

}
