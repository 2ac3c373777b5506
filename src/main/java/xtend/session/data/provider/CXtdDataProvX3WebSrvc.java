package xtend.session.data.provider;

import com.ixvodex.util.CXTimer;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.rsrcxtend.reposit.param.IXtdX3ReturnGroupMapping;
import xtend.server.wsvc.stubs.CXtdWsvcCallAbstract;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.request.CXtdDataReqSelCrit;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.wsvc.CXtdWsvcXmlResDataProcessor;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdUsrMsg;

/**
 * Data Provider based on X3 webservices (such as view, spg, left list).
 * 
 * @see CXtdDataProvInterface
 * @param <ClassWebService> Web service stub
 * @see CXtdWsvcCallAbstract
 */
public abstract class CXtdDataProvX3WebSrvc<ClassWebService extends CXtdWsvcCallAbstract> extends CXtdDataProvInterface {

  /**
   * Maps the XML result of the web service into one record set. Only the first TAB group is
   * accepted, and only when it matches the result group configured on the interface.
   */
  protected class CXtdX3WebSrvcResultProcessor extends CXtdWsvcXmlResDataProcessor<CXtdRepParamENT.CXtdEntMapping> {

    CXtdDataRecordSet       pRecordSet; 
    
    /**
     * Constructor of the XML return from a given webservice
     * 
     * @param aCreator Creator object.
     */
    protected CXtdX3WebSrvcResultProcessor(CXtdSessObject aCreator) {
      // Reads the outer web service, so this processor can only be built after processStart has
      // created it.
      super(aCreator, pWebService.getPubName());
      pRecordSet = null;
    }
    
    @Override
    protected boolean processTabStartRead(IXtdX3ReturnGroupMapping aGroupMapping, int aTabSize) {
      // The first TAB creates the record set. Any later TAB group gets a warning and is refused,
      // so lines are never mixed from two groups.
      if (pRecordSet == null) {
        pRecordSet = processCreateRecordSet(aGroupMapping, aTabSize);
        return pRecordSet != null;
      } else {
        reportWarn(CXtdIdRsrc.msg_data_spg_unexpgrp, aGroupMapping.xtdIdGetStr());
        return false;
      }
    }

    /**
     * Returns null, with a warning, when the interface has no result group or the group id differs
     * from it. Returning null makes processTabStartRead refuse the TAB.
     */
    protected CXtdDataRecordSet processCreateRecordSet(IXtdX3ReturnGroupMapping aGroupMapping, int aTabSize){
      CXtdDataRecordSet wResult = null;
      CXtdIdMappingGrp  wGrpRes = CXtdDataProvX3WebSrvc.this.getInterface().getXtdAccesSpgResGrp();
      if (wGrpRes != null) {
        if (wGrpRes.equals((CXtdId)aGroupMapping.xtdIdGet())){ 
          wResult = new CXtdDataRecordSet(aTabSize);
        } else {
          reportWarn(CXtdIdRsrc.msg_data_spg_badgrp, aGroupMapping.xtdIdGetStr(), wGrpRes);
        }
      } else {
        reportWarn(CXtdIdRsrc.msg_data_spg_nores);
      }
      return wResult;
    }

    
    @Override
    protected CXtdDataBlockBLCLine processTabNewLine(IXtdX3ReturnGroupMapping aGroupMapping, int aIdx) {
      // Without an accepted TAB there is nowhere to record the line, so null is returned.
      if (pRecordSet != null) {
        //Record BLC Line
        CXtdHtmBuildAdxBLC wBLC = CXtdDataProvX3WebSrvc.this.getCreator(); 
        // The line is sized by the number of field mappings of the group and tagged with the
        // creator block id, the entity id and its index.
        CXtdDataBlockBLCLine wBLCLine = new CXtdDataBlockBLCLine(
          wBLC, wBLC.getBlockId(), CXtdDataProvX3WebSrvc.this.getEntity().xtdIdGet(), aIdx, aGroupMapping.rtnMapGetNbFieldMappings());
        pRecordSet.add(wBLCLine);
        return wBLCLine;
      } else {
        return null;
      }
    }

    /**
     * Non-TAB groups never produce a block; they are only traced.
     */
    @Override
    protected CXtdDataBlock processGrpNewBlock(IXtdX3ReturnGroupMapping aGroupMapping) {
      if (traceOn()) {
        traceWrite(
          "Group id[" + aGroupMapping.xtdIdGetStr() + 
          "] not expected - X3 data access subprogram should return only one TAB");
      }
      return null;
    }

    protected CXtdDataRecordSet getRecordSet(){
      return pRecordSet;
    }

    /**
     * Sends warnings to the provider's report, so they carry the provider prefix and interface
     * name.
     */
    @Override
    protected void reportWarn(CXtdIdRsrc aMsg, Object ...aParams) {
      CXtdDataProvX3WebSrvc.this.reportWarn(aMsg, aParams);
    }

    @Override
    protected void reportErr(CXtdIdRsrc aMsg, Object ...aParams) {
      CXtdDataProvX3WebSrvc.this.reportErr(aMsg, aParams);
    }

  }  
  
  private ClassWebService pWebService;
  /** False when getCritValue found a mandatory criterion empty: the web service is not called */
  protected boolean pCritOk = true;
  
  protected CXtdDataProvX3WebSrvc(CXtdHtmBuildAdxBLC aCreator) {
    super(aCreator);
    pWebService = null;
  }
  
  @Override
  public void destroy() {
    super.destroy();
    if (pWebService != null) {
      pWebService.destroy();
    }  
    pWebService = null;
  }
  
  protected abstract ClassWebService newWebService() throws Exception;
  
  protected abstract CXtdWsvcResultXml runWebService(CXtdDataProvCallCtx aCtx) throws Exception;
  
  protected abstract CXtdDataProvX3WebSrvc<ClassWebService>.CXtdX3WebSrvcResultProcessor runNewResultProcessor(CXtdDataProvCallCtx aCtx) throws Exception;
  
  @Override
  protected boolean processStart(CXtdDataProvCallCtx aCtx) throws Exception {
    boolean wRes = super.processStart(aCtx);
    // Reset for each request, because getCritValue can only set it to false.
    pCritOk = true;
    // The web service is created once and reused by later requests until destroy. Its creation
    // time goes to the timers.
    if (pWebService == null) {
      String wPubName = getInterface().getWsrvcPubName().getStrId();
      CXTimer wTim = getTimers().startWsvcNew(wPubName);
        pWebService = newWebService();
      wTim.stop();
    }
    return wRes;
  }
  
  @Override
  protected boolean processRun(CXtdDataProvCallCtx aCtx) throws Exception {
    boolean wOk = false;
    // The result may be null. A null result or a status that is not OK both go to
    // processWebSrvcKo.
    CXtdWsvcResultXml wResult = runWebService(aCtx);
    // Stored even when null, because processWebSrvcOk and processMapping read the result back from
    // the context.
    aCtx.setWsvcResult(wResult);
    if (wResult != null) {
      if (wResult.statusOk()) {
        wOk = processWebSrvcOk(aCtx);
      }
    }
    // processWebSrvcOk always returns true, so this path is taken only for a missing or failed
    // result.
    if (!wOk) {
      processWebSrvcKo(aCtx);
    }
    return wOk;    
  }

  protected boolean processWebSrvcOk(CXtdDataProvCallCtx aCtx) throws Exception {
    CXTimer wTim = getTimers().startWsvcMapping(pWebService.getPubName());
    if (traceOn()) {
      traceBeginStep("Process WebSrvc OK");
      if (aCtx.getWsvcResult().hasResultDom()) {
        traceWrite(aCtx.getWsvcResult().getResultDom().toXml(true));
      }  
    }

    // Without a field mapping, no record set is set on the context and processMappingDoAfter is
    // not called.
    if (getEntity().hasMapping()) {
      CXtdDataProvX3WebSrvc<ClassWebService>.CXtdX3WebSrvcResultProcessor wProcessor = 
        processMapping(aCtx);
      // Uses an empty list when no TAB was accepted, so the context never receives a null record
      // set here.
      aCtx.recordSetSet(
        wProcessor.getRecordSet() == null 
        ? CXtdDataRecordSet.newEmptyBlockList() 
        : wProcessor.getRecordSet());
      processMappingDoAfter(aCtx);
    } else {
      if (traceOn()) {
        traceWrite(
          "No field mapping found for entity[" + getEntity().xtdIdGetStr() + "]. No data created.");
      }  
    }
    if (traceOn()) {
      traceEndStep();
    }  
    wTim.stop();
    return true;
  }
  
  /**
   * Clears the record set, the subprogram counts and the left list values, so a failed call leaves
   * empty results behind.
   */
  protected void processWebSrvcKo(CXtdDataProvCallCtx aCtx) {
    if (traceOn()) {
      traceWrite("Run Ko");
    }
    aCtx.recordSetSet(CXtdDataRecordSet.newEmptyBlockList());
    aCtx.setParamResultSpg(0, 0);
    aCtx.setParamResultLeftList(null, null, 0, null);
  }
  
  @Override
  protected CXtdExceptAgt processStopExcept(CXtdDataProvCallCtx aCtx, Throwable aExcept) {
    CXtdExceptAgt wExcep = super.processStopExcept(aCtx, aExcept);
    // When processStart fails before the web service exists, only the base context is attached.
    if (pWebService != null) {
      wExcep.AddContext(pWebService.descrToString());
    }  
    return wExcep;
  }
  
  protected CXtdDataProvX3WebSrvc<ClassWebService>.CXtdX3WebSrvcResultProcessor processMapping(
    CXtdDataProvCallCtx aCtx) throws Exception {
    CXtdDataProvX3WebSrvc<ClassWebService>.CXtdX3WebSrvcResultProcessor wProcessor = runNewResultProcessor(aCtx); 
    wProcessor.processMappings(aCtx.getWsvcResult(), getEntity());
    return wProcessor;
  }

  /**
   * Hook called after the mapping of the webservice result. Does nothing by default.
   */
  protected void processMappingDoAfter(CXtdDataProvCallCtx aCtx) throws Exception {
    return;
  }

  /**
   * A null return means the criterion is skipped. An empty mandatory criterion also writes a user
   * message and clears pCritOk. With star-means-all, " * " trims to "*" and becomes null, while
   * "**" or "A*" are kept as they are.
   */
  protected String getCritValue(CXtdDataReqSelCrit xCrit) {
    String wCritValue = xCrit.evaluate();
    if (wCritValue == null) {
      if (xCrit.isMandatory()) {
        if (traceOn()) {
          traceWrite("Empty crit - Mandatory -> Error");
        }
        messStdWrite(CXtdIdUsrMsg.MSG_ERR_MANDATORY_CRIT, xCrit.getIdRank());
        pCritOk = false;
      } else {
        if (traceOn()) {
          traceWrite("Empty crit - Not mandatory -> Skipped");
        }
      }
    } else {
      if (xCrit.isStarMeansAll()) {
        String wVal = wCritValue.trim(); 
        if (wVal.length() == 1 && wVal.charAt(0) == '*') {
          wCritValue = null;
          if (traceOn()) {
            traceWrite("StarMeansAll and '*' -> Skipped");
          }
        }
      }
    }
    return wCritValue;
  }

  protected ClassWebService getWebService() {
    return pWebService;
  }

}
