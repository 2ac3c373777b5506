package com.ixvodex.x3web.bus.wsvc;

/**
 * A message of a web service result.<br>
 */
public interface IWsvcResultMessage {

	/** @return the text */
	String getMessage();

	/** @return the type */
	EWsvcMsgType getTyp();
}
