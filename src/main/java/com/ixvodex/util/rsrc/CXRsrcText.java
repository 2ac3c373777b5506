package com.ixvodex.util.rsrc;

import java.nio.charset.Charset;

/**
 * Text resource: the decoded content, the charset it was decoded with and whether the source had a BOM.
 */
public class CXRsrcText extends CXRsrc<String> {

	/** Charset of the source */
	private final Charset pCharset;
	/** True if the source started with a BOM */
	private final boolean pHasBOM;
	/** MIME type, null if unknown */
	private final CXMimeType pMimeType;

	/**
	 * Copy of a text resource with another content (same path, time stamp, charset and MIME type).
	 */
	public CXRsrcText(CXRsrcText aRsrc, String aContent) {
		super(aRsrc.getPath(), aRsrc.getFullPath(), aRsrc.getTimeStampSyst(), aContent);
		pCharset = aRsrc.pCharset;
		pHasBOM = aRsrc.pHasBOM;
		pMimeType = aRsrc.pMimeType;
	}

	/**
	 * Text resource made in memory; the MIME type comes from the extension of the path.
	 *
	 * @param aPath path of the resource
	 * @param aInfo decoded text
	 * @param aTimeStampSyst time stamp in ms
	 */
	public CXRsrcText(CXRsrcUriPath aPath, CXRsrcTextReadInfo aInfo, long aTimeStampSyst) {
		this(aPath, null, aTimeStampSyst, aPath == null ? null : CXMimeType.getMimeTypeFromExt(aPath.getExtension()), aInfo);
	}

	/**
	 * Text resource read by a provider.
	 *
	 * @param aPath path from the root of the provider
	 * @param aFullPath file path or URL
	 * @param aTimeStampSyst last modification time in ms
	 * @param aMimeType MIME type or null
	 * @param aInfo decoded text
	 */
	protected CXRsrcText(CXRsrcUriPath aPath, String aFullPath, long aTimeStampSyst, CXMimeType aMimeType, CXRsrcTextReadInfo aInfo) {
		super(aPath, aFullPath, aTimeStampSyst, aInfo.getContent());
		pCharset = aInfo.getCharset();
		pHasBOM = aInfo.hasBOM();
		pMimeType = aMimeType;
	}

	/**
	 * {@return the charset name of the source, in lower case ("utf-8", "windows-1252", ...)}
	 */
	public String getEncoding() {
		return CXRsrcTextReadInfo.charsetToEncoding(pCharset);
	}

	/**
	 * {@return true if the source started with a BOM}
	 */
	public boolean hasBOM() {
		return pHasBOM;
	}

	/**
	 * {@return true if the MIME type is known}
	 */
	public boolean hasMimeType() {
		return pMimeType != null;
	}

	/**
	 * {@return the MIME type, null if unknown}
	 */
	public CXMimeType getMimeType() {
		return pMimeType;
	}

	/**
	 * {@return the content encoded in the charset of the source, with its BOM if it had one}
	 */
	@Override
	public byte[] getByteContent() {
		String wContent = getContent();
		if (wContent == null) return null;
		return CXRsrcTextReadInfo.encode(wContent, pCharset, pHasBOM);
	}

	/**
	 * {@return "MIME type;charset=encoding", null if the MIME type is unknown}
	 */
	@Override
	public String getContentType() {
		return pMimeType == null ? null : pMimeType.getIdentifier() + ";charset=" + getEncoding();
	}

	@Override
	public long getLength() {
		return getContent() == null ? 0 : getContent().length();
	}

	@Override
	public String descrToString() {
		return new StringBuilder(super.descrToString())
				.append(" Encoding[").append(getEncoding())
				.append("] BOM[").append(pHasBOM)
				.append(']').toString();
	}
}
