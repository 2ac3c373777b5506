/*
 * Fetches block data from the session's open action entities rather than from a repository
 * interface, and reports its interface name as a fixed "Session" id in user messages.
 */
package xtend.session.data.provider;

import xtend.session.data.action.CXtdDataActionEntityList;
import xtend.session.data.action.CXtdDataActionEntityMgr;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.util.id.CXtdId;

/**
 * Fetching data based on open entities on the repository
 * 
 */
public class CXtdDataProvSessEntities extends CXtdDataProvider {

  private final static CXtdId INT_NAME = new CXtdId<>("Session");

  protected CXtdDataProvSessEntities(CXtdHtmBuildAdxBLC aCreator) {
    super(aCreator);
  }
  
  @Override
  public void destroy() {
    super.destroy();
  }
  
  @Override
  protected boolean processRun(CXtdDataProvCallCtx aCtx) throws Exception {
    // Looks up the open-entity list for this provider's entity id, turns it into a record set for
    // the call context, and reports the list size as the total, or 0 when no list exists.
    CXtdDataActionEntityMgr wMgr = getSessDataManager().getActionEntitiesMgr();
    if (traceOn()) traceWrite(wMgr.descrToString());
    CXtdDataActionEntityList wLst = wMgr.getEntityLst(getEntity().xtdIdGet());
    
    // Build a record set from wMgr
    CXtdDataRecordSet wRecordSet = wMgr.getRecordSet(wLst, aCtx);
    // The record set is stored before the counts are reported, so its size serves as the floor for
    // both figures.
    aCtx.recordSetSet(wRecordSet);
    aCtx.setParamResultSessEntityg((wLst==null) ? 0 : wLst.size(), wRecordSet.size());
    return true;
  }
  
  @Override 
  protected String usrMsgGetIntefaceName() { return INT_NAME.getStrId(); }
    
}
