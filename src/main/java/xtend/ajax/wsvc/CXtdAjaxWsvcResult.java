/*
 * Holds a web-service result together with the HTTP response that the Ajax call builds from it.
 * The body and mime type are set together by setHttpBody and read back through the response
 * getters, which always report utf-8 encoding; a timer can be attached alongside.
 */
package xtend.ajax.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.util.CXTimer;

import xtend.ajax.util.IXtdAjaxResult;
import xtend.server.wsvc.stubs.CXtdWsvcResult;
import xtend.util.id.CXtdId;

public class CXtdAjaxWsvcResult extends CXtdWsvcResult implements IXtdAjaxResult {

    private String pHttpBody;
    private String pMimeType;
    private CXTimer pTimer;

    public CXtdAjaxWsvcResult(CAdxResultXml aResultXml, CXtdId id) throws Exception {
        super(aResultXml, id);
    }

    public void setHttpBody(String aHttpBody, String aMimeType) {
        pHttpBody = aHttpBody;
        pMimeType = aMimeType;
    }

    public String getResponseBody() {
        return pHttpBody;
    }

    public int getResponseBodyLength() {
        // Reports 0 while no body has been set.
        return pHttpBody == null ? 0 : pHttpBody.length();
    }

    public String getResponseMimeType() {
        return pMimeType;
    }

    public String getResponseEncoding() {
        return "utf-8";
    }
    
    public void setTimer(CXTimer aTimer) {
        pTimer = aTimer;
    }

    public CXTimer getTimer() {
        return pTimer;
    }

}
