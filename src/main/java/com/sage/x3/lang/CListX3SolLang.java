package com.sage.x3.lang;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Languages of an X3 solution, read from the file LANGS_PATH of the solution's published tree.
 * <p>
 * File format (java.util.Properties text, the provider decodes it), one key per line:
 * <pre>
 * langs=ENG,FRA,GER          languages of the solution (X3 codes)
 * label.ENG=English          label of a language (all languages)
 * label.ENG.FRA=Anglais      label of a language shown in another language (optional)
 * folder.SEED=FRA,ENG        languages of the folder SEED, the first one is its default language
 * </pre>
 * A missing label is replaced by the X3 code.
 */
public class CListX3SolLang {

	/** Path of the languages file, relative to the solution's published root */
	public static final String LANGS_PATH = "X3_ROOT/GEN/LANGS.properties";

	static final String KEY_LANGS = "langs";
	static final String KEY_LABEL = "label.";
	static final String KEY_FOLDER = "folder.";

	/** Languages keyed by X3 code, in file order */
	private final Map<String, CX3SolLang> pLangs = new LinkedHashMap<>();
	/** Languages of the folders (X3 codes) keyed by folder id as written in the file, null if the file was not read */
	private final Map<String, List<String>> pFolderCodes;

	private CListX3SolLang(Map<String, List<String>> aFolderCodes) {
		pFolderCodes = aFolderCodes;
	}

	/**
	 * Reads the languages of the solution through its resource provider.
	 * @throws Exception if the file can't be read or holds no language
	 */
	public static CListX3SolLang getSolLangs(CXRsrcProvider aProvider) throws Exception {
		Properties wProps = readLangsFile(aProvider);
		Map<String, List<String>> wFolderCodes = new HashMap<>();
		for (String wKey : wProps.stringPropertyNames()) {
			if (wKey.startsWith(KEY_FOLDER)) {
				wFolderCodes.put(wKey.substring(KEY_FOLDER.length()), splitCodes(wProps.getProperty(wKey)));
			}
		}
		CListX3SolLang wList = new CListX3SolLang(wFolderCodes);
		for (String wCode : splitCodes(wProps.getProperty(KEY_LANGS))) {
			CX3SolLang wLang = new CX3SolLang(wCode, wProps.getProperty(KEY_LABEL + wCode, wCode));
			String wPrefix = KEY_LABEL + wCode + '.';
			for (String wKey : wProps.stringPropertyNames()) {
				if (wKey.startsWith(wPrefix)) {
					wLang.pLabels.put(wKey.substring(wPrefix.length()).toUpperCase(), wProps.getProperty(wKey).trim());
				}
			}
			wList.pLangs.put(wCode, wLang);
		}
		if (wList.pLangs.isEmpty()) {
			throw new Exception("No language [" + KEY_LANGS + "] in " + LANGS_PATH);
		}
		return wList;
	}

	/**
	 * @return path of the languages file (error messages)
	 */
	public static String getSolLangsPath() {
		return LANGS_PATH;
	}

	/**
	 * @return a list without language
	 */
	public static CListX3SolLang newEmptyInstance() {
		return new CListX3SolLang(null);
	}

	/**
	 * @return the language of this X3 code, null if it is not a language of the solution
	 */
	public CX3SolLang getLang(String aX3Lang) {
		return aX3Lang == null ? null : pLangs.get(aX3Lang.toUpperCase());
	}

	/**
	 * @return the upper case X3 codes of the languages of a folder (key {@code folder.<aX3Folder>}), empty if none
	 * @throws Exception if this list was not read from the languages file
	 */
	List<String> getFolderCodes(String aX3Folder) throws Exception {
		if (pFolderCodes == null) {
			throw new Exception("Languages of the solution not read from " + LANGS_PATH);
		}
		List<String> wCodes = pFolderCodes.get(aX3Folder);
		return wCodes == null ? Collections.<String>emptyList() : wCodes;
	}

	/**
	 * Reads the languages file as properties.
	 */
	static Properties readLangsFile(CXRsrcProvider aProvider) throws Exception {
		if (aProvider == null) {
			throw new Exception("No resource provider to read " + LANGS_PATH);
		}
		CXRsrcText wRsrc = aProvider.rsrcReadTxt(LANGS_PATH);
		if (wRsrc == null || wRsrc.getContent() == null) {
			throw new Exception("Can't read " + LANGS_PATH);
		}
		Properties wProps = new Properties();
		wProps.load(new StringReader(wRsrc.getContent()));
		return wProps;
	}

	/**
	 * @return the upper case X3 codes of a comma separated list
	 */
	static List<String> splitCodes(String aCodes) {
		if (aCodes == null) {
			return Collections.emptyList();
		}
		List<String> wCodes = new ArrayList<>();
		for (String wCode : aCodes.split(",")) {
			wCode = wCode.trim().toUpperCase();
			if (!wCode.isEmpty() && !wCodes.contains(wCode)) {
				wCodes.add(wCode);
			}
		}
		return wCodes;
	}

	/**
	 * A language of the solution: X3 code and labels.
	 */
	public static class CX3SolLang {
		private final String pLangX3;
		private final String pLabel;
		/** Labels keyed by the X3 code of the language they are written in */
		private final Map<String, String> pLabels = new HashMap<>();

		CX3SolLang(String aLangX3, String aLabel) {
			pLangX3 = aLangX3;
			pLabel = aLabel.trim();
		}

		/**
		 * @return X3 code of the language
		 */
		public String getLangX3() {
			return pLangX3;
		}

		/**
		 * @return label of the language written in aX3Lang (its own label if none)
		 */
		public String getLabel(String aX3Lang) {
			String wLabel = aX3Lang == null ? null : pLabels.get(aX3Lang.toUpperCase());
			return wLabel == null ? pLabel : wLabel;
		}
	}
}
