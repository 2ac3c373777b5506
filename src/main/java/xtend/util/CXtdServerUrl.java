/*
 * Builds a server URL step by step through chained append calls, and only assembles it in
 * toString. The result is laid out as address, then directory and resource path, then session id,
 * then query string, then anchor. Parameters build up in one buffer joined with '&'; an anchor
 * that contains '=' is merged into the query rather than appended as a fragment.
 */
package xtend.util;

import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import xtend.util.id.CXtdId;

/**
 * Constructs an HRef pointing to the server.
 */
public class CXtdServerUrl {
	private String pAddr;
	private CXRsrcUriDir pUri;
	private CXRsrcUriPath pRessourceName;
	private StringBuilder pParams;
	private String pAnchor;
	private String pJESSIONID;

	public CXtdServerUrl(String aAddr, String aJESSIONID) {
		// Only the address is trimmed; the session id is kept exactly as given.
		pAddr = aAddr == null ? null : aAddr.trim();
		pUri = null;
		pParams = new StringBuilder();
		pAnchor = null;
		pJESSIONID = aJESSIONID;
	}

	public CXtdServerUrl(String aAddr, CXRsrcUriDir aUri, String aJESSIONID) {
		this(aAddr, aJESSIONID);
		if (aUri != null && !aUri.isEmpty()) {
			// The directory is rebuilt from its path rather than kept as the caller's object.
			pUri = new CXRsrcUriDir(aUri.getPath(true, true), true, true);
		}
	}

	public CXtdServerUrl appendUri(String aUri) {
		if (aUri != null && !aUri.isEmpty()) {
			if (pUri == null) {
				pUri = new CXRsrcUriDir(aUri, true, true);
			} else {
				// Later segments go on after earlier ones, so the order of appendUri calls sets
				// the path order.
				pUri = pUri.concat(aUri);
			}
		}
		return this;
	}

	public CXtdServerUrl appendRsrcName(String aName) {
		if (aName != null) {
			// Only the last non-null name is kept; a null name leaves the earlier one in place.
			pRessourceName = new CXRsrcUriPath(aName);
		}
		return this;
	}

	public CXtdServerUrl appendParam(CXtdId aId, boolean aValue) {
		appendParam(aId.xtdIdGetStr(), String.valueOf(aValue));
		return this;
	}

	public CXtdServerUrl appendParam(CXtdId aId, int aValue) {
		appendParam(aId.xtdIdGetStr(), String.valueOf(aValue));
		return this;
	}

	public CXtdServerUrl appendParam(CXtdId aId, String aValue) {
		if (aId != null) {
			appendParam(aId.xtdIdGetStr(), aValue);
		}
		return this;
	}

	public CXtdServerUrl appendParam(String aId, String aValue) {

		if (aId != null) {
			if (pParams.length() != 0) {
				pParams.append('&');
			}
			// The key is trimmed but the value is appended as given, with null becoming empty;
			// ("a"," x") then ("b", null) gives "a= x&b=".
			pParams.append(aId.trim()).append('=').append(aValue == null ? "" : aValue);
		}
		return this;
	}

	public CXtdServerUrl appendQs(String aQs) {
		if (aQs != null) {
			if (pParams.length() != 0) {
				pParams.append('&');
			}
			pParams.append(aQs.trim());
		}
		return this;
	}

	public CXtdServerUrl appendAnchor(String aAnchor) {
		// Only one anchor is expected; with assertions off, a second call overwrites the first.
		assert pAnchor == null : "Anchor already set";
		pAnchor = (aAnchor == null ? null : aAnchor.trim());
		return this;
	}

	@Override
	public String toString() {
		final StringBuilder wSb = new StringBuilder(1024);
		if (pAddr != null) {
			wSb.append(pAddr);
		}

		if (pUri != null) {
			if (pRessourceName != null) {
				wSb.append(pUri.concat(pRessourceName).getFullPath());
			} else {
				wSb.append(pUri.getUrlPath());
			}
		} else if (pRessourceName != null) {
			wSb.append(pRessourceName.getFullPath());
		}

		if (pJESSIONID != null) {
			// The session id goes straight after the path with no separator, so it must carry its
			// own prefix.
			wSb.append(pJESSIONID);
		}

		if (pParams.length() != 0) {
			wSb.append('?').append(pParams);
		}

		if (pAnchor != null) {
			pAnchor = pAnchor.trim();
			// Without '=' the anchor is appended verbatim, so the caller supplies any '#'; with
			// '=' it becomes extra query text, so params "a=1" and anchor "b=2" give "?a=1&b=2".
			if (pAnchor.indexOf("=") == -1) {
				wSb.append(pAnchor);
			} else {
				if (pParams.length() == 0) {
					wSb.append('?').append(pAnchor);
				} else {
					if (!pAnchor.startsWith("&")) {
						wSb.append('&');
					}
					wSb.append(pAnchor);
				}
			}

		}
		return wSb.toString();
	}
}
