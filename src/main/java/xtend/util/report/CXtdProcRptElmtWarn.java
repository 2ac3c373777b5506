/*
 * Warning entry, with or without an exception, that marks its rendered text with "[Warning]" after
 * the indentation and copies its text and exception on clone.
 */
package xtend.util.report;

public class CXtdProcRptElmtWarn extends CXtdProcRptElmt {

	public CXtdProcRptElmtWarn(final String aText) {
		super(aText);
	}

	public CXtdProcRptElmtWarn(final String aText, final Throwable e) {
		super(aText, e);
	}

	private CXtdProcRptElmtWarn(final CXtdProcRptElmtWarn aElmt) {
		super(aElmt);
	}

	@Override
	public CXtdProcRptElmtWarn clone() {
		return new CXtdProcRptElmtWarn(this);
	}

	@Override
	protected StringBuilder textGetIndent(final int aIndentCpt, final String aIndentStr) {
		return super.textGetIndent(aIndentCpt, aIndentStr).append("[Warning]");
	}

}
