package xtend.session.data.provider;

import com.ixvodex.util.CXTimer;

import xtend.server.rsrcxtend.reposit.param.IXtdX3ReturnGroupMapping;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlDom;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlTab;
import xtend.server.wsvc.stubs.CXtdWsvcParamKey;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.request.CXtdDataReqSelCrit;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.wsvc.CXtdWsvcCallRequestLeftList;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdList;

/**
 * CXtdDataProvX3LeftList : X3 data provider : accessing using the LeftList technic.
 */
public class CXtdDataProvX3LeftList extends CXtdDataProvX3WebSrvc<CXtdWsvcCallRequestLeftList>
{
  /**
   * Wildcard placed around a criterion value: STARTSWITH "AB" gives "AB*" and CONTAINS "AB" gives
   * "*AB*". Used alone, it is the key sent when no other key exists.
   */
  private static final String KEY_VAL_ALL = "*" ;
  
  /**
   * LeftList answers are read from the root TAB node. The record set is sized from the line count
   * alone and ignores the group mapping.
   */
  protected class CXtdX3LeftListResultProcessor  extends CXtdX3WebSrvcResultProcessor
  {
    protected CXtdX3LeftListResultProcessor(CXtdDataProvX3WebSrvc aCreator) 
    {
      super(aCreator);
    }
    
    /**
     * The LeftList result lines are read from the root TAB node.
     */
    @Override
    protected CXtdWsvcResultXmlTab processTabRead(CXtdWsvcResultXmlDom aDom, CXtdId aId)
    {
      return aDom.getTabRoot() ;
    }

    /**
     * Method  : processCreateRecordSet
     * @see xtend.session.data.provider.CXtdDataProvX3WebSrvc.CXtdX3WebSrvcResultProcessor#processCreateRecordSet(xtend.server.rsrcxtend.reposit.param.IXtdX3ReturnGroupMapping, int)
     */
    @Override
    protected CXtdDataRecordSet processCreateRecordSet(IXtdX3ReturnGroupMapping aGroupMapping, int aTabSize)
    {
      return new CXtdDataRecordSet(aTabSize) ;
    }
  }

  /**
   * Constructor : CXtdDataProvX3LeftList
   * @param aCreator : enclosing context
   */
  protected CXtdDataProvX3LeftList(CXtdHtmBuildAdxBLC aCreator) 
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
    super.destroy() ;
  }
  
  @Override
  protected CXtdWsvcCallRequestLeftList newWebService() throws Exception
  {
    return new CXtdWsvcCallRequestLeftList(xtdIdGet(),this,getInterface()) ;
  }

  @Override
  protected CXtdWsvcResultXml runWebService(CXtdDataProvCallCtx aCtx) throws CXtdException
  {
    CXtdWsvcParamKey wParamKeys = callXtdParamsBuild(aCtx) ;
    
    // A null key set means parameter building failed, so the web service is not called and the
    // result is null. The page size is passed as the line limit.
    return (wParamKeys == null) ? null : getWebService().query(wParamKeys,aCtx.getBlkNbObjectsPerPage(),false) ;
  }

  @Override
  protected CXtdX3WebSrvcResultProcessor runNewResultProcessor(CXtdDataProvCallCtx aCtx) throws Exception
  {
    return new CXtdX3LeftListResultProcessor(this) ;
  }
  
  @Override
  protected void processMappingDoAfter(CXtdDataProvCallCtx aCtx) throws Exception
  {
    super.processMappingDoAfter(aCtx) ;
    
    if (traceOn()) traceBeginStep("processMappingDoAfter") ;
    
    /* --------- compute result set line count, first & last keys and sort sign */
    int wCount = 0 ;
    String wFirstKey = null ;
    String wLastKey  = null ;
    // A sign already held in the context is kept. It is derived from the first and last keys only
    // when it is null.
    Character wSign = aCtx.getLeftListSign() ;
    
    CXtdWsvcResultXmlTab wTab = aCtx.getWsvcResult().getResultDom().getTabRoot() ;
    if (wTab != null)
    {
      wCount = wTab.getSize() ;
      if (traceOn()) traceWrite("Nb lines["+wCount+"]") ;
     
      // Keys are read only when lines exist. Without a code field the keys stay null and only a
      // warning is reported.
      if (wCount > 0)
      {
        CXtdId wCode = aCtx.getEntity().getCodeFieldIdInterface() ;
        if (wCode != null)
        {
          if (traceOn()) traceWrite("Access by code["+wCode+"]") ;
          
          /* Take First & last line to get first & last key */
          wFirstKey = wTab.getLine(0).getStrValue(wCode) ;
          wLastKey  = wTab.getLine(wCount-1).getStrValue(wCode) ;
          
          // Derives the sort direction from the returned keys. First "Z01" and last "A10" give
          // '-', and the reverse gives '+'. Equal keys, as with a single line, leave the sign
          // null.
          int wComp = wFirstKey.compareTo(wLastKey) ;
          if (wSign == null)
          {
            if (wComp != 0)
            {
              wSign = new Character((wComp>0)?'-':'+') ;
            }
          }  
        }
        else reportWarn(CXtdIdRsrc.msg_data_llist_nobycode,aCtx.getEntity().xtdIdGet(),aCtx.getBlockId()) ;
      }  
    }
    else if (traceOn()) traceWrite("No TAB node found in XML result") ;
    
    // Always called, so an empty or missing TAB stores count 0 with null keys and replaces the
    // previous values.
    aCtx.setParamResultLeftList(wFirstKey,wLastKey,wCount,wSign) ;
    
    traceEndStep() ;
  }

  /**
   * 
   * Method  : callXtdParamsBuild
   * Purpose : builds the LeftList keys from the start key and the selection criteria
   * @param aCtx
   * @return the keys, or null on error
   * @throws CXtdException
   */
  protected CXtdWsvcParamKey callXtdParamsBuild(CXtdDataProvCallCtx aCtx) throws CXtdException
  {
    CXTimer wTim = getTimers().startWsvcParams(getInterface().getWsrvcPubName().getStrId()) ;
    if (traceOn()) traceBeginStep("Build Xml params") ;
    
    CXtdWsvcParamKey wParams = new CXtdWsvcParamKey() ;
    boolean wOk = true ;
    
    try
    {
      // Set greatest key to avoid re-read lines
      if (aCtx.getLeftListKeyStart() != null)
      {
        if (traceOn()) traceWrite("Start Key found["+aCtx.getLeftListKeyStart()+"]") ;
        
        CXtdIdMappingFld wIntCodId = aCtx.getEntity().getCodeFieldIdInterface() ;
        wParams.addKey(wIntCodId,aCtx.getLeftListKeyStart()) ;
      }
      
      
      // Iterates on the data provider selection to fill parameter "list" values...
      CXtdList<CXtdDataReqSelCrit> wCritList = aCtx.getRequest().evaluateSel() ;
      // A null criteria list marks the build as failed, so no keys are returned and the query is
      // skipped.
      if (wCritList != null)
      {
        for (CXtdDataReqSelCrit xCrit : wCritList.getList())
        {
          CXtdId wKey = xCrit.getCompareField().getCode() ;
          if (wKey != null && wKey.isValid())
          {
            String wCritValue = super.getCritValue(xCrit) ;
            if (wCritValue != null)
            {
              StringBuilder wKeyValue = new StringBuilder() ;
              
              /* TODO : how to manage other compare operators ? */
              
              Character wSign = aCtx.getLeftListSign() ;
              // For a '-' sign the comparison characters are swapped, so GREATER "100" is sent as
              // "<100" and LESS "100" as ">100".
              char wSup,wInf ;
              
              /* Choose the comparison signs for the key according to wSign */
              if (wSign == null || wSign.charValue() == '+')
              {
                wSup = '>' ; wInf = '<' ;
              }
              else
              {
                wSup = '<' ; wInf = '>' ;
              }
              
              /* Beware of loops, you must generate valid value of the form <xx ou >xx, where
               * xx is greatest in all the "greater" comparison criteria and littlest in all the
               * "lesser" comparison criteria
               */
              switch (xCrit.getCompareOper())
              {
              case EQUAL :
                wKeyValue.append(wCritValue) ;
                break ;
                
              case GREATER :
                wKeyValue.append(wSup).append(wCritValue) ;
                break ;
                
              case GREATEROREQUAL :
                // GREATEROREQUAL "100" becomes ">=100" under '+' and "<=100" under '-'.
                wKeyValue.append(wSup).append('=').append(wCritValue) ;
                break ;
                
              case LESS :
                wKeyValue.append(wInf).append(wCritValue) ;
                break;
                
              case LESSOREQUAL :
                wKeyValue.append(wInf).append('=').append(wCritValue) ;
                break ;
                
              case STARTSWITH :
                  wKeyValue.append(wCritValue).append(KEY_VAL_ALL) ;
                  break ;
  
              case CONTAINS :
                wKeyValue.append(KEY_VAL_ALL).append(wCritValue).append(KEY_VAL_ALL) ;
                break ;               
                
              default:
                reportWarn(CXtdIdRsrc.msg_data_llist_nocomp,xCrit.getCompareOper().name()) ;
              }
              
              wParams.addKey(wKey,wKeyValue.toString()) ;
            }
          }
          else
          {
            if (traceOn()) traceWrite("Invalid field name") ;
          }  
        }  
      }
      else wOk = false ;
      
      /*
       * What to do if no key is set : it means a simple data read with LeftList
       * protocole (perhaps the first data view), so a key must still be specified :
       * set a star character to the code field, or to the first field if there is no code field
       */
      if (wOk && wParams.isEmpty())
      {
        if (traceOn()) traceWrite("No  selection criteria - Try to set the first key with '*' character - Bug web service N\u00b041869") ;
        
        CXtdIdMappingFld wIntCodId = aCtx.getEntity().getCodeFieldIdInterface() ;
        
        // Falls back to the first entity field when there is no code field. With neither, no key
        // is added.
        if (wIntCodId == null)
        {
          if (aCtx.getEntity().hasFields())
          {
            if (traceOn()) traceWrite("No code field found for entity [" + aCtx.getEntity().xtdIdGetStr() + "] - Take first field in entity fields list") ;
            wIntCodId = aCtx.getEntity().getFirstFieldIdInterface() ;
          }  
        }


        if (traceOn()) traceWrite("KeyCode["+wIntCodId+"]") ;
        
        if (wIntCodId != null) wParams.addKey(wIntCodId,KEY_VAL_ALL) ;
      }
    }
    catch(Exception e)
    {
      // Any exception during building is posted and makes the result null. The timer is still
      // stopped in finally.
      errPost(e,CXtdIdRsrc.msg_data_prov_paramerr) ;
      wOk = false ;
    }
    finally
    {
      if (traceOn())
      {
        traceWrite("CriteriaList["+wOk+"]") ;
        traceEndStep() ;
      }  
      
      wTim.stop() ;
    }  
    
    // Keys are returned only when this build succeeded and pCritOk is also set.
    return (wOk && pCritOk) ? wParams : null ;
  }

}
