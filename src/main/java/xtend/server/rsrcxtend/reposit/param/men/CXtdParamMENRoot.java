package xtend.server.rsrcxtend.reposit.param.men;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvodex.util.rsrc.CXRsrcText;

import xtend.server.common.CXtdResources;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamMEN;
import xtend.util.id.CXtdIdLang;
import xtend.util.list.CXtdMap;
import xtend.util.list.CXtdMapKeyIdSynch;

/**
 * The menu.
 * 
 */
public class CXtdParamMENRoot extends CXtdParamMENNode {

	private CXtdRepParamMEN pParamMEN = null;
	/** Labels */
	private CXtdMap<CXtdIdLang, CXtdMap<Integer, String>> pLabels = new CXtdMap<CXtdIdLang, CXtdMap<Integer, String>>();
	/** Number of levels in tree */
	private int pMaxLevels = 0;
	/** Whether there is at least one linked field in tree */
	private boolean pHasFLDLinks = false;
	/** Resources */
	private CXRsrcText pRsrc = null;
	/*
	 * Lang, JSON structure
	 */
	private CXtdMapKeyIdSynch<CXtdIdLang, JSONObject> pJSONObjects = null;
	private CXtdMapKeyIdSynch<CXtdIdLang, String> pJSONStrings = null;

	private CXtdRepository pReposit = null;

	/**
	 * Constructor
	 * @param aParamMEN Main root
	 */
	public CXtdParamMENRoot(CXtdRepParamMEN aParamMEN)
	{
		this(aParamMEN, null);
	}
	/**
	 * Constructor with resources
	 * @param aParamMEN Can be <code>null</code>
	 * @param aRsrc Can be <code>null</code>
	 */
	public CXtdParamMENRoot(CXtdRepParamMEN aParamMEN, CXRsrcText aRsrc)
	{
		// Passing null makes this instance its own root.
		super(null);
		pParamMEN = aParamMEN;
		this.pRsrc = aRsrc;
	}

	@Override
	public void destroy() {
		// super.destroy also drops pRoot and pFLD. Cached JSON is cleared so nothing stale
		// survives.
		pReposit = null;
		super.destroy();
		pLabels.clear();
		pParamMEN = null;
		pRsrc = null;
		if (pJSONObjects != null) {
			pJSONObjects.clear();
		}
		if (pJSONStrings != null) {
			pJSONStrings.clear();
		}
	}

	/**
	 * Get resources for menu
	 * @return Resources, can be <code>null</code>
	 */
	public CXRsrcText getRsrc() {
		return pRsrc;
	}

	@Override
	public String nodeDescr() {
		return new StringBuilder("Menu root - MaxLevels[").append(pMaxLevels).
				append("] - HasFLDLinks[").append(pHasFLDLinks).
				append(']').toString();
	}

	/**
	 * Must be called when menu has been loaded. It links concerned fields with menu heading and determines
	 * the depth of menu crux.
	 * @param aCatFields {@link CXtdRepParamMEN.CXtdMenCatFields}, catalog(s) of fields linked to menu.
	 * @param aLoader Loader giving the repository, can be <code>null</code>
	 */
	public void loadDoAfter(CXtdRepParamMEN.CXtdMenCatFields aCatFields, IXtdRepLoadRpt aLoader) {
		if (aLoader != null) {
			// The repository enables the language-code fallback in getLabels. A null loader keeps
			// the previous repository.
			pReposit = aLoader.getReposit();
		}
		// Level 0 marks the root. pMaxLevels becomes the deepest node level, not a node count.
		pMaxLevels = loadDoAfter(0, aCatFields);
		// Must run after the pass above, since field links set there have to be counted.
		pHasFLDLinks = this.checkFLD();
	}

	public CXtdRepParamMEN getParamMEN() {
		return pParamMEN;
	}

	/**
	 * Get max number of levels in tree
	 * @return Number of levels
	 */
	public int getMaxLevels() {
		return pMaxLevels;
	}

	/**
	 * Get whether there is at least one field linked to menu
	 * @return <code>true</code> if there is field linked
	 */
	public boolean hasFLDLinks() {
		return pHasFLDLinks;
	}

	/**
	 * Adds a node label.
	 * @param aMenu Menu node code
	 * @param alang Language
	 * @param aLabel Node label
	 */
	public void addLabel(int aMenu, CXtdIdLang alang, String aLabel)
	{
		// Codes of 0 and below are ignored.
		if (aMenu <= 0) {
			return;
		}
		if (alang == null) {
			return;
		}
		CXtdMap<Integer, String> wByLang = pLabels.get(alang);
		if (wByLang == null) {
			wByLang = new CXtdMap<Integer, String>();
		}
		pLabels.put(alang, wByLang);
		// A null label is stored as "". getLabel then tells an unlabeled node ("") from an unknown
		// code (null). A repeated code replaces the earlier label.
		wByLang.put(new Integer(aMenu), aLabel == null ? "" : aLabel);
	}

	/**
	 * All labels for a language
	 * @param aLang Language
	 * @return Map of labels or <code>null</code>
	 */
	public CXtdMap<Integer, String> getLabels(CXtdIdLang aLang)
	{
		// Lookup order is the exact language, then its three-character code from the repository,
		// then the default language. An error is logged on every call that finds nothing.
		CXtdMap<Integer, String> wLabels = pLabels.get(aLang);
		if (wLabels == null && pReposit != null) {
			// May be there is a 2 to 3 chars iso match
			CXtdRepParamFCY.CXtdFcyLang fcyLang = pReposit.getParamFCY().getLang(aLang);
			if (fcyLang != null) {
				wLabels = pLabels.get(fcyLang.getCodeX3());
			}
		}
		if (wLabels == null) {
			wLabels = pLabels.get(CXtdResources.getDefaultLangId());
		}
		if (wLabels == null && pParamMEN != null) {
			// No table found
			// This must be fixed in menu file.
			pParamMEN.getCtxSrv().getSrvLog().logErr("No XTEND menu found - ID[" + pParamMEN.xtdIdGetStr() + "] - Lang[" + aLang + "]");
		}
		return wLabels;
	}

	/**
	 * Get label for node
	 * @param aNode Concerned node
	 * @param aLang Language
	 * @return Label or <code>null</code>
	 */
	public String getLabel(CXtdParamMENNode aNode, CXtdIdLang aLang)
	{
		if (aNode == null) {
			return null;
		}
		if (aLang == null) {
			return null;
		}
		CXtdMap<Integer, String> wByLang = getLabels(aLang);
		if (wByLang == null) {
			return null;
		}
		return wByLang.get(aNode.getMenCodeId());
	}

	/**
	 * Get labels path for a category.
	 * @param aCat Object Category
	 * @param aSep Separator, {@link CXtdParamMENCat#SEPARATOR} if <code>null</code>
	 * @param aLang Language
	 * @return Label of each level joined by the separator, "??" for unknown levels
	 */
	public String getLabel(CXtdParamMENCat aCat, String aSep, CXtdIdLang aLang)
	{
		// Null, empty or unresolved input gives "", not null.
		StringBuilder wSB = new StringBuilder();
		if (aCat == null) {
			return wSB.toString();
		}
		if (aCat.isEmpty()) {
			return wSB.toString();
		}
		if (aLang == null) {
			return wSB.toString();
		}
		CXtdMap<Integer, String> wByLang = getLabels(aLang);
		if (wByLang == null) {
			return wSB.toString();
		}

		CXtdParamMENNode wCurNode = this;
		for (int xLevel = 1; xLevel <= aCat.getNbLevels(); xLevel++) {
			// Once a level is missing, the node stays null, so that level and all deeper ones show
			// "??". For "A/X/C" with X unknown the result is "labelA/??/??".
			wCurNode = (wCurNode == null) ? null : wCurNode.getFistChildByValue(aCat.getCatLevel(xLevel), false);
			String wNodeLabel = null;
			if (wCurNode != null) {
				wNodeLabel = wByLang.get(wCurNode.getMenCodeId());
			}
			if (wNodeLabel == null) {
				wNodeLabel = "??";
			}
			if ((wSB.length() != 0) ){
				// Both branches are cast to Object so that the Character and the String use the
				// same append.
				wSB.append(aSep == null ? (Object) CXtdParamMENCat.SEPARATOR : (Object) aSep);
			}
			wSB.append(wNodeLabel);
		}
		return wSB.toString();
	}

	/**
	 * Child node for given category.
	 * @param aCat Category
	 * @param aLevel Level to consider
	 * @return Child node or <code>null</code>
	 */
	public CXtdParamMENNode getChildNodeByCat(CXtdParamMENCat aCat, int aLevel)
	{
		// aLevel is 1-based and must not exceed the category's level count.
		if ((aLevel <= 0) || (aCat == null) || (aCat.isEmpty()) || (aLevel > aCat.getNbLevels() ) ) {
			return null;
		}
		CXtdParamMENCat wCat = aCat.getCatToLevel(aLevel);
		return getChildNodeByCat(wCat);
	}

	/**
	 * Child node matching given category.
	 * @param aCat Category
	 * @return Child node or <code>null</code>
	 */
	public CXtdParamMENNode getChildNodeByCat(CXtdParamMENCat aCat)
	{
		if ((aCat == null) || (aCat.isEmpty()) ) {
			return null;
		}

		CXtdParamMENNode wCurNode = this;
		for (int xLevel = 1; xLevel <= aCat.getNbLevels(); xLevel++) {
			// Each level matches the first child whose value equals it, ignoring case.
			wCurNode = wCurNode.getFistChildByValue(aCat.getCatLevel(xLevel), false);
			if (wCurNode == null) {
				return null;
			}
		}
		return wCurNode;
	}

	/**
	 * Menu nodes for given category. Array indices are (level-1) compatible.
	 * @param aCat Category
	 * @return Array of menu nodes, or <code>null</code> if category is invalid or a level is not found.
	 */
	public CXtdParamMENNode[] getNodesByCat(CXtdParamMENCat aCat)
	{
		if ((aCat == null) || (aCat.isEmpty()) ) {
			return null;
		}

		// Index is level - 1. The result is either complete or null, never partly filled.
		CXtdParamMENNode[] wRes = new CXtdParamMENNode[aCat.getNbLevels()];
		CXtdParamMENNode wCurNode = this;
		for (int xLevel = 1; xLevel <= aCat.getNbLevels(); xLevel++) {
			wCurNode = wCurNode.getFistChildByValue(aCat.getCatLevel(xLevel), false);
			if (wCurNode == null) {
				return null;
			}
			wRes[xLevel-1] = wCurNode;
		}
		return wRes;
	}

    /**
     * As a json object
	 * @throws JSONException 
     */
	public JSONObject toJSONObject(CXtdIdLang lang) throws JSONException {
		// The result is cached per language until destroy. Labels added after the first call are
		// not reflected. The same object is returned each time, so changing it changes the cache.
		if (pJSONObjects == null) {
			pJSONObjects = new CXtdMapKeyIdSynch<CXtdIdLang, JSONObject>();
		}
		JSONObject res = pJSONObjects.get(lang);
		if (res == null) {
			res = super.toJSONObject(new JSONObject(), lang);
			pJSONObjects.put(lang, res);
		}
		return res;
	}

    /**
     * As a json string
	 * @throws JSONException 
     */
    public String toJSON(CXtdIdLang lang) throws JSONException {
    	if (pJSONStrings == null) {
    		pJSONStrings = new CXtdMapKeyIdSynch<CXtdIdLang, String>();
    	}
    	// The string is cached separately and is built from the cached JSON object.
    	String res = pJSONStrings.get(lang);
    	if (res == null) {
	        JSONObject obj = toJSONObject(lang);
	        if (obj != null) {
	        	res = obj.toString();
	        } else {
	        	res = "";
	        }
        	pJSONStrings.put(lang, res);
    	}
        return res;
    }

}
