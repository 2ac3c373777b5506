/*
 * Adapts a process report to the repository-loading callbacks. Each error or warning, with or
 * without an exception, is forwarded unchanged to the wrapped report. The repository is handed
 * back so that objects being loaded can resolve other repository entries through the same
 * reporter.
 */
package xtend.server.rsrcxtend.reposit;

import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;

public class CXtdRepLoadRpt implements IXtdRepLoadRpt {
  private IXtdProcRptReport   pReport    = null;
  private CXtdRepository      pReposit   = null;

  //
  // ___  __ ___  ____ ____ ___ ____ _  _ ____
  // |__] |__] |  | |___    |  |__/ |  | |
  // |    |  \ |__| |___    |  |  \ |__| |___
  //

  public CXtdRepLoadRpt(final IXtdProcRptReport aReport, final CXtdRepository aReposit) {
    pReposit = aReposit;
    pReport = aReport;
  }

  //
  //    ____ ____ ___ ___ ____ ____ ____
  //    | __ |___  |   |  |___ |__/ [__
  //    |__] |___  |   |  |___ |  \ ___]
  //

  @Override
  public CXtdRepository getReposit() {
    return pReposit;
  }

  @Override
  public boolean loadErrAdd(final CXtdIdRsrc aMsg, final Object... aParams) {
    pReport.rptErrAdd(aMsg, aParams);
    return false;
  }

  @Override
  public boolean loadErrAdd(final Exception e, final CXtdIdRsrc aMsg, final Object... aParams) {
    pReport.rptErrAdd(e, aMsg, aParams);
    return false;
  }

  @Override
  public void loadWarningAdd(final CXtdIdRsrc aMsg, final Object... aParams) {
    pReport.rptWarnAdd(aMsg, aParams);
  }

  @Override
  public boolean loadWarningAdd(final Exception e, final CXtdIdRsrc aMsg, final Object... aParams) {
    pReport.rptWarnAdd(e, aMsg, aParams);
    return false;
  }
}
