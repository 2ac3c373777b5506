/*
 * Remote interface: getDescription and runXml each take a public name, runXml also takes a String,
 * and both return a CAdxResultXml.
 */
package com.ixvodex.axis12.stubs;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CAdxSubProgramXml extends Remote {
	public CAdxResultXml getDescription(String publicName) throws RemoteException;
	public CAdxResultXml runXml(String publicName, String obj) throws RemoteException;
}
