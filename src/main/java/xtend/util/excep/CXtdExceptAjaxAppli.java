/*
 * Turns the web-service result of a failed Ajax call into an exception that keeps the result's
 * error, warning and info message lists plus its trimmed process report for later display. The
 * exception message itself is always the fixed ERR_MSG.
 */
package xtend.util.excep;

import xtend.server.wsvc.stubs.CXtdWsvcResult;

public class CXtdExceptAjaxAppli extends CXtdException {
    private static final long serialVersionUID = 1L;
    private final static String ERR_MSG = "Error calling ajax request";

    /**
     * Each list stays null unless the result reports having messages of that kind, so callers must
     * null-check the getters.
     */
    private String[] pErrMsg;
    private String[] pWarnMsg;
    private String[] pInfoMsg;
    private String pReport;

    public CXtdExceptAjaxAppli(final CXtdWsvcResult aWsvcResult) {
        super(ERR_MSG);

        if (aWsvcResult != null) {
            if (aWsvcResult.hasMsgErr()) pErrMsg = aWsvcResult.getMsgErrLst();
            if (aWsvcResult.hasMsgWarn()) pWarnMsg = aWsvcResult.getMsgWarnLst();
            if (aWsvcResult.hasMsgInfo()) pInfoMsg = aWsvcResult.getMsgInfoLst();

            if (aWsvcResult.hasTechInfo()) {
                pReport = aWsvcResult.getTechInfo().getProcessReport();
                // Trimming runs only on a non-null report; the report stays null when the result
                // has no tech info.
                if (pReport != null) pReport = pReport.trim();
            }
        }
    }

    public String[] getErrMsg() {
        return pErrMsg;
    }

    public String[] getWarnMsg() {
        return pWarnMsg;
    }

    public String[] getInfoMsg() {
        return pInfoMsg;
    }

    public String getReport() {
        return pReport;
    }
}
