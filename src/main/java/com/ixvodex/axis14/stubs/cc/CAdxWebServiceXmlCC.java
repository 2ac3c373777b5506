package com.ixvodex.axis14.stubs.cc;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Port of the X3 web service CAdxWebServiceXmlCC: the call context is the first parameter of every operation.
 */
public interface CAdxWebServiceXmlCC extends Remote {
	/** Runs the sub-program published as aPublicName with its XML input. */
	public CAdxResultXml run(CAdxCallContext callContext, String publicName, String xmlInput) throws RemoteException;
	/** Creates an object. */
	public CAdxResultXml save(CAdxCallContext callContext, String publicName, String objectXml) throws RemoteException;
	/** Deletes the object of the given keys. */
	public CAdxResultXml delete(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll) throws RemoteException;
	/** Reads the object of the given keys. */
	public CAdxResultXml read(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll) throws RemoteException;
	/** Lists at most maxrows objects matching the keys (left list). */
	public CAdxResultXml query(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, int maxrows) throws RemoteException;
	/** Modifies the object of the given keys. */
	public CAdxResultXml modify(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String objectXml) throws RemoteException;
	/** Runs an action code on the object of the given keys. */
	public CAdxResultXml actionObject(CAdxCallContext callContext, String publicName, String action, CAdxParamKeyValue[] XAll) throws RemoteException;
	/** Runs an action code on an object given as XML. */
	public CAdxResultXml actionObject(CAdxCallContext callContext, String publicName, String action, String obj) throws RemoteException;
	/** Deletes lines of a table of the object. */
	public CAdxResultXml deleteLines(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String tabID, String[] obj) throws RemoteException;
	/** Inserts lines in a table of the object. */
	public CAdxResultXml insertLines(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String tabID, String firstLineKey, String lines) throws RemoteException;
	/** Returns the XML schema of the data of the web service. */
	public CAdxResultXml getDataXmlSchema(CAdxCallContext callContext, String publicName) throws RemoteException;
	/** Returns the description of the web service. */
	public CAdxResultXml getDescription(CAdxCallContext callContext, String publicName) throws RemoteException;
}
