package test.wsrvc;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCCServiceLocator;

/**
 * Client of one X3 sub-program web service (public name spgId), through the X3 CAdxWebServiceXmlCC service.
 */
public class CServiceAdxSubProgram {
    /** Path of the CAdxWebServiceXmlCC service, appended to the root URL http://HOST:PORT. */
    public static final String URL_SUBPATH = "/adxwsvc/services/CAdxWebServiceXmlCC";

    private final CActivityViewer pActivityViewer;
    private final String pSpgId;
    private final CAdxCallContext pCallContext;
    private final CAdxWebServiceXmlCC pService;

    /**
     * @param aActivityViewer trace (may be null)
     * @param aSpgId public name of the sub-program
     * @param aUrl URL of the CAdxWebServiceXmlCC service
     * @param aCtx call context
     * @throws Exception if the service port cannot be made
     */
    public CServiceAdxSubProgram(
        CActivityViewer aActivityViewer,
        String aSpgId,
        String aUrl,
        CServiceAdxCallContext aCtx
    ) throws Exception {
        pActivityViewer = aActivityViewer;
        pSpgId = aSpgId;
        pCallContext = aCtx == null ? new CAdxCallContext() : aCtx.getCallContext();
        CAdxWebServiceXmlCCServiceLocator wLocator = new CAdxWebServiceXmlCCServiceLocator();
        wLocator.setCAdxWebServiceXmlCCEndpointAddress(aUrl);
        pService = wLocator.getCAdxWebServiceXmlCC();
    }

    /** Calls getDescription of the sub-program. */
    public CServiceAdxResult execGetDescription() throws Exception {
        return traceResult(pService.getDescription(pCallContext, pSpgId));
    }

    /** Calls run of the sub-program with its XML parameters. */
    public CServiceAdxResult execRun(String aXmlParams) throws Exception {
        return traceResult(pService.run(pCallContext, pSpgId, aXmlParams));
    }

    private CServiceAdxResult traceResult(CAdxResultXml aResult) {
        if (pActivityViewer != null && pActivityViewer.isTraceOn() && aResult != null) {
            pActivityViewer.traceWrite(pSpgId + " status[" + aResult.getStatus() + "]");
            if (aResult.getMessages() != null) {
                for (int i = 0; i < aResult.getMessages().length; i++) {
                    pActivityViewer.traceWrite("message[" + aResult.getMessages()[i].getMessage() + "]");
                }
            }
            pActivityViewer.traceWrite(String.valueOf(aResult.getResultXml()));
        }
        return new CServiceAdxResult(aResult);
    }
}
