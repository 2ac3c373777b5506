package com.ixvodex.axis14.stubs.soapheader;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;

/**
 * Axis 1.4 client of the X3 web service CAdxObjectListXml (left lists); call context in the SOAP header.
 */
public class CAdxObjectListXmlSoapBindingStub extends CAdxHeaderCtxStub implements CAdxObjectListXml {

	/**
	 * @param aEndpoint endpoint address of the service
	 * @param aService the locator creating the calls; null for a new one
	 */
	public CAdxObjectListXmlSoapBindingStub(URL aEndpoint, javax.xml.rpc.Service aService) {
		super(aEndpoint, aService);
	}

	@Override
	public CAdxResultXml query(String publicName, CAdxParamKeyValue[] XAll, int maxrows) throws RemoteException {
		final Call wCall = newCall("query");
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		wCall.addParameter("maxrows", XSD_INT, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, publicName, XAll, Integer.valueOf(maxrows));
	}
}
