/*
 * Base class for session objects that produce the data behind an HTM build block, plus a factory
 * that picks the concrete subclass from the block's entity. process runs a fixed sequence:
 * processStart, then the request's own processCheck against the web-services report, then
 * processRun, and finally processStopOk or processStopKo depending on the outcome. The calling
 * context passed to process is kept as the request result only when processing succeeds. Any
 * throwable is wrapped with the block id, the entity id and the context description. Warnings and
 * errors go to the session's web-services report under the data-provider prefix.
 */
package xtend.session.data.provider;

import xtend.server.rsrcxtend.enums.EXtdInterfaceType;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.IXtdId;
import xtend.util.report.IXtdProcRptReport;

/**
 * Abstract interface building data blocks as used to feed HTM.
 * 
 */
public abstract class CXtdDataProvider extends CXtdSessObject implements IXtdId<CXtdIdBlock> {
  
  /**
   * Session web-services report captured at construction; processCheck, reportWarn and reportErr
   * all write to it.
   */
  private IXtdProcRptReport       pReport;
  private CXtdHtmBuildAdxBLC      pCreator;
  private CXtdRepParamENT         pEntity;
  /**
   * Context of the last successful process call, or null; destroyed when a later call replaces it
   * or when the provider is destroyed.
   */
  private CXtdDataProvCallCtx     pReqCtx;
   
  protected CXtdDataProvider(CXtdHtmBuildAdxBLC aBlock) {
      super(aBlock);
      pReport = getSession().getSessRptWebServices();
      pCreator = aBlock; 
      // Entity taken from the block's parameter token; it can be null for direct construction, but
      // newInstance never builds a provider without one.
      pEntity = aBlock.getParamToken().selGetEntity();
      pReqCtx = null;
    }
  
  @Override
  public void destroy() { 
    super.destroy();
    pReport = null;
    // The held context is destroyed before the reference is dropped, so its resources are released
    // with the provider.
    if(pReqCtx != null) {
      pReqCtx.destroy();
    }
    pReqCtx = null;
    pCreator = null;
    pEntity = null;
  }
  
  public boolean process(CXtdDataProvCallCtx aCtx) throws CXtdExceptAgt {
    boolean wOk = false;
    try {
      // A previous result is destroyed on every new call, even if this call later fails.
      if (pReqCtx != null) {
        pReqCtx.destroy();
      }
      pReqCtx = aCtx;
      if (traceOn()) {
        traceBeginStep("Process DataProvider[" + xtdIdGetStr() + "]");
      }  
      // These assertions only fire when the JVM runs with assertions enabled.
      assert pReqCtx != null : "Unexpected null calling context";
      assert pReqCtx.hasRequest() : "Unexpected null request";
      // processCheck runs only if processStart returns true, and processRun only if both pass; a
      // false from either leaves wOk false and leads to processStopKo.
      if (processStart(pReqCtx)) {
        if(pReqCtx.getRequest().processCheck(pReport)) {
          wOk = processRun(pReqCtx);
        } else {
          if (traceOn()) {
            traceWarning("processCheck failed");
          }  
        }
      } else {
        if (traceOn()) {
          traceWarning("processStart failed");
        }  
      }
      if(wOk) {
        processStopOk(pReqCtx);
      } else {
        processStopKo(pReqCtx);
      }  
    } catch (Throwable e) {
      throw processStopExcept(pReqCtx, e);
    } finally {
      if (traceOn()) {
        traceEndStep();
      }  
    }  
    // After a failure getReqResult returns null, so callers cannot read a partial result.
    if (!wOk) {
      pReqCtx = null;
    } 
    return wOk;
  }

  /**
   * Processing the request.
   * 
   * @param aCtx Request context
   * @return true if ok, false in case of error. This error is automatically reported in the provider report
   */
  protected boolean processStart(CXtdDataProvCallCtx aCtx) throws Exception {
    return true;
  }

  /**
   * Processing the request.
   * 
   * @param aCtx Request context
   * @return true if ok, false in case of error. This error is automatically reported in the provider report
   */
  protected abstract boolean processRun(CXtdDataProvCallCtx aCtx) throws Exception;
  
  /**
   * Called when the request was processed successfully.
   * 
   * @param aCtx Request context
   */
  protected void processStopOk(CXtdDataProvCallCtx aCtx) throws Exception {
    if (traceOn()) {
      traceWrite("Process Request OK - NbElmts[" + pReqCtx.getResNbRecords() + "]");
      traceWrite(pReqCtx.descrToString());
    }
  }
  
  /**
   * Error management. Report and prepare an report exception with context
   * 
   * @param aCtx Request Context
   * @return Exception to throw. The request context description is added
   */
  protected CXtdExceptAgt processStopExcept(CXtdDataProvCallCtx aCtx, Throwable aExcept) {
    // The wrapped exception names the interface, the block id and the entity id, using "None" when
    // there is no entity, and adds the context description.
    return CXtdExceptAgt.newAgtReqExcept(
      this, 
      aExcept,
      usrMsgGetIntefaceName(),
      this.xtdIdGetStr(),
      getEntity() == null ? "None" : getEntity().xtdIdGetStr(),
      pReqCtx.descrToString());
  }
  
  /**
   * Called when the request processing failed.
   * 
   * @param aCtx Request context
   */
  protected void processStopKo(CXtdDataProvCallCtx aCtx) throws Exception {
    if (traceOn()) {
      traceWrite("Process Request KO - Cancel request");
    }
  }
  
  public CXtdHtmBuildAdxBLC getCreator() {
    return pCreator;
  }
  
  protected IXtdProcRptReport getReport() {
    return pReport;
  }
  
  public CXtdDataProvCallCtx getReqResult() {
    return pReqCtx;
  }
  
  protected CXtdRepParamENT getEntity() {
    return pEntity;
  }
  
  protected void reportWarn(CXtdIdRsrc aMsg, Object ...aParams) {
    // The resource message is resolved with its parameters and reported after the provider prefix
    // and the interface name.
    getReport().rptWarnAdd(CXtdIdRsrc.msg_data_prov_pref, usrMsgGetIntefaceName(),  getRsrc(aMsg, aParams));
  }
  
  protected void reportErr(CXtdIdRsrc aMsg, Object ...aParams) {
    getReport().rptErrAdd(CXtdIdRsrc.msg_data_prov_pref, usrMsgGetIntefaceName(), getRsrc(aMsg, aParams));
  }
  
  @Override
  public CXtdIdBlock xtdIdGet() {
    return pCreator.getBlockId();
  }
  
  @Override
  public String xtdIdGetStr() {
    return pCreator.getBlockId().xtdIdGetStr();
  }

  protected abstract String usrMsgGetIntefaceName();

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wTmp = super.descrToBuilder(aSB);
    return wTmp;
  }

  /**
   * Returns null when the block is null, when the entity or interface is missing, when the
   * interface type is unhandled, or when the entity is neither data access nor action. Only the
   * block-null and non-data-access-non-action cases skip reporting an error.
   */
  public static CXtdDataProvider newInstance(CXtdHtmBuildAdxBLC aBlock) {
    CXtdDataProvider wResult = null;
    if (aBlock != null) {
      IXtdProcRptReport wReport = aBlock.getSession().getSessRptWebServices();
      CXtdRepParamENT   wEntity = aBlock.getParamToken().selGetEntity();
      if (wEntity != null) {
        if (wEntity.isTypDataAccess()) {
            CXtdRepParamINT wInterface = wEntity.getParamINT();
            if (wInterface != null) {
              EXtdInterfaceType wTyp = wInterface.getType();
              // The type predicates are tested in order, and the first match decides the subclass.
              if (wTyp.isX3AccessTab()) {
                wResult = new CXtdDataProvX3Table(aBlock);
              } else if (wTyp.isX3AccessView()) {
                wResult = new CXtdDataProvX3View(aBlock);
              } else if (wTyp.isX3AccessSpg()) {
                wResult = new CXtdDataProvX3TableSpg(aBlock);
              } else if (wTyp.isX3LeftListCall()) {
                wResult = new CXtdDataProvX3LeftList(aBlock);
              } else {
                //NOTE: Should not happen - every interface type is expected to be handled above
                wReport.rptErrAdd(
                  CXtdIdRsrc.msg_data_prov_badint, 
                  wInterface.getType().name(), aBlock.xtdIdGetStr());
              }  
            } else {
              wReport.rptErrAdd(CXtdIdRsrc.msg_data_prov_noint, aBlock.xtdIdGetStr());
            }
        } else if (wEntity.isTypAction()) {
          // Action entities get the session-entities provider without any interface lookup.
          wResult = new CXtdDataProvSessEntities(aBlock);
        }
      } else {
        wReport.rptErrAdd(CXtdIdRsrc.msg_data_prov_noent, aBlock.xtdIdGetStr());
      }
    }
    return wResult;
  }
  

}
