package xtend.util.taghtml;

import java.util.Collection;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmParser;
import xtend.util.CXtdMiscUtils;
import xtend.util.CXtdServerUrl;
import xtend.util.CXtdStringUtils;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;

public abstract class CXtdTagHtml implements Cloneable {
	// +-----------------------------------------------------------------------+
	// | PRIVATE - Constants
	// +-----------------------------------------------------------------------+
	private static final String TAG_CLOSE = "/>";
	private static final String TAG_END = ">";
	public static final String NEW_LINE = "\n";

	// +-----------------------------------------------------------------------+
	// | PUBLIC - Constants
	// +-----------------------------------------------------------------------+
	public static final int PARSE_STATUS_INIT = 0;
	public static final int PARSE_STATUS_HTML_EMPTY = 1;
	public static final int PARSE_STATUS_HTML_NOTVALID = 2;
	public static final int PARSE_STATUS_HTML_VALID = 3;
	public static final int PARSE_WARNING_HTMLLENGTH = 20;
	/**
	 * Identity marker for an unquoted value. parseAttributes tests it with ==, and each quote
	 * delimiter is a fresh Character, so the two never match.
	 */
	public static final Character VAL_NODELIM = new Character(' ');

	// +-----------------------------------------------------------------------+
	// | PUBLIC - Constants
	// +-----------------------------------------------------------------------+
	public static final String HTMTAG_PARAM = "param";
	public static final String HTMTAG_EMBED = "embed";
	public static final String HTMTAG_EMBED_END = "</embed>";
	public static final String HTMTAG_OPTION = "option";
	public static final String HTMTAG_OPTION_END = "</option>";
	public static final String HTMTAG_ANCHOR = "a";
	public static final String HTMTAG_INPUT = "input";
	public static final CXtdIdLowCase OPT_SELECTED = new CXtdIdLowCase("selected");
	public static final CXtdIdLowCase HTMTAG_ATTR_NAME = new CXtdIdLowCase("name");
	public static final CXtdIdLowCase HTMTAG_ATTR_VALUE = new CXtdIdLowCase("value");
	public static final CXtdIdLowCase HTMTAG_ATTR_ID = new CXtdIdLowCase("id");
	public static final CXtdIdLowCase HTMTAG_ATTR_ONCHANGE = new CXtdIdLowCase("onchange");
	public static final CXtdIdLowCase HTMTAG_ATTR_ONCLICK = new CXtdIdLowCase("onclick");
	public static final CXtdIdLowCase HTMTAG_ATTR_ONBLUR = new CXtdIdLowCase("onblur");
	public static final CXtdIdLowCase HTMTAG_ATTR_HREF = new CXtdIdLowCase("href");
	public static final CXtdIdLowCase HTMTAG_ATTR_SRC = new CXtdIdLowCase("src");
	public static final CXtdIdLowCase HTMTAG_ATTR_TITLE = new CXtdIdLowCase("title");
	public static final CXtdIdLowCase HTMTAG_ATTR_TYPE = new CXtdIdLowCase("type");
	public static final CXtdIdLowCase HTMTAG_ATTR_ACTION = new CXtdIdLowCase("action");
	public static final CXtdIdLowCase HTMTAG_ATTR_METHOD = new CXtdIdLowCase("method");
	public static final CXtdIdLowCase HTMTAG_VALATR_POST = new CXtdIdLowCase("post");
	public static final CXtdIdLowCase HTMTAG_ATTR_STYLE = new CXtdIdLowCase("style");
	public static final CXtdIdLowCase HTMTAG_ATTR_LANGUAGE = new CXtdIdLowCase("language");
	public static final CXtdIdLowCase HTMTAG_ATTR_WIDTH = new CXtdIdLowCase("width");
	public static final CXtdIdLowCase HTMTAG_ATTR_HEIGHT = new CXtdIdLowCase("height");
	public static final CXtdIdLowCase HTMTAG_ATTR_CLASS = new CXtdIdLowCase("class");
	public static final String HTMTAG_BASE = "base";
	public static final String EMPTY_STR = "";
	// +-----------------------------------------------------------------------+
	// | PRIVATE - Attributes
	// +-----------------------------------------------------------------------+
	private CXtdTagHtmlListAttrib pAttributes = new CXtdTagHtmlListAttrib();
	private String pTagName = null;
	private String pTagEnd = null;
	private String pTagClose = null;
	private boolean pAcceptChilds = false;
	private int pStatus = PARSE_STATUS_INIT;
	private int pParseEndTagIdx = -1;
	private int pParseStartTagIdx = -1;
	private CXtdIdLowCase pAdxId;
	protected boolean pTrace = false;

	// +-----------------------------------------------------------------------+
	// | PROTECTED - Methods
	// +-----------------------------------------------------------------------+
	protected CXtdTagHtml(String aTagName, String aTagClose) {
		super();

		pTagName = aTagName;
		pTagEnd = TAG_END;
		pTagClose = aTagClose;
		// A tag accepts children exactly when a close string is given. A null name leaves it not
		// valid, so toHtml returns "".
		pAcceptChilds = (aTagClose != null);
		pStatus = aTagName == null ? PARSE_STATUS_HTML_NOTVALID : PARSE_STATUS_HTML_VALID;
	}

	protected CXtdTagHtml(boolean aAcceptChilds) {
		super();

		pAcceptChilds = aAcceptChilds;
	}

	/**********************************************************************************
	 * constructor; tag without childs
	 */
	public CXtdTagHtml() {
		this(false);
	}

	/**********************************************************************************
	 * constructor; copy attributes, tag name, tag end, tag close and status from a CXtdTagHtml instance
	 * 
	 * @param aTag - CXtdTagHtml instance to copy from
	 */
	public CXtdTagHtml(CXtdTagHtml aTag) {
		super();
		if (aTag != null) {
			if (aTag.pAttributes != null) {
				// The copy gets its own list object from clone(). pAdxId, the parse indexes and
				// pTrace are not copied and keep their defaults.
				this.pAttributes = aTag.pAttributes.clone();
			}
			this.pTagName = aTag.pTagName;
			this.pTagEnd = aTag.pTagEnd;
			this.pTagClose = aTag.pTagClose;
			this.pAcceptChilds = aTag.pAcceptChilds;
			this.pStatus = aTag.pStatus;
		}
	}

	@Override
	public abstract CXtdTagHtml clone();

	/**********************************************************************************
	 * @param aHtml - HTML to parse, leading blanks are skipped before '<'
	 */
	protected void parse(String aHtml, IXtdProcRptReport aReport) {
		// The full length is passed as the end index.
		parse(aHtml, 0, aHtml.length(), aReport);
	}

	protected void parse(String aHtml, int aStartIdx, int aLength, IXtdProcRptReport aReport) {

		int xChar;
		int xLen, wAttrFirstIdx;
		int wTagCloseIdx;
		String wTagClose;

		xLen = aHtml.length();
		// aLength is an end index, not a count from aStartIdx. Both are clamped into 0..length, so
		// start 5 with end 10 scans chars 5..9.
		xLen = CXtdMiscUtils.minMax(aLength, 0, xLen);
		xChar = CXtdMiscUtils.minMax(aStartIdx, 0, xLen);

		// skip empty to find 1st char
		while (xChar < xLen && parseSkip(aHtml.charAt(xChar))) {
			xChar++;
		}
		// check html tag does not contain only empty
		if (xChar == xLen) {
			parseSetStatusHtmlEmpty();
		} else {
			// -1 means an error or a self-closed "/>" tag. In the "/>" case pParseEndTagIdx is
			// already one past '>'.
			wAttrFirstIdx = parseTag(aHtml, xChar, xLen, aReport);
			// check html tag is well formed
			if (wAttrFirstIdx != -1 && this.isHtmlValid()) {
				// parse attributes
				xChar = parseAttributes(aHtml, wAttrFirstIdx, xLen, aReport);
				if (xChar != -1) {

					// parse childs if tag can contain some
					if (pAcceptChilds) {
						// check tag close found
						if (!this.parseTagCloseFound() && this.isHtmlValid()) {
							// Case must match pTagName exactly, e.g. "</embed>" for "embed".
							wTagClose = "<" + "/" + pTagName + ">";
							// The first match after the opening '<' is taken.
							wTagCloseIdx = CXtdStringUtils.strFind(aHtml, wTagClose, pParseStartTagIdx);
							if (wTagCloseIdx != -1) {
								// One past the close tag, e.g. a match at 13 plus length 8 gives
								// 21.
								parseSetTagClose(aHtml, wTagClose, wTagCloseIdx + wTagClose.length());

								// Children span from just past the opening '>' up to the start of
								// the close tag.
								if (parseChilds(aHtml, xChar, wTagCloseIdx, aReport)) {
									parseSetStatusHtmlValid();
								} else {
									parseSetStatusHtmlNotValid();
								}
							} else {
								parseSetStatusHtmlNotValid(aReport, "'" + wTagClose + "' not found", pParseStartTagIdx, aHtml);
							}
						}
						// no childs: parsing ends after the tag end
					} else if (pTagEnd != null) {
						// xChar is one past '>', where the next sibling text starts.
						pParseEndTagIdx = xChar;
					}
				}
			}
		}

	}

	protected boolean parseSkip(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	protected boolean parseAttrSep(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	/**********************************************************************************
	 * parse tag name
	 * 
	 * @param aTagHtml - HTML content to parse
	 *            <ul>
	 *            <li><b>aStartIdx</b> is position where parsing starts, blanks before "<" are skipped</li>
	 *            <li><b>aLength</b> is index where parsing stops</li>
	 *            </ul>
	 * @return index of 1st attribute, -1 on error or if tag is already closed
	 */
	private int parseTag(String aTagHtml, int aStartIdx, int aLength, IXtdProcRptReport aReport) {
		int xResult = -1;
		int xPos = aStartIdx;
		StringBuilder xTagStart;
		boolean xStopAttrSep;
		char xChar;
		boolean xStopAttr;
		String xErrMsg = null;

		if (aTagHtml != null && aStartIdx < aLength) {
			// step 1 - parse chars for tag name + attrib separator
			xPos = aStartIdx;
			xTagStart = null;
			xStopAttrSep = false;
			// The scan only runs while pTagEnd is null, so it expects an instance whose end has
			// not been set, as after the boolean constructors. After the name constructor the loop
			// is skipped and the tag name stays empty.
			while (xPos < aLength && !xStopAttrSep && xErrMsg == null && pTagEnd == null) {
				xChar = aTagHtml.charAt(xPos);

				// skip empty
				if (xTagStart != null || !parseSkip(xChar)) {
					// 1st char must be "<"
					if (xTagStart == null) {
						if (xChar == '<') {
							pParseStartTagIdx = xPos;
							xTagStart = new StringBuilder();
						} else {
							xErrMsg = "Html tag must start with '<'";
						}
					} else
						// if tagEnd found
						if (xChar == '/') {
							// check '/' is followed by '>'
							if (++xPos < aLength && aTagHtml.charAt(xPos) == '>') {
								parseSetEndClose(xPos + 1);
							} else {
								xErrMsg = "'/' must be followed by '>'";
							}
						} else
							// if closeEnd found
							if (xChar == '>') {
								pTagEnd = TAG_END;
							} else
								// attribute separator ends tag name, other chars are appended to it
								if (parseAttrSep(xChar)) {
									xStopAttrSep = true;
								} else {
									xTagStart.append(xChar);
								}
				}
				// On error xPos stays on the offending char, so the warning marks it. On a
				// separator it stays there for step 2.
				if (xErrMsg == null && !xStopAttrSep) {
					xPos++;
				}
			}

			// check
			if (xErrMsg == null) {
				// "<>" or "< x" both end here with no name.
				if (xTagStart == null || xTagStart.length() == 0) {
					xErrMsg = "Html tag name is empty";
				}
			}

			// step 2 -parse chars for attribute separators
			// attribute separator
			if (xErrMsg == null && pTagEnd == null) {
				xStopAttr = false;
				while (xPos < aLength && !xStopAttr && xErrMsg == null && pTagEnd == null) {
					xChar = aTagHtml.charAt(xPos);

					// if tagEnd found
					if (xChar == '/') {
						// checks '/' is followed by '>'
						if (++xPos < aLength && aTagHtml.charAt(xPos) == '>') {
							parseSetEndClose(xPos + 1);
						} else {
							xErrMsg = "'/' must be followed by '>'";
						}
					} else
					// if closeEnd found
					if (xChar == '>') {
						pTagEnd = TAG_END;
					} else {
						// other character found
						xStopAttr = !parseAttrSep(xChar);
					}

					// The first non-separator char is left at xPos; this is the first attribute
					// index returned below.
					if (!xStopAttr) {
						xPos++;
					}
				}
			}

			// search for Tag End
			if (xErrMsg == null && pTagEnd == null && xPos >= aLength) {
				xErrMsg = "Html tag must end with '>'";
			}

			// process tag name and find 1st attribute position
			if (xErrMsg == null) {
				pTagName = xTagStart.toString();
				// A valid "<br/>" still returns -1, so callers must check the status as well as
				// -1.
				if (parseTagCloseFound()) {
					xResult = -1;
				} else {
					xResult = xPos;
				}
			}
		}

		// set status valid or not valid
		if (xErrMsg == null) {
			parseSetStatusHtmlValid();
		} else {
			parseSetStatusHtmlNotValid(aReport, xErrMsg, xPos, aTagHtml);
		}

		return xResult;
	}

	/**********************************************************************************
	 * @param aAttrHtml - HTML content to parse
	 */
	private int parseAttributes(String aAttrHtml, int aFirstAttrIdx, int aLength, IXtdProcRptReport aReport) {
		int xResult = -1;
		StringBuilder xName;
		StringBuilder xValue;
		Character xValDelim;
		int xPos = aFirstAttrIdx;
		boolean xAddChar;
		char xChar;
		String xErrMsg = null;

		if (pTrace) {
			toConsole("parseAttributes[" + aAttrHtml.substring(aFirstAttrIdx) + "]");
		}

		// if a html tag has been properly parsed and if callee specify attributes to process
		if (isHtmlValid() && aAttrHtml != null && aLength != 0) {

			xName = new StringBuilder();
			xValue = null;
			xValDelim = null;

			// [xid="x"] xid="x" [option tabindex="5" value="12">]
			while (xPos < aLength && xErrMsg == null && pTagEnd == null) {
				xChar = aAttrHtml.charAt(xPos);
				xAddChar = false;

				// value separator - char is not added to attrib. name or value
				if (xChar == '=') {
					// if no previous started
					if (xValDelim == null) {
						// allow for spaces around "="
						for (++xPos; xPos < aLength && parseAttrSep(aAttrHtml.charAt(xPos)); xPos++) {
							// intentionally empty
						}
						if (xPos < aLength) {
							xChar = aAttrHtml.charAt(xPos);
							if (xChar == '\'' || xChar == '"') {
								xValDelim = new Character(xChar);
							} else {
								xValDelim = VAL_NODELIM;
								xPos--;
							}
						}
						// If '=' is the last char, the value is empty and no delimiter is set.
						xValue = new StringBuilder();
					} else {
						// if a previous has starter, then "=" is added to current xValue
						xAddChar = true;
					}
				} else

				// if a value delimiter has been found
				if (xValDelim != null && (xChar == xValDelim.charValue() || (xValDelim == VAL_NODELIM && parseAttrSep(xChar)))) {
					// add attribute and reset names to be ready for next
					addAttribute(xName, xValue, xValDelim);
					xName = new StringBuilder();
					xValue = null;
					xValDelim = null;
				} else {
					// other characters to be added to current attrib. name or value
					xAddChar = true;
				}

				// add character
				if (xAddChar) {
					// check any end tag character
					if (xValDelim != null) {
						// Inside quotes, '>' and '/' are kept as value chars.
						if (xValDelim == VAL_NODELIM) {
							// tag close
							if (xChar == '/') {
								// "/>" inside an unquoted value closes the tag. A lone '/' is
								// stepped back and kept, so `href=a/b` stays whole.
								if (++xPos < aLength && aAttrHtml.charAt(xPos) == '>') {
									parseSetEndClose(xPos + 1);
								} else {
									// unwind of unexpected character
									xPos--;
								}
							} else
							// tag end
							if (xChar == '>') {
								pTagEnd = TAG_END;
							}
						}
						if (pTagEnd == null) {
							xValue.append(xChar);
						}
					} else

					// tag close
					if (xChar == '/') {
						// checks '/' is followed by '>'
						if (++xPos < aLength && aAttrHtml.charAt(xPos) == '>') {
							parseSetEndClose(xPos + 1);
						} else {
							xErrMsg = "'/' must be followed by '>'";
						}
					} else
					// tag end
					if (xChar == '>') {
						pTagEnd = TAG_END;
					} else
					// unexpected string delimitor (did you opened with ' and close with " ?)
					if (xChar == '\'' || xChar == '"') {
						// A quote where a name is expected, e.g. `a="x"'`, fails the whole tag.
						xErrMsg = "Unexpected character ' or \"";
					} else
					// reading attribute name
					if (!parseAttrSep(xChar)) {
						xName.append(xChar);
					} else
					// if spaces after attribute name, then consider there is no value at all
					if (xName.length() > 0) {
						for (; xPos < aLength && parseAttrSep(aAttrHtml.charAt(xPos)); xPos++) {
							// intentionally empty
						}

						// if immediate character after spaces is not an equal then no value
						if (xPos < aLength && aAttrHtml.charAt(xPos) != '=') {
							addAttribute(xName, null, null);
							xName = new StringBuilder();
						}
						// no known character found yet, unwind so it is reprocessed
						xPos--;
					}
				}

				// keep searching
				if (xErrMsg == null) {
					xPos++;
				}
			}

			// check an end tag has been found
			if (xErrMsg == null) {
				if (pTagEnd == null) {
					xErrMsg = "Html tag must end with '>'";
				}
			}

			// flush pending attribute
			if (xErrMsg == null) {
				// Adds a pair not yet closed by a delimiter, e.g. `value=12>`, which stores value
				// "12".
				addAttribute(xName, xValue, xValDelim);
			}

			if (xErrMsg == null) {
				if (parseTagCloseFound()) {
					xResult = -1;
				} else {
					// One past '>', where children start.
					xResult = xPos;
				}
			}

			// set status valid or not valid
			if (xErrMsg == null) {
				parseSetStatusHtmlValid();
			} else {
				parseSetStatusHtmlNotValid(aReport, xErrMsg, xPos, aAttrHtml);
			}
		}

		return xResult;
	}

	/**********************************************************************************
	 * @param aChildHtml - HTML content to parse
	 */
	protected boolean parseChilds(String aChildHtml, int aFirstCharIdx, int aLength, IXtdProcRptReport aReport) {

		if (pTrace) {
			toConsole("parseChilds[" + aChildHtml.substring(aFirstCharIdx, aLength) + "]");
		}

		return true;
	}

	protected boolean parseTagCloseFound() {
		// Compared by reference, not equals: only parseSetEndClose stores the TAG_CLOSE constant
		// itself, so an equal string from elsewhere would not count as "/>". A non-null pTagClose
		// also counts as closed.
		return (pTagClose != null || pTagEnd == TAG_CLOSE);
	}

	protected void parseSetEndClose(int aLastIdx) {
		this.pTagEnd = TAG_CLOSE;
		pParseEndTagIdx = aLastIdx;
	}

	protected void parseSetTagClose(String aHtml, String aTagClose, int aLastIdx) {

		if (aLastIdx < aHtml.length()) {
			if (pTrace) {
				toConsole("TagClose - Idx[" + aLastIdx + "] - Char[" + aHtml.charAt(aLastIdx) + "]");
			}
		} else {
			if (pTrace) {
				toConsole("End");
			}
		}

		pParseEndTagIdx = aLastIdx;
		pTagClose = aTagClose;
	}

	protected int parseGetLastIdx() {
		return pParseEndTagIdx;
	}

	protected void parseSetStatusHtmlNotValid() {
		parseSetStatusHtmlNotValid(null, null, -1, null);
	}

	protected void parseSetStatusHtmlNotValid(IXtdProcRptReport aReport, String aMsg) {
		parseSetStatusHtmlNotValid(aReport, aMsg, -1, null);
	}

	protected void parseSetStatusHtmlNotValid(IXtdProcRptReport aReport, String aMsg, int aPos, String aHtml) {
		parseTraceWarning(aReport, aMsg, aPos, aHtml);
		pStatus = PARSE_STATUS_HTML_NOTVALID;

	}

	protected void parseSetStatusHtmlValid() {
		pStatus = PARSE_STATUS_HTML_VALID;
	}

	protected void parseSetStatusHtmlEmpty() {
		pStatus = PARSE_STATUS_HTML_EMPTY;
	}

	/**********************************************************************************
	 * generate a warning at parsing HTML
	 * warning content included HTML section of length controlled by constant
	 * PARSE_WARNING_HTMLLENGTH
	 * 
	 * @param aReport - report receiving the warning
	 * @param aPos - position of parsing error
	 * @param aHtml - HTML content of parsed section
	 */
	protected void parseTraceWarning(IXtdProcRptReport aReport, String aMsg, int aPos, String aHtml) {
		StringBuilder wHtml;
		String wHtmlTrace = null;
		int wPosStart, wPosStop;

		// Without a report or a message nothing is logged; the caller still sets the status.
		if (aReport != null && aMsg != null) {

			// trace html around warning position
			if (aHtml != null && aHtml.length() != 0) {
				wPosStart = aPos - PARSE_WARNING_HTMLLENGTH;
				wPosStart = wPosStart > 0 ? wPosStart : 0;
				// This keeps the window at 40 chars when it can. For aPos 5 it is 0..40, since the
				// extra term 20-5+0 adds 15. For aPos 50 it is 30..70, since the extra term is 0.
				// The end is then clipped to the HTML length.
				wPosStop = aPos + PARSE_WARNING_HTMLLENGTH + (PARSE_WARNING_HTMLLENGTH - aPos + wPosStart);
				wPosStop = wPosStop > aHtml.length() ? aHtml.length() : wPosStop;
				// Rejects aPos -1 from the short overloads and positions at or past the end. In
				// those cases the warning carries an empty excerpt.
				if (wPosStop > wPosStart && aPos >= wPosStart && aPos < wPosStop) {
					wHtml = new StringBuilder().append(aHtml.substring(wPosStart, aPos));
					wHtml.append('(');
					wHtml.append(aHtml.charAt(aPos));
					wHtml.append(')');
					if (aPos + 1 < wPosStop) {
						wHtml.append(aHtml.substring(aPos + 1, wPosStop));
					}

					// Only CR LF pairs are removed; a lone '\n' stays in the excerpt.
					wHtmlTrace = wHtml.toString().replaceAll("\r\n", "");
				}
			}

			// Arguments: message id, class name, tag name or "", message, position, and the
			// excerpt with the char at aPos in parentheses.
			aReport.rptWarnAdd(CXtdIdRsrc.msg_page_parse_error, CXtdMiscUtils.getClassName(this), pTagName == null ? "" : pTagName, aMsg, String.valueOf(aPos), wHtmlTrace == null ? "" : wHtmlTrace);
		}
	}

	protected void toConsole(String aMsg) {
		System.out.println(CXtdMiscUtils.getClassName(this) + " " + aMsg);
	}

	/**********************************************************************************
	 * @param aFrom - object to copy from
	 */
	public void copyAttributesFrom(CXtdTagHtml aFrom) {
		if (aFrom != null) {
			for (CXtdTagHtmlAttrib xAttr : aFrom.getAttributes()) {
				// Values are set by name with no delimiter. An existing attribute is overwritten,
				// a missing one is created.
				setAttribute(new CXtdIdLowCase(xAttr.getName()), xAttr.getValue(), true);
			}
		}
	}

	public void removeAttributes() {
		pAttributes.removeAll();
	}

	protected void addAttribute(StringBuilder aName, StringBuilder aValue, Character aDelim) {
		addAttribute(aName == null ? null : new CXtdIdLowCase(aName.toString()), aValue == null ? null : aValue.toString(), aDelim);
	}

	protected void addAttribute(String aName, String aValue, Character aDelim) {
		addAttribute(new CXtdIdLowCase(aName), aValue, aDelim);
	}

	protected void addAttribute(CXtdIdLowCase aName, String aValue, Character aDelim) {
		CXtdTagHtmlAttrib wAttr;

		if (aName != null && aName.isValid()) {
			// store ADX id in specific property
			if (aName.equals(CXtdRepHtmParser.ADX_ATTRIBUTE_LOWCASE)) {
				pAdxId = new CXtdIdLowCase(aValue);
			} else {
				// process attribute
				wAttr = pAttributes.put(aName, aValue, aDelim);

				// intercept VALUE attribute to set Encoding property to TRUE
				if (HTMTAG_ATTR_VALUE.equals(aName) && wAttr != null) {
					// Applies to any "value" attribute added here, including ones created through
					// setAttribute. Changing an existing one through setValue does not touch the
					// flag.
					wAttr.setEncode(true);
				}
			}
		}
	}

	protected void addAttribute(CXtdIdLowCase aName) {
		addAttribute(aName, null, null);
	}

	protected CXtdTagHtmlAttribNoVal addAttributeNoValue(CXtdIdLowCase aName) {
		return pAttributes.putNoValue(aName);
	}

	public boolean isHtmlEmpty() {
		return pStatus == PARSE_STATUS_HTML_EMPTY;
	}

	public boolean isHtmlValid() {
		return pStatus == PARSE_STATUS_HTML_VALID;
	}

	public boolean isPostFormField() {
		return this.pStatus == PARSE_STATUS_HTML_VALID;
	}

	public Collection<CXtdTagHtmlAttrib> getAttributes() {
		return pAttributes.getAttributes();
	}

	public boolean hasAttribute(CXtdIdLowCase aName) {
		return pAttributes.hasAttribute(aName);
	}

	/**********************************************************************************
	 * return true if attribute is "empty", i/e not existing or empty( with trim applied )
	 * 
	 * @param aName - name of attribute to be checked
	 * @return boolean
	 */
	public boolean checkAttributeEmpty(CXtdIdLowCase aName) {
		CXtdTagHtmlAttrib wAttr = pAttributes.get(aName);
		return wAttr == null || wAttr.getValue().trim().isEmpty();
	}

	public boolean hasAttrName() {
		return pAttributes.hasAttribute(HTMTAG_ATTR_NAME);
	}

	public CXtdTagHtmlAttrib getAttribute(CXtdIdLowCase aName) {
		return pAttributes.get(aName);
	}

	/**********************************************************************************
	 * retrieve value of an attribute. If there is no attribute, then a zero length string is returned
	 * 
	 * @param aName - name of attribute
	 * @return String
	 */
	public String getAttributeValue(CXtdIdLowCase aName) {
		CXtdTagHtmlAttrib wAttr = pAttributes.get(aName);
		return wAttr == null ? "" : wAttr.getValue();
	}

	/**********************************************************************************
	 * retrieve value of an attribute. If there is no attribute, then a zero length string is returned
	 * 
	 * @param aName - name of attribute
	 * @param aTrim - set true to trim the value
	 * @return String
	 */
	public String getAttributeValue(CXtdIdLowCase aName, boolean aTrim) {
		CXtdTagHtmlAttrib wAttr = pAttributes.get(aName);
		if (wAttr == null) {
			return "";
		}
		return aTrim ? wAttr.getValue().trim() : wAttr.getValue();
	}

	/**********************************************************************************
	 * @param aName - name of attribute
	 * @return removed attribute
	 */
	public CXtdTagHtmlAttrib removeAttribute(CXtdIdLowCase aName) {
		return pAttributes.remove(aName);
	}

	public void setAttribute(CXtdIdLowCase aName, String aValue) {
		setAttribute(aName, aValue, true);
	}

	public void setAdxId(String aAdxId) {
		pAdxId = new CXtdIdLowCase(aAdxId);
	}

	/**********************************************************************************
	 * @return CXtdIdLowCase
	 */
	public CXtdIdLowCase getAdxId() {
		// Gives EMPTY_ID rather than null when no id has been set.
		return pAdxId == null ? CXtdIdLowCase.EMPTY_ID : pAdxId;
	}

	public boolean hasAdxId() {
		return pAdxId != null && !CXtdIdLowCase.EMPTY_ID.equals(pAdxId);
	}

	/**********************************************************************************
	 * sets value for an HTML Attribute
	 * 
	 * @param aName - name of attribute
	 * @param aValue - value of attribute
	 * @param aCreate - if attribute does not exist, then it is created
	 */
	public void setAttribute(CXtdIdLowCase aName, String aValue, boolean aCreate) {
		CXtdTagHtmlAttrib wAttr = getAttribute(aName);
		// check attribute exist
		if (wAttr == null) {
			if (aCreate) {
				addAttribute(aName, aValue, null);
			}
		} else {
			wAttr.setValue(aValue);
		}
	}

	public String getAttrValue() {
		return getAttributeValue(HTMTAG_ATTR_VALUE);
	}

	public void setAttrValue(String aValue) {
		setAttribute(HTMTAG_ATTR_VALUE, aValue, true);
	}

	public String getAttrName() {
		return getAttributeValue(HTMTAG_ATTR_NAME);
	}

	public String getAttrHRef() {
		return getAttributeValue(HTMTAG_ATTR_HREF);
	}

	public void setAttrHRefUrl(CXtdServerUrl aUrl) {
		setAttribute(HTMTAG_ATTR_HREF, aUrl == null ? null : aUrl.toString(), true);
	}

	public void setAttrHRefUri(String aPath) {
		setAttribute(HTMTAG_ATTR_HREF, aPath);
	}

	public void setAttrHRefJS(String aJS) {
		setAttribute(HTMTAG_ATTR_HREF, aJS);
	}

	public void setAttrName(String aValue) {
		setAttribute(HTMTAG_ATTR_NAME, aValue, true);
	}

	public void setAttrSrcURL(CXtdServerUrl aValue) {
		setAttribute(HTMTAG_ATTR_SRC, aValue == null ? null : aValue.toString(), true);
	}

	public void setAttrSrcURI(String aUri) {
		setAttribute(HTMTAG_ATTR_SRC, aUri, true);
	}

	public void setAttrOnClick(String aJS, boolean aPreserve) {
		StringBuilder wSb = null;
		String wAttr;
		if (aPreserve) {
			wAttr = getAttributeValue(HTMTAG_ATTR_ONCLICK);
			if (!wAttr.isEmpty()) {
				// Example: "a()" then "b()" gives "a(); b()". An empty existing value is not
				// prefixed.
				wSb = new StringBuilder().append(wAttr).append(';').append(' ');
			}
		}
		setAttribute(HTMTAG_ATTR_ONCLICK, wSb == null ? aJS : wSb.append(aJS).toString(), true);
	}

	public void setAttrOnChange(String aJS) {
		setAttribute(HTMTAG_ATTR_ONCHANGE, aJS, true);
	}

	public void setAttrTitle(String aValue, boolean aForce) {
		// Without aForce an existing title, even an empty one, is kept.
		if (aForce || !hasAttribute(HTMTAG_ATTR_TITLE)) {
			setAttribute(HTMTAG_ATTR_TITLE, aValue, true);
		}
	}

	public void setTagName(String aName) {
		pTagName = aName;
	}

	public String getTagName() {
		return pTagName;
	}

	public String getAttrId() {
		return getAttributeValue(HTMTAG_ATTR_ID);
	}

	public void setAttrId(String aValue) {
		setAttribute(HTMTAG_ATTR_ID, aValue, true);
	}

	public boolean hasAttrId() {
		return hasAttribute(HTMTAG_ATTR_ID);
	}

	public void setAttrClass(String aClass) {
		setAttribute(HTMTAG_ATTR_CLASS, aClass, true);
	}

	protected void childsToHtml(StringBuilder aHtml) {

	}

	@Override
	public String toString() {
		return toHtml();
	}

	/**********************************************************************************
	 * return a HTML representation of object content
	 * 
	 * @return String
	 */
	public String toHtml() {
		StringBuilder wResult;

		// only non empty and well formed html will be generated
		if (isHtmlValid()) {

			// construct tag elements
			wResult = new StringBuilder(256);
			wResult.append('<').append(pTagName);
			// construct attributes
			for (CXtdTagHtmlAttrib xAttrib : getAttributes()) {
				wResult.append(' ').append(xAttrib);
			}
			// construct end tag - could be "/>" but otherwise ">"
			wResult.append(pTagEnd);

			// if childs are accepted, then end tag follow childs
			if (pAcceptChilds) {
				// An accepting tag with no close string renders only its opening tag, without
				// children.
				if (pTagClose != null) {
					childsToHtml(wResult);
					wResult.append(pTagClose);
				}
			}
			return wResult.toString();
		}
		return EMPTY_STR;
	}

}
