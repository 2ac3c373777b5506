/*
 * Wraps an identifier as a page alias and offers three predefined aliases. Each alias records at
 * construction whether it equals the shared same-page identifier, which is also the one
 * newSamePageAlias builds from.
 */
package xtend.util;

import xtend.util.id.CXtdId;

public final class CXtdPageAlias extends CXtdId<CXtdPageAlias>
{
	private static final CXtdId SAME_PAGE_ID = new CXtdId("samepage");
	public static final CXtdPageAlias DEF_HOME  = new CXtdPageAlias("AHOME");
	public static final CXtdPageAlias DEF_LOGIN = new CXtdPageAlias("ALOGIN");
	public static final CXtdPageAlias DEF_ERROR = new CXtdPageAlias("AERROR");

	private boolean pIsSamePage = false;

	public CXtdPageAlias(CXtdId aAlias) {
		super(aAlias);
		// Worked out once here, so isSamePage is a plain field read; both constructors reach this
		// line.
		pIsSamePage = equals(SAME_PAGE_ID);
	}

	public CXtdPageAlias(String aAlias) {
		this(new CXtdId(aAlias));
	}

	public String getAlias() {
		return getStrId();
	}

	public boolean isSamePage() {
		return pIsSamePage;
	}

	public static CXtdPageAlias newSamePageAlias() {
		return new CXtdPageAlias(SAME_PAGE_ID);
	}
}
