package com.ixvodex.util.rsrc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads text and byte resources from a root (a folder, an HTTP server), addressed by paths relative to a default
 * directory under that root.
 * <p>
 * Time stamps: every resource keeps its last modification time in ms, cut to the second (the resolution of HTTP
 * Last-Modified and If-Modified-Since). A read given a time stamp returns null when the resource is not newer;
 * a time stamp of 0 or less forces the read. A missing resource raises a {@link FileNotFoundException} whose message
 * holds its URL; errors go through {@link #throwExcepReadText(String, Exception)} and
 * {@link #throwExcepReadByte(String, Exception)} first, so that subclasses can throw their own exception instead
 * (keeping this one as the cause).
 * </p>
 * <p>
 * Cache setting ({@link #setCacheExpires(int)}): more than 0, browsers keep the resources that many seconds; 0, no
 * cache; less than 0, the cache never expires. Default 0.
 * </p>
 */
public abstract class CXRsrcProvider implements Cloneable {

	/** Kind of resource to build */
	protected enum EXRsrcKind {
		/** a text */
		TEXT,
		/** bytes */
		BYTE,
		/** a text if the MIME type is a text one, bytes otherwise */
		AUTO
	}

	/** Charset of the texts when no other rule gives one */
	private final Charset pDefCharset;
	/** Default directory, from the root */
	private CXRsrcUriDir pDefDirectory;
	/** Cache setting in seconds */
	private int pCacheExpiresSec;

	//--------------------------
	// Construction
	//--------------------------

	/**
	 * Provider with an empty default directory.
	 *
	 * @param aDefCharset default charset of the texts, null for the platform one
	 */
	protected CXRsrcProvider(Charset aDefCharset) {
		// Null is kept; the text reader then falls back to the platform charset.
		pDefCharset = aDefCharset;
		// Starts empty, so rsrcGetPath always has a directory to join.
		pDefDirectory = new CXRsrcUriDir();
		pCacheExpiresSec = 0;
	}

	/**
	 * Copy of a provider.
	 */
	protected CXRsrcProvider(CXRsrcProvider aProv) {
		pDefCharset = aProv.pDefCharset;
		// The directory object is shared. setDefaultDirectory replaces the reference, so a clone
		// can change its own without touching this one.
		pDefDirectory = aProv.pDefDirectory;
		pCacheExpiresSec = aProv.pCacheExpiresSec;
	}

	/**
	 * {@return an independent copy of this provider (its default directory can be changed apart)}
	 */
	@Override
	public abstract CXRsrcProvider clone();

	//--------------------------
	// Root access (subclasses)
	//--------------------------

	/**
	 * {@return true if the root can be used}
	 */
	public abstract boolean isValid();

	/**
	 * {@return true if the root is a local folder}
	 */
	public abstract boolean isLocal();

	/**
	 * {@return the address of the root (folder path or "http://host:port")}
	 */
	public abstract String urlGetAddress();

	/**
	 * {@return the file path or URL of a path from the root}
	 */
	protected abstract String rsrcGetUrl(CXRsrcUriPath aPath);

	/**
	 * {@return the time stamp of a resource, in ms cut to the second}
	 *
	 * @throws FileNotFoundException if the resource does not exist
	 * @throws IOException if it cannot be reached
	 */
	protected abstract long rsrcGetTimeStamp(CXRsrcUriPath aPath) throws IOException;

	/**
	 * {@return the raw content of a resource, null if it is not newer than aTimeStampSyst (ignored when 0 or less)}
	 *
	 * @throws FileNotFoundException if the resource does not exist
	 * @throws IOException if it cannot be read
	 */
	protected abstract CXRsrcRawData rsrcReadRaw(CXRsrcUriPath aPath, long aTimeStampSyst) throws IOException;

	/**
	 * Raw content read from the root: bytes, time stamp, and the content type the source declared (may be null).
	 */
	protected static final class CXRsrcRawData {
		private final byte[] pBytes;
		private final long pTimeStampSyst;
		private final CXMimeType pMimeType;
		private final Charset pCharset;

		/**
		 * Raw content.
		 *
		 * @param aBytes content
		 * @param aTimeStampSyst time stamp in ms
		 * @param aContentType declared content type ("text/html; charset=utf-8"), or null
		 */
		public CXRsrcRawData(byte[] aBytes, long aTimeStampSyst, String aContentType) {
			pBytes = aBytes;
			pTimeStampSyst = aTimeStampSyst;
			CXMimeType wMime = CXMimeType.getMimeType(aContentType);
			// application/octet-stream says nothing of the content, so it counts as no declared
			// type and the extension's type is used instead.
			pMimeType = wMime == null || "application/octet-stream".equals(wMime.getIdentifier()) ? null : wMime;
			pCharset = charsetOfContentType(aContentType);
		}

		private static Charset charsetOfContentType(String aContentType) {
			if (aContentType == null) return null;
			// The first charset parameter wins, matched without regard to case. For example,
			// text/html; Charset="utf-8" gives utf-8 once the quotes are removed.
			for (String xParam : aContentType.split(";")) {
				String wParam = xParam.trim();
				if (wParam.regionMatches(true, 0, "charset=", 0, 8)) {
					// The 8 is the length of "charset=".
					return CXRsrcTextReadInfo.encoding2Charset(wParam.substring(8).replace("\"", ""), null);
				}
			}
			return null;
		}
	}

	/**
	 * {@return a time in ms cut to the second}
	 */
	protected static long cutToSecond(long aTimeMs) {
		// Drops the milliseconds: 1234567 gives 1234000. Negative times round toward zero.
		return (aTimeMs / 1000) * 1000;
	}

	//--------------------------
	// Error hooks
	//--------------------------

	/**
	 * Called when a byte resource cannot be read, before the exception is thrown; may throw another one.
	 */
	protected void throwExcepReadByte(String aUrl, Exception e) throws Exception {
	}

	/**
	 * Called when a text resource cannot be read, before the exception is thrown; may throw another one.
	 */
	protected void throwExcepReadText(String aUrl, Exception e) throws Exception {
	}

	//--------------------------
	// Reading
	//--------------------------

	/**
	 * {@return the path from the root: aPath under the default directory if aFromDefDir, else aPath}
	 */
	protected CXRsrcUriPath rsrcGetPath(CXRsrcUriPath aPath, boolean aFromDefDir) {
		return aFromDefDir ? new CXRsrcUriPath(pDefDirectory, aPath) : aPath;
	}

	/**
	 * {@return the resource of a path from the root, null if not newer than aTimeStampSyst}
	 */
	protected CXRsrc<?> rsrcReadPath(CXRsrcUriPath aPath, long aTimeStampSyst, EXRsrcKind aKind) throws Exception {
		// Built before the try so the error hooks get the URL even when the read fails.
		String wUrl = rsrcGetUrl(aPath);
		CXMimeType wExtMime = CXMimeType.getMimeTypeFromExt(aPath.getExtension());
		CXRsrcRawData wData;
		try {
			// Thrown inside the try so a bad path goes through the same error hooks as a failed
			// read.
			if (!aPath.isValid()) throw new FileNotFoundException("Bad resource path [" + aPath.getFullPath() + "]");
			wData = rsrcReadRaw(aPath, aTimeStampSyst);
		} catch (Exception e) {
			// No content has been read yet, so the hook is chosen from the kind and the extension
			// only.
			if (aKind == EXRsrcKind.TEXT || (aKind == EXRsrcKind.AUTO && wExtMime != null && wExtMime.isText())) {
				throwExcepReadText(wUrl, e);
			} else {
				throwExcepReadByte(wUrl, e);
			}
			// Reached only when the hook did not throw its own exception.
			throw e;
		}
		// Null means the resource is not newer than aTimeStampSyst.
		if (wData == null) return null;

		// A type declared by the source takes precedence over the one guessed from the extension.
		CXMimeType wMime = wData.pMimeType != null ? wData.pMimeType : wExtMime;
		// TEXT forces a text even for a binary type. AUTO with an unknown type gives bytes.
		if (aKind == EXRsrcKind.TEXT || (aKind == EXRsrcKind.AUTO && wMime != null && wMime.isText())) {
			return new CXRsrcText(aPath, wUrl, wData.pTimeStampSyst, wMime,
					CXRsrcTextReadInfo.newInstanceFromBytes(wData.pBytes, wData.pCharset, pDefCharset));
		}
		return new CXRsrcByte(aPath, wUrl, wData.pTimeStampSyst, wMime, wData.pBytes);
	}

	/**
	 * {@return a text or a byte resource (by its MIME type), null if not newer than aTimeStampSyst}
	 *
	 * @param aPath path of the resource
	 * @param aTimeStampSyst time stamp of the copy already held, 0 to force the read
	 * @param aFromDefDir true if aPath is under the default directory, false if it is from the root
	 */
	public CXRsrc<?> rsrcRead(CXRsrcUriPath aPath, long aTimeStampSyst, boolean aFromDefDir) throws Exception {
		return rsrcReadPath(rsrcGetPath(aPath, aFromDefDir), aTimeStampSyst, EXRsrcKind.AUTO);
	}

	/**
	 * {@return a new read of a resource already read by this provider (same path and kind)}
	 *
	 * @param aRsrc resource already read
	 * @param aCheckTimeStamp true to get null when the resource did not change, false to force the read
	 */
	public CXRsrc<?> rsrcRead(CXRsrc<?> aRsrc, boolean aCheckTimeStamp) throws Exception {
		if (aRsrc == null) return null;
		// The new read keeps the kind of the first one. Passing 0 skips the time stamp test.
		return rsrcReadPath(aRsrc.getPath(), aCheckTimeStamp ? aRsrc.getTimeStampSyst() : 0,
				aRsrc.isText() ? EXRsrcKind.TEXT : EXRsrcKind.BYTE);
	}

	/**
	 * {@return the text of a path under the default directory}
	 */
	public CXRsrcText rsrcReadTxt(String aPath) throws Exception {
		return rsrcReadTxt(new CXRsrcUriPath(aPath), 0, true);
	}

	/**
	 * {@return the text of a path under the default directory, null if not newer than aTimeStampSyst (0 forces)}
	 */
	public CXRsrcText rsrcReadTxt(String aPath, long aTimeStampSyst) throws Exception {
		return rsrcReadTxt(new CXRsrcUriPath(aPath), aTimeStampSyst, true);
	}

	/**
	 * {@return the text of a path under the default directory}
	 */
	public CXRsrcText rsrcReadTxt(CXRsrcUriPath aPath) throws Exception {
		return rsrcReadTxt(aPath, 0, true);
	}

	/**
	 * {@return the text of a path, null if not newer than aTimeStampSyst (0 forces)}
	 *
	 * @param aFromDefDir true if aPath is under the default directory, false if it is from the root
	 */
	public CXRsrcText rsrcReadTxt(CXRsrcUriPath aPath, long aTimeStampSyst, boolean aFromDefDir) throws Exception {
		// With kind TEXT, rsrcReadPath returns only a CXRsrcText or null, so the cast holds.
		return (CXRsrcText) rsrcReadPath(rsrcGetPath(aPath, aFromDefDir), aTimeStampSyst, EXRsrcKind.TEXT);
	}

	/**
	 * {@return the bytes of a path under the default directory}
	 */
	public CXRsrcByte rsrcReadByte(String aPath) throws Exception {
		// With kind BYTE, rsrcReadPath returns only a CXRsrcByte, or null when the read is not
		// forced.
		return (CXRsrcByte) rsrcReadPath(rsrcGetPath(new CXRsrcUriPath(aPath), true), 0, EXRsrcKind.BYTE);
	}

	/**
	 * {@return true if the resource did not change since it was read, false if it changed or no longer exists}
	 *
	 * @throws IOException if the resource cannot be reached
	 */
	public boolean checkTimeStamp(CXRsrc<?> aRsrc) throws IOException {
		if (aRsrc == null) return false;
		try {
			// Both stamps are cut to the second, so an equal stamp counts as unchanged.
			return rsrcGetTimeStamp(aRsrc.getPath()) <= aRsrc.getTimeStampSyst();
		} catch (FileNotFoundException e) {
			// Only a missing resource gives false; other IO errors are thrown.
			return false;
		}
	}

	/**
	 * {@return true if a path under the default directory exists}
	 */
	public boolean existsDef(String aPath) {
		CXRsrcUriPath wPath = rsrcGetPath(new CXRsrcUriPath(aPath), true);
		// A bad path gives false without touching the root.
		if (!wPath.isValid()) return false;
		try {
			rsrcGetTimeStamp(wPath);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * {@return the file path or URL of a path under the default directory}
	 */
	public String getUrlStrDef(String aPath) {
		return rsrcGetUrl(rsrcGetPath(new CXRsrcUriPath(aPath), true));
	}

	//--------------------------
	// Settings
	//--------------------------

	/**
	 * {@return the default directory (never null)}
	 */
	public CXRsrcUriDir getDefDirectory() {
		return pDefDirectory;
	}

	/**
	 * Sets the default directory (empty if null).
	 */
	public void setDefaultDirectory(CXRsrcUriDir aDir) {
		// Keeps the default directory non-null for rsrcGetPath and descrToString.
		pDefDirectory = aDir == null ? new CXRsrcUriDir() : aDir;
	}

	/**
	 * Sets the default directory from a path.
	 */
	public void setDefaultDirectory(String aDir) {
		setDefaultDirectory(new CXRsrcUriDir(aDir));
	}

	/**
	 * Sets the cache setting: seconds (more than 0), no cache (0), never expires (less than 0).
	 */
	public void setCacheExpires(int aSec) {
		pCacheExpiresSec = aSec;
	}

	/**
	 * {@return the cache setting in seconds}
	 */
	public int cacheGetExpiresSec() {
		return pCacheExpiresSec;
	}

	/**
	 * {@return true if the cache never expires}
	 */
	public boolean cacheNeverExpires() {
		// 0 means no cache, not a cache that never expires.
		return pCacheExpiresSec < 0;
	}

	//--------------------------
	// Description
	//--------------------------

	/**
	 * {@return a description of the provider}
	 */
	public String descrToString() {
		// This calls the subclass methods, so it needs their state to be set first.
		return new StringBuilder(getClass().getSimpleName())
				.append(" Address[").append(urlGetAddress())
				.append("] DefDir[").append(pDefDirectory.getPath())
				.append("] Valid[").append(isValid())
				.append("] Local[").append(isLocal())
				.append("] Charset[").append(pDefCharset == null ? "default" : pDefCharset.name())
				.append("] CacheExpires[").append(pCacheExpiresSec)
				.append(']').toString();
	}

	@Override
	public String toString() {
		return descrToString();
	}
}
