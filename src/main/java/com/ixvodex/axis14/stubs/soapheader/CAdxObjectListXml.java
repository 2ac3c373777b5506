/*
 * Remote interface with getDescription and query, both keyed by a public name; query adds
 * CAdxParamKeyValue parameters and a maxrows limit.
 */
package com.ixvodex.axis14.stubs.soapheader;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CAdxObjectListXml extends Remote {
  public CAdxResultXml getDescription(String publicName) throws RemoteException;
  public CAdxResultXml query(String publicName, CAdxParamKeyValue[] XAll,
                             int maxrows) throws RemoteException;
}
