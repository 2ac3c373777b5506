package com.ixvodex.util.rsrc;

/**
 * Resource read by a {@link CXRsrcProvider}: its path, its content and its system time stamp (last modification
 * time in ms, at the second, as HTTP Last-Modified gives it).
 *
 * @param <T> type of the content ({@link String} for a text, byte[] for bytes)
 */
public abstract class CXRsrc<T> {

	/** Path of the resource from the root of its provider */
	private final CXRsrcUriPath pPath;
	/** File path or URL of the resource */
	private final String pFullPath;
	/** Last modification time (ms) */
	private final long pTimeStampSyst;
	/** Content */
	private T pContent;

	/**
	 * Resource with its content.
	 *
	 * @param aPath path from the root of the provider
	 * @param aFullPath file path or URL (the path itself if null)
	 * @param aTimeStampSyst last modification time in ms
	 * @param aContent content
	 */
	protected CXRsrc(CXRsrcUriPath aPath, String aFullPath, long aTimeStampSyst, T aContent) {
		pPath = aPath;
		pFullPath = aFullPath != null ? aFullPath : (aPath == null ? "" : aPath.getFullPath());
		pTimeStampSyst = aTimeStampSyst;
		pContent = aContent;
	}

	/**
	 * {@return the content (null after destroy)}
	 */
	public T getContent() {
		return pContent;
	}

	/**
	 * {@return the raw bytes of the content, null if none}
	 */
	public abstract byte[] getByteContent();

	/**
	 * {@return the HTTP content type (MIME type, plus the charset for a text), null if unknown}
	 */
	public abstract String getContentType();

	/**
	 * {@return true if the content type is known}
	 */
	public boolean hasContentType() {
		return getContentType() != null;
	}

	/**
	 * {@return the last modification time in ms}
	 */
	public long getTimeStampSyst() {
		return pTimeStampSyst;
	}

	/**
	 * {@return the length of the content (characters for a text, bytes otherwise)}
	 */
	public abstract long getLength();

	/**
	 * {@return true if there is no content or an empty one}
	 */
	public boolean isEmpty() {
		return getLength() == 0;
	}

	/**
	 * {@return true if the resource is a text ({@link CXRsrcText})}
	 */
	public boolean isText() {
		return this instanceof CXRsrcText;
	}

	/**
	 * {@return the path of the resource from the root of its provider}
	 */
	public CXRsrcUriPath getPath() {
		return pPath;
	}

	/**
	 * {@return the file path or the URL of the resource}
	 */
	public String getFullPath() {
		return pFullPath;
	}

	/**
	 * Releases the content.
	 */
	public void destroy() {
		pContent = null;
	}

	/**
	 * {@return a one line description of the resource}
	 */
	public String descrToString() {
		return new StringBuilder(getClass().getSimpleName())
				.append(" Path[").append(pFullPath)
				.append("] TimeStamp[").append(pTimeStampSyst)
				.append("] Length[").append(getLength())
				.append("] ContentType[").append(hasContentType() ? getContentType() : "None")
				.append(']').toString();
	}

	@Override
	public String toString() {
		return descrToString();
	}
}
