/*
 * Titled entry whose title, never null after construction, makes hasTitle true when non-empty, so
 * the report's tracer writes it as a title. Rendering and indentation keep the base behaviour; the
 * report prints the title banner itself before calling toText.
 */
package xtend.util.report;

public class CXtdProcRptElmtSection extends CXtdProcRptElmt {
	private String 		pTitle 		= null;

	public CXtdProcRptElmtSection(final String aTitle, final String aText) {
		super(aText);
		pTitle = aTitle == null ? "" : aTitle;
	}

	private CXtdProcRptElmtSection(final CXtdProcRptElmtSection aElmt) {
		super(aElmt);

		if(aElmt != null) {
			pTitle = aElmt.pTitle;
		}
	}

	@Override
	public CXtdProcRptElmtSection clone() {
		return new CXtdProcRptElmtSection(this);
	}

	@Override
	public String getTitle() {
		return pTitle;
	}

	@Override
	public void toText(final StringBuilder aBuffer, final int aIndentCpt)  {
		super.toText(aBuffer, aIndentCpt);
	}

	@Override
	protected StringBuilder textGetIndent(final int aIndentCpt, final String aIndentStr) {
		return super.textGetIndent(aIndentCpt, aIndentStr);
	}
}
