package com.ixvodex.axis14.stubs.cc;

import java.io.Serializable;

/**
 * Message of an X3 web service result; type "1" information, "2" warning, "3" error.
 */
public class CAdxMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pMessage;
	private String pType;

	/** Empty message. */
	public CAdxMessage() {
	}

	/** Text of the message. */
	public String getMessage() { return pMessage; }
	/** Sets the text of the message. */
	public void setMessage(String aMessage) { pMessage = aMessage; }

	/** Type of the message ("1", "2" or "3"). */
	public String getType() { return pType; }
	/** Sets the type of the message. */
	public void setType(String aType) { pType = aType; }
}
