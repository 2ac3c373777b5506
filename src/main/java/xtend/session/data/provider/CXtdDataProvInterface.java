/*
 * Base for data providers bound to a repository interface. The constructor takes the interface
 * parameter from the entity returned by getEntity. The exception and user-message hooks then
 * report that interface's id, and both fall back to "None" once destroy has cleared it.
 */
package xtend.session.data.provider;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.util.excep.CXtdExceptAgt;

/**
 * Abstract class for Data provider which grant 
 * with a specific interface in the repository.
 * 
 */
public abstract class CXtdDataProvInterface extends CXtdDataProvider {

  private CXtdRepParamINT pInterface = null;
  
  protected CXtdDataProvInterface(CXtdHtmBuildAdxBLC aCreator) {
    super(aCreator);
    pInterface = getEntity().getParamINT();
    assert (pInterface != null): "Null DataProvider interface";
  }
  
  @Override
  public void destroy() {
    super.destroy();
    pInterface = null;
  }
  
  @Override
  protected CXtdExceptAgt processStopExcept(CXtdDataProvCallCtx aCtx, Throwable aExcept) { 
    // The parent builds the exception, and the interface id is added as extra context before it is
    // returned.
    CXtdExceptAgt wExcep = super.processStopExcept(aCtx, aExcept); 
    wExcep.AddContext("Interface["+((pInterface == null) ? "None" : pInterface.xtdIdGetStr())+"]");
    return wExcep;
  } 
  
  protected CXtdRepParamINT getInterface() { return pInterface; } 
  
  @Override 
  protected String usrMsgGetIntefaceName() {
    return (getInterface() == null) ? "None" : getInterface().xtdIdGetStr();
  }
  
}
