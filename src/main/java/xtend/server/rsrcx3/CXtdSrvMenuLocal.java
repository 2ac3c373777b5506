package xtend.server.rsrcx3;

import org.json.JSONArray;

import org.w3c.dom.Element;

import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerObject;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.list.CXtdList;
import xtend.util.taghtml.CXtdTagHtmlSelect;

/**
 * The CXtdMenuLocal class representation <br>
 * Each CXtdMenuLocal member is built with the xml files.<br>
 * The XML files always match a CXtdMenuLocal Identifier<br>
 * When the CXtdMenuLocal is built, it need a CXtdMenuLocalId and 
 * a MENL tag, the first value of each MENL tag has an id equal 
 * to one.
 */
public class CXtdSrvMenuLocal extends CXtdSrvX3RsrcXml<CXtdIdMenuLocal> {
	/**
	 * Labels in document order. Index i holds the value numbered i+1.
	 */
	private CXtdList<String> pLabels = new CXtdList<String>();
	/**
	 * The empty string means the JSON has not been built yet. toJSON fills it on first call.
	 */
	private String pJSON = "";

	// ------------------------------------------------------------------------
	/**
	 * Constructor.<br>
	 *
	 * @param aCtx : server context.
	 * @param aId : identifier object.
	 */
	public CXtdSrvMenuLocal(CXtdServerContext aCtx, CXtdIdMenuLocal aId) {
		super(aCtx, aId);
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Constructor.<br>
	 *
	 * @param aCreator : parent object.
	 * @param aId : identifier object.
	 */
	public CXtdSrvMenuLocal(CXtdServerObject aCreator, CXtdIdMenuLocal aId) {
		// Takes the server context from the creator, so both constructors build the same state.
		this(aCreator.getCtxSrv(), aId);
	}
	
	// ------------------------------------------------------------------------
	@Override
	public void destroy() {
		super.destroy();
		pLabels.clear();
		// After destroy, toJSON returns null.
		pJSON = null;
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Build the CXtdMenuLocal using the children of the root element.<br>
	 * <br>
	 */
	protected void load(Element aRootElmt) {
		// A null root leaves the menu empty instead of failing.
		if (aRootElmt != null) {
			// Each child element of the root, in order, adds one label.
			for (Element wChild = elmtChild(aRootElmt) ; wChild != null; wChild = elmtNextSibling(wChild))
				pLabels.add(elmtText(wChild));
		}
	}
	
	// ------------------------------------------------------------------------
	public int getSize() { return pLabels.size(); }
	
	// ------------------------------------------------------------------------
	public String[] getLabels() { return pLabels.toArray(new String[pLabels.size()]); }

	// ------------------------------------------------------------------------
	public void addSelectTagOptions(CXtdTagHtmlSelect aTag) {
		if (aTag != null) {
			// Option values are 1-based to match getLabel, so the first label gets value 1.
			int wId = 1;
			for (String xLabel : pLabels.getList())
				aTag.appendOption( wId++, xLabel );
		}
	}
	
	// ------------------------------------------------------------------------
	public String getLabel(int aRank) {
		// Ranks are 1-based. With 3 labels, getLabel(3) is the last one, while getLabel(0),
		// getLabel(4) or a negative rank return "" instead of throwing.
		aRank--;
		return aRank >= 0 && aRank < getSize() ? pLabels.get(aRank) : "";
	}
	
	// ------------------------------------------------------------------------
	public String getNumAsString() { return xtdIdGet().getNumAsString(); }
	public String getFileName() { return xtdIdGet().getFileName(); }

	// ------------------------------------------------------------------------
	public String toJSON() {
		// Built once from the labels and then reused. Labels added later do not appear in the
		// returned text.
		if (pJSON=="") synchronized(pJSON) { pJSON = new JSONArray(pLabels.getList()).toString(); }
		return pJSON;
	}
	
	// ------------------------------------------------------------------------
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		return wSB;
	}
	
	// ------------------------------------------------------------------------
	static public CXtdSrvMenuLocal newEmptyMenu(CXtdServerContext aCtx, CXtdIdMenuLocal aId) {
		// The returned menu has no labels and loads nothing.
		return new CXtdSrvMenuLocal(aCtx, aId);
	}
}
