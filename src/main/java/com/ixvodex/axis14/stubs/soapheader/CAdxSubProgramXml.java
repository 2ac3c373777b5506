/*
 * Remote interface: getDescription and runXml take a public name, runXml also takes xmlInput, and
 * both return a CAdxResultXml.
 */
package com.ixvodex.axis14.stubs.soapheader;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CAdxSubProgramXml extends Remote {
  public CAdxResultXml getDescription(String publicName) throws RemoteException;
  public CAdxResultXml runXml(String publicName, String xmlInput) throws RemoteException;
}
