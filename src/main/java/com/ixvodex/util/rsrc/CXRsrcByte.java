package com.ixvodex.util.rsrc;

/**
 * Resource whose content is kept as bytes.
 */
public class CXRsrcByte extends CXRsrc<byte[]> {

	/** MIME type, null if unknown */
	private final CXMimeType pMimeType;

	/**
	 * Byte resource.
	 *
	 * @param aPath path from the root of the provider
	 * @param aFullPath file path or URL
	 * @param aTimeStampSyst last modification time in ms
	 * @param aMimeType MIME type or null
	 * @param aContent bytes
	 */
	protected CXRsrcByte(CXRsrcUriPath aPath, String aFullPath, long aTimeStampSyst, CXMimeType aMimeType, byte[] aContent) {
		super(aPath, aFullPath, aTimeStampSyst, aContent);
		pMimeType = aMimeType;
	}

	@Override
	public byte[] getByteContent() {
		return getContent();
	}

	@Override
	public String getContentType() {
		return pMimeType == null ? null : pMimeType.getIdentifier();
	}

	@Override
	public long getLength() {
		return getContent() == null ? 0 : getContent().length;
	}
}
