/*
 * Holds one report entry: a message text, an optional exception and a count of how many times an
 * equal entry was reported. Equality and hash are built from the text and the exception message,
 * so a map keyed by entries can fold repeated reports into one entry. toText writes the entry into
 * a shared buffer, using an indent that subclasses extend through textGetIndent, then adds the
 * count suffix, a line break and the exception. toString renders the same output at indent zero.
 */
package xtend.util.report;

import com.ixvodex.util.CXStringUtils;

import java.util.StringTokenizer;

import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdException;

public abstract class CXtdProcRptElmt  implements Cloneable {
	public static final String  NEW_LINE 	= "\r\n";

	private String			pText			= null;
	private Throwable		pException		= null;
	private int				pNbInstances	= 0;

	public CXtdProcRptElmt(final String aText) {
		this(aText, null);
	}

	public CXtdProcRptElmt(final String aText, final Throwable aExcep) {
		initRptElmt(aText, aExcep);
	}

	/**
	 * When the text is null or empty, the exception's message becomes the text, so an entry built
	 * from only an exception still has text to render and compare.
	 */
	private void initRptElmt(final String aText, final Throwable aExcep) {
		pException = aExcep;
		pText = aText;

		if(pText == null || pText.length() == 0) {
			pText = CXtdException.getMsgException(aExcep);
		}
	}

	/**
	 * Used by the subclasses' clone; only text and exception are carried over, so the clone's
	 * instance count starts again at 0.
	 */
	protected CXtdProcRptElmt(final CXtdProcRptElmt aElmt) {
		this(aElmt == null ? null : aElmt.pText, aElmt == null ? null : aElmt.pException);
	}

	@Override
	public abstract CXtdProcRptElmt clone();

	public boolean hasTitle() {
		return getTitle() != null && getTitle().length() != 0;
	}

	public String getTitle() {
		return "";
	}

	public String getMessage() {
		return pText;
	}

	public Throwable getException() {
		return pException;
	}

	public void incrInstance() {
		++pNbInstances;
	}

	@Override
	public int hashCode() {
		return pText == null ? super.hashCode() : pText.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if(obj == null || !(obj instanceof CXtdProcRptElmt) || pText == null) {
			return false;
		}

		final CXtdProcRptElmt	wObj = (CXtdProcRptElmt)obj;

		// Texts must match; when both sides have an exception, their messages must match too, with
		// a null message equal only to another null. When just one side has an exception, the
		// texts alone decide.
		final boolean			wEquals = pText.equals(wObj.pText);

		if(pException == null && wObj.pException == null) {
			return wEquals;
		}

		if(pException != null && wObj.pException != null) {
			if(pException.getMessage() == null || wObj.pException.getMessage() == null) {
				return wEquals && pException.getMessage() == wObj.pException.getMessage();
			}

			return wEquals && pException.getMessage().equals(wObj.pException.getMessage());
		}

		return wEquals;
	}

	public void toText(final StringBuilder aBuffer, final int aIndentCpt) {
		final StringBuilder wIndent = textGetIndent(aIndentCpt, CXtdProcRptReport.RPT_TXT_INDENTSTR);

		if(pText != null && pText.length() != 0) {
			// Later lines are padded with spaces as wide as the whole indent, tag included, so
			// they line up under the first: indent 1 with "[Err]" gives "  [Err]", 7 characters,
			// so later lines start with 7 spaces. Empty lines are skipped.
			if(pText.indexOf('\n') != -1) {
				final String	wLineIndent = CXStringUtils.strFromChar(' ', wIndent.length());
				int wCpt = 0;
				final StringTokenizer wTok = new StringTokenizer(pText, "\n");

				while(wTok.hasMoreTokens()) {
					final String wLine = wTok.nextToken();

					if(!wLine.isEmpty()) {
						if(wCpt != 0) {
							aBuffer.append('\n').append(wLineIndent).append(wLine);
						}
						else {
							aBuffer.append(wIndent).append(wLine);
						}

						++wCpt;
					}
				}
			}
			else {
				aBuffer.append(wIndent).append(pText);
			}
		}

		// The count appears only from the second report on, e.g. " - NbInst[3]".
		if(pNbInstances > 1) {
			aBuffer.append(" - NbInst[" + pNbInstances + "]");
		}

		aBuffer.append(NEW_LINE);

		if(pException != null) {
			// The exception is indented by one pattern character per character of the entry's
			// indent, with a fixed 3-character second indent.
			final String	wIndentExcep = CXtdStringUtils.strFromStr(CXtdProcRptReport.RPT_TXT_INDENT_PATTERN, wIndent.length());
			final String	wIndent2 = CXtdStringUtils.strFromStr(CXtdProcRptReport.RPT_TXT_INDENT_PATTERN, 3);
			CXtdException.exceptionToString(aBuffer, pException, wIndentExcep, wIndent2, false, "\n");
		}
	}

	/**
	 * Returns aIndentCpt copies of aIndentStr; 0 or a negative count gives an empty indent.
	 */
	protected StringBuilder textGetIndent(final int aIndentCpt, final String aIndentStr) {
		final StringBuilder	wIndent = new StringBuilder();

		for(int i  = 1; i <= aIndentCpt; ++i) {
			wIndent.append(aIndentStr);
		}

		return wIndent;
	}

	@Override
	public String toString() {
		final StringBuilder	wBuffer = new StringBuilder();
		toText(wBuffer, 0);
		return wBuffer.toString();
	}

}
