/*
 * Web service call issued from an AJAX script: the caller supplies the key string and the JSON
 * parameters, and the result is declared as JSON. The keys go into CXtdAjaxParamKey together with
 * the interface's key filter, and the JSON text is returned unchanged as the parameter string. On
 * an X3 failure, ajaxKo either returns quietly or throws, depending on the flag given at
 * construction. Each call's activity is logged on the site context as a script web service call.
 */
package xtend.ajax.scripts;

import com.ixvodex.axis14.stubs.cc.CAdxTechnicalInfos;
import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.CXTimer;

import xtend.ajax.wsvc.CXtdAjaxAbstractCall;
import xtend.ajax.wsvc.CXtdAjaxParamKey;
import xtend.ajax.wsvc.CXtdAjaxWsvcResult;
import xtend.ajax.wsvc.EXtdAjaxDataType;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcResult;
import xtend.session.CXtdSessSiteCtx;
import xtend.util.id.CXtdId;
import xtend.util.trace.IXtdTracer;

public class CXtdJsWsvcCall extends CXtdAjaxAbstractCall
  {
    private String             pQsKeys;
    private String             pJSONData;
    private boolean            pFailOnX3Err;
    	
        
    public CXtdJsWsvcCall(IXtdTracer aTracer,CXtdId aIdCaller,CXtdSessSiteCtx aSessCtx,CXtdRepParamINT aInterface,
        		String aQsKeys, /* [id_argument=valeur] */
        		String aJSONData, /* paramètres au format JSON */
        		boolean aFailOnX3Err) throws Exception
      {
        super(aTracer,aIdCaller,aSessCtx,aInterface);
        // Keys are trimmed with strFullTrim; null stays null.
        pQsKeys = (aQsKeys == null)?null:CXStringUtils.strFullTrim(aQsKeys);
        pJSONData   = aJSONData;
        pFailOnX3Err = aFailOnX3Err;
      }
    

    
    @Override
    public void destroy()
      {
      super.destroy();
      }
    
    @Override
    protected String ajaxGetParamsAsString() throws Exception
      {
      return pJSONData;
      }
    @Override
    public EXtdAjaxDataType ajaxGetReturnedType()
      {
      return EXtdAjaxDataType.JSON;
      }

    @Override
    protected CXtdAjaxParamKey ajaxGetParamKeys(CXtdRepParamINT aObjKeyFilter) throws Exception
      {
      return new CXtdAjaxParamKey(pQsKeys, aObjKeyFilter);
      }

    @Override
    protected void ajaxKo(CXtdAjaxWsvcResult aResult)  throws Exception
      {
        if (traceOn())traceWrite("ajaxKo - FailOnX3Err["+pFailOnX3Err+"]");
        // With the flag off, the failure is only traced and no exception leaves this method.
        if (pFailOnX3Err)
          {
            String[] msgs = aResult.getMsgLst();  
            StringBuilder wSb = new StringBuilder();
            // Messages are joined with a slash, so A and B give A/B.
            for (String xMsg: msgs)
              {
                if (wSb.length() != 0)
                  wSb.append("/");
                wSb.append(xMsg);
              }
            CAdxTechnicalInfos tech = aResult.getTechInfo();
            
            // The infos and the report are both null-checked before the size is read, and an empty
            // report adds nothing.
            if ((tech!=null && tech.getProcessReport()!=null) && (tech.getProcessReportSize() > 0))
              {
              wSb.append("\n\n**** REPORT BEGIN ****\n");
              descrAddIndent(wSb,tech.getProcessReport());
              wSb.append("\n****  REPORT END  ****\n\n");
              }
            // With no messages and no report the builder is empty, so a fixed text pointing to the
            // trace is thrown instead.
            throw new Exception((wSb.length() == 0)?"X3 error - See Xtend trace":wSb.toString());
          }
      }

    @Override
    public void logActivity(CXTimer aTimer,CXtdWsvcResult aOK,String x3User)
      {
      getSiteCtx().logWSVC_SCRIPT(getId(),getInterface(),aTimer,aOK,x3User);
      }
  }
