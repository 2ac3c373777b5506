package test.wsrvc;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;

/**
 * Settings of the web service tests (those of test.CTestWebServices): the X3 web services of
 * http://localhost:28980, language FRA, user TEST, empty password, pool SUPERV.
 */
public class CTesterWsdlAxis {
    private static final String WS_HOST = "localhost";
    private static final int    WS_PORT = 28980;
    private static final String WS_LANG = "FRA";
    private static final String WS_USER = "TEST";
    private static final String WS_PWD  = "";
    private static final String WS_POOL = "SUPERV";
    private static final String TRACE_ON = "adxwss.trace.on=";

    /** Tester of the default settings. */
    public CTesterWsdlAxis() {
    }

    /** A viewer writing the trace of one request on the console. */
    public CActivityViewer createRequestActivityViewer() {
        return new CActivityViewerConsole();
    }

    /** The call context; the adxwss trace is on when the viewer's trace is on. */
    public CServiceAdxCallContext createCallContext(CActivityViewer aActivityViewer) throws Exception {
        boolean wTraceOn = aActivityViewer != null && aActivityViewer.isTraceOn();
        CAdxCallContext wCC = new CAdxCallContext();
        wCC.setCodeLang(WS_LANG);
        wCC.setCodeUser(WS_USER);
        wCC.setPassword(WS_PWD);
        wCC.setPoolAlias(WS_POOL);
        wCC.setRequestConfig(TRACE_ON + (wTraceOn ? "on" : "off"));
        if (wTraceOn) {
            aActivityViewer.traceWrite("call context user[" + WS_USER + "] lang[" + WS_LANG + "] pool[" + WS_POOL + "]");
        }
        return new CServiceAdxCallContext(wCC);
    }

    /** The root URL of the web services, http://HOST:PORT. */
    public String createUrlRoot() {
        return "http://" + WS_HOST + ":" + WS_PORT;
    }
}
