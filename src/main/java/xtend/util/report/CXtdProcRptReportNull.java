/*
 * Do-nothing report with the same interface: every add is dropped, the queries report an empty
 * report, title and text are empty strings, and both clone methods return the same object.
 * newInstance always hands out one shared instance, and isNullRpt tests for it by identity, so a
 * separately constructed instance is not recognised. The rptErrAdd and rptWarnAdd methods return
 * false like CXtdProcRptReport, but both loadErrAdd methods and the exception form of
 * loadWarningAdd return true, where the real report returns false.
 */
package xtend.util.report;

import xtend.util.id.CXtdIdRsrc;
import xtend.util.trace.IXtdTracer;

public class CXtdProcRptReportNull implements IXtdProcRptReport {

	private static final CXtdProcRptReportNull	sNullRpt = new CXtdProcRptReportNull();

	@Override
	public IXtdProcRptReport clone() {
		return this;
	}

	@Override
	public IXtdProcRptReport rptClone(final CXtdIdRsrc aNewTitle) {
		return this;
	}

	@Override
	public void rptSetAction(final String aActId) {
	}

	@Override
	public void rptClear() {
	}

	@Override
	public String rptGetRsrc(final CXtdIdRsrc aMessage, final Object... aParams) {
		// Always an empty string, whatever the id or parameters.
		return "";
	}

	@Override
	public IXtdTracer rptGetTracer() {
		// Returns null rather than a tracer, so callers that trace must handle a null result.
		return null;
	}

	@Override
	public boolean rptErrAdd(final Throwable e, final String aDescr, final CXtdIdRsrc aMessage, final Object... aParams) {
		return false;
	}

	@Override
	public boolean rptErrAdd(final Throwable e, final CXtdIdRsrc aMessage, final Object... aParams) {
		return false;
	}

	@Override
	public boolean rptErrAdd(final CXtdIdRsrc aMsg, final Object... aParams) {
		return false;
	}

	@Override
	public boolean rptErrAddStr(final String aMsg) {
		return false;
	}

	@Override
	public boolean rptErrAddStr(final Throwable e, final String aMsg) {
		return false;
	}

	@Override
	public boolean rptWarnAdd(final Throwable e, final CXtdIdRsrc aMessage, final Object... aParams) {
		return false;
	}

	@Override
	public boolean rptWarnAdd(final CXtdIdRsrc aMessage, final Object... aParams) {
		return false;
	}

	@Override
	public boolean rptWarnAddStr(final String aMsg) {
		return false;
	}

	@Override
	public void rptCommAdd(final CXtdIdRsrc aMessage, final Object... aParams) {
	}

	@Override
	public void rptCommAddStr(final String aMsg) {
	}

	@Override
	public void rptSectionAdd(final String aTitle, final String aTexte) {
	}

	@Override
	public boolean rptHasError() {
		return false;
	}

	@Override
	public boolean rptHasWarning() {
		return false;
	}

	@Override
	public boolean rptHasComment() {
		return false;
	}

	@Override
	public boolean rptHasSection() {
		return false;
	}

	@Override
	public boolean rptIsEmpty() {
		// Always true, which matches every rptHas method returning false.
		return true;
	}

	@Override
	public String rptGetTitle() {
		return "";
	}

	@Override
	public String rptToText(final boolean aTitle) {
		return "";
	}

	public boolean loadErrAdd(final CXtdIdRsrc aMsg, final Object... aParams) {
		return true;
	}

	public boolean loadErrAdd(final Exception e, final CXtdIdRsrc aMsg, final Object... aParams) {
		return true;
	}

	public void loadWarningAdd(final CXtdIdRsrc aMsg, final Object... aParams) {
	}

	public boolean loadWarningAdd(final Exception e, final CXtdIdRsrc aMsg, final Object... aParams) {
		return true;
	}

	public static CXtdProcRptReportNull newInstance() {
		return sNullRpt;
	}

	/**
	 * An identity test; only the instance from newInstance counts.
	 */
	public static boolean isNullRpt(final IXtdProcRptReport aRpt) {
		return aRpt == sNullRpt;
	}
}
