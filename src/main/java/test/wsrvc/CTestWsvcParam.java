/*
 * Holds a fixed registry of sub-program parameter sets, each an id paired with an XML request
 * body. The registry is filled once when the class loads. Static factories turn an entry into a
 * CStubSpgm. The CTesterWsdlAxis passed in supplies the activity viewer, the call context and the
 * URL root.
 */
package test.wsrvc;

import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdListId;

public class CTestWsvcParam implements IXtdId<CXtdId> {
    private static final CXtdId QLFWSSLP_ID = new CXtdId<>("QLFWSSLP");
    private static final CXtdId TABFRM_ID = new CXtdId<>("TABFRM");
    // - Paramètres du web service QLFWSSLP.
    private static final String QLFWSSLP_DATA_FORMAT= 
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PARAM>"+
        "<FLD NAME=\"NBSEC\" >%s</FLD>"+
        "<FLD NAME=\"OK\" >-1</FLD>"+
        "</PARAM>";     

    private static final String TABFRM_DATA_FORMAT= 
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PARAM>"+
            "<TAB ID=\"AX_WHR\">"+
            "<LIN>"+
            "<FLD NAME=\"AXWHRCOD\">FRMCOD</FLD>"+
            "<FLD NAME=\"AXWHROPE\">2</FLD>"+
            "<FLD NAME=\"AXWHRCODVAL\">0612001967</FLD>"+
            "</LIN>"+
            "</TAB>"+
        "</PARAM>";     

      // - Liste des web services
    private static final CXtdListId<CTestWsvcParam> sSpgList = new CXtdListId();
    static {
        // Insertion order fixes the order of both getAllSubProg arrays: QLFWSSLP first, then
        // TABFRM.
        sSpgList.add( new CTestWsvcParam( QLFWSSLP_ID, QLFWSSLP_DATA_FORMAT) );
        sSpgList.add( new CTestWsvcParam( TABFRM_ID, TABFRM_DATA_FORMAT) );    
    }
    private CXtdId pId;
    private String pXml;
    public CTestWsvcParam( final CXtdId aId, final String aXml ) {
        // A null id falls back to "SPGM", and a null XML to an empty PARAM document. getId and
        // getXml therefore never see a null argument.
        pId = ( aId == null ) ? new CXtdId("SPGM") : aId;
        pXml = ( aXml == null ) ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PARAM/>" : aXml;
    }  
    public String getId() {
        return xtdIdGetStr();
    }
    public String getXml() {
        return pXml;
    }
    @Override
    public CXtdId xtdIdGet() {
        return pId;
    }    
    @Override
    public String xtdIdGetStr() {
        return pId.getStrId();
    }
    public static CTestWsvcParam[] getAllSubProg() {
        return sSpgList.toArray(new CTestWsvcParam[sSpgList.size()]);    
    }    
    public static CStubSpgm[] getAllSubProg(CTesterWsdlAxis aMain) {
        // The array is sized to the registry. A slot stays null when getSpgm fails for that entry,
        // so callers must check each element.
        CStubSpgm wResult[] = new CStubSpgm[ sSpgList.size() ];
        for (int i=0; i<sSpgList.size(); i++) {
            wResult[i] = getSpgm(aMain, sSpgList.get(i));
        }    
        return wResult;    
    }    
    public static CTestWsvcParam getTABFRM() {
        return sSpgList.get(TABFRM_ID);    
    }    
    public static CTestWsvcParam getQLFWSSLP() {
        return sSpgList.get(QLFWSSLP_ID);    
    }
    public static CStubSpgm getTABFRM(CTesterWsdlAxis aMain) {
        return getSpgm(aMain, sSpgList.get(TABFRM_ID));    
    }    
    public static CStubSpgm getQLFWSSLP(CTesterWsdlAxis aMain) {
        return getSpgm(aMain, sSpgList.get(QLFWSSLP_ID));    
    }    
    /**
     * Builds a stub for one parameter set. Any exception while getting the context, the URL or the
     * stub is caught and logged to the request's viewer, and null is returned instead of the error
     * being thrown.
     */
    public static CStubSpgm getSpgm(CTesterWsdlAxis aMain, CTestWsvcParam aParam) {
        CStubSpgm wResult = null;
        // The viewer is created outside the try so the catch block can write the error to it.
        CActivityViewer wVw = aMain.createRequestActivityViewer();
        try {
        CServiceAdxCallContext wCtx = aMain.createCallContext(wVw);
        String wUrl = aMain.createUrlRoot();
            wResult = new CStubSpgm(aParam, wVw, wUrl, wCtx);
            
        } catch ( Exception e ) {
            wVw.traceWrite("Error creating web service ["+aParam.getId()+"] - ["+e.toString()+"]");
        }
        return wResult;
    }    
}
