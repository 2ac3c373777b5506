/*
 * Servlet exception for Ajax requests; isNoXtdSessExcep reports whether its direct cause is a
 * CXtdExcepAjaxNoSess.
 */
package xtend.util.excep;

public class CXtdServletExcepAjax extends CXtdServletException {
	private static final long serialVersionUID = 1L;

	public CXtdServletExcepAjax(String message, Throwable rootCause) {
		super(message, rootCause);
	}

	public CXtdServletExcepAjax(String message) {
		super(message);
	}

	public boolean isNoXtdSessExcep() {
		// Only the immediate cause is checked, not deeper ones; a null cause gives false.
		return (getCause() == null) ? false : getCause() instanceof CXtdExcepAjaxNoSess;
	}
}
