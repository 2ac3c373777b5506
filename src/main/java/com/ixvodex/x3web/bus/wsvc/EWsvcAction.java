package com.ixvodex.x3web.bus.wsvc;

/**
 * Action asked to an internal web service server.<br>
 */
public enum EWsvcAction {
	/** Run a sub-program */
	EXEC,
	/** Create an object */
	CREATE,
	/** Delete an object */
	DELETE,
	/** Read an object */
	READ,
	/** List objects */
	LIST,
	/** Modify an object */
	MODIFY
}
