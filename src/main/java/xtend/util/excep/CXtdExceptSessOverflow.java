/*
 * Exception with a null message that only carries a URL string, which getUrl returns unchanged.
 */
package xtend.util.excep;

public class CXtdExceptSessOverflow extends CXtdException {
	private static final long serialVersionUID = 1L;
	private String pUrl = null;

	public CXtdExceptSessOverflow(final String url) {
		super(null);
		pUrl = url;
	}

	public String getUrl() {
		return pUrl;
	}
}
