package com.ixvodex.x3web.bus.wsvc;

/**
 * Information asked about a web service.<br>
 */
public enum EWsvcInfos {
	/** The XML schema of its data */
	XSD,
	/** Its description */
	WEBS
}
