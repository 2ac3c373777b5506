/*
 * Implements the CAdxWebServiceXmlCC operations, each taking a CAdxCallContext first and a
 * publicName second. Every one of the twelve methods ignores its arguments and returns null. A
 * caller of this binding therefore never gets a CAdxResultXml or a RemoteException from it, and
 * must expect a null result from every call.
 */
package com.ixvodex.axis14.stubs.cc;

import java.rmi.RemoteException;

public class CAdxWebServiceXmlCCSoapBindingImpl implements CAdxWebServiceXmlCC {
	/**
	 * This overload and the next differ only in the type of their last parameter, so passing a
	 * bare null there is ambiguous and needs a cast.
	 */
	public CAdxResultXml actionObject(CAdxCallContext callContext,
			String publicName, String action, String obj) throws RemoteException {
		return null;
	}

	public CAdxResultXml actionObject(CAdxCallContext callContext,
			String publicName, String action, CAdxParamKeyValue[] XAll)
			throws RemoteException {
		return null;
	}

	public CAdxResultXml delete(CAdxCallContext callContext,
			String publicName, CAdxParamKeyValue[] XAll) throws RemoteException {
		return null;
	}

	public CAdxResultXml deleteLines(CAdxCallContext callContext,
			String publicName, CAdxParamKeyValue[] XAll, String tabID,
			String[] obj) throws RemoteException {
		return null;
	}

	public CAdxResultXml getDataXmlSchema(CAdxCallContext callContext,
			String publicName) throws RemoteException {
		return null;
	}

	public CAdxResultXml getDescription(CAdxCallContext callContext,
			String publicName) throws RemoteException {
		return null;
	}

	public CAdxResultXml insertLines(CAdxCallContext callContext,
			String publicName, CAdxParamKeyValue[] XAll, String tabID,
			String firstLineKey, String lines) throws RemoteException {
		return null;
	}

	public CAdxResultXml modify(CAdxCallContext callContext,
			String publicName, CAdxParamKeyValue[] XAll, String objectXml)
			throws RemoteException {
		return null;
	}

	/**
	 * Returns null for any maxrows value, including zero or negative ones, because the argument is
	 * never read.
	 */
	public CAdxResultXml query(CAdxCallContext callContext,
			String publicName, CAdxParamKeyValue[] XAll, int maxrows)
			throws RemoteException {
		return null;
	}

	public CAdxResultXml read(CAdxCallContext callContext,
			String publicName, CAdxParamKeyValue[] XAll) throws RemoteException {
		return null;
	}

	public CAdxResultXml run(CAdxCallContext callContext,
			String publicName, String xmlInput) throws RemoteException {
		return null;
	}

	public CAdxResultXml save(CAdxCallContext callContext,
			String publicName, String objectXml) throws RemoteException {
		return null;
	}

}
