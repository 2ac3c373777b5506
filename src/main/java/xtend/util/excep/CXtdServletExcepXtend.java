/*
 * Servlet exception whose isSessBusyException tells whether the root cause given at construction
 * is a CXtdExceptSessBusy.
 */
package xtend.util.excep;

public class CXtdServletExcepXtend extends CXtdServletException {
	private static final long serialVersionUID = 1L;

	public CXtdServletExcepXtend(final String message, final Throwable rootCause) {
		super(message, rootCause);
	}

	public CXtdServletExcepXtend(final String message) {
		super(message);
	}

	public boolean isSessBusyException() {
		// getRootCause holds the rootCause constructor argument; the one-argument constructor
		// leaves it null, which gives false.
		return (super.getRootCause() == null) ? false : super.getRootCause() instanceof CXtdExceptSessBusy;
	}
}
