package com.ixvodex.util.rsrc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Directory of a resource URI: a list of "/" separated parts, with or without a leading and a trailing "/".
 * <p>
 * The parsing turns "\" into "/", trims the whole string and drops the empty parts; the parts are kept as they
 * are (no URL decoding). The object never changes: {@link #concat(String)} returns a new directory.
 * </p>
 */
public class CXRsrcUriDir {

	/** URI separator */
	public static final char SEP = '/';

	private static final String[] NO_PARTS = new String[0];

	private final String[] pParts;
	private final boolean pLeadSlash;
	private final boolean pTrailSlash;

	//--------------------------
	// Construction
	//--------------------------

	/**
	 * Empty directory ("").
	 */
	public CXRsrcUriDir() {
		this(NO_PARTS, false, false);
	}

	/**
	 * Directory parsed from a path; it keeps the leading "/" of the path and ends with "/".
	 */
	public CXRsrcUriDir(String aPath) {
		this(splitParts(aPath), startsWithSep(aPath), true);
	}

	/**
	 * Directory parsed from a path.
	 *
	 * @param aLeadSlash true if {@link #getPath()} starts with "/"
	 * @param aTrailSlash true if {@link #getPath()} ends with "/"
	 */
	public CXRsrcUriDir(String aPath, boolean aLeadSlash, boolean aTrailSlash) {
		this(splitParts(aPath), aLeadSlash, aTrailSlash);
	}

	/**
	 * Copy of a directory (an empty one if null).
	 */
	public CXRsrcUriDir(CXRsrcUriDir aDir) {
		this(aDir == null ? NO_PARTS : aDir.pParts, aDir != null && aDir.pLeadSlash, aDir == null || aDir.pTrailSlash);
	}

	/**
	 * Copy of a directory with other leading and trailing "/" settings.
	 */
	public CXRsrcUriDir(CXRsrcUriDir aDir, boolean aLeadSlash, boolean aTrailSlash) {
		this(aDir == null ? NO_PARTS : aDir.pParts, aLeadSlash, aTrailSlash);
	}

	/**
	 * Directory made of parts already split.
	 */
	CXRsrcUriDir(String[] aParts, boolean aLeadSlash, boolean aTrailSlash) {
		pParts = aParts;
		pLeadSlash = aLeadSlash;
		pTrailSlash = aTrailSlash;
	}

	//--------------------------
	// Parsing helpers (shared with CXRsrcUriPath)
	//--------------------------

	/**
	 * {@return the non empty parts of a path ("\" read as "/"), never null}
	 */
	static String[] splitParts(String aPath) {
		if (aPath == null) return NO_PARTS;
		String wPath = aPath.replace('\\', SEP).trim();
		if (wPath.isEmpty()) return NO_PARTS;
		List<String> wParts = new ArrayList<>();
		for (String xPart : wPath.split("/")) {
			if (!xPart.isEmpty()) wParts.add(xPart);
		}
		return wParts.toArray(NO_PARTS);
	}

	/**
	 * {@return true if the path starts with "/" or "\"}
	 */
	static boolean startsWithSep(String aPath) {
		if (aPath == null) return false;
		String wPath = aPath.trim();
		return !wPath.isEmpty() && (wPath.charAt(0) == SEP || wPath.charAt(0) == '\\');
	}

	/**
	 * {@return true if the path ends with "/" or "\"}
	 */
	static boolean endsWithSep(String aPath) {
		if (aPath == null) return false;
		String wPath = aPath.trim();
		return !wPath.isEmpty() && (wPath.charAt(wPath.length() - 1) == SEP || wPath.charAt(wPath.length() - 1) == '\\');
	}

	/**
	 * {@return the concatenation of two part arrays}
	 */
	static String[] concatParts(String[] aParts1, String[] aParts2) {
		if (aParts2.length == 0) return aParts1;
		if (aParts1.length == 0) return aParts2;
		String[] wRes = Arrays.copyOf(aParts1, aParts1.length + aParts2.length);
		System.arraycopy(aParts2, 0, wRes, aParts1.length, aParts2.length);
		return wRes;
	}

	/**
	 * {@return the parts joined by "/" with the optional leading and trailing "/"; "/" alone for an empty path with
	 * either flag}
	 */
	static String joinParts(String[] aParts, boolean aLeadSlash, boolean aTrailSlash) {
		if (aParts.length == 0) return (aLeadSlash || aTrailSlash) ? "/" : "";
		StringBuilder wSB = new StringBuilder();
		if (aLeadSlash) wSB.append(SEP);
		for (int i = 0; i < aParts.length; i++) {
			if (i > 0) wSB.append(SEP);
			wSB.append(aParts[i]);
		}
		if (aTrailSlash) wSB.append(SEP);
		return wSB.toString();
	}

	/**
	 * {@return true if no part is "." or ".."}
	 */
	static boolean partsWellFormed(String[] aParts) {
		for (String xPart : aParts) {
			if (".".equals(xPart) || "..".equals(xPart)) return false;
		}
		return true;
	}

	/** Parts of the directory (not copied) */
	String[] parts() {
		return pParts;
	}

	/** True if the path starts with "/" */
	boolean hasLeadSlash() {
		return pLeadSlash;
	}

	//--------------------------
	// Arithmetic
	//--------------------------

	/**
	 * {@return a new directory: this one followed by the parts of a relative path (a leading "/" is ignored)}
	 */
	public CXRsrcUriDir concat(String aPath) {
		return new CXRsrcUriDir(concatParts(pParts, splitParts(aPath)), pLeadSlash, pTrailSlash);
	}

	/**
	 * {@return a new directory: this one followed by the parts of another directory (this one if null)}
	 */
	public CXRsrcUriDir concat(CXRsrcUriDir aDir) {
		return aDir == null ? this : new CXRsrcUriDir(concatParts(pParts, aDir.pParts), pLeadSlash, pTrailSlash);
	}

	/**
	 * {@return the path of a relative resource path under this directory}
	 */
	public CXRsrcUriPath concat(CXRsrcUriPath aPath) {
		return new CXRsrcUriPath(this, aPath);
	}

	/**
	 * {@return the parent directory, null if this one is empty}
	 */
	public CXRsrcUriDir getParent() {
		if (pParts.length == 0) return null;
		return new CXRsrcUriDir(Arrays.copyOf(pParts, pParts.length - 1), pLeadSlash, pTrailSlash);
	}

	//--------------------------
	// Getters
	//--------------------------

	/**
	 * {@return the path with the leading and trailing "/" given at construction}
	 */
	public String getPath() {
		return joinParts(pParts, pLeadSlash, pTrailSlash);
	}

	/**
	 * {@return the path with or without leading and trailing "/"}
	 */
	public String getPath(boolean aLeadSlash, boolean aTrailSlash) {
		return joinParts(pParts, aLeadSlash, aTrailSlash);
	}

	/**
	 * {@return the path for a URL: starts and ends with "/"}
	 */
	public String getUrlPath() {
		return joinParts(pParts, true, true);
	}

	/**
	 * {@return a copy of the parts}
	 */
	public String[] getPartsArray() {
		return pParts.clone();
	}

	/**
	 * {@return the index of the first part equal to aPart, -1 if none}
	 */
	public int indexOf(String aPart, boolean aIgnoreCase) {
		if (aPart == null) return -1;
		for (int i = 0; i < pParts.length; i++) {
			if (aIgnoreCase ? pParts[i].equalsIgnoreCase(aPart) : pParts[i].equals(aPart)) return i;
		}
		return -1;
	}

	/**
	 * {@return true if the directory has no part}
	 */
	public boolean isEmpty() {
		return pParts.length == 0;
	}

	/**
	 * {@return true if the directory has parts and none is "." or ".."}
	 */
	public boolean isValid() {
		return pParts.length != 0 && partsWellFormed(pParts);
	}

	//--------------------------
	// Object
	//--------------------------

	@Override
	public boolean equals(Object aObj) {
		return aObj instanceof CXRsrcUriDir && getPath().equals(((CXRsrcUriDir) aObj).getPath());
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	/**
	 * {@return the path}
	 */
	@Override
	public String toString() {
		return getPath();
	}
}
