/*
 * Error entry that adds a fatal flag, copied on clone, and marks its rendered text with "[Err]".
 */
package xtend.util.report;

public class CXtdProcRptElmtErr extends CXtdProcRptElmt {
	private boolean		pFatal 		= false;

	public CXtdProcRptElmtErr(final String aText, final Throwable aExcep, final boolean aFatal) {
		super(aText, aExcep);
		pFatal = aFatal;
	}

	private CXtdProcRptElmtErr(final CXtdProcRptElmtErr aElmt) {
		super(aElmt);

		if(aElmt != null) {
			pFatal = aElmt.pFatal;
		}
	}

	@Override
	public CXtdProcRptElmtErr clone() {
		return new CXtdProcRptElmtErr(this);
	}

	public boolean isFatal() {
		return pFatal;
	}

	@Override
	protected StringBuilder textGetIndent(final int aIndentCpt, final String aIndentStr) {
		// The tag is part of the returned indent, so continuation lines of multi-line text are
		// padded to its width as well.
		return super.textGetIndent(aIndentCpt, aIndentStr).append("[Err]");
	}

}
