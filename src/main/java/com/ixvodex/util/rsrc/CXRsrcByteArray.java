package com.ixvodex.util.rsrc;

import java.io.ByteArrayOutputStream;

/**
 * Growing byte array, filled by pieces of read buffers.
 */
public class CXRsrcByteArray {

	private final ByteArrayOutputStream pBytes = new ByteArrayOutputStream(4096);

	/**
	 * Empty array.
	 */
	public CXRsrcByteArray() {
	}

	/**
	 * Appends the first aLength bytes of aBuffer.
	 */
	public void add(byte[] aBuffer, int aLength) {
		if (aBuffer == null || aLength <= 0) return;
		pBytes.write(aBuffer, 0, aLength);
	}

	/**
	 * {@return a copy of the bytes added}
	 */
	public byte[] toArray() {
		return pBytes.toByteArray();
	}
}
