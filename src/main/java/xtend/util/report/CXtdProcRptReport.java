/*
 * Collects the errors, warnings, comments and sections of a processing run, each in its own list
 * in order of first report, and renders them as text. Every add goes through rptElmtAdd, which
 * traces the entry and then uses a map keyed by the entry itself to append new entries and only
 * raise the count of ones already seen. Messages given as resource ids are read from the
 * CXtdResources, which must be set before such an add or rptToText. Lists and map are created on
 * first use; clearing empties them but keeps them.
 */
package xtend.util.report;

import com.ixvodex.util.CXStringUtils;

import java.util.Iterator;
import java.util.StringTokenizer;

import xtend.server.common.CXtdResources;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMap;
import xtend.util.trace.CXtdTracerNull;
import xtend.util.trace.IXtdTracer;

public class CXtdProcRptReport implements IXtdProcRptReport {
	protected static final String	RPT_TXT_NEWLINE = "\r\n";

	protected static final String	RPT_TXT_INDENT_PATTERN = " ";
	protected static final String	RPT_TXT_INDENTSTR = "  ";

	/**
	 * Banner of 30 asterisks; the begin line reads stars, " REPORT BEGIN ", the title, a space,
	 * stars.
	 */
	protected static final String	RPT_TITLE_SEP = CXStringUtils.strFromChar('*', 30);
	protected static final String	RPT_BEGIN_LEFT = new StringBuilder(RPT_TITLE_SEP).append(" REPORT BEGIN ").toString();
	protected static final String	RPT_RIGHT = ' ' + RPT_TITLE_SEP;
	protected static final String	RPT_END_LEFT = new StringBuilder(RPT_TITLE_SEP).append(" REPORT END ").toString();

	protected static final String	RPT_SECTION_SEP = CXStringUtils.strFromChar('~', 30);
	protected static final String	RPT_SECTION_LEFT = new StringBuilder(RPT_SECTION_SEP).toString();
	protected static final String	RPT_SECTION_RIGHT = ' ' + RPT_SECTION_SEP;

	private CXtdList<CXtdProcRptElmt>					pErrList		= null;
	private CXtdList<CXtdProcRptElmt>					pWarnList		= null;
	private CXtdList<CXtdProcRptElmt>					pCommList		= null;
	private CXtdList<CXtdProcRptElmtSection>			pSectList		= null;

	private String										pTitle			= null;
	private String										pActionId		= null;

	private IXtdTracer 									pTracer 		= null;
	private CXtdResources 								pResources 		= null;
	/**
	 * One map for all four lists, and entry equality ignores the entry class, so an entry equal to
	 * one already in any list only raises that entry's count.
	 */
	private CXtdMap<CXtdProcRptElmt, CXtdProcRptElmt>	pRptElmts 		= null;

	/**
	 * Kept so setResources can read the title again from new resources; null when the report was
	 * built from plain text.
	 */
	private CXtdIdRsrc									pRsrcTitle		= null;

	public CXtdProcRptReport(final CXtdIdRsrc aRsrcTitle, final IXtdTracer aTracer, final CXtdResources aResources) {
		// The title text is read before the id is stored, so aResources must not be null.
		this(aResources.getText(aRsrcTitle), aTracer, aResources);
		pRsrcTitle = aRsrcTitle;
	}

	public CXtdProcRptReport(final String aTitle, final IXtdTracer aTracer, final CXtdResources aResources) {
		pTracer = aTracer;
		pResources = aResources;
		clear(aTitle);
	}

	/**
	 * The duplicate map and title resource id are not copied: the clone starts with no record of
	 * earlier entries, and setResources does not re-read its title.
	 */
	private CXtdProcRptReport(final CXtdProcRptReport aReport) {
		if(aReport != null) {
			pTitle = aReport.pTitle;
			pTracer = aReport.pTracer;
			pResources = aReport.pResources;
			pActionId = aReport.pActionId;

			if(aReport.pErrList != null) {
				pErrList = aReport.pErrList.clone();
			}

			if(aReport.pWarnList != null) {
				pWarnList = aReport.pWarnList.clone();
			}

			if(aReport.pCommList != null) {
				pCommList = aReport.pCommList.clone();
			}

			if(aReport.pSectList != null) {
				pSectList = aReport.pSectList.clone();
			}
		}
	}

	@Override
	public CXtdProcRptReport clone() {
		return new CXtdProcRptReport(this);
	}

	public void setResources(final CXtdResources aResources) {
		pResources = aResources;

		if(pRsrcTitle != null) {
			pTitle = pResources.getText(pRsrcTitle);
		}
	}

	@Override
	public CXtdProcRptReport rptClone(final CXtdIdRsrc aNewTitle) {
		final CXtdProcRptReport	wClone = clone();

		if(aNewTitle != null) {
			wClone.pTitle = rptGetRsrc(aNewTitle);
		}

		return wClone;
	}

	@Override
	public void rptSetAction(final String aActId) {
		pActionId = aActId;
	}

	@Override
	public void rptClear() {
		if(pErrList != null) {
			pErrList.clear();
		}

		if(pWarnList != null) {
			pWarnList.clear();
		}

		if(pCommList != null) {
			pCommList.clear();
		}

		if(pRptElmts != null) {
			pRptElmts.clear();
		}

		if(pSectList != null) {
			pSectList.clear();
		}

		pActionId = null;
	}

	@Override
	public String rptGetRsrc(final CXtdIdRsrc aId, final Object... aParams) {
		return pResources.getText(aId, aParams);
	}

	@Override
	public boolean rptErrAddStr(final String aMsg) {
		return provErrAdd(aMsg, null, null, false);
	}

	@Override
	public boolean rptErrAddStr(final Throwable e, final String aMsg) {
		return provErrAdd(aMsg, e, null, false);
	}

	@Override
	public boolean rptErrAdd(final Throwable e, final CXtdIdRsrc aMessage, final Object... aParams) {
		return provErrAdd(rptGetRsrc(aMessage, aParams),  e, null, false);
	}

	@Override
	public boolean rptErrAdd(final CXtdIdRsrc aMessage, final Object... aParams) {
		return provErrAdd(rptGetRsrc(aMessage, aParams),  null, null, false);
	}

	/**
	 * The resource message becomes the error and aDescr is added after it as a separate comment.
	 */
	@Override
	public boolean rptErrAdd(final Throwable e, final String aDescr, final CXtdIdRsrc aMessage, final Object... aParams) {
		return provErrAdd(rptGetRsrc(aMessage, aParams), e, aDescr, false);
	}


	@Override
	public boolean rptWarnAddStr(final String aMsg) {
		return provWarnAdd(aMsg, null);
	}


	@Override
	public boolean rptWarnAdd(final Throwable e, final CXtdIdRsrc aMessage, final Object... aParams) {
		return provWarnAdd(rptGetRsrc(aMessage, aParams), e);
	}

	@Override
	public boolean rptWarnAdd(final CXtdIdRsrc aMessage, final Object... aParams) {
		return provWarnAdd(rptGetRsrc(aMessage, aParams), null);
	}

	@Override
	public void rptCommAddStr(final String aMsg) {
		provCommAdd(aMsg);
	}

	@Override
	public void rptCommAdd(final CXtdIdRsrc aMessage, final Object... aParams) {
		provCommAdd(rptGetRsrc(aMessage, aParams));
	}

	@Override
	public void rptSectionAdd(final String aTitle, final String aTexte) {
		provSectAdd(aTitle, aTexte);
	}

	@Override
	public boolean rptIsEmpty() {
		return !rptHasError() &&
				!rptHasWarning() &&
				!rptHasComment() &&
				!rptHasComment() &&
				!rptHasSection();
	}

	@Override
	public boolean rptHasError() {
		return pErrList != null && pErrList.size() != 0;
	}

	@Override
	public boolean rptHasWarning() {
		return pWarnList != null && pWarnList.size() != 0;
	}

	@Override
	public boolean rptHasComment() {
		return pCommList != null && pCommList.size() != 0;
	}

	@Override
	public boolean rptHasSection() {
		return pSectList != null && pSectList.size() != 0;
	}

	@Override
	public String rptGetTitle() {
		return pTitle;
	}

	@Override
	public IXtdTracer rptGetTracer() {
		return pTracer;
	}

	/**
	 * The constructors call this, so a new report has all lists null until the first add.
	 */
	public void clear(final String aTitle) {
		pTitle = aTitle;
		rptClear();
	}

	public int getNbErrors() {
		return pErrList == null ? 0 : pErrList.size();
	}

	public int getNbWarnings() {
		return pWarnList == null ? 0 : pWarnList.size();
	}

	public int getNbComments() {
		return pCommList == null ? 0 : pCommList.size();
	}

	/**
	 * Always returns false. A non-empty description goes through rptCommAddStr, so a multi-line
	 * description becomes one comment per line.
	 */
	protected boolean provErrAdd(final String aMessage, final Throwable e, final String aDescr, final boolean aFatal) {
		if(pErrList == null) {
			pErrList = new CXtdList<CXtdProcRptElmt>();
		}

		rptElmtAdd(pErrList, new CXtdProcRptElmtErr(aMessage, e, aFatal));

		if(aDescr != null && aDescr.length() != 0) {
			rptCommAddStr(aDescr);
		}

		return false;
	}

	public boolean provWarnAdd(final String aMessage, final Throwable e) {
		if(pWarnList == null) {
			pWarnList = new CXtdList<CXtdProcRptElmt>();
		}

		rptElmtAdd(pWarnList, new CXtdProcRptElmtWarn(aMessage, e));

		return false;
	}

	/**
	 * Null or empty messages are ignored. Multi-line text is split on '\n' and '\r' with blank
	 * lines dropped, so "a\r\n\r\nb" gives the two comments "a" and "b", each counted separately
	 * for duplicates.
	 */
	public void provCommAdd(final String aMessage) {
		if(aMessage == null || aMessage.isEmpty()) {
			return;
		}

		if(pCommList == null) {
			pCommList = new CXtdList<CXtdProcRptElmt>();
		}

		if(aMessage.indexOf('\n') != -1) {
			final StringTokenizer 	wTok = new StringTokenizer(aMessage, "\n\r");
			while(wTok.hasMoreTokens()) {
				final String 	wElmt = wTok.nextToken();

				if(!wElmt.trim().isEmpty()) {
					rptElmtAdd(pCommList, new CXtdProcRptElmtComment(wElmt));
				}
			}
		}
		else {
			rptElmtAdd(pCommList, new CXtdProcRptElmtComment(aMessage));
		}
	}

	public void provSectAdd(final String aTitle, final String aTexte) {
		if(pSectList == null) {
			pSectList = new CXtdList<CXtdProcRptElmtSection>();
		}

		rptElmtAdd(pSectList, new CXtdProcRptElmtSection(aTitle, aTexte));
	}

	@SuppressWarnings("unchecked")
	protected void rptElmtAdd(final CXtdList aLst, final CXtdProcRptElmt aRptElmt) {
		if(aRptElmt == null) {
			return;
		}

		// Tracing runs before the duplicate check, so every report, repeats included, is traced;
		// the first time, the count is still 0, so no suffix is traced.
		if(aRptElmt != null && pTracer != null && pTracer.traceOn()) {
			if(aRptElmt.hasTitle()) {
				pTracer.traceWriteTitle(aRptElmt.getTitle());
			}

			pTracer.traceWrite(aRptElmt.toString());
		}

		if(pRptElmts == null) {
			pRptElmts = new CXtdMap<CXtdProcRptElmt, CXtdProcRptElmt>();
		}

		// an element already reported is not listed again, only its instance count grows
		CXtdProcRptElmt	wElmt = pRptElmts.get(aRptElmt);
		if(wElmt == null) {
			wElmt = aRptElmt;
			pRptElmts.put(aRptElmt, aRptElmt);
			aLst.add(aRptElmt);
		}

		// The count is raised on the stored entry, so a first add gives 1 and a second equal add
		// gives 2 and shows " - NbInst[2]".
		wElmt.incrInstance();
	}

	@Override
	public String rptToText(final boolean aTitle) {
		final StringBuilder		wSb = new StringBuilder();
		
		final String 			wRptComment = rptGetRsrc(CXtdIdRsrc.msg_rpt_comments);
		final String 			wRptError = rptGetRsrc(CXtdIdRsrc.msg_rpt_errors);
		final String 			wRptWarning = rptGetRsrc(CXtdIdRsrc.msg_rpt_warnings);
		// These counts are of distinct entries, not of how often each was reported.
		final String 			wInfo = rptGetRsrc(CXtdIdRsrc.msg_rpt_info, getNbErrors(), getNbWarnings());
		
		if(aTitle) {
			wSb.append(RPT_BEGIN_LEFT).append(pTitle).append(RPT_RIGHT).append(CXtdProcRptReport.RPT_TXT_NEWLINE);
		}
		
		if(pActionId != null) {
			wSb.append(pActionId).append(CXtdProcRptReport.RPT_TXT_NEWLINE);
		}
		wSb.append(wInfo).append(CXtdProcRptReport.RPT_TXT_NEWLINE);

		if(pErrList != null) {
			final Iterator<CXtdProcRptElmt>		wIt = pErrList.iterator();

			if(wIt.hasNext()) {
				wSb.append(wRptError).append(CXtdProcRptReport.RPT_TXT_NEWLINE);
			}

			while(wIt.hasNext()) {
				wIt.next().toText(wSb, 1);
			}
		}

		if(pWarnList != null) {
			final Iterator<CXtdProcRptElmt>		wIt = pWarnList.iterator();

			if(wIt.hasNext()) {
				wSb.append(wRptWarning).append(CXtdProcRptReport.RPT_TXT_NEWLINE);
			}

			while(wIt.hasNext()) {
				wIt.next().toText(wSb, 1);
			}
		}

		if(pCommList != null) {
			final Iterator<CXtdProcRptElmt>		wIt = pCommList.iterator();

			if(wIt.hasNext()) {
				wSb.append(wRptComment).append(CXtdProcRptReport.RPT_TXT_NEWLINE);
			}

			while(wIt.hasNext()) {
				wIt.next().toText(wSb, 1);
			}
		}

		if(pSectList != null) {
			final Iterator<CXtdProcRptElmtSection>		wItSect = pSectList.iterator();

			while(wItSect.hasNext()) {
				final CXtdProcRptElmtSection	wSect = wItSect.next();
				wSb.append(RPT_SECTION_LEFT).append(wSect.getTitle()).append(RPT_SECTION_RIGHT).append(CXtdProcRptReport.RPT_TXT_NEWLINE);
				// A section with empty text still writes a line break after its banner.
				wSect.toText(wSb, 0);
			}
		}

		if(aTitle) {
			wSb.append(RPT_END_LEFT).append(pTitle).append(RPT_RIGHT);
		}

		return wSb.toString();
	}

	/**
	 * Returns false, like the other error adds.
	 */
	public boolean loadErrAdd(final CXtdIdRsrc aMsg, final Object... aParams) {
		rptErrAdd(aMsg, aParams);
		return false;
	}


	public boolean loadErrAdd(final Exception e, final CXtdIdRsrc aMsg, final Object... aParams) {
		rptErrAdd(e, aMsg, aParams);
		return false;
	}

	public void loadWarningAdd(final CXtdIdRsrc aMsg, final Object... aParams) {
		rptWarnAdd(aMsg, aParams);
	}


	public boolean loadWarningAdd(final Exception e, final CXtdIdRsrc aMsg, final Object... aParams) {
		rptWarnAdd(e, aMsg, aParams);
		return false;
	}

	/**
	 * Builds a report whose tracer is the shared null tracer and whose resources are those of the
	 * given language.
	 */
	public static CXtdProcRptReport newSimpleReport(final String aTitle, final String aLang) {
		return new CXtdProcRptReport(aTitle, CXtdTracerNull.getInstance(), CXtdResources.getResources(aLang));
	}

}
