/*
 * Carries an HTTP redirect context instead of a message, so a catcher can get the target URL; the
 * exception message is null.
 */
package xtend.util.excep;

import xtend.util.http.CXtdHttpRedirectCtx;

public class CXtdExceptRedirectUrl extends CXtdException {
	private static final long serialVersionUID = 1L;
	private CXtdHttpRedirectCtx pRedirectCtx = null;

	public CXtdExceptRedirectUrl(final CXtdHttpRedirectCtx aCtx) {
		super(null);
		pRedirectCtx = aCtx;
	}

	public String getUrl() {
		// Gives an empty string rather than null when no context was supplied.
		return (pRedirectCtx == null) ? "" : pRedirectCtx.getUrl();
	}

	public CXtdHttpRedirectCtx getRedirectCtx() {
		return pRedirectCtx;
	}
}
