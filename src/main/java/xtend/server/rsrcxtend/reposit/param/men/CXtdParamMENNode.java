package xtend.server.rsrcxtend.reposit.param.men;

import org.json.JSONException;
import org.json.JSONObject;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.common.CXtdResources;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamMEN;
import xtend.util.CXtdNode;
import xtend.util.id.CXtdIdLang;
import xtend.util.list.CXtdMap;
import xtend.util.taghtml.CXtdTagHtmlSelect;

/**
 * A menu node (acts as root as well).
 * 
 */
public class CXtdParamMENNode extends CXtdNode {

	/** Menu code */
	private int pMenCode = -1;
	/** Parent menu code */
	private int pParCode = -1;
	/** Node value */
	private String pValue = "";
	/** Root */
	private CXtdParamMENRoot pRoot = null;
	/** FLD link */
	private CXtdRepParamFLD pFLD = null;
	/** Level in tree */
	private int pLevel = 0;

	/**
	 * Constructor
	 * @param aRoot Menu root
	 */
	public CXtdParamMENNode(CXtdParamMENRoot aRoot) {
		// If null then this
		pRoot = aRoot == null ? (CXtdParamMENRoot) this : aRoot;
	}

	/** Destroy */
	public void destroy() {
		// Only the references are dropped. Child nodes are not touched.
		pRoot = null;
		pFLD = null;
	}

	/**
	 * Root used for initialization
	 * @return Root
	 */
	public  CXtdParamMENRoot getRoot() {
		return pRoot;
	}

	/**
	 * After menu has been loaded. Called through this to
	 * {@link CXtdParamMENRoot#loadDoAfter(CXtdRepParamMEN.CXtdMenCatFields, xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt)}.
	 * It links concerned fields with menu heading and determines the depth of menu crux.
	 * @param aCatFields {@link CXtdRepParamMEN.CXtdMenCatFields}, catalog(s) of fields linked to menu.
	 * @param aLevel Current level, must be 0 on root.
	 * @return Maximum depth of subtree going from this.
	 */
	protected int loadDoAfter(int aLevel, CXtdRepParamMEN.CXtdMenCatFields aCatFields) {

		// The root must be called with 0. Each child gets its parent's level + 1.
		pLevel = aLevel;
		int wMaxLevels = aLevel;
		if (aCatFields != null) {
			// Check for crux of menu
			if ((!hasFLD()) && (aLevel > 0)) {
				// Level of node is >= 1 so -1 to get level in tab
				int wLevel = getLevel();
				// The catalog is indexed by level - 1, so a level-1 node uses entry 0. Only nodes
				// without a field link get one, so links set earlier are kept.
				CXtdRepParamMEN.CXtdMenCatField wCatFld = aCatFields.getObject(wLevel-1);
				if (wCatFld != null && wCatFld.hasFLD()) {
					setFLD(wCatFld.getFLD());
				}
			}
		}

		for (CXtdNode xNode : getChildNodes()){
			// A leaf returns its own level, so the result is the deepest level below this node.
			// For root -> A -> B the result is 2.
			wMaxLevels = CXtdObjectUtils.max(wMaxLevels, ((CXtdParamMENNode) xNode).loadDoAfter(pLevel + 1, aCatFields));
		}
		return wMaxLevels;
	}

	/**
	 * Whether there is at least one field linked to this.
	 * @return <code>true</code> if there is at least one field linked
	 */
	public  boolean checkFLD() {

		// The search covers this node, its subtree through the first child, and every following
		// sibling. Each sibling visited adds a stack frame.
		if (pFLD != null) {
			return true;
		}

		if (hasChildNodes()) {
			if ( ((CXtdParamMENNode) getFirstChild()).checkFLD()){
				return true;
			}
		}
		if (hasNextSibling()) {
			return ((CXtdParamMENNode) getNextSibling()).checkFLD();
		}
		return false;
	}

	/**
	 * Tree depth for this node
	 * @return Level
	 */
	public int getLevel() {
		return pLevel;
	}

	/**
	 * Get Field link
	 * @return Field link or <code>null</code>
	 */
	public CXtdRepParamFLD getFLD() {
		return pFLD;
	}

	/**
	 * Set field link
	 * @param aFLD Field link
	 */
	public void setFLD(CXtdRepParamFLD aFLD) {
		pFLD = aFLD;
	}

	/**
	 * Does this node have a field link ?
	 * @return <code>true</code> if field is valid
	 */
	public boolean hasFLD() {
		return pFLD != null;
	}

	/**
	 * Get menu code
	 * @return Menu code
	 */
	public int getMenCode() {
		return pMenCode;
	}

	/**
	 * Boxed key used for label map lookups.
	 */
	public Integer getMenCodeId() {
		return new Integer(pMenCode);
	}

	/**
	 * Get menu parent code
	 * @return Parent menu code or <code>-1</code>
	 */
	public int getParCode() {
		return pParCode;
	}

	/**
	 * Does this node have a parent code ?
	 * @return <code>true</code> if parent code is valid
	 */
	public boolean hasParCode() {
		// Codes of 0 and below count as no parent, -1 included.
		return pParCode > 0;
	}

	/**
	 * Set menu code
	 * @param menCode Menu code
	 */
	public void setMenCode(int menCode) {
		this.pMenCode = menCode;
	}

	/**
	 * Set menu parent code
	 * @param parCode Parent code
	 */
	public void setParCode(int parCode) {
		this.pParCode= parCode;
	}

	/**
	 * Get node value
	 * @return Value
	 */
	public String getValue() {
		return pValue;
	}

	/**
	 * Set node value
	 * @param value Node value
	 */
	public void setValue(String value) {
		// Null is stored as "", so getValue never returns null. The child search relies on this to
		// call equals.
		this.pValue = value == null ? "": value;
	}

	/**
	 * Get child node for value. Returns first child having said value.
	 * @param aValue Value to search for.
	 * @param aCaseSensitive Whether comparison has to be case sensitive
	 * @return First child node with a value matching aValue or <code>null</code>
	 */
	public CXtdParamMENNode getFistChildByValue(String aValue, boolean aCaseSensitive) {
		// Returns the first match in sibling order. A null aValue never matches.
		for (CXtdParamMENNode wChild = (CXtdParamMENNode) pFirstChild; wChild != null; wChild = (CXtdParamMENNode) wChild.pNextSibling) {
			if (aCaseSensitive) {
				if (wChild.getValue().equals(aValue)) {
					return wChild;
				}
			} else {
				if (wChild.getValue().equalsIgnoreCase(aValue)) {
					return wChild;
				}
			}
		}
		return null;
	}

	/**
	 * All the tag options of child nodes to select tag.
	 * @param aTag Select tag
	 * @param aLang Language of the labels
	 */
	public void addSelectTagOptions(CXtdTagHtmlSelect aTag, CXtdIdLang aLang){
		if (aTag == null) {
			return;
		}

		// getLabels already falls back to other languages. Null here means no label table at all,
		// and then no option is added.
		CXtdMap<Integer, String> wByLang = pRoot.getLabels(aLang);
		if (wByLang == null) {
			return;
		}

		for (CXtdNode xNode : getChildNodes()){
			CXtdParamMENNode wNode = (CXtdParamMENNode) xNode;
			aTag.appendOption(wNode.getValue(), wByLang.get(wNode.getMenCodeId()));
		}
	}

	@Override
	public CXtdParamMENNode getParentNode() {
		return (CXtdParamMENNode) pParent;
	}

	@Override
	public String nodeDescr() {
		StringBuilder wSb = new StringBuilder("Menu[").append(pMenCode).append("]- Level[").append(pLevel);
		// Unlike hasParCode, a parent code of 0 is printed. Only negative codes are hidden.
		if (pParCode >= 0) {
			wSb.append("]- Parent[").append(pParCode);
		}
		if (pFLD != null) {
			wSb.append("] - FLD[").append(pFLD.xtdIdGetStr());
		}
		// When no label table exists, getLabels logs an error, so describing a node can write to
		// the server log.
		String wLabel = pRoot.getLabel(this, CXtdResources.getDefaultLangId());
		if (wLabel != null) {
			wSb.append("] - [").append(wLabel);
		}
		wSb.append("]").toString();
		return wSb.toString();
	}

    /**
     * Stringify.
	 * @throws JSONException 
     */
    protected JSONObject toJSONObject(JSONObject parent, CXtdIdLang lang) throws JSONException {
    	if (parent == null) {
    		parent = new JSONObject();
    	}
    	String key = getValue();
    	// An empty value falls back to the menu code as key, e.g. code 12 gives "12". Siblings
    	// with the same key overwrite each other.
    	if (key.isEmpty()) {
    		key = "" + pMenCode;
    	}

    	if (pFirstChild == null) {
        	// With org.json, a null label removes the key, so a leaf without a label is left out.
        	parent.put(key, pRoot.getLabel(this, lang));
    	} else {
    		JSONObject childs = new JSONObject();
    		for (CXtdNode xNode : getChildNodes()) {
    			CXtdParamMENNode child = (CXtdParamMENNode) xNode;
    			child.toJSONObject(childs, lang);
    		}
    		parent.put(key, childs);
    		// The root returns its children object, so its own key does not wrap the result. A
    		// root without children returns the wrapper holding its own key.
    		if (this == pRoot) {
    			return childs;
    		}
    	}
    	return parent;
    }
}
