package com.ixvodex.x3web.bus;

/**
 * The web applications of the X3 web server.<br>
 */
public enum EWebAppId {
	/** The Xtend server */
	XTENDSERVER("XTEND");

	private final String pTOOLSSubDirName;

	private EWebAppId(String aTOOLSSubDirName) {
		pTOOLSSubDirName = aTOOLSSubDirName;
	}

	/**
	 * @return the name of the sub-folder of this web application, in the TOOLS folder of the program root
	 * (and in the _CUSTOMERS folder of the data root)
	 */
	public String getTOOLSSubDirName() {
		return pTOOLSSubDirName;
	}
}
