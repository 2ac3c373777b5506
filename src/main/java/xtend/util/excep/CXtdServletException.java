/*
 * Common base of the framework's servlet exceptions, passing the message and optional root cause
 * straight to ServletException so they can be thrown wherever the servlet API expects one.
 */
package xtend.util.excep;

import javax.servlet.ServletException;

public class CXtdServletException extends ServletException {
	private static final long serialVersionUID = 1L;

	public CXtdServletException(final String message, final Throwable rootCause) {
		super(message, rootCause);
	}

	public CXtdServletException(final String message) {
		super(message);
	}
}
