/*
 * Renders an ADX-Script node by evaluating the page's shared compiled JavaScript against a
 * scripting context owned by this node, then sending everything the script wrote into the HTTP
 * response. The builder is also the script's host object: the methods after the JavaScript
 * interface banner are what script code calls to read and write session fields, build dynamic-link
 * and page URLs, read user information, open token blocks and action entities, and run web-service
 * calls. The constructor takes the compiled script from the page's script manager. When script
 * timestamp checking is enabled, computeHtml first asks the manager whether the script must be
 * reloaded. It then evaluates the script, and any failure is logged in the session report and
 * replaced by a generic error fragment.
 */
package xtend.session.htmbuild;

import com.ixvodex.scripting.CXJsCompiledScript;
import com.ixvodex.scripting.CXJsException;
import com.ixvodex.scripting.CXJsScriptContext;
import com.ixvodex.util.CXTimer;
import org.json.JSONException;

import xtend.ajax.scripts.CXtdJsWsvcCall;
import xtend.ajax.util.IXtdAjaxResult;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.page.CXtdRepPageScriptMgr;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxScript;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlDom;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataBlockBLC;
import xtend.session.htmbuild.fld.CXtdHtmComputeFLD;
import xtend.session.htmbuild.fld.IXtdHtmComputeFLD;
import xtend.session.htmbuild.script.CXtdJsActEntity;
import xtend.session.htmbuild.script.CXtdJsData;
import xtend.session.htmbuild.script.CXtdJsRuntimeError;
import xtend.session.htmbuild.script.CXtdJsTokenBlock;
import xtend.session.htmbuild.script.IXtdJsActEntity;
import xtend.session.htmbuild.script.IXtdJsContext;
import xtend.session.htmbuild.script.IXtdJsTokenBlock;
import xtend.util.CXtdPageAlias;
import xtend.util.CXtdScriptingUtils;
import xtend.util.CXtdTokenName;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.taghtml.CXtdTagHtmlAnchor;
import xtend.util.taghtml.CXtdTagHtmlInput;

/** Node Xtend - HTML rendering of node of type ADX-Script - Executing Xtend JavaScript engine.
 *
 */
public class CXtdHtmBuildAdxScript
    extends CXtdHtmBuildNodeAdx<CXtdRepHtmNodeAdxScript>
    implements IXtdJsContext
    {
    /**
     * Reference page whose script manager supplies the compiled script and is asked again on every
     * render when reloads are checked.
     */
    private CXtdRepPage pRefPage;
    /**
     * Null when the page has no script manager or the manager returned no script; computeHtml may
     * replace it with a reloaded instance.
     */
    private CXJsCompiledScript pCompiledScript;
    /**
     * Built once in the constructor and reused for every evaluation of this node, so its output
     * writer must be reset before each run.
     */
    private CXtdAdxScriptCtx pScriptCtx;
    /**
     * Non-null only when script timestamp checking is enabled; computeHtml uses its presence as
     * the switch for the reload check.
     */
    private IXtdProcRptReport pReloadRpt;
    /**
     * Index of this script token within the page; index 0 is the token that triggers the
     * page-level reload.
     */
    private int pScriptIdx;

    /** Scripting context - Exposes the token index and this object to the script engine.
     */
    private class CXtdAdxScriptCtx extends CXJsScriptContext
       {
        /**
         * Registers the token index and the enclosing builder as engine attributes, so the running
         * script can tell which token it is and call back into the JavaScript interface methods of
         * this class.
         */
        private CXtdAdxScriptCtx(int aScriptIdx)
        {
            super(1024);
            setAttrEngine("XTD_TKIDX", new Integer(aScriptIdx));
            setAttrEngine("XTD_CTX", CXtdHtmBuildAdxScript.this);
        }
    }

    /** Constructor.
     * @param aCreator Session object reference.
     * @param aNode Node associated to build HTML rendering.
     * @param aRefPage Reference Page.
     */
    public CXtdHtmBuildAdxScript(CXtdSessObject aCreator, CXtdRepHtmNodeAdxScript aNode, CXtdRepPage aRefPage)
    {
        super(aCreator, aNode);
        pRefPage = aRefPage;
        // Shared compiled script attached to the page
        CXtdRepPageScriptMgr wScriptMgr = aRefPage.getScriptMgr();
        // With no script manager the script stays null, and computeHtml then only traces a compile
        // or source error and sends nothing.
        pCompiledScript = wScriptMgr == null ? null : wScriptMgr.getCompiledScript();
        pScriptIdx = aNode.scriptIdx();
        pScriptCtx = new CXtdAdxScriptCtx(pScriptIdx); //script context created per token
        // Report used to reload the script when modified, only if timestamp check is enabled
        pReloadRpt = getSessRsrcManager().checkScriptTimeStamp() ? getSession().getSessRptMain() : null;
    }

    /* Destroy. */
    @Override
    public void destroy()
    {
        super.destroy(); //mandatory
        pRefPage = null;
        pCompiledScript = null;
        pScriptCtx = null;
        pReloadRpt = null;
    }

    /** Return true if node has criteria depending on URL parameters.
     * @return true if node has HTML parameters criteria dependency.
     */
    @Override
    public boolean hasHtmlParamCrit() { return false; }

    /** HTML building main method defined by concrete type.
     * Add HTML code in the given buffer and return true if code has been added,
     * else return false.
     * @param aBuf HTML code buffer to complete.
     * @return True if code has been added in buffer.
     */
    @Override //CXtdHtmBuildNode
    protected boolean computeHtml(CXtdHttpResponse aBuf)
    {
        if (traceOn()) traceBeginStep("Exec script - Idx["+ pScriptIdx +"]");
        //
        CXtdRepPageScriptMgr wScriptMgr = pRefPage.getScriptMgr();
        // The reload check needs both timestamp checking and a script manager; otherwise the
        // script fixed in the constructor is used as is.
        if (pReloadRpt != null && wScriptMgr != null)
           {
            CXJsCompiledScript wOld = pCompiledScript;
            // The check timer is started only when the current script depends on files, so only
            // checks that actually compare files are timed.
            CXTimer wTim = (wOld == null || !wOld.hasFilesDependencies()) ? null
                     : getTimers().startScriptCheck(xtdIdGetStr());
            // Only the first token passes the page and report to checkReload; later tokens just
            // hand their instance to checkCompiledScript and take whatever it returns.
            if (pScriptIdx == 0) pCompiledScript = wScriptMgr.checkReload(pRefPage, pCompiledScript, pReloadRpt);
            else pCompiledScript = wScriptMgr.checkCompiledScript(pCompiledScript);
            //
            if (traceOn())
               {
                // A reference comparison: a different object means the manager returned a new
                // compiled script, which may be null if the reload failed.
                if  (wOld == pCompiledScript) traceWrite("Script not modified");
                else traceWrite("Script has been reloaded - Ok["+ (pCompiledScript!= null) +"]");
            }
            if (wTim != null) wTim.stop();
        }
        // Execute script on context
        if (pCompiledScript != null)
           {
            // Stopped in the finally block, so the run time is recorded even when the script
            // fails.
            CXTimer wTim = getTimers().startScriptRun(xtdIdGetStr());
            try
                {
            	 // Without this reset, output from the previous evaluation on this reused context
            	 // would be sent again.
            	 pScriptCtx.resetWriter();
                 pCompiledScript.eval(pScriptCtx);
                 // Output is sent only after eval returns, so a failing script sends none of its
                 // partial output, only the error fragment.
                 aBuf.send(pScriptCtx.getBuffer().toString());
            }
            catch (CXJsException e) {doError(aBuf, e.getExcepCtx().descrToString());}
            catch (CXtdJsRuntimeError e) {doError(aBuf, CXtdException.getMsgException(e));}
            catch (Throwable t) {doError(aBuf, CXtdException.getMsgException(t));}
            finally {wTim.stop();}
        }
        else if (traceOn()) traceWrite("No script - Compil/Source error");
        // Returns true in every case, including no script or a script error.
        if (traceOn()) traceEndStep();
        return true;
    }

    /* Manage error.
     * @param aBuf Buffer to complete with error HTML code.
     * @param aMessage Error message.
     */
    private void doError(CXtdHttpResponse aBuf, String aMessage)
    {
        // The detailed message goes only to the session report; the HTML sent to the page holds a
        // generic text and the token id.
        rptErrAdd(CXtdIdRsrc.msg_script_err_eval, xtdIdGetStr(), aMessage);
        CXtdHtmBuildNodeError.appendHtmlError(aBuf, "Scripting error - See Xtend report", "Script error [" + xtdIdGetStr() + "]");
    }

    /** Return string buffer with information about object.
     * @param aSB Reference buffer to complete with object description.
     * @return String buffer with description.
     */
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB)
    {
        // Adds nothing to the superclass description.
        StringBuilder wSB = super.descrToBuilder(aSB);
        return wSB;
    }

    //############################################################
    //# JavaScript interface
    //############################################################

    /* Return field value as String after formatting.
     * @param aName Name of token field.
     * @param aX3Fmt Set true if format is set to X3 template format (Error if template not applicable on field type)
     * @param aMyFormat Pattern format.
     * @return Field value formatted.
     */
    public String getField(String aName, boolean aX3Fmt, String aMyFormat)
    {
        // The X3 template path is taken only when aX3Fmt is true and no pattern is given; for
        // example getField("F", true, "0.00") still uses the formatted path with the pattern.
        return aX3Fmt && aMyFormat == null
                ? CXtdJsData.getX3FieldValue(getSiteCtx(), getFieldValue(CXtdTokenName.newInstance(aName)))
                : CXtdJsData.getFormattedFieldValue(this, aName, aMyFormat);
    }

    @SuppressWarnings("unchecked")
    private CXtdRepParamDLK getDLK(CXtdTokenName aTkName)
    {
        // Returns null when the name is null, the parameter is unknown, or the parameter is not a
        // dynamic link.
        CXtdRepParamDLK wToken = aTkName == null ? null : getSessRsrcManager().getParamDLK(aTkName.getTokenId(false));
        if (wToken == null || !wToken.isDLK()) return null;
        return wToken;
    }

    // Document object model - User interface dedicated methods

    @Override
    public String getDlkUrl(String aDynLink)
    {
        CXtdTokenName wTkName = CXtdTokenName.newInstance(aDynLink);
        CXtdRepParamDLK wToken = getDLK(wTkName);
        if (wToken == null) return null;
        // Scripts get a runtime error rather than a URL for links that refuse GET, since a plain
        // URL would be followed with GET.
        if (!wToken.httpGetMethAllowed())
            throw new CXtdJsRuntimeError("Dynlink["+ aDynLink + "] do not support http GET method");
        IXtdHtmComputeFLD wCompute = CXtdHtmComputeFLD.newInstance(this, wTkName, wToken, false ,null);
        return wCompute != null ? wCompute.computeHtml(false, "") : null;
    }

    /**
     * Registers the link in the outgoing remote context before producing its JavaScript, unlike
     * getDlkOnSubmit, which does not register it.
     */
    @Override
    public String getDlkOnclick(String aDynLink, boolean aSubmitOnChange)
    {
        CXtdTokenName wTkName = CXtdTokenName.newInstance(aDynLink);
        CXtdRepParamDLK wToken = getDLK(wTkName);
        if (wToken == null) return null;
        remoteCtxAddDlk(wToken);
        return getJSDynLink(wToken, wTkName, aSubmitOnChange, null, false, null);
    }

    @Override
    public String getDlkOnSubmit(String aDynLink)
    {
        CXtdRepParamDLK wToken = getDLK(CXtdTokenName.newInstance(aDynLink));
        if (wToken == null) return null;
        return super.getJSSubmit(wToken);
    }

    @Override
    public String getDlkAnchor(String aDynLink, String aClass)
    {
        CXtdTokenName wTkName = CXtdTokenName.newInstance(aDynLink);
        CXtdTagHtmlAnchor wTag = new CXtdTagHtmlAnchor();
        CXtdRepParamDLK wDlk = getDLK(wTkName);
        // An unknown link still yields a rendered anchor, with an empty href and an alert on
        // click, instead of null.
        if (wDlk == null)
           {
            wTag.setAttrHRefUri("");
            wTag.setAttrOnClick("alert('Dynlink["+ aDynLink + "] not found');", false);
        }
        else
           {
            remoteCtxAddDlk(wDlk);
            super.formatHrefDLK(wTag, wDlk, wTkName, null, false, null);
        }
        if (aClass != null) wTag.setAttrClass(aClass);
        return wTag.toHtml();
    }

    @Override
    public String getDlkButton(String aDynLink, String aValue, String aClass)
    {
        CXtdTokenName wTkName = CXtdTokenName.newInstance(aDynLink);
        CXtdTagHtmlInput wTag = CXtdTagHtmlInput.newEmptyInput("button");
        if (aValue != null) wTag.setAttrValue(aValue);
        if (aClass != null) wTag.setAttrClass(aClass);
        CXtdRepParamDLK wDlk = getDLK(wTkName);
        // Same fallback as getDlkAnchor: an unknown link gives a button that raises an alert when
        // clicked.
        if (wDlk == null)
           {
            wTag.setAttrOnClick("alert('Dynlink["+ aDynLink + "] not found');", false);
         }
        else
           {
            remoteCtxAddDlk(wDlk);
            super.formatInputDLK(wTag, wDlk, wTkName, null, false, null);
        }
        return wTag.toHtml();
    }

    @Override
    public String getPageUrl(String aPage)
    {
        CXtdTokenName wTkName = CXtdTokenName.newInstance(aPage);
        CXtdId wId = wTkName.getTokenId(false);
        // The token id is looked up as a page alias; null is returned when it is unknown or is not
        // a page parameter.
        CXtdRepParamPAG wToken = getSessRsrcManager().getParamPAG(new CXtdPageAlias(wId));
        if (wToken != null && wToken.isPAG())
           {
            IXtdHtmComputeFLD wCompute = CXtdHtmComputeFLD.newInstance(this, wTkName, wToken, false ,null);
            return wCompute != null ? wCompute.computeHtml(false, "") : null;
        }
        return null; //Not applicable, no report
    }

    @Override
    public String getWebApplicationUrl(boolean aSecure)
    {
        return getSessHttpContext().getWebAppURL(aSecure);
    }

    @Override
    public void checkBoxAdd(String aInputName) {checkBoxAdd(aInputName, null);}

    @Override
    public void checkBoxAdd(String aInputName, String aUncheckedValue)
    {
        // The checkbox is added to the remote context only when the page does not already declare
        // it, so a page checkbox is never registered twice.
        CXtdId wId = new CXtdId<>(aInputName);
        if (!getSessDisplayPage().getRepPage().hasCheckBox(wId))
            getSessRemoteCtxOut().addCheckBox(wId, aUncheckedValue);
    }

    @Override
    public String getServletUrl(boolean aSecured)
    {
        return getSessHttpContext().getRemoteServletAddress(aSecured);
    }

    // Data management specific

    @Override
    public String getField(String aName, boolean aTokenFormated)
    {
        // The flag is inverted: a token-formatted request uses the formatted path with no pattern,
        // while false selects the X3 template format.
        return getField(aName, ! aTokenFormated, null);
    }

    @Override
    public String getField(String aFieldName)
    {
        // With no other argument, the field is returned in X3 template format.
        return getField(aFieldName, true, null);
    }

    @Override
    public String getField(String aFieldName, String aForceFormat)
    {
        // An empty pattern counts as no pattern; both branches use the formatted path, never the
        // X3 one.
        if (aForceFormat != null && ! aForceFormat.isEmpty()) return getField(aFieldName, false, aForceFormat);
        return getField(aFieldName, false, null);
    }

    @Override
    public void setField(String aFieldName, String aValue)
    {
        // A null value is stored as an empty string.
        getSessDataManager().userInfoWrite(new CXtdId<>(aFieldName), aValue == null ? "" : aValue.toString());
    }

    @Override
    public void removeField(String aFieldName)
    {
        getSessDataManager().userInfoRemove(new CXtdId<>(aFieldName));
    }

    @Override
    public String getFieldJSON(String aFieldName)
    {
        try
        {
            CXtdId wId = new CXtdId<>(aFieldName);
            // Builds JSON from the first item of the block holding the field; a JSONException is
            // turned into a script runtime error that names the field.
            return CXtdJsData.getFieldJSON(getSessDataManager().getFirstItmBlk(wId), wId);
        }
        catch(JSONException e) {
            throw new CXtdJsRuntimeError(getRsrc(CXtdIdRsrc.msg_build_json_excep, CXtdException.getMsgException(e), getClassName(), aFieldName));
        }
    }

    @Override
    public String getMenuLabel(String aFieldName)
    {
        // The label comes from the description field derived from the given name, formatted
        // without a pattern.
        return getField(CXtdIdField.getDESCRFieldName(aFieldName), false, null);
    }

    @Override
    public String toJSON()
    {
        // Serializes the data block on top of the session data stack.
        try
        {return getSessDataManager().dataStackPeek().toJSON();}
        catch(JSONException e) {
            throw new CXtdJsRuntimeError(getRsrc(CXtdIdRsrc.msg_build_json_excep, CXtdException.getMsgException(e), getClassName(), xtdIdGetStr()));
        }
    }

    // Context specific
    @Override
    public boolean userLogged() {return getSession().isUserLoggedIn();}

    @Override
    public String userCode()
    {
        // A missing user code gives an empty string, not null, as do userProfile and userLang.
        CXtdId wRes = getSession().getSessUserCode();
        return wRes == null ? "" : wRes.getStrId();
    }

    @Override
    public String userProfile()
    {
        CXtdId wRes = getSession().getSessProfile();
        return wRes == null ? "" : wRes.getStrId();
    }

    @Override
    public String userLang()
    {
        CXtdId wRes = getSession().getSessUserLang();
        return wRes == null ? "" : wRes.getStrId();
    }

    @Override
    public IXtdJsTokenBlock getTokenBlock(String aBlockId)
    {
        CXtdDataBlock wBlk = getSessDataManager().getBlock(CXtdIdBlock.newBlockId(aBlockId));
        // Any id that does not resolve to a token block raises a script runtime error instead of
        // returning null.
        if (wBlk != null && wBlk.isBLC())
            return new CXtdJsTokenBlock(this, (CXtdDataBlockBLC)wBlk);
        else throw new CXtdJsRuntimeError("Token [" + aBlockId + " is not a token block");
    }

    // Business Entities and Actions
    @Override
    public IXtdJsActEntity getActionEntity(String aId)
    {
        // Wraps the entity list found for the id, so scripts can reach business entities and their
        // actions.
        return new CXtdJsActEntity(this, getSessDataManager().getActionEntitiesMgr().getEntityList(CXtdIdEntity.newEntityId(aId)));
    }

    @Override
    public String stringify(Object object) throws Exception
    {
        return CXtdScriptingUtils.stringify(object);
    }

    // WEB SERVICES SAFMI
    @Override
    public String[][] callSpgGetAXPAR()
    {
        return CXtdWsvcParamXmlDom.getTechParams(this.getSiteCtx());
    }

    @Override
    public IXtdAjaxResult callSpgRun(String aInterface, String aJSONData, boolean aFailOnX3Err) throws Exception
    {
        // A generic run call with no keys and the default ajaxRun; the calls below differ only in
        // whether they pass keys or JSON data and in the method code: "S" create, "R" read, "M"
        // update, "D" delete, "QUERY" query, and the caller's own method for actions.
        return wsvcNewCaller(aInterface, null, aJSONData, aFailOnX3Err).ajaxRun();
    }

    @Override
    public IXtdAjaxResult callObjCreate(String aInterface, String aJSONData, boolean aFailOnX3Err) throws Exception
    {
        return wsvcNewCaller(aInterface, null, aJSONData, aFailOnX3Err).ajaxRun("S");
    }

    @Override
    public IXtdAjaxResult callObjRead(String aInterface, String aQsKeys, boolean aFailOnX3Err) throws Exception
    {
        return wsvcNewCaller(aInterface, aQsKeys, null, aFailOnX3Err).ajaxRun("R");
    }

    @Override
    public IXtdAjaxResult callObjUpdate(String aInterface, String aQsKeys, String aJSONData, boolean aFailOnX3Err) throws Exception
    {
        return wsvcNewCaller(aInterface, aQsKeys, aJSONData, aFailOnX3Err).ajaxRun("M");
    }

    @Override
    public IXtdAjaxResult callObjDelete(String aInterface, String aQsKeys, boolean aFailOnX3Err) throws Exception
    {
        return wsvcNewCaller(aInterface, aQsKeys, null, aFailOnX3Err).ajaxRun("D");
    }

    @Override
    public IXtdAjaxResult callObjActionKey(String aInterface, String aMethod, String aQsKeys, boolean aFailOnX3Err) throws Exception
    {
        return wsvcNewCaller(aInterface, aQsKeys, null, aFailOnX3Err).ajaxRun(aMethod);
    }

    @Override
    public IXtdAjaxResult callObjActionData(String aInterface, String aMethod, String aJSONData, boolean aFailOnX3Err) throws Exception
    {
        return wsvcNewCaller(aInterface, null, aJSONData, aFailOnX3Err).ajaxRun(aMethod);
    }

    @Override
    public IXtdAjaxResult callObjQuery(String aInterface, String aQsKeys, boolean aFailOnX3Err) throws Exception
    {
        return wsvcNewCaller(aInterface, aQsKeys, null, aFailOnX3Err).ajaxRun("QUERY");
    }

    private CXtdJsWsvcCall wsvcNewCaller(String aInterface, String aQsKeys, String aJSONData, boolean aFailOnX3Err)
    {
        try
        {
            // A missing interface and any other failure while building the caller, including a
            // Throwable from the constructor, reach the script as a CXtdJsRuntimeError carrying
            // the token id and the original message.
            CXtdRepParamINT wINT = getSessRsrcManager().getRepository().getParamINT(new CXtdId<>(aInterface));
            if (wINT == null) throw new Exception("Interface["+ aInterface +"] not found in repository");
            return new CXtdJsWsvcCall(getTracer(), xtdIdGet(), getSiteCtx(), wINT , aQsKeys, aJSONData, aFailOnX3Err);
        }
        catch (Throwable e)
        {throw new CXtdJsRuntimeError("Error initializing web service call - Token["+ xtdIdGet() +"]\n" + e.getMessage());}
    }
    // End JavaScript
}
