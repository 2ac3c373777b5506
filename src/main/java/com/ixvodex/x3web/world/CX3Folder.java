package com.ixvodex.x3web.world;

/**
 * An X3 folder of a solution.<br>
 */
public class CX3Folder {

	private final String pId;

	/**
	 * @param aId folder code
	 */
	public CX3Folder(String aId) {
		pId = aId;
	}

	/** @return the folder code */
	public String getId() {
		return pId;
	}
}
