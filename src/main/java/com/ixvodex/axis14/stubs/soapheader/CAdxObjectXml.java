/*
 * Remote interface of operations on a server object named by publicName, each returning a
 * CAdxResultXml. Keys are passed as CAdxParamKeyValue arrays and object or line data as Strings.
 * deleteLines takes an array of line keys within tableId, and insertLines takes one lineKey plus
 * the lines as a String.
 */
package com.ixvodex.axis14.stubs.soapheader;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CAdxObjectXml extends Remote {
  public CAdxResultXml getDescription(String publicName) throws RemoteException;
  public CAdxResultXml save(String publicName, String objectXml) throws RemoteException;
  public CAdxResultXml delete(String publicName, CAdxParamKeyValue[] XAll) throws RemoteException;
  public CAdxResultXml read(String publicName, CAdxParamKeyValue[] XAll) throws RemoteException;
  public CAdxResultXml modify(String publicName, CAdxParamKeyValue[] XAll,
                              String objectXml) throws RemoteException;
  /**
   * This overload and the next differ only in their last parameter, String versus
   * CAdxParamKeyValue array, so a call that passes a bare null there needs a cast to pick one.
   */
  public CAdxResultXml actionObject(String publicName, String action, String objectXml) throws RemoteException;
  public CAdxResultXml actionObject(String publicName, String action, CAdxParamKeyValue[] XAll) throws RemoteException;
  public CAdxResultXml deleteLines(String publicName, CAdxParamKeyValue[] XAll,
                                   String tableId, String[] lineKeys) throws RemoteException;
  public CAdxResultXml insertLines(String publicName, CAdxParamKeyValue[] XAll,
                                   String tableId, String lineKey, String linesXml) throws RemoteException;
}
