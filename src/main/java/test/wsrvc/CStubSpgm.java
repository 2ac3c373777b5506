/*
 * Wraps one remote sub-program behind a small facade. The constructor takes the id and XML
 * template from the parameter set, or "NULL" and an empty template when it is null. It then builds
 * a CServiceAdxSubProgram aimed at the given URL plus that class's subpath. Each call method
 * delegates to that sub-program and brackets the call with a trace step when tracing was on at
 * construction.
 */
package test.wsrvc;

import com.ixvodex.util.CStringFacilities;

public class CStubSpgm {
    private  CActivityViewer   pActivityViewer;
    private  boolean           pActivityViewerOn;
    private  CServiceAdxSubProgram
                               pServiceAdxSubProgram;
    private  String            pParamsXml = null;
    private  String            pId = null;
    
    public CStubSpgm(
        CTestWsvcParam    aParams,
        CActivityViewer   aActivityViewer,
        String            aUrl,
        CServiceAdxCallContext aCtx
    ) throws Exception {
        pId = aParams == null ? "NULL" : aParams.getId();        
        pParamsXml = aParams == null ? "" : aParams.getXml();
        
        // The trace flag is read once, here, so later trace changes on the viewer are not seen. A
        // null viewer gives false, so every trace call below is skipped instead of dereferencing
        // null.
        pActivityViewerOn = aActivityViewer == null ? false : aActivityViewer.isTraceOn();
        pActivityViewer = aActivityViewer;
        
        String wUrl = aUrl+CServiceAdxSubProgram.URL_SUBPATH;
        pServiceAdxSubProgram = new CServiceAdxSubProgram( aActivityViewer, pId, wUrl, aCtx );
        if ( pActivityViewerOn ) {
            pActivityViewer.traceWrite("new "+pId+" ok "+wUrl);
        }
    }
    public String  getId() {
        return pId;
    }
    public CActivityViewer getActivityViewer() {
        return pActivityViewer;
    }
    public CServiceAdxSubProgram getServiceAdxSubProgram() {
        return pServiceAdxSubProgram;
    }
    public CServiceAdxResult
    getDescription() throws Exception{
        if ( pActivityViewerOn ) {
            pActivityViewer.traceBeginStep("getDescription");
        }    
        CServiceAdxResult wAdxResultXml = pServiceAdxSubProgram.execGetDescription();
        if ( pActivityViewerOn ) {
            pActivityViewer.traceEndStep();
        }
        return wAdxResultXml;
    }
    public CServiceAdxResult 
    sleep(
        int          aNbSec
    ) throws Exception{
        if ( pActivityViewerOn ) {
            pActivityViewer.traceBeginStep("sleep");
        }    
        // The parameter XML is the sprintf template and the seconds count its only argument. With
        // the QLFWSSLP template, 5 fills the NBSEC field with "5".
        String wValueXml = CStringFacilities.sprintf(pParamsXml, String.valueOf(aNbSec) );
        if ( pActivityViewerOn ) {
            pActivityViewer.traceWrite(wValueXml);
        }
        // If execRun throws, traceEndStep below is not reached and the step begun above stays
        // open.
        CServiceAdxResult wAdxResultXml = pServiceAdxSubProgram.execRun(wValueXml);
 
        if ( pActivityViewerOn ) {
            pActivityViewer.traceEndStep();
        }
        return wAdxResultXml;
    }


}
