/*
 * Builds the XML parameters for a paged table read, runs them through the Spg web service, then
 * reads the returned counts back into the call context. callXtdParamsBuild fills three tabs in
 * order: general parameters (page size, start rank or random, optimisation, result placeholders,
 * subclass extras), selection criteria lines, and sort lines. runWebService sends that DOM only
 * when building succeeded. After the base mapping, processMappingDoAfter calls
 * returnXtdParamsProcess, which finds $TOTAL_COUNT and $RET_COUNT in the returned general tab and
 * passes them to aCtx.setParamResultSpg.
 */
package xtend.session.data.provider;

import com.ixvodex.util.CXTimer;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlDom;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlLin;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlTab;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlLin;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlTab;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessObject;
import xtend.session.data.request.CXtdDataReqSelCrit;
import xtend.session.data.request.CXtdDataReqSortCrit;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.wsvc.CXtdWsvcCallRequestSpg;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdList;

/**
 * CXtdDataProvX3Table
 */
public class CXtdDataProvX3Table extends CXtdDataProvX3WebSrvc<CXtdWsvcCallRequestSpg>
{
  /**
   * Declares no overrides of its own, so a result from this provider is processed exactly as the
   * base result processor does it.
   */
  protected class CXtdX3SpgResultProcessor extends CXtdX3WebSrvcResultProcessor
  {
    protected CXtdX3SpgResultProcessor(CXtdSessObject aCreator)
    {
      super(aCreator);
    }
  }

  /* Constantes */

  protected static final CXtdId  PARAM_STARTAT = new CXtdId<>("$REC_STARTAT") ;
  /**
   * Codes written in the AXPARCOD field of general parameter lines; returnXtdParamsProcess matches
   * returned codes against PARAM_TOTAL and PARAM_COUNT ignoring case.
   */
  protected static final CXtdId  PARAM_MAX     = new CXtdId<>("$REC_MAX");
  protected static final CXtdId  PARAM_RANDOM  = new CXtdId<>("$RANDOM");
  protected static final CXtdId  PARAM_TOTAL   = new CXtdId<>("$TOTAL_COUNT");
  protected static final CXtdId  PARAM_COUNT   = new CXtdId<>("$RET_COUNT");
  protected static final CXtdId  PARAM_HASNEXT = new CXtdId<>("$HAS_NEXT");
  protected static final CXtdId  PARAM_OPTIMIZE= new CXtdId<>("$OPTIMISE");
  protected static final CXtdId  PARAM_TRACE   = new CXtdId<>("$TRACE");

  protected static final int VAL_TRUE  = 1 ;
  protected static final int VAL_FALSE = 0 ;

  /* *************************************************************************************** */

  /* Constructeur */
  /**
   * Constructor : CXtdDataProvX3Table
   * @param aCreator
   */
  protected CXtdDataProvX3Table(CXtdHtmBuildAdxBLC aCreator)
  {
    super(aCreator);
  }

  /**
   * Method  : destroy
   * Purpose : Destruction
   */
  @Override
  public void destroy()
  {
    super.destroy();
  }

  @Override
  protected CXtdWsvcCallRequestSpg newWebService() throws Exception
  {
    return new CXtdWsvcCallRequestSpg(xtdIdGet(), this, getInterface());
  }

  @Override
  protected CXtdWsvcResultXml runWebService(CXtdDataProvCallCtx aCtx) throws Exception
  {
    CXtdWsvcParamXmlDom wParamXml = callXtdParamsBuild(aCtx) ;

    // A null DOM means the build failed or pCritOk was false; the service is then not called and
    // null is returned.
    return (wParamXml == null) ? null : getWebService().run(wParamXml);
  }

  @Override
  protected CXtdX3WebSrvcResultProcessor runNewResultProcessor(
      CXtdDataProvCallCtx aCtx) throws Exception
  {
    return new CXtdX3SpgResultProcessor(this);
  }

  @Override
  protected void processMappingDoAfter(CXtdDataProvCallCtx aCtx) throws Exception
  {
    // The base mapping runs first, so the output parameters are read only after the result lines
    // have been processed.
    super.processMappingDoAfter(aCtx);
    returnXtdParamsProcess(aCtx);
  }

  /**
   * Methode  : callXtdParamsBuild
   * Purpose : builds the general parameters, selection and sort tabs
   * @param aCtx
   * @return the parameters, or null on error
   * @throws CXtdException
   */
  protected CXtdWsvcParamXmlDom callXtdParamsBuild(CXtdDataProvCallCtx aCtx) throws CXtdException
  {
    CXtdRepParamINT wINT = getInterface();

    // The timer is stopped in the finally block, so it is closed even when building throws.
    CXTimer wTim = getTimers().startWsvcParams(wINT.getWsrvcPubName().getStrId()) ;
    if (traceOn()) traceBeginStep("Build Xml params") ;

    CXtdWsvcParamXmlDom wParams   = null;
    CXtdWsvcParamXmlTab wParamsTab ;
    boolean             wOk       = true;

    try
    {
      wParams = new CXtdWsvcParamXmlDom();

      // Tab de param généraux
      wParamsTab = wParams.addTab(wINT.getXtdParamGrp());

      // The page size is sent as the maximum number of records to return.
      callXtdParamAdd(wParamsTab, PARAM_MAX, aCtx.getBlkNbObjectsPerPage()) ;

      // Random mode sends $RANDOM=1 in place of a start rank, so the two are never sent together.
      if (aCtx.isRandom())
        callXtdParamAdd(wParamsTab, PARAM_RANDOM, 1);
      else
        callXtdParamAdd(wParamsTab, PARAM_STARTAT, aCtx.getBlkFromRank());

      // The optimisation parameter is added only when the context has one.
      if (aCtx.hasSelOptimzation())
        callXtdParamAdd(wParamsTab, PARAM_OPTIMIZE, aCtx.getSelOptimzation());

      // Placeholder de résultat
      callXtdParamAdd(wParamsTab, PARAM_TOTAL, 0);
      // These lines are sent with value 0 as slots for the service to fill; TOTAL and COUNT are
      // read back after the call.
      callXtdParamAdd(wParamsTab, PARAM_COUNT, 0);
      callXtdParamAdd(wParamsTab, PARAM_HASNEXT, 0);

      // Called while wParamsTab still points at the general tab, so any parameters a subclass adds
      // land beside $REC_MAX and the others.
      callXtdParamsBuildAdditional(aCtx, wParamsTab);

      // Tab de selection
      wParamsTab = wParams.addTab(wINT.getXtdAccesSpgSelGrp());

      // Iterates on the data provider selection...
      CXtdList<CXtdDataReqSelCrit> wCritList = aCtx.getRequest().evaluateSel();

      // A null criteria list sets wOk to false, so the build returns null even though the sort tab
      // is still filled; an empty list just leaves the selection tab empty.
      if (wCritList != null)
              for (CXtdDataReqSelCrit xCrit : wCritList.getList())
              {
                // A criterion whose value resolves to null produces no line and is dropped from
                // the selection.
                String wCritValue = super.getCritValue(xCrit) ;
                if (wCritValue != null)
                {
                  // Each line carries brackets, field code, operator and logic connector, so
                  // grouping such as (A and B) or C is expressed through the bracket fields.
                  CXtdWsvcParamXmlLin wLine = wParamsTab.addLine();
                  wLine.addField(CXtdIdMappingFld.FLD_AXWHRLFTBRK, xCrit.getParenthLeft());
                  wLine.addField(CXtdIdMappingFld.FLD_AXWHRCOD, xCrit.getCompareField().getCode());
                  wLine.addField(CXtdIdMappingFld.FLD_AXWHROPE, xCrit.getCompareOper().getX3Code());
                  wLine.addField(CXtdIdMappingFld.FLD_AXWHRCODVAL, wCritValue);
                  wLine.addField(CXtdIdMappingFld.FLD_AXWHRRGTBRK, xCrit.getParenthRight());
                  wLine.addField(CXtdIdMappingFld.FLD_AXWHRANDOR, xCrit.getLogicOper().getX3Code());
                }
              }
      else
        wOk = false;

      // Tab de sort
      wParamsTab = wParams.addTab(wINT.getXtdAccesSpgSortGrp());

      // A null sort list leaves the sort tab empty without failing the build.
      CXtdList<CXtdDataReqSortCrit> wCrits = aCtx.getRequest().getSortCriteria() ;
      if (wCrits != null)
        for (CXtdDataReqSortCrit xCrit :wCrits.getList())
        {
          CXtdWsvcParamXmlLin wLine = wParamsTab.addLine();
          wLine.addField(CXtdIdMappingFld.FLD_AXORDCOD, xCrit.getInterfaceField());
          wLine.addField(CXtdIdMappingFld.FLD_AXORDTYP, xCrit.getSortOrder().getX3Code());
        }
    }
    catch(Exception e)
    {
      // Any exception while building makes the method return null after the error is posted.
      wOk = false ;
      errPost(e,CXtdIdRsrc.msg_data_prov_paramerr);
    }
    finally
    {
      if (traceOn())
      {
              traceWrite("CriteriaList["+wOk+"]") ;
              traceEndStep();
      }

      wTim.stop();
    }

    // Parameters are returned only when this build and pCritOk both succeeded.
    return (wOk && pCritOk) ? wParams : null;
  }

  /**
   * Méthode pour permettre aux grands-enfants d'etre propres
   * surchargée dans les XtdDataProvXXXXX qui le souhaitent
   */
  protected void callXtdParamsBuildAdditional(CXtdDataProvCallCtx aCtx,
      CXtdWsvcParamXmlTab wTab) throws Exception
  {

  }

  /**
   * Method  : callXtdParamAdd
   * Purpose : adds a parameter line with an integer value
   * @param aTab
   * @param aField
   * @param aValue
   * @return the added line
   * @throws Exception
   */
  protected CXtdWsvcParamXmlLin callXtdParamAdd(CXtdWsvcParamXmlTab aTab, CXtdId aField, int aValue) throws Exception
  {
    // The int is turned into its decimal text, e.g. 25 becomes "25", before the line is added.
    return callXtdParamAdd(aTab,aField,String.valueOf(aValue));
  }

  /**
   * Method  : callXtdParamAdd
   * Purpose : adds a parameter line (code / value)
   * @param aTab
   * @param aField
   * @param aValue
   * @return the added line
   * @throws Exception
   */
  protected CXtdWsvcParamXmlLin callXtdParamAdd(CXtdWsvcParamXmlTab aTab, CXtdId aField, String aValue) throws Exception
  {
    // Each call appends one new line with a code field and a value field; repeated calls with the
    // same code add duplicate lines.
    CXtdWsvcParamXmlLin wLine = aTab.addLine() ;

    wLine.addField(CXtdIdMappingFld.FLD_AXPARCOD, aField);
    wLine.addField(CXtdIdMappingFld.FLD_AXPARVAL, aValue);

    return wLine ;
  }

  /**
   * Method  : returnXtdParamsProcess
   * Purpose : reads the total count from the web service output parameters
   * @param aCtx
   * @throws Exception
   */
  protected void returnXtdParamsProcess(CXtdDataProvCallCtx aCtx) throws Exception
  {
    int wTotal = 0 ;
    int wCount = 0 ;

    if (traceOn()) traceBeginStep("Process web service output parameters") ;

    // The output tab is found by the same group name used to send the general parameters.
    CXtdWsvcResultXmlTab wXmlTab = aCtx.getWsvcResult().getResultDom().getTab(getInterface().getXtdParamGrp());
    if (wXmlTab != null)
    {
      CXtdWsvcResultXmlFld wValTotal = null ;
      CXtdWsvcResultXmlFld wValCount = null ;
      Collection<CXtdWsvcResultXmlLin> wLines = wXmlTab.getLines().getValues() ;

      for (CXtdWsvcResultXmlLin xLin : wLines)
      {
        CXtdWsvcResultXmlFld wField = xLin.getField(CXtdIdMappingFld.FLD_AXPARCOD) ;

        // Lines with no code field are skipped, since wVal stays null.
        String wVal = (wField == null) ? null : wField.getStrValue() ;
        if (wVal != null && PARAM_TOTAL.equalsIgnoreCase(wVal))
          wValTotal = xLin.getField(CXtdIdMappingFld.FLD_AXPARVAL) ;
        else if (wVal != null && PARAM_COUNT.equalsIgnoreCase(wVal))
          wValCount = xLin.getField(CXtdIdMappingFld.FLD_AXPARVAL) ;
        // The scan stops once both values are found, so remaining lines are not read.
        if (wValTotal != null && wValCount != null)
          break ;
      }

      // On a trouvé la valeur ?
      wTotal = (wValTotal != null) ? wValTotal.getIntValue(0) : 0 ;
      // A count that was not returned falls back to 0.
      wCount = (wValCount != null) ? wValCount.getIntValue(0) : 0 ;

      if (traceOn()) traceWrite(PARAM_TOTAL+"["+((wValTotal != null) ? "found" : "not found")+"] - Val["+wTotal+"]") ;
    }
    else
    {
      // A missing tab only warns; the totals stay 0 and are still stored below.
      reportWarn(CXtdIdRsrc.msg_data_prov_notab,getInterface().getXtdParamGrp());
    }

    if (traceOn()) traceEndStep();

    // Always reached, so the context receives counts on every call, 0 and 0 when nothing was
    // found.
    aCtx.setParamResultSpg(wTotal,wCount) ;
  }
  /* *************************************************************************************** */
}
