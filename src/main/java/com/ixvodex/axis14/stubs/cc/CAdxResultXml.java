package com.ixvodex.axis14.stubs.cc;

import java.io.Serializable;

/**
 * Result of an X3 web service call: status (1 = OK), data (XML or JSON), messages and technical infos.
 */
public class CAdxResultXml implements Serializable {

	private static final long serialVersionUID = 1L;

	private CAdxMessage[] pMessages;
	private String pResultXml;
	private int pStatus;
	private CAdxTechnicalInfos pTechnicalInfos;

	/** Empty result. */
	public CAdxResultXml() {
	}

	/** Messages of the call. */
	public CAdxMessage[] getMessages() { return pMessages; }
	/** Sets the messages of the call. */
	public void setMessages(CAdxMessage[] aMessages) { pMessages = aMessages; }

	/** Data returned (XML or JSON). */
	public String getResultXml() { return pResultXml; }
	/** Sets the data returned. */
	public void setResultXml(String aResultXml) { pResultXml = aResultXml; }

	/** Status of the call: 1 = OK. */
	public int getStatus() { return pStatus; }
	/** Sets the status of the call. */
	public void setStatus(int aStatus) { pStatus = aStatus; }

	/** Technical infos of the call (pool, durations, report). */
	public CAdxTechnicalInfos getTechnicalInfos() { return pTechnicalInfos; }
	/** Sets the technical infos of the call. */
	public void setTechnicalInfos(CAdxTechnicalInfos aTechnicalInfos) { pTechnicalInfos = aTechnicalInfos; }
}
