/*
 * Message-only exception that CXtdServletExcepXtend.isSessBusyException looks for as its root
 * cause.
 */
package xtend.util.excep;

public class CXtdExceptSessBusy extends CXtdException {
	private static final long serialVersionUID = 1L;

	public CXtdExceptSessBusy(String message) {
		super(message);
	}
}
