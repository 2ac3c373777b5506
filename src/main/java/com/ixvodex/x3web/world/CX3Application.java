package com.ixvodex.x3web.world;

/**
 * An X3 application: a folder of a solution.<br>
 */
public class CX3Application {

	private final CX3Solution pX3Solution;
	private final CX3Folder pX3Folder;

	/**
	 * @param aX3Solution the solution
	 * @param aX3Folder the folder
	 */
	public CX3Application(CX3Solution aX3Solution, CX3Folder aX3Folder) {
		pX3Solution = aX3Solution;
		pX3Folder = aX3Folder;
	}

	/** @return the solution */
	public CX3Solution getX3Solution() {
		return pX3Solution;
	}

	/** @return the folder */
	public CX3Folder getX3Folder() {
		return pX3Folder;
	}
}
