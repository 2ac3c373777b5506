/*
 * Runs an Ajax web-service call whose inputs and output type come from an HTTP request, by
 * overriding hooks of CXtdAjaxAbstractCall. The parameter string is the raw request body, or, for
 * a form-encoded request, the request properties converted to JSON. The expected return type comes
 * from the xtd-Accept header, and parameter keys come from the HTTP parameters. A JSON result
 * becomes the HTTP body, prefixed with performance details when the request asks for them.
 */
package xtend.ajax.wsvc;

import com.ixvodex.util.CXTimer;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcResult;
import xtend.session.CXtdSessSiteCtx;
import xtend.util.CXtdPerfInfo;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpParam;
import xtend.util.id.CXtdId;
import xtend.util.trace.IXtdTracer;

public class CXtdAjaxWsvcCall extends CXtdAjaxAbstractCall {

    /**
     * HTTP header giving the type of data expected in return
     */
    private static final String HEAD_ACCEPT = "xtd-Accept";

    /**
     * HTTP context
     */
    private CXtdHttpContext pHttpCtx;

    public CXtdAjaxWsvcCall(IXtdTracer aTracer, CXtdId aIdCaller, CXtdSessSiteCtx aSessSiteCtx, CXtdRepParamINT aInterface, CXtdHttpContext aHttpCtx) throws Exception {
        super(aTracer, aIdCaller, aSessSiteCtx, aInterface);
        pHttpCtx = aHttpCtx;
    }

    public void destroy() {
        super.destroy();
    }

    @Override
    /**
     * retrieves the XML or JSON which is the body's content of a HTTP POST
     */
    protected String ajaxGetParamsAsString() throws Exception {

        String wContentType = pHttpCtx.getHttpRequest().getContentType();
        // The check is a substring match on the lowercased content type, so a value such as
        // "application/x-www-form-urlencoded; charset=UTF-8" still counts as form-encoded.
        if (wContentType != null && wContentType.toLowerCase().indexOf(EXtdAjaxDataType.FORM.getMimeType()) != -1) {
            if (traceOn()) traceWrite("Input params type is FORM-ENCODED -> Convert to JSON");
            return this.paramFORM2JSON(pHttpCtx.prop);
        }

        String wBody = pHttpCtx.getRequestBodyAsString();
        if (traceOn()) traceWrite("Read request body - Length[" + wBody.length() + "]");

        return wBody;

    }

    @Override
    public EXtdAjaxDataType ajaxGetReturnedType() {
        // Yields null when the header is absent or matches none of the enum's mime types; the
        // match is exact but ignores case.
        EXtdAjaxDataType wTypeX3Result = EXtdAjaxDataType.getEnum(pHttpCtx.getHttpRequest(), HEAD_ACCEPT);
        if (traceOn()) traceWrite("Output data type read in HTTP HEADER[" + HEAD_ACCEPT + "] --> " + (wTypeX3Result == null ? "NO" : "YES"));
        return wTypeX3Result;
    }

    @Override
    protected CXtdAjaxParamKey ajaxGetParamKeys(CXtdRepParamINT aObjKeyFilter) throws Exception {

        // Returns null, rather than an empty key set, when the request has no HTTP parameters.
        if (pHttpCtx.hasHttpParams()) return new CXtdAjaxParamKey(this.getHttpParams(), aObjKeyFilter);
        else return null;

    }

    protected Collection<CXtdHttpParam> getHttpParams() {

        Collection<CXtdHttpParam> wParams = pHttpCtx.getParamList().getValues();
        if (traceOn()) traceWrite("Read request parameters - Count[" + (wParams == null ? 0 : wParams.size()) + "]");
        return wParams;

    }

    /**
     * @return the HTTP context
     */
    protected CXtdHttpContext getHttpCtx() {
        return pHttpCtx;
    }
    
    public void logActivity(CXTimer aTimer, CXtdWsvcResult result, String x3User) {
        getSiteCtx().logWSVC_AJAX(getInterface(), aTimer, result, x3User);
    }

    @Override
    protected void processResultJSON(CXtdAjaxWsvcResult aResult) throws Exception {

        // add performance informations on top of JSON returned datas

        String wString;

        // Performance info is only fetched from the result when the request carries a perf
        // parameter, so that parameter's presence is what turns the prefix on.
        CXtdPerfInfo wPerf = pHttpCtx.getParamPerfs() == null ? null : aResult.getPerfInfos();
        if (wPerf == null) wString = aResult.getData();
        else {

            StringBuilder wSb = new StringBuilder();
            // The perf parameter value is passed to the start, body and stop writers, which format
            // the block; the data follows the block.
            CXtdPerfInfo.commentStart(pHttpCtx.getParamPerfs(), wSb);
            wPerf.appendToSb(wSb, pHttpCtx.getParamPerfs());
            CXtdPerfInfo.commentStop(pHttpCtx.getParamPerfs(), wSb);
            wSb.append(aResult.getData());
            wString = wSb.toString();

        }

        // The mime type is always JSON, even when the perf block has been prepended.
        aResult.setHttpBody(wString, EXtdAjaxDataType.JSON.getMimeType());

    }

}
