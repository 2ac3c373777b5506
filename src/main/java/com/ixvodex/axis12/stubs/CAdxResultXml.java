package com.ixvodex.axis12.stubs;

import java.io.Serializable;

/**
 * Result of an X3 web service of the Axis 1.2 generation: status (1 = OK) and data.
 */
public class CAdxResultXml implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pResultXml;
	private int pStatus;

	/** Empty result. */
	public CAdxResultXml() {
	}

	/** Data returned (XML or JSON). */
	public String getResultXml() { return pResultXml; }
	/** Sets the data returned. */
	public void setResultXml(String aResultXml) { pResultXml = aResultXml; }

	/** Status of the call: 1 = OK. */
	public int getStatus() { return pStatus; }
	/** Sets the status of the call. */
	public void setStatus(int aStatus) { pStatus = aStatus; }
}
