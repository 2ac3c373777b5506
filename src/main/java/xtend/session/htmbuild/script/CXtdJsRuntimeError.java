/*
 * Unchecked error thrown to scripts. It carries a message and, optionally, the throwable it wraps.
 */
package xtend.session.htmbuild.script;

import xtend.util.excep.CXtdException;

public class CXtdJsRuntimeError extends InternalError {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept here because getCause is overridden to return it. The message-only constructor leaves
	 * it null.
	 */
	private Throwable pCause = null;

	public CXtdJsRuntimeError(final String aError) {
		super(aError);
	}

	public CXtdJsRuntimeError(final Throwable aCause) {
		super(CXtdException.getMsgException(aCause));
		pCause = aCause;
	}

	@Override
	public Throwable getCause() {
		return pCause;
	}

}
