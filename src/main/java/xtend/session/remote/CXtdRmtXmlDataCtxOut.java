/*
 * Represents one output line of a data context as a map from field id to value. toXmlOut writes an
 * element tagged L with one child per field, named by the field id and holding the value's X3
 * string as text. The line index records the line's position within its block.
 */
package xtend.session.remote;

import com.ixvodex.util.CXDomUtils;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

import xtend.session.CXtdSessionBasic;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValStr;
import xtend.util.list.CXtdMapKeyId;

public class CXtdRmtXmlDataCtxOut extends CXtdRmtXmlAbstractObj<CXtdId> {

	private static final CXtdId TAG_CTXOUT = new CXtdId<>("L");
	
	private CXtdMapKeyId<CXtdIdField, CXtdItmVal> pValues = null;
	private int pLineIdx = 0;

	public CXtdRmtXmlDataCtxOut(int aLineIdx) {
		super(TAG_CTXOUT);
		pLineIdx = aLineIdx;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (pValues != null) {
			// The map owns its values, so they are destroyed before the map is cleared.
			for (CXtdItmVal xVal : pValues.values()) {
				xVal.destroy();
			}
			pValues.clear();
			pValues = null;
		}
	}
	
	public int getLineIdx() {
		return pLineIdx;
	}

	public void addValue(CXtdIdField aFieldId, CXtdItmVal aValue) {
		if (pValues == null) {
			// The map is created on the first add; until then contains returns false and no
			// children are written.
			pValues = new CXtdMapKeyId<>(32);
		}
		// A null value is replaced by an empty string value, so toXmlOut always has a value to
		// read.
		pValues.put(aFieldId,aValue == null ? new CXtdItmValStr("") : aValue);
	}

	public boolean contains(CXtdIdField aFieldId) {
		return pValues == null ? false : pValues.containsKey(aFieldId);
	}
	
	@Override
	protected Element toXmlOut(Element aParent, CXtdSessionBasic aSession)
			throws Exception {
		Element wRoot = super.toXmlOut(aParent, aSession);
		if (pValues != null) {
			Iterator<Map.Entry<CXtdIdField, CXtdItmVal>> wIt = pValues.getIterator();
			while (wIt.hasNext()) {
				Map.Entry<CXtdIdField, CXtdItmVal> wEnt = wIt.next();
				Element wElmt = elmtCreate(wRoot,wEnt.getKey().xtdIdGet());
				CXtdItmVal wVal = wEnt.getValue();
				CXDomUtils.appendTextNode(wElmt,wVal.getValueX3Str());
			}
		}
		return wRoot;
	}
}
