package com.ixvodex.x3web.bus.wsvc;

import java.util.Iterator;

/**
 * Result of a web service call.<br>
 */
public interface IWsvcResult {

	/** @return the number of messages (as many as {@link #getMessages()} gives) */
	int getNbMessages();

	/** @return the messages */
	Iterator<IWsvcResultMessage> getMessages();

	/** @return the result data (XML) */
	String getData();

	/** @return the status */
	EWsvcStatus getStatus();

	/** @return the technical information, never null */
	IWsvcResultTechInfos getTechInfos();
}
