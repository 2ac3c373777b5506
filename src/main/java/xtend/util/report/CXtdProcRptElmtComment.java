/*
 * Plain comment entry: it renders with the base indentation and no tag, and clone copies its text
 * through the private copy constructor.
 */
package xtend.util.report;

public class CXtdProcRptElmtComment extends CXtdProcRptElmt {

	public CXtdProcRptElmtComment(final String aText) {
		super(aText);
	}

	@Override
	protected StringBuilder textGetIndent(final int aIndentCpt, final String aIndentStr) {
		return super.textGetIndent(aIndentCpt, aIndentStr);
	}

	private CXtdProcRptElmtComment(final CXtdProcRptElmtComment aElmt) {
		super(aElmt);
	}

	@Override
	public CXtdProcRptElmtComment clone() {
		return new CXtdProcRptElmtComment(this);
	}

}
