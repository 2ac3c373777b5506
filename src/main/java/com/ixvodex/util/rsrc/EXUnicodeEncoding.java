package com.ixvodex.util.rsrc;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Unicode encodings recognised by their BOM (byte order mark).
 */
public enum EXUnicodeEncoding {
	/** UTF-8, BOM EF BB BF */
	UTF_8(StandardCharsets.UTF_8, 0xEF, 0xBB, 0xBF),
	/** UTF-16 big endian, BOM FE FF */
	UTF_16BE(StandardCharsets.UTF_16BE, 0xFE, 0xFF),
	/** UTF-16 little endian, BOM FF FE */
	UTF_16LE(StandardCharsets.UTF_16LE, 0xFF, 0xFE);

	private final Charset pCharset;
	private final byte[] pBom;

	private EXUnicodeEncoding(Charset aCharset, int... aBom) {
		pCharset = aCharset;
		pBom = new byte[aBom.length];
		for (int i = 0; i < aBom.length; i++) pBom[i] = (byte) aBom[i];
	}

	/**
	 * {@return a copy of the BOM bytes}
	 */
	public byte[] getBom() {
		return pBom.clone();
	}

	/**
	 * {@return the charset name ("UTF-8", "UTF-16BE", "UTF-16LE")}
	 */
	public String getEncoding() {
		return pCharset.name();
	}

	/**
	 * {@return the charset}
	 */
	public Charset getCharset() {
		return pCharset;
	}

	/**
	 * {@return true if aBytes start with the BOM of this encoding}
	 */
	private boolean startsWithBom(byte[] aBytes) {
		if (aBytes == null || aBytes.length < pBom.length) return false;
		for (int i = 0; i < pBom.length; i++) {
			if (aBytes[i] != pBom[i]) return false;
		}
		return true;
	}

	/**
	 * {@return the encoding whose BOM starts aBytes, null if none}
	 */
	public static EXUnicodeEncoding fromBom(byte[] aBytes) {
		for (EXUnicodeEncoding xEnc : values()) {
			if (xEnc.startsWithBom(aBytes)) return xEnc;
		}
		return null;
	}

	/**
	 * {@return the encoding of a charset, null if it is none of these}
	 */
	public static EXUnicodeEncoding fromCharset(Charset aCharset) {
		for (EXUnicodeEncoding xEnc : values()) {
			if (xEnc.pCharset.equals(aCharset)) return xEnc;
		}
		return null;
	}
}
