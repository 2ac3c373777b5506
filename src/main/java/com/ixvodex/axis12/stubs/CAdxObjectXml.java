/*
 * Remote interface of calls on a server object named by publicName, each returning a
 * CAdxResultXml. Keys go in CAdxParamKeyValue arrays and data in String arguments, and deleteLines
 * and insertLines also take a tabID.
 */
package com.ixvodex.axis12.stubs;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CAdxObjectXml extends Remote {
	public CAdxResultXml getDescription(String publicName) throws RemoteException;
	public CAdxResultXml save(String publicName, String obj) throws RemoteException;
	public CAdxResultXml delete(String publicName, CAdxParamKeyValue[] xPar) throws RemoteException;
	public CAdxResultXml read(String publicName, CAdxParamKeyValue[] xPar) throws RemoteException;
	public CAdxResultXml modify(String publicName, CAdxParamKeyValue[] xPar, String obj) throws RemoteException;
	/**
	 * The two actionObject overloads differ only in their last parameter type, so a call that
	 * passes a bare null there does not compile without a cast.
	 */
	public CAdxResultXml actionObject(String publicName, String action, String obj) throws RemoteException;
	public CAdxResultXml actionObject(String publicName, String action, CAdxParamKeyValue[] xPar) throws RemoteException;
	public CAdxResultXml deleteLines(String publicName, CAdxParamKeyValue[] xPar, String tabID, String[] key) throws RemoteException;
	public CAdxResultXml insertLines(String publicName, CAdxParamKeyValue[] xPar, String tabID, String firstLineKey, String lines) throws RemoteException;
}
