package com.sage.x3.lang;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.sage.x3.lang.CListX3SolLang.CX3SolLang;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Languages of an X3 folder: the languages of the solution listed for this folder in the
 * solution's languages file (see CListX3SolLang), the first one being the default language.
 */
public class CListX3FldrLang {

	private final List<CX3SolLang> pLangs;
	private final CX3SolLang pDefLang;
	private final CListX3SolLang pSolLangs;

	private CListX3FldrLang(List<CX3SolLang> aLangs, CX3SolLang aDefLang, CListX3SolLang aSolLangs) {
		pLangs = aLangs;
		pDefLang = aDefLang;
		pSolLangs = aSolLangs;
	}

	/**
	 * Gives the languages of a folder, from the languages file the solution's list has read.
	 * @param aProvider the solution's resource provider (not read: the solution's list holds the file)
	 * @param aX3Folder folder id (upper case)
	 * @param aSolLangs languages of the solution
	 * @throws Exception if the solution's list was not read from the file, the folder has no language, or one is not a language of the solution
	 */
	public static CListX3FldrLang getFolderLangs(CXRsrcProvider aProvider, String aX3Folder, CListX3SolLang aSolLangs) throws Exception {
		List<CX3SolLang> wLangs = new ArrayList<>();
		for (String wCode : aSolLangs.getFolderCodes(aX3Folder)) {
			CX3SolLang wLang = aSolLangs.getLang(wCode);
			if (wLang == null) {
				throw new Exception("Language [" + wCode + "] of folder [" + aX3Folder + "] is not a language of the solution");
			}
			wLangs.add(wLang);
		}
		if (wLangs.isEmpty()) {
			throw new Exception("No language [" + CListX3SolLang.KEY_FOLDER + aX3Folder + "] in " + CListX3SolLang.LANGS_PATH);
		}
		return new CListX3FldrLang(wLangs, wLangs.get(0), aSolLangs);
	}

	/**
	 * @return path of the file holding the folder languages (error messages)
	 */
	public static String getFldrLangsPath(String aX3Folder) {
		return CListX3SolLang.LANGS_PATH;
	}

	/**
	 * @return the languages of this folder whose X3 code is in the list (default kept if it is one of them, else the first)
	 */
	public CListX3FldrLang getSubset(List<String> aX3LangCodes) {
		List<CX3SolLang> wLangs = new ArrayList<>();
		for (CX3SolLang wLang : pLangs) {
			if (aX3LangCodes.contains(wLang.getLangX3())) {
				wLangs.add(wLang);
			}
		}
		CX3SolLang wDef = wLangs.contains(pDefLang) ? pDefLang : (wLangs.isEmpty() ? null : wLangs.get(0));
		return new CListX3FldrLang(wLangs, wDef, pSolLangs);
	}

	/**
	 * @return number of languages
	 */
	public int size() {
		return pLangs.size();
	}

	/**
	 * @return default language of the folder
	 */
	public CX3SolLang getDefLang() {
		return pDefLang;
	}

	/**
	 * @return the languages with their labels written in aX3Lang
	 */
	public CListX3UserLang getUserLangs(String aX3Lang) {
		CListX3UserLang wList = new CListX3UserLang(aX3Lang, pSolLangs);
		for (CX3SolLang wLang : pLangs) {
			wList.add(wLang.getLangX3());
		}
		return wList;
	}

	/**
	 * Languages offered to a user, with labels in the user's language.
	 */
	public static class CListX3UserLang {
		private final String pX3Lang;
		private final CListX3SolLang pSolLangs;
		private final List<CX3UserLang> pUserLangs = new ArrayList<>();

		CListX3UserLang(String aX3Lang, CListX3SolLang aSolLangs) {
			pX3Lang = aX3Lang;
			pSolLangs = aSolLangs;
		}

		/**
		 * Adds a language if it is not in the list yet (label from the solution, else its code).
		 */
		public void add(String aX3Lang) {
			for (CX3UserLang wLang : pUserLangs) {
				if (wLang.getX3Lang().equals(aX3Lang)) {
					return;
				}
			}
			CX3SolLang wSolLang = pSolLangs.getLang(aX3Lang);
			pUserLangs.add(new CX3UserLang(aX3Lang, wSolLang == null ? aX3Lang : wSolLang.getLabel(pX3Lang)));
		}

		/**
		 * Sorts the languages by X3 code.
		 * @return this list
		 */
		public CListX3UserLang sortByCode() {
			pUserLangs.sort(Comparator.comparing(CX3UserLang::getX3Lang));
			return this;
		}

		/**
		 * @return the languages
		 */
		public List<CX3UserLang> getUserLangs() {
			return pUserLangs;
		}
	}

	/**
	 * A language offered to a user: X3 code and label.
	 */
	public static class CX3UserLang {
		private final String pX3Lang;
		private final String pLabel;

		CX3UserLang(String aX3Lang, String aLabel) {
			pX3Lang = aX3Lang;
			pLabel = aLabel;
		}

		/**
		 * @return X3 code of the language
		 */
		public String getX3Lang() {
			return pX3Lang;
		}

		/**
		 * @return label of the language
		 */
		public String getLabel() {
			return pLabel;
		}
	}
}
