package com.ixvodex.x3web.shared;

import com.ixvodex.util.CResources;

import java.io.File;

/**
 * Texts (titles and labels) of a web application of the platform, in an X3 language.<br>
 * A missing bundle or key never throws: the key is given instead.<br>
 */
public class CAdxWebResources extends CResources {

	private final String pLang;

	/**
	 * @param aResId name of the ResourceBundle
	 * @param aLang X3 language code (e.g. "FRA")
	 */
	public CAdxWebResources(String aResId, String aLang) {
		super(aResId, aLang);
		pLang = aLang == null ? getDefaultIxvodexLang() : aLang;
	}

	/**
	 * @param aProgRoot folder of the properties files
	 * @param aLang X3 language code (e.g. "FRA")
	 */
	public CAdxWebResources(File aProgRoot, String aLang) {
		super(aProgRoot, aLang);
		pLang = aLang == null ? getDefaultIxvodexLang() : aLang;
	}

	/**
	 * @param aKey key of a title
	 * @return the title, or the key when missing
	 */
	public String getTitle(String aKey) {
		return getString(aKey);
	}

	/**
	 * @param aKey key of a label
	 * @return the label, or the key when missing
	 */
	public String getLabel(String aKey) {
		return getString(aKey);
	}

	/**
	 * @return the X3 language code of the texts
	 */
	public String getCurrentAdonxiLang() {
		return pLang;
	}
}
