package com.ixvodex.util.rsrc;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * A decoded text: its content, the charset it was decoded with and whether the source had a BOM.
 * <p>
 * Decoding of bytes ({@link #newInstanceFromBytes(byte[], Charset, Charset)}), first rule that applies:
 * a BOM (UTF-8, UTF-16BE, UTF-16LE, removed from the content); the charset declared by the source (HTTP
 * Content-Type); UTF-8 when the bytes hold non-ASCII characters and are valid UTF-8; the default charset given;
 * the platform charset.
 * </p>
 */
public class CXRsrcTextReadInfo {

	private final String pContent;
	private final Charset pCharset;
	private final boolean pHasBOM;

	/**
	 * Decoded text.
	 */
	public CXRsrcTextReadInfo(String aContent, Charset aCharset, boolean aHasBOM) {
		pContent = aContent;
		pCharset = aCharset == null ? StandardCharsets.UTF_8 : aCharset;
		pHasBOM = aHasBOM;
	}

	/**
	 * {@return a text made in memory (UTF-8, no BOM)}
	 */
	public static CXRsrcTextReadInfo newInstanceFromString(String aContent) {
		return new CXRsrcTextReadInfo(aContent, StandardCharsets.UTF_8, false);
	}

	/**
	 * {@return the text decoded from bytes}
	 *
	 * @param aBytes the bytes
	 * @param aDeclared charset declared by the source, or null
	 * @param aDefCharset default charset, or null for the platform one
	 */
	public static CXRsrcTextReadInfo newInstanceFromBytes(byte[] aBytes, Charset aDeclared, Charset aDefCharset) {
		byte[] wBytes = aBytes == null ? new byte[0] : aBytes;
		EXUnicodeEncoding wBom = EXUnicodeEncoding.fromBom(wBytes);
		if (wBom != null) {
			int wBomLen = wBom.getBom().length;
			return new CXRsrcTextReadInfo(new String(wBytes, wBomLen, wBytes.length - wBomLen, wBom.getCharset()), wBom.getCharset(), true);
		}
		Charset wCharset = aDeclared;
		if (wCharset == null && !isAscii(wBytes)) {
			String wUtf8 = decodeUtf8(wBytes);
			if (wUtf8 != null) return new CXRsrcTextReadInfo(wUtf8, StandardCharsets.UTF_8, false);
		}
		if (wCharset == null) wCharset = aDefCharset != null ? aDefCharset : Charset.defaultCharset();
		return new CXRsrcTextReadInfo(new String(wBytes, wCharset), wCharset, false);
	}

	private static boolean isAscii(byte[] aBytes) {
		for (byte xByte : aBytes) {
			if (xByte < 0) return false;
		}
		return true;
	}

	/**
	 * {@return the bytes decoded as UTF-8, null if they are not valid UTF-8}
	 */
	private static String decodeUtf8(byte[] aBytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(aBytes)).toString();
		} catch (CharacterCodingException e) {
			return null;
		}
	}

	/**
	 * {@return the charset of a name, aDefCharset if the name is empty or unknown}
	 */
	public static Charset encoding2Charset(String aEncoding, Charset aDefCharset) {
		if (aEncoding == null || aEncoding.trim().isEmpty()) return aDefCharset;
		try {
			return Charset.forName(aEncoding.trim());
		} catch (IllegalArgumentException e) {
			return aDefCharset;
		}
	}

	/**
	 * {@return the lower case name of a charset, null if null}
	 */
	static String charsetToEncoding(Charset aCharset) {
		return aCharset == null ? null : aCharset.name().toLowerCase(Locale.ROOT);
	}

	/**
	 * {@return a text encoded in a charset, preceded by its BOM if asked and the charset has one}
	 */
	static byte[] encode(String aContent, Charset aCharset, boolean aWithBom) {
		byte[] wBytes = aContent.getBytes(aCharset);
		EXUnicodeEncoding wEnc = aWithBom ? EXUnicodeEncoding.fromCharset(aCharset) : null;
		if (wEnc == null) return wBytes;
		byte[] wBom = wEnc.getBom();
		byte[] wRes = Arrays.copyOf(wBom, wBom.length + wBytes.length);
		System.arraycopy(wBytes, 0, wRes, wBom.length, wBytes.length);
		return wRes;
	}

	/**
	 * {@return the decoded content}
	 */
	public String getContent() {
		return pContent;
	}

	/**
	 * {@return the charset of the source}
	 */
	public Charset getCharset() {
		return pCharset;
	}

	/**
	 * {@return true if the source started with a BOM}
	 */
	public boolean hasBOM() {
		return pHasBOM;
	}
}
