package com.ixvodex.util.rsrc;

import java.util.Arrays;

/**
 * Path of a resource: "/" separated parts, the last one being the name of the resource.
 * <p>
 * Parsed like {@link CXRsrcUriDir} ("\" read as "/", empty parts dropped, no URL decoding). A leading "/" is kept
 * in {@link #getFullPath()}; a trailing "/" too, and then the path has no name (it points to a directory). The
 * object never changes. {@link #equals(Object)}, {@link #hashCode()} and {@link #toString()} work on the full
 * path.
 * </p>
 */
public class CXRsrcUriPath {

	private final String[] pParts;
	private final boolean pLeadSlash;
	private final boolean pTrailSlash;

	//--------------------------
	// Construction
	//--------------------------

	/**
	 * Path parsed from a string ("a/b/c.ext", "/a/b/c.ext", ...); null gives an empty path.
	 */
	public CXRsrcUriPath(String aPath) {
		this(CXRsrcUriDir.splitParts(aPath), CXRsrcUriDir.startsWithSep(aPath), CXRsrcUriDir.endsWithSep(aPath));
	}

	/**
	 * Path made of a directory string and a relative path ("FRA", "a/b.js" gives "FRA/a/b.js").
	 */
	public CXRsrcUriPath(String aDir, String aPath) {
		this(new CXRsrcUriDir(aDir), aPath);
	}

	/**
	 * Path of a relative path under a directory; with a null directory, the path alone.
	 */
	public CXRsrcUriPath(CXRsrcUriDir aDir, String aPath) {
		this(aDir == null ? CXRsrcUriDir.splitParts(aPath) : CXRsrcUriDir.concatParts(aDir.parts(), CXRsrcUriDir.splitParts(aPath)),
				aDir == null ? CXRsrcUriDir.startsWithSep(aPath) : aDir.hasLeadSlash(),
				CXRsrcUriDir.endsWithSep(aPath));
	}

	/**
	 * Path of a relative path under a directory; with a null directory, the path alone.
	 */
	public CXRsrcUriPath(CXRsrcUriDir aDir, CXRsrcUriPath aPath) {
		this(aDir == null ? partsOf(aPath) : CXRsrcUriDir.concatParts(aDir.parts(), partsOf(aPath)),
				aDir == null ? aPath != null && aPath.pLeadSlash : aDir.hasLeadSlash(),
				aPath != null && aPath.pTrailSlash);
	}

	/**
	 * Path made of parts already split.
	 */
	CXRsrcUriPath(String[] aParts, boolean aLeadSlash, boolean aTrailSlash) {
		pParts = aParts;
		pLeadSlash = aLeadSlash;
		pTrailSlash = aTrailSlash && aParts.length != 0;
	}

	private static String[] partsOf(CXRsrcUriPath aPath) {
		return aPath == null ? new String[0] : aPath.pParts;
	}

	/**
	 * {@return the path of aPath under aDir, with the extension aDefExt added to the name when it has none}
	 */
	public static CXRsrcUriPath newInstanceWithExt(CXRsrcUriDir aDir, String aPath, String aDefExt) {
		CXRsrcUriPath wPath = new CXRsrcUriPath(aDir, aPath);
		if (!wPath.hasName() || wPath.hasExtension() || aDefExt == null) return wPath;
		String wExt = aDefExt.trim();
		if (wExt.startsWith(".")) wExt = wExt.substring(1);
		if (wExt.isEmpty()) return wPath;
		String[] wParts = wPath.pParts.clone();
		wParts[wParts.length - 1] = wParts[wParts.length - 1] + '.' + wExt;
		return new CXRsrcUriPath(wParts, wPath.pLeadSlash, false);
	}

	//--------------------------
	// Sub paths
	//--------------------------

	/**
	 * {@return the relative path made of the parts from index aIdx to the end (empty if aIdx is past the end)}
	 */
	public CXRsrcUriPath getRsrcPathFromPart(int aIdx) {
		int wFrom = Math.max(0, aIdx);
		if (wFrom >= pParts.length) return new CXRsrcUriPath(new String[0], false, false);
		return new CXRsrcUriPath(Arrays.copyOfRange(pParts, wFrom, pParts.length), false, pTrailSlash);
	}

	/**
	 * {@return the relative path made of the parts after the first part equal to aPart, null if none is}
	 */
	public CXRsrcUriPath getRsrcPathFromPartNotInclude(String aPart) {
		for (int i = 0; i < pParts.length; i++) {
			if (pParts[i].equals(aPart)) return getRsrcPathFromPart(i + 1);
		}
		return null;
	}

	/**
	 * {@return the directory of the resource, null if the path has no directory part}
	 */
	public CXRsrcUriDir getParent() {
		int wNbDir = hasName() ? pParts.length - 1 : pParts.length;
		if (wNbDir <= 0) return null;
		return new CXRsrcUriDir(Arrays.copyOf(pParts, wNbDir), pLeadSlash, true);
	}

	//--------------------------
	// Getters
	//--------------------------

	/**
	 * {@return the whole path, with its leading and trailing "/" if it had them}
	 */
	public String getFullPath() {
		return CXRsrcUriDir.joinParts(pParts, pLeadSlash, pTrailSlash);
	}

	/**
	 * {@return the number of parts, the name included}
	 */
	public int getNbPart() {
		return pParts.length;
	}

	/**
	 * {@return the part at index aIdx, null if out of range}
	 */
	public String getPathPart(int aIdx) {
		return aIdx >= 0 && aIdx < pParts.length ? pParts[aIdx] : null;
	}

	/**
	 * {@return true if the path ends with a name (not empty, no trailing "/")}
	 */
	public boolean hasName() {
		return pParts.length != 0 && !pTrailSlash;
	}

	/**
	 * {@return the name of the resource (last part), "" if none}
	 */
	public String getName() {
		return hasName() ? pParts[pParts.length - 1] : "";
	}

	/**
	 * {@return the name without its extension}
	 */
	public String getNameNoExt() {
		String wName = getName();
		int wPos = wName.lastIndexOf('.');
		return wPos > 0 ? wName.substring(0, wPos) : wName;
	}

	/**
	 * {@return the extension of the name (without the dot), "" if none}
	 */
	public String getExtension() {
		String wName = getName();
		int wPos = wName.lastIndexOf('.');
		return wPos > 0 ? wName.substring(wPos + 1) : "";
	}

	/**
	 * {@return true if the name has an extension ("a.txt", not ".txt" nor "a.")}
	 */
	public boolean hasExtension() {
		return !getExtension().isEmpty();
	}

	/**
	 * {@return the name of the last directory part, null if none}
	 */
	public String getLastDirName() {
		int wNbDir = hasName() ? pParts.length - 1 : pParts.length;
		return wNbDir > 0 ? pParts[wNbDir - 1] : null;
	}

	/**
	 * {@return true if the path has parts and none is "." or ".."}
	 */
	public boolean isValid() {
		return pParts.length != 0 && CXRsrcUriDir.partsWellFormed(pParts);
	}

	//--------------------------
	// Object
	//--------------------------

	@Override
	public boolean equals(Object aObj) {
		return aObj instanceof CXRsrcUriPath && getFullPath().equals(((CXRsrcUriPath) aObj).getFullPath());
	}

	@Override
	public int hashCode() {
		return getFullPath().hashCode();
	}

	/**
	 * {@return the full path}
	 */
	@Override
	public String toString() {
		return getFullPath();
	}
}
