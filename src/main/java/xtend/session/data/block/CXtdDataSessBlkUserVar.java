/*
 * Keeps the session's user variables as an item map, filled from the remote context each time an
 * HTTP exchange opens and emptied at logoff. On each open, addRemoteData reads the user-variable
 * set from the incoming remote context. It adds each listed variable as a typed value built from
 * the repository field with the same id. It then either clears the whole map or removes the listed
 * ids. Nothing changes when the HTTP exchange closes.
 */
package xtend.session.data.block;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.session.CXtdSessObject;
import xtend.session.remote.CXtdRmtXmlUsrVar;
import xtend.session.remote.CXtdRmtXmlUsrVars;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.itm.CXtdItmVal;

/**
 * Dedicated block to remote user variables data
 * 
 */
public class CXtdDataSessBlkUserVar extends CXtdDataBlockMap 
                                    implements IXtdDataBlockSession {

  public CXtdDataSessBlkUserVar(CXtdSessObject aCreator) { 
    super(aCreator, CXtdIdBlock.XTD_BLK_USRVAR, CXtdIdEntity.ENTITY_NONE  , 0);
  }

  @Override
  public void sessEvtHttpOpen(boolean aRepositReloaded) {
    if (traceOn()) traceBeginStep("sessEvtHttpOpen ["+getClassName()+"]");
    addRemoteData();
    if (traceOn()) traceEndStep();
  }

  @Override
  public void sessEvtHttpClose(boolean aException) { /*Do Nothing*/ }

  @Override
  public void sessEvtLogoff() { 
    if (traceOn()) traceWrite("sessEvtLogoff ["+getClassName()+"] - Clear");
    clear();
  }

  @Override
  public void addRemoteData() {
    // A null set means the request carried no user-variable data, and the map is left as it was.
    CXtdRmtXmlUsrVars wUserVars = getSessRemoteCtxIn().getUserVars();
    if (wUserVars != null) {
      if (traceOn()) traceWrite("Init user variables");
      //Add received variables
      CXtdRepParamFLD wFLD;
      for (CXtdRmtXmlUsrVar xVar : wUserVars.varsToAdd()) {
        // The field parameter looked up by the variable's id gives the value its type, and the
        // value is stored under the id's string form.
        wFLD = this.getSessRsrcManager().getParamFLD((CXtdId)xVar.getId());
        setItemValue(
          xVar.getId().getStrId()
         ,CXtdItmVal.newItmStdVal(wFLD, xVar.getValue()));
      }
      //Empty or remove by id according to parameters
      if (wUserVars.removeAll()) {
        clear();
      } else {
        for (CXtdId wId : wUserVars.varsToRemove()) removeItem(wId);
      }
    } else {
      if (traceOn()) traceWrite("No remote data");
    }
  }

}
