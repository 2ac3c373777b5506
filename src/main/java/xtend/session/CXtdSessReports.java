/*
 * Groups four process reports (main, repository, page, web services), each built with its own
 * title resource and sharing one tracer and resource set. Clearing, resource changes and the
 * empty, error and warning checks are applied across all four. The getters hand out single reports
 * so callers can fill them. toText and toHtml then render the non-empty ones in fixed index order,
 * and toHtml can append extra reports after them.
 */
package xtend.session;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.common.CXtdResources;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.CXtdProcRptReport;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.IXtdTracer;

public class CXtdSessReports extends CXtdObjectUtils
{

  /**
   * interne
   */
  private static final int RPT_MAIN = 0;
  private static final int RPT_REPOSIT = 1;
  private static final int RPT_PAGE = 2;
  private static final int RPT_WSRVC = 3;
  /**
   * RPT_SIZE sizes the array and must stay one past the last index, since every loop walks all
   * slots.
   */
  private static final int RPT_SIZE = 4;

  /**
   * The constructor fills every slot, and the loops dereference each entry without a null check.
   */
  private CXtdProcRptReport[] pReports;

  public CXtdSessReports(//
    IXtdTracer aTracer, //
    CXtdResources aResources)
  {
    super();
    pReports = new CXtdProcRptReport[RPT_SIZE];
    this.pReports[RPT_MAIN] = new CXtdProcRptReport(CXtdIdRsrc.msg_rpt_exec_main, aTracer, aResources);
    this.pReports[RPT_REPOSIT] = new CXtdProcRptReport(CXtdIdRsrc.msg_rpt_exec_rsrc, aTracer, aResources);
    this.pReports[RPT_PAGE] = new CXtdProcRptReport(CXtdIdRsrc.msg_rpt_exec_page, aTracer, aResources);
    this.pReports[RPT_WSRVC] = new CXtdProcRptReport(CXtdIdRsrc.msg_rpt_exec_wsvc, aTracer, aResources);
  }

  // ========================================================================
  // gestion
  // ========================================================================

  public void clear()
  {
    for (CXtdProcRptReport xRpt : this.pReports)
    {
      xRpt.rptClear();
    }
  }

  /**
   * True only when all four reports are empty; returns false at the first non-empty one.
   */
  public boolean isEmpty()
  {
    for (CXtdProcRptReport xRpt : this.pReports)
    {
      if (!xRpt.rptIsEmpty())
        return false;
    }
    return true;
  }

  /**
   * Stops at the first report with an error; hasWarning works the same way for warnings.
   */
  public boolean hasError()
  {
    for (CXtdProcRptReport xRpt : this.pReports)
    {
      if (xRpt.rptHasError())
        return true;
    }
    return false;
  }

  public boolean hasWarning()
  {
    for (CXtdProcRptReport xRpt : this.pReports)
    {
      if (xRpt.rptHasWarning())
        return true;
    }
    return false;
  }

  public void setResources(CXtdResources aResources)
  {
    for (CXtdProcRptReport xRpt : this.pReports)
    {
      xRpt.setResources(aResources);
    }
  }

  public CXtdProcRptReport getSessRptReposit()
  {
    return this.pReports[RPT_REPOSIT];
  }

  public CXtdProcRptReport getRptPage()
  {
    return this.pReports[RPT_PAGE];
  }

  public CXtdProcRptReport getRptWebServices()
  {
    return this.pReports[RPT_WSRVC];
  }
  
  public CXtdProcRptReport getRptMain()
  {
    return this.pReports[RPT_MAIN];
  }

  // ========================================================================
  // dump
  // ========================================================================

  protected static final String RPT_HTML_INDENT_PATTERN = "&nbsp;";
  protected static final String RPT_HTML_SUP_PATTERN = "&gt;";
  protected static final String RPT_HTML_INF_PATTERN = "&lt;";
  protected static final String RPT_HTML_NEWLINE = "<br>";

  public String toHtml()
  {
    // The cast selects the array overload, and null there means no extra reports.
    return toHtml((IXtdProcRptReport[])null);
  }

  public String toHtml(IXtdProcRptReport aRptToAdd)
  {
    // A null argument yields a one-element array holding null, which the helper skips.
    return toHtml(new IXtdProcRptReport[]
    {
      aRptToAdd
    });
  }

  public String toHtml(IXtdProcRptReport[] aRptToAdd)
  {
    // 
    // construction du buffer Html
    // 
    StringBuilder wTmp = new StringBuilder();

    //
    // tous les rapports de cette structure
    //
    for (IXtdProcRptReport xRep : this.pReports)
    {
      toHtml(wTmp,
             xRep);
    }

    //
    // autres rapports
    //
    if (aRptToAdd != null && aRptToAdd.length != 0)
    {
      for (IXtdProcRptReport xRep : aRptToAdd)
      {
        toHtml(wTmp,
               xRep);
      }
    }

    return wTmp.toString();
  }

  protected static StringBuilder toHtml(StringBuilder aSb,
                                        IXtdProcRptReport aRptToAdd)
  {
    // Null or empty reports leave the builder untouched, so they add no trailing break either.
    if (aRptToAdd == null || aSb == null)
      return aSb;
    if (aRptToAdd.rptIsEmpty())
      return aSb;

    String wRpt = aRptToAdd.rptToText(true);
    int wLen = wRpt.length();
    for (int i = 0; i < wLen; i++)
    {
      char wChar = wRpt.charAt(i);

      // Each space becomes a non-breaking entity so indentation survives HTML whitespace
      // collapsing, e.g. two leading spaces give two entities.
      if (wChar == ' ')
      {
        aSb.append(RPT_HTML_INDENT_PATTERN);
      }
      else if (wChar == '\r')
      {
        aSb.append(RPT_HTML_NEWLINE);
        // A "\r\n" pair yields one break: the bounds check guards charAt, and i++ skips the '\n'
        // so it does not emit a second break; a lone '\r' or '\n' each give one.
        if (i < wLen - 1)
        {
          if (wRpt.charAt(i + 1) == '\n')
          {
            i++;
          }
        }
      }
      else if (wChar == '\n')
      {
        aSb.append(RPT_HTML_NEWLINE);
      }
      else if (wChar == '>')
      {
        // Angle brackets are escaped so report text is not read as tags; every other character is
        // copied as is.
        aSb.append(RPT_HTML_SUP_PATTERN);
      }
      else if (wChar == '<')
      {
        aSb.append(RPT_HTML_INF_PATTERN);
      }
      else
      {
        aSb.append(wChar);
      }
    }
    // One break after each report separates it from the next one appended.
    aSb.append(RPT_HTML_NEWLINE);

    return aSb;
  }

  public String toText(boolean aTitles)
  {
    StringBuilder wTmp = new StringBuilder();

    // Empty reports are skipped, and each non-empty one is followed by a blank line, the last one
    // included.
    for (CXtdProcRptReport xRep : this.pReports)
    {
      if (xRep.rptIsEmpty())
        continue;

      wTmp.append(xRep.rptToText(aTitles)).append("\n\n");
    }

    return wTmp.toString();
  }

  @Override
  public String toString()
  {
    // Renders with titles.
    return toText(true);
  }
}
