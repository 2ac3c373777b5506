package xtend.ajax.wsvc;

import com.ixvodex.util.CXTimer;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.wsvc.stubs.CXtdWsvcResult;
import xtend.session.CXtdSessSiteCtx;
import xtend.util.excep.CXtdInternalError;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpParam;
import xtend.util.id.CXtdId;
import xtend.util.trace.IXtdTracer;

/**
 * Flash view call. X3 always answers in JSON, and the HTTP response body is the XML held in the
 * ACLOBOUT field of that JSON.
 */
public class CXtdAjaxWsvcCallFlash extends CXtdAjaxWsvcCall {

    // parameter gen by Flash views

    /**
     * name of the parameter (field) storing the number of view's params given to X3 web service
     */
    private static final String FLD_ANBPARAM = "ANBPARAM";

    /**
     * name of the parameter (field) storing the list of view's params ids given to X3 web service as a json string (array)
     */
    private static final String FLD_APARAMIDS = "APARAMIDS";

    /**
     * name of the parameter (field) storing the list of view's params values given to X3 web service as a json string (array)
     */
    private static final String FLD_APARAMVALUES = "APARAMVALUES";

    // parameter name that returns JSON data

    /**
     * name of the parameter (field) that stores the XML to be displayed
     */
    private static final String FLD_ACLOBOUT = "ACLOBOUT";

    /**
     * field ID of request ids views params
     */
    private static final CXtdId VIEW_PARAM_ACT = new CXtdId("ACTION");

    /**
     * JSON options parameter given to the web service so that only the FLD_ACLOBOUT field is returned
     */
    private static final String JSON_OPT_FLD = "_JSONOPT";

    /**
     * begin of value to be given to the _json parameter
     */
    private static final String JSON_OPT_BEGIN = "{OPTIONS:[\"nogroups\"],INCLUDEFLD:\"";

    /**
     * end of value to be given to the _json parameter
     */
    private static final String JSON_OPT_END = "\",}";

    /**
     * the json options parameter (and value)
     */
    private static final JSONObject JSON_OPTIONS = initJSONOptions();

    /**
     * FLD instance
     */
    private CXtdRepParamFLD pFLD;

    public CXtdAjaxWsvcCallFlash(IXtdTracer aTracer, CXtdRepParamFLD aFLD, CXtdSessSiteCtx aSessSiteCtx, CXtdHttpContext aHttpCtx) throws Exception {
        super(aTracer, aFLD.xtdIdGet(), aSessSiteCtx, aFLD.flashINT(), aHttpCtx);
        pFLD = aFLD;
    }

    public void destroy() {

        super.destroy();
        // Cleared after super.destroy() so the FLD is no longer referenced.
        pFLD = null;

    }

    @Override
    protected String ajaxGetParamsAsString() throws Exception {

        // creates a json string where begins the ids+value of FLD view parameters read from context FLD
        // and then ids+value of HTTP request parameters

        JSONStringer wJSON = new JSONStringer();
        wJSON.object();

        Collection<CXtdHttpParam> wHttpParams = this.getHttpParams();
        Collection<CXtdRepParamFLD.CXtdFldFlashViewParam> wViewParams = pFLD.flashViewParams();
        // The extra slot leaves room for an ACTION entry appended when the request has none.
        int wSize = wViewParams.size() + wHttpParams.size() + 1; // +1 -> add ACTION param if necessary

        ArrayList<Object> wIds = new ArrayList<Object>(wSize);
        ArrayList<Object> wValues = new ArrayList<Object>(wSize);

        // add the view's parameters -> use the values fixed in FLD for the view
        for (CXtdRepParamFLD.CXtdFldFlashViewParam xParam : wViewParams) {
            // FLD view parameters come first, with the values fixed in the FLD. Ids and values
            // stay index-aligned.
            wIds.add(xParam.loadGetId().getStrId());
            wValues.add(xParam.getValue());
        }

        // add the HTTP parameters -> an empty ACTION parameter gets the initial action of the FLD
        String wAction = null;
        for (CXtdHttpParam xParam : wHttpParams) {

            CXtdId wParam = new CXtdId(xParam.getName());
            // Values are trimmed before use. An ACTION left blank after trimming takes the FLD
            // initial action.
            String wValue = xParam.getValue().trim();

            // Several ACTION parameters are all added. wAction only records that at least one was
            // seen.
            if (VIEW_PARAM_ACT.equals(wParam)) {
                if (wValue.isEmpty()) wValue = pFLD.flashInitAction();
                wAction = wValue;
            }

            wIds.add(wParam.getStrId());
            wValues.add(wValue);

        }

        // add the initial action if no ACTION parameter was read in HTTP context
        if (wAction == null) {
            // The default ACTION goes last, after the HTTP parameters.
            wIds.add(VIEW_PARAM_ACT.getStrId());
            wValues.add(pFLD.flashInitAction());
        }

        wJSON.key(FLD_APARAMIDS);
        wJSON.value(wIds);

        wJSON.key(FLD_APARAMVALUES);
        wJSON.value(wValues);

        // add the number of params
        wJSON.key(FLD_ANBPARAM);
        // Counts every id, including an appended ACTION. For example, 2 view params plus 3 HTTP
        // params with no ACTION gives 6.
        wJSON.value(wIds.size());

        // add options to JSON
        wJSON.key(JSON_OPT_FLD);
        // Asks the web service to return only the ACLOBOUT field.
        wJSON.value(JSON_OPTIONS);

        wJSON.endObject();

        return wJSON.toString();

    }

    /**
     * The xtd-Accept header is ignored for Flash calls.
     */
    @Override
    public EXtdAjaxDataType ajaxGetReturnedType() {
        // the X3 web service always returns JSON data
        return EXtdAjaxDataType.JSON;
    }

    @Override
    protected void processResultXML(CXtdAjaxWsvcResult aResult) throws Exception {
        // error -> ajax JSON request but X3 returns XML datas
        errPostMsgStr("FLASH request requires JSON data returned by X3 web service");
    }

    /**
     * Form-encoded input is not accepted for Flash calls.
     */
    protected String paramFORM2JSON(Map aParams) throws Exception {
        // error -> FORM-encoded datas are not supported for FLASH requests
        errPostMsgStr("FLASH request requires JSON data returned by X3 web service");
        return null;
    }

    @Override
    protected void processResultJSON(CXtdAjaxWsvcResult aResult) throws Exception {

        // response is a JSON that contains a XML data to display

        JSONObject wObj = new JSONObject(aResult.getData());

        // retrieve the xml data
        String wXml = wObj.optString(FLD_ACLOBOUT);
        if (wXml == null) errPostMsgStr("XTEND FLASH interface[" + this.getInterface().xtdIdGetStr() + "]requires a parameter called [" + FLD_ACLOBOUT
                + "] that returns XML Flash data.");

        // check if empty string
        wXml = wXml.trim();
        // A blank ACLOBOUT value is reported as an error before it is used as the response body.
        if (wXml.isEmpty()) errPostMsgStr("No XML data returned by X3subprogram - Parameter[" + FLD_ACLOBOUT + "] - Interface[" + this.getInterface().xtdIdGetStr() + "]");

        // save to return
        aResult.setHttpBody(wXml, EXtdAjaxDataType.XML.getMimeType());

    }

    /**
     * Built once when the class loads. A parse failure becomes a CXtdInternalError during class
     * initialisation. The text parsed is {OPTIONS:["nogroups"],INCLUDEFLD:"ACLOBOUT",}, with
     * unquoted keys and a trailing comma that the org.json parser accepts.
     */
    private static JSONObject initJSONOptions() {

        JSONObject wRes = null;
        try {
            wRes = new JSONObject(JSON_OPT_BEGIN + FLD_ACLOBOUT + JSON_OPT_END);
        }
        catch (Exception e) {
            throw new CXtdInternalError(CXtdAjaxWsvcCallFlash.class, e, "initJSONOptions");
        }

        return wRes;

    }
    
    @Override
    public void logActivity(CXTimer aTimer, CXtdWsvcResult result, String x3User) {
        getSiteCtx().logWSVC_AJAX_FLASH(getId(), getInterface(), aTimer, result, x3User);
    }

}
