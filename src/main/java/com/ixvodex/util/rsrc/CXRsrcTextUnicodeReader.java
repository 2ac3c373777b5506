package com.ixvodex.util.rsrc;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads a whole text file, finding its charset as {@link CXRsrcTextReadInfo} does (BOM, UTF-8, default charset).
 */
public class CXRsrcTextUnicodeReader {

	/**
	 * {@return the text of a file, without its BOM}
	 *
	 * @param aPath path of the file
	 * @param aDefCharset name of the charset used when no other rule applies; null for the platform charset
	 * @throws Exception if the file cannot be read
	 */
	public static String readAllFile(String aPath, String aDefCharset) throws Exception {
		byte[] wBytes = Files.readAllBytes(Paths.get(aPath));
		return CXRsrcTextReadInfo.newInstanceFromBytes(wBytes, null, CXRsrcTextReadInfo.encoding2Charset(aDefCharset, null)).getContent();
	}
}
