package xtend.server.rsrcxtend.reposit.param.men;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Representation of an extended menu category.
 * 
 */
public class CXtdParamMENCat {

	public final static String SEPARATORS = "/\\";
	public final static Character SEPARATOR = '/';
	public final static String SEPARATOR_STR = "/";
	/**
	 * Backslash, accepted as separator when parsing a category but never used when building one.
	 */
	public final static Character BAD_SEPARATOR = '\\';


	private String pCat = null;
	private String[] pCatArray = null;

	/**
	 * Constructor with category
	 * @param aCat Category
	 */
	public CXtdParamMENCat(String aCat) {
		init(aCat);
	}

	private void init(String aCat) {
		// A null category is stored as "", so pCat is never null after construction and the
		// category is always trimmed.
		pCat = aCat == null ? "" : aCat.trim();
		ArrayList<String> wArray = new ArrayList<String>();
		if (pCat.length() != 0) {

			// Both '/' and '\' split levels, and StringTokenizer drops empty tokens, so "/A\\B//C"
			// gives the levels A, B, C. Tokens are not trimmed, so "A / B" gives "A " and " B".
			StringTokenizer wTok = new StringTokenizer(pCat, SEPARATORS, false);
			while (wTok.hasMoreTokens()) {
				String wElmt = wTok.nextToken();
				if (wElmt.length() != 0) {
					wArray.add(wElmt);
				}
			}
		}
		pCatArray = wArray.toArray(new String[wArray.size()]);
	}

	/**
	 * Is the category valid ?
	 */
	public boolean isValid() {
		// init never leaves pCat null, so this holds for every constructed instance.
		return pCat != null;
	}

	/**
	 * Is category empty ?
	 */
	public boolean isEmpty() {
		return pCat != null && pCat.isEmpty();
	}

	/**
	 * Get full category
	 * @return Full category as processed by constructor
	 */
	public String getFullCat() {
		return pCat;
	}

	/**
	 * Number of levels contained in full category.
	 * @return Number of levels of category
	 */
	public int getNbLevels() {
		// This is 0 for an empty category.
		return pCatArray.length;
	}

	/**
	 * Get category value for requested level
	 * @param aLevel 1..n
	 * @return The requested string level
	 */
	public String getCatLevel(int aLevel) {
		// Beware 1..n

		return aLevel <= pCatArray.length && aLevel > 0 ? pCatArray[aLevel-1] : null;
	}

	/**
	 * Construct top category to a given level.
	 * @param aLevel Lastlevel wanted
	 * @return Category or <code>null</code> if invalid level requested
	 */
	public CXtdParamMENCat getCatToLevel(int aLevel) {

		// Levels are 1-based, from 1 to getNbLevels(). An empty category always gives null.
		if ((aLevel <= 0) || (aLevel > pCatArray.length)) {
			return null;
		}

		// Builds with a leading '/' that the tokenizer drops on reparse. For levels A, B, C and
		// level 2, the result is "/A/B", which has the levels A and B.
		StringBuilder wSB = new StringBuilder();
		for (int i = 0; i < aLevel; i++) {
			if (i >= 0) {
				wSB.append(SEPARATOR);
			}
			wSB.append(pCatArray[i]);
		}
		// Any '\' in the source is rewritten as '/' in the new category.
		return new CXtdParamMENCat(wSB.toString());
	}

	/**
	 * Construct category beginning from a given level.
	 * @param aLevel Beware 1..n !!!!!!
	 * @return New category or <code>null</code> if invalid level requested
	 */
	public CXtdParamMENCat getCatFromxLevel(int aLevel) {

		if ((aLevel <= 0) || (aLevel > pCatArray.length)) {
			return null;
		}
		StringBuilder wSB = new StringBuilder();
		// For levels A, B, C and level 2, the result is "/B/C".
		for (int i = aLevel-1; i < pCatArray.length; i++) {
			if (i >= 0) {
				wSB.append(SEPARATOR);
			}
			wSB.append(pCatArray[i]);
		}
		return new CXtdParamMENCat(wSB.toString());
	}
}
