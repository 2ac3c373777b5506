package com.ixvodex.util.rsrc;

import java.util.Arrays;

/**
 * Growing byte array, filled by pieces of read buffers.
 */
public class CXRsrcByteArray {

	private byte[] pBytes = new byte[4096];
	private int pLength = 0;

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
		if (pLength + aLength > pBytes.length) pBytes = Arrays.copyOf(pBytes, Math.max(pBytes.length * 2, pLength + aLength));
		System.arraycopy(aBuffer, 0, pBytes, pLength, aLength);
		pLength += aLength;
	}

	/**
	 * {@return a copy of the bytes added}
	 */
	public byte[] toArray() {
		return Arrays.copyOf(pBytes, pLength);
	}
}
