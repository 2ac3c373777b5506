/*
 * Callbacks a repository object uses while loading to report errors and warnings and to reach the
 * repository.
 */
package xtend.server.rsrcxtend.reposit;

import xtend.util.id.CXtdIdRsrc;

public interface IXtdRepLoadRpt {

  boolean loadErrAdd(CXtdIdRsrc aMsg, Object... aParams);

  boolean loadErrAdd(Exception e, CXtdIdRsrc aMsg, Object... aParams);

  void loadWarningAdd(CXtdIdRsrc aMsg, Object... aParams);

  boolean loadWarningAdd(Exception e, CXtdIdRsrc aMsg, Object... aParams);

  CXtdRepository getReposit();
}
