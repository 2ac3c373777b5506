/*
 * Builds the HTML debug report for a page: a collapsible fieldset around a table holding the
 * request context, per-step timing and heap tables, and the session's processing reports.
 * computeHtml picks the path. On an error page only the reports are sent. Otherwise, when report
 * display is on, it writes an anchor, a root fieldset titled with the error and warning status,
 * then the context, time, heap and report sections in that order. Each section opens with
 * appendFieldSetBegin, which returns the id its legend image toggles; the caller puts that id on
 * the next table or pre and closes with appendFieldSetEnd.
 */
package xtend.session.htmbuild;

import com.ixvodex.util.CXTimer;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;

import java.util.Iterator;
import java.util.Map;

import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeXtd;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.servlets.util.CXtdServletMappingSrv;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdLoginX3;
import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.list.CXtdMap;
import xtend.util.report.IXtdProcRptReport;

/*
 Html template: Xtd Report.

--Table html: <table> and <td> class="xRptTd"

 */
public class CXtdHtmBuildXtdReport extends CXtdHtmBuildNode<CXtdRepHtmNodeXtd> {

  public static final String NAME_TOP             = "xtdtop";
  public static final String NAME_REPORT          = "xtdrpt";
  public static final String NAME_TOOLS           = "xtdtools";
  public static final String ANCHOR_TOP           = "<a name='" + NAME_TOP + "'></a>";
  /**
   * Callers append a page URL after this and then ANCHOR_END, so the result is a named anchor
   * whose visible "Top" text links to that URL.
   */
  public static final String ANCHOR_REPORT_BEGIN  = "<a name='" + NAME_REPORT + "' href='";
  public static final String ANCHOR_TOOLS_BEGIN   = "<a name='" + NAME_TOOLS + "' href='";
  public static final String ANCHOR_END           = "'><span class='xtdRptContent'>Top</span></a>";
  /**
   * The tag is left open so callers can add width, border, id and style attributes and then the
   * closing '>'.
   */
  public final static String TAB                  = "<table class='xtdRptContent' ";
  /**
   * This is the open form for cells that need extra attributes; TD is the same cell with the tag
   * already closed.
   */
  public final static String TD_OPEN              = "<td class='xRptTd' ";
  public final static String TD                   = TD_OPEN + ">";

  //=================
  //build
  //=================
  public CXtdHtmBuildXtdReport(CXtdSessObject aCreator, CXtdRepHtmNodeXtd aNode) {
    super(aCreator, aNode);

  }

  /**
   * Returns true in every branch, including when report display is off and nothing is sent.
   */
  @Override
  // build the html into this mem buffer
  protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
    //in error page, only the reports are displayed
    if (getBuildDom().isErrorPage()) {
      // The error-page path skips the anchor, the root fieldset, the context and the timers. If
      // there are no reports, appendReports writes nothing and an empty builder is sent.
      CXtdRepPage wPage = getSessDisplayPage().getRepPage();
      StringBuilder wSB = new StringBuilder();
      appendReports(wSB, wPage);
      aBuf.send(wSB);
    } else
      //normal Xtend tool
      if (getCtxBase().isDisplayRptOn()) {
        assert getSessDisplayPage() != null : "Unexpected null current page";

        CXtdRepPage wPage = getSessDisplayPage().getRepPage(); //current page
        StringBuilder wSB = new StringBuilder();
        //---Anchor
        wSB.append(ANCHOR_REPORT_BEGIN).append(getCurentPageAnchorUrl(NAME_TOP)).append(ANCHOR_END);
        //---Main title Report status
        boolean wErrs = getSession().rptHasError();
        boolean wWarns = getSession().rptHasWarning();
        // The whole report starts collapsed unless the session holds an error or a warning.
        boolean wHidden = !wErrs && !wWarns;
        String wXtdReportTitle = getReportTitle(getRsrc(CXtdIdRsrc.msg_rpt_main_title), wErrs, wWarns, false);
        // The id "root" yields "xtdrpt_text_root". It becomes the table id, so the legend image
        // shows or hides the entire table.
        String wId = appendFieldSetBegin(wSB, wXtdReportTitle, "xtdRptFieldset1", wHidden, "root");
        // Table: context, times and reports
        //table tag
        wSB.append(TAB)
            .append("width='100%' ")
            .append("id='").append(wId).append("'")
            .append(wHidden ? " style='display:none'" : "").append('>');
        //---Resolver Context
        wSB.append("<tr>").append(TD); //open table row and cell.
        // The context section is always passed as collapsed, whatever the error state.
        appendContext(wSB, wPage, true); //generate table
        wSB.append("</td>"); //close table cell

        //---Process time
        wSB.append("</tr>").append("<tr>").append(TD);

        // The same sorted array feeds both the time table and the heap table, so a step has the
        // same rank in each.
        CXTimer[] wTimers = getTimers().sortByStartAt();
        //start time first (time rank)
        appendTimeHeap(wTimers, true, wSB, true);
        //Memory heap
        appendTimeHeap(wTimers, false, wSB, true);
        wSB.append("</td>");
        //---Next table row
        wSB.append("</tr>").append("<tr>").append(TD); //next table cell(level 2)
        //---Reports
        appendReports(wSB, wPage);
        // This closes the third row and the outer table opened after the root fieldset, before
        // that fieldset is closed.
        wSB.append("</td>").append("</tr>").append("</table>"); //close table
        appendFieldSetEnd(wSB);

        if (traceOn()) {
          traceWrite("Display Xtend report");
        }
        aBuf.send(wSB);
      } else {
        if (traceOn()) {
          traceWrite("Display Xtend report disabled");
        }
      }

    return true; //include result ok
  }

  /**
   * Writes the "ctx" fieldset with one bordered table. Each row groups related values: session
   * ids, session status and referer, server, site and blocks, page resource, and login state. The
   * ids and referer come from the session; the JSESSIONID and referer text pass through
   * str2HtmlTagPre before output.
   */
  protected void appendContext(StringBuilder aBuf, CXtdRepPage aPage, boolean aHidden) {
    CXtdRepParamPAG wPAG = aPage.getParam();
    CXtdIdSite wSiteId = getSessRsrcManager().getSiteId();

    String wId = appendFieldSetBegin(aBuf, getRsrc(CXtdIdRsrc.msg_rpt_ctx_title), "xtdRptFieldset2", aHidden, "ctx");
    aBuf.append(TAB).append("width='100%' ").append("border='1' ")
        .append("id='").append(wId).append("'")
        .append(aHidden ? " style='display:none'" : "").append('>');
    //=====Context
    //---Xtend generic
    aBuf.append("<tr>").append("<td>");
    aBuf.append("<b>").append("XtdId").append("</b>").append("[").append(getSession().getXtendSessId()).append("]");
    aBuf.append(" ").append("<b>").append("JsessId").append("</b>").append("[").append(CXtdStringUtils.str2HtmlTagPre(String.valueOf(getSession().getLastTomcatId()))).append("]");
    aBuf.append(" ").append("<b>").append("Timeout").append("</b>").append("[").append(getCtxSrv().getGenSetup().getHttpSessTimeout()).append("]mn");
    aBuf.append(" ").append("<b>").append("sessIdUrl").append("</b>").append("[").append(getSession().cookiesDisabled()).append("]");
    //---Xtend Sess Status
    aBuf.append("</td>").append("</tr>").append("<tr>").append("<td>");
    aBuf.append("<b>").append("Session").append("</b>").append("[").append(getSessHttpContext().sessStatusToStr(getCtxBase().getNbRedirections())).append("]");
    aBuf.append(" ").append("<b>").append("Referer").append("</b>").append("[").append(CXtdStringUtils.str2HtmlTagPre(String.valueOf(getSessHttpContext().getRefererInfo()))).append("]");
    aBuf.append("</td>").append("</tr>");

    //---Server info
    aBuf.append("<tr>").append("<td>");
    aBuf.append("<b>").append("Server").append("</b>").append("[").append(getCtxSrv().getSrvConfig().getServerInfo()).append("]");
    aBuf.append("</td>").append("</tr>");

    //---Site id
    //X3 and Xtd Setup
    aBuf.append("<tr>").append("<td>");
    aBuf.append("<b>").append("X3Sol").append("</b>").append("[").append(wSiteId.getX3Sol()).append("]");
    aBuf.append(" ").append("<b>").append("X3Fldr").append("</b>").append("[").append(wSiteId.getX3Folder()).append("]");
    aBuf.append(" ").append("<b>").append("XtdSite").append("</b>").append("[").append(wSiteId.getSiteCode()).append("]");
    aBuf.append(" ").append("<b>").append("Lang").append("</b>").append("[").append(getSessUserLang().getStrId()).append("]");
    aBuf.append(" ").append("<b>").append("MainBlk").append("</b>")
        .append("[").append(wPAG.hasMainBlk() ? wPAG.getMainBlk().xtdIdGetStr() : "None").append("]");
    aBuf.append(" ").append("<b>").append("BckgBlk").append("</b>")
        .append("[").append(wPAG.hasBckgBlk() ? wPAG.getBackgroundBlk().xtdIdGetStr() : "None").append("]");
    aBuf.append("</td>").append("</tr>");

    //---RXtdPage
    aBuf.append("<tr>").append("<td>");
    //Page declared
    aBuf.append("<b>").append("Page").append("</b>").append("[").append(aPage.xtdIdGetStr()).append("]");
    //Loaded resource
    CXRsrcText wRsrc = aPage.getRsrc();
    // With no loaded resource, the file, encoding and BOM cells show the placeholders "empty",
    // "unknown" and "false".
    aBuf.append(" ").append("<b>").append("File").append("</b>").append("[").append((wRsrc != null ? wRsrc.getPath().getName() : "empty")).append("]");
    aBuf.append(" ").append("<b>").append("Encoding").append("</b>").append("[").append((wRsrc != null ? wRsrc.getEncoding() : "unknown")).append("]");
    aBuf.append(" ").append("<b>").append("BOM").append("</b>").append("[").append((wRsrc != null ? wRsrc.hasBOM() : "false")).append("]");
    //Resource provider location.
    CXRsrcProvider wProv = getSessRsrcManager().getRepository().getRsrcHtmlProvider();
    aBuf.append(" ").append("<b>").append("Location").append("</b>").append("[").append(wProv.urlGetAddress()).append("]");
    aBuf.append("</td>").append("</tr>");

    //---Logged in
    aBuf.append("<tr>").append("<td>");
    boolean wLoggedIn = isUserLoggedIn();
    // A logged-in user shows the user code; otherwise the cell shows "false".
    aBuf.append("<b>").append("LoggedIn").append("</b>").append("[").append(wLoggedIn ? getSessUserCode() : String.valueOf(wLoggedIn)).append("]");
    if (wLoggedIn) {
      CXtdId wProf = getSessProfile();
      aBuf.append(" ").append("<b>").append("Profile").append("</b>").append("[").append(wProf == null ? "None" : wProf).append("]");
    } else {
      // The not-logged-in reason is appended right after the cell text, with no label or brackets.
      aBuf.append(getSessActLoginMgr().whyNotLoggedIn());
    }

    //X3User
    CXtdMap<CXtdIdX3Fldr, CXtdLoginX3> wLogins = getSessActLoginMgr().getX3Logins();
    if (wLoggedIn) {
      aBuf.append(" ").append("<b>").append("LoginTimeout").append("</b>").append("[").append(getSessActLoginMgr().getSessTimeoutMn()).append("]mn");
      // When logged in with no X3 login map, the user is shown as the default X3 user.
      if (wLogins == null)
        aBuf.append(" ").append("<b>").append("X3User").append("</b>").append("[Default]");
    }
    aBuf.append("</td>").append("</tr>");

    // X3 logins are laid out two per row. With three logins, index 0 opens row 1, index 1 stays in
    // row 1, index 2 closes row 1 and opens row 2, and the check after the loop closes row 2.
    if (wLoggedIn && (wLogins != null)) {
      int wIdx = 0;
      Iterator<Map.Entry<CXtdIdX3Fldr, CXtdLoginX3>> xIt = wLogins.getIterator();
      while (xIt.hasNext()) {
        Map.Entry<CXtdIdX3Fldr, CXtdLoginX3> wEnt = xIt.next();
        if ((wIdx % 2) == 0) { //2 X3 login by row
          if (wIdx != 0)
            aBuf.append("</td>").append("</tr>");
          aBuf.append("<tr>").append("<td>");
        }
        aBuf.append("<b>").append("X3Folder").append("</b>")
            .append("[").append(wEnt.getKey().getStrId()).append("]");
        aBuf.append(" ").append("<b>").append("X3User").append("</b>")
            .append("[").append(wEnt.getValue().getUser()).append("]");
        aBuf.append(" ").append("<b>").append("X3Lang").append("</b>").append("[").append(wEnt.getValue().getLangStr()).append("]");
        wIdx++;
      }
      // A row is open only if at least one entry was written; with an empty map none was opened.
      if (wIdx != 0)
        aBuf.append("</td>").append("</tr>");
    }
    aBuf.append("</table>");
    appendFieldSetEnd(aBuf);
  }

  /**
   * Writes one fieldset ("tim" or "mem") holding a one-row table. Each cell holds a sub-table of
   * timers: rank, step, then either start and duration or heap start, stop and delta. The request
   * duration is passed into the title resource.
   */
  protected void appendTimeHeap(CXTimer[] aTimers, boolean aTime, StringBuilder aBuf, boolean aHidden) {
    String wDuration = String.valueOf(getCtxBase().getRequestDurationMs());
    String wId = appendFieldSetBegin(aBuf, getRsrc((aTime ? CXtdIdRsrc.msg_rpt_tim_title : CXtdIdRsrc.msg_rpt_mem_title), wDuration), "xtdRptFieldset2", aHidden, (aTime ? "tim" : "mem"));
    aBuf.append(TAB)
        .append("border='0' ")
        .append("id='").append(wId).append("'")
        .append(aHidden ? " style='display:none'" : "").append('>');

    //---Time or memory
    aBuf.append("<tr>"); //must add to table
    // Five timers or fewer go in a single column. More timers are spread over 3 columns for time
    // or 2 for heap.
    int wNbMinTimersByCol = 5;
    int wNbMaxCols = aTime ? 3 : 2;
    int wNbTimers = aTimers.length;
    int wNbCols = 1;
    int wNbTimersByCol = wNbTimers;
    if (wNbTimers > wNbMinTimersByCol) {
      wNbCols = wNbMaxCols;
      // wNbCols equals wNbMaxCols here, so this is n/k + n%k, which is never below the ceiling of
      // n/k, and every timer lands in some column. For 7 time timers: 7/3 + 7%3 = 3, giving
      // columns of 3, 3 and 1. For 8: 2 + 2 = 4, giving 4, 4 and an empty third column. For 7 heap
      // timers: 3 + 1 = 4, giving 4 and 3.
      wNbTimersByCol = (wNbTimers / wNbMaxCols) + (wNbTimers % wNbCols);
    }
    int wStartIdx = 0;
    // The rank is not reset per column, so numbering runs on across columns.
    int wRank = 1;
    // Always emits wNbMaxCols cells, even when all timers fit in one column; the surplus cells get
    // a non-breaking space.
    for (int xCols = 0; xCols < wNbMaxCols; xCols++) {
      aBuf.append(TD_OPEN).append("valign='top' ").append("align='left'>");
      if (wStartIdx < wNbTimers) {
        //Start a time table
        aBuf.append("<table").append(" border='1' ")
            .append("class='").append("xtdRptContent").append("'").append(">");

        if (aTime) {
          //time table title
          aBuf.append("<tr>").append("<td>&nbsp;</td>");
          aBuf.append(TD_OPEN).append("align='center'>").append("<b>").append("Step").append("</b>").append("</td>");
          aBuf.append(TD_OPEN).append("align='center'>").append("<b>").append("Start").append("</b>").append("</td>");
          aBuf.append(TD_OPEN).append("align='center'>").append("<b>").append("Duration").append("</b>").append("</td>");
          aBuf.append("</tr>");
        } else {
          //Heap table title
          aBuf.append("<tr>").append("<td>&nbsp;</td>");
          aBuf.append(TD_OPEN).append("align='center'>").append("<b>").append("Step").append("</b>").append("</td>");
          aBuf.append(TD_OPEN).append("align='center'>").append("<b>").append("HeapStart").append("</b>").append("</td>");
          aBuf.append(TD_OPEN).append("align='center'>").append("<b>").append("HeapStop").append("</b>").append("</td>");
          aBuf.append(TD_OPEN).append("align='center'>").append("<b>").append("Delta").append("</b>").append("</td>");
          aBuf.append("</tr>");
        }

        // Stops at the column's quota or at the end of the array, whichever comes first. This
        // keeps the last, shorter column in bounds.
        for (int i = wStartIdx; ((i < wNbTimers) && (i < (wStartIdx + wNbTimersByCol))); i++) {
          CXTimer wTimer = aTimers[i];
          aBuf.append("<tr>"); //tr must be added to table
          //Rank
          aBuf.append(TD).append(wRank).append("</td>");
          //Title
          aBuf.append(TD_OPEN).append("align='left'>").append("<b>").append(wTimer.getDescr()).append("</b>").append("</td>");

          if (aTime) {
            //Start and duration in ms.
            aBuf.append(TD_OPEN).append("align='right'>").append(wTimer.getStartAtMsStr()).append("</td>");
            aBuf.append(TD_OPEN).append("align='right'>").append(wTimer.getDurationStrMs()).append("</td>");
          } else {
            //Heap data
            aBuf.append(TD_OPEN).append("align='right'>").append(wTimer.getHeapStart()).append("</td>");
            aBuf.append(TD_OPEN).append("align='right'>").append(wTimer.getHeapStop()).append("</td>");
            aBuf.append(TD_OPEN).append("align='right'>").append(wTimer.getHeapDelta()).append("</td>");
          }
          aBuf.append("</tr>");
          wRank++;
        }
        // Once wStartIdx passes the timer count, later columns take the empty branch.
        wStartIdx += wNbTimersByCol; //timers start index for next column
        aBuf.append("</table>");
      } else {
        aBuf.append("&nbsp;");
      }

      aBuf.append("</td>");
    }
    aBuf.append("</tr>");
    aBuf.append("</table>"); //close global table
    appendFieldSetEnd(aBuf);
  }

  /**
   * Writes the "rpts" fieldset with one fieldset per non-empty report, in a fixed order: main,
   * page parsing, page access, web services, repository.
   */
  protected void appendReports(StringBuilder aBuf, CXtdRepPage aPage) {
    //----------------
    //Report
    //----------------
    IXtdProcRptReport wPageParsing = aPage.getParseReport();
    // Nothing is written when the session report list is empty and the page parsing report is
    // absent or empty.
    if (!getSession().getReports().isEmpty() || ((wPageParsing != null) && !wPageParsing.rptIsEmpty())) {
      boolean wHidden = true;
      IXtdProcRptReport wMain = getSession().getSessRptMain();
      //session Error AND warning
      IXtdProcRptReport wPageAccess = getSession().getSessRptPage();
      IXtdProcRptReport wWsrvc = getSession().getSessRptWebServices();
      IXtdProcRptReport wRsrc = getSession().getSessRptReposit();
      boolean wErrs = getSession().rptHasError();
      boolean wWarns = getSession().rptHasWarning();
      // The initial true is replaced here: the section opens expanded only when the session has an
      // error or a warning.
      wHidden = !wErrs && !wWarns;
      String wId = appendFieldSetBegin(aBuf, getReportTitle(getRsrc(CXtdIdRsrc.msg_rpt_exec_title), wErrs, wWarns, false), "xtdRptFieldset2", wHidden, "rpts");
      aBuf.append(TAB).append("width='100%' ").append("id='").append(wId).append("'")
          .append(wHidden ? " style='display:none'" : "").append('>');
      aBuf.append("<tr>").append("<td>"); //First level report cell

      if (!wMain.rptIsEmpty())
        appendReport(aBuf, wMain, "main");
      // Only the parsing report is null-checked; it comes from the page, while the others come
      // from the session.
      if ((wPageParsing != null) && !wPageParsing.rptIsEmpty())
        appendReport(aBuf, wPageParsing, "parsing");
      if (!wPageAccess.rptIsEmpty())
        appendReport(aBuf, wPageAccess, "page");
      if (!wWsrvc.rptIsEmpty())
        appendReport(aBuf, wWsrvc, "wsvc");
      if (!wRsrc.rptIsEmpty())
        appendReport(aBuf, wRsrc, "rsrc");
      aBuf.append("</td>").append("</tr>").append("</table>");
      appendFieldSetEnd(aBuf);
    }

  }

  /**
   * Adds nothing to the parent description; it returns the parent's builder as is.
   */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);

    return wSB;
  }

  /**
   * Each report gets its own fieldset with id aId, collapsed unless that report has errors or
   * warnings. appendReports calls this only for non-empty reports, so "[Empty]" does not appear in
   * titles from there.
   */
  protected void appendReport(StringBuilder aBuf, IXtdProcRptReport aReport, String aId) {
    boolean wHidden = !aReport.rptHasError() && !aReport.rptHasWarning();
    String wId = appendFieldSetBegin(aBuf, getReportTitle(aReport.rptGetTitle(), aReport.rptHasError(), aReport.rptHasWarning(), aReport.rptIsEmpty()), "xtdRptFieldset3", wHidden, aId);
    if (!aReport.rptIsEmpty()) {
      aBuf.append("<pre" + " id='").append(wId).append("'").append(wHidden ? " style='display:none'" : "").append(" class='").append("xtdRptContent").append("'>");
      // The report text is escaped before being placed in the pre element, so markup in messages
      // is displayed as text.
      aBuf.append(CXtdStringUtils.str2HtmlTagPre(aReport.rptToText(false)));
      aBuf.append("</pre>");
    }
    appendFieldSetEnd(aBuf);
  }

  /**
   * Appends markers to the title in order: empty, errors, warnings. For example, a title "Exec"
   * with only aErr set gives "Exec&nbsp;<span style='color:red'>" + errors text + "</span>".
   * Warnings are also shown in red.
   */
  protected String getReportTitle(String aTitle, boolean aErr, boolean aWarn, boolean aEmpty) {
    String wRptError = getRsrc(CXtdIdRsrc.msg_rpt_errors);
    String wRptWarning = getRsrc(CXtdIdRsrc.msg_rpt_warnings);
    StringBuilder wTitle = new StringBuilder().append(aTitle);
    if (aEmpty)
      wTitle.append("&nbsp;[Empty]");
    if (aErr)
      wTitle.append("&nbsp;<span style='color:red'>").append(wRptError).append("</span>");
    if (aWarn)
      wTitle.append("&nbsp;<span style='color:red'>").append(wRptWarning).append("</span>");
    return wTitle.toString();
  }

  /**
   * The fieldset gets id "xtdrpt_title_" + aId, and the returned id is "xtdrpt_text_" + aId.
   * Because both are element ids, aId must be unique on the page; the keys used here are root,
   * ctx, tim, mem, rpts, main, parsing, page, wsvc and rsrc. The legend image is chosen by the
   * hidden state, and its click calls xtdRptShowhide with the text id and the image root.
   */
  protected String appendFieldSetBegin(StringBuilder aBuf, String aTitle, String aClass, boolean aHidden, String aId) {
    String wIdText = "xtdrpt_text_" + aId; //must be uniq
    aBuf.append("<fieldset").append(" class='").append(aClass).append("'");
    aBuf.append(" id='").append("xtdrpt_title_" + aId).append("'");
    aBuf.append(">");
    aBuf.append("<legend align='top'>");
    CXtdServletMappingSrv wSrvMap = getSessHttpContext().getServletMapping();
    aBuf.append("<img  src='").append(wSrvMap.getHtmRsrcImgTree(aHidden)).append("'");
    aBuf.append("onclick=\"javascript:xtdRptShowhide(this,'").append(wIdText).append("','").append(wSrvMap.getHtmRsrcImgRoot()).append("');\"");
    aBuf.append(">");
    aBuf.append(aTitle).append("</legend>");
    return wIdText;
  }

  /**
   * Closes the fieldset opened by appendFieldSetBegin; each begin needs exactly one end.
   */
  protected static void appendFieldSetEnd(StringBuilder aBuf) {
    aBuf.append("</fieldset>");
  }
}
