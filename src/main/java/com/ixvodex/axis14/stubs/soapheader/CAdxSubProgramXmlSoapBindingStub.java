package com.ixvodex.axis14.stubs.soapheader;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;

/**
 * Axis 1.4 client of the X3 web service CAdxSubProgramXml (sub-programs); call context in the SOAP header.
 */
public class CAdxSubProgramXmlSoapBindingStub extends CAdxHeaderCtxStub implements CAdxSubProgramXml {

	/**
	 * @param aEndpoint endpoint address of the service
	 * @param aService the locator creating the calls; null for a new one
	 */
	public CAdxSubProgramXmlSoapBindingStub(URL aEndpoint, javax.xml.rpc.Service aService) {
		super(aEndpoint, aService);
	}

	@Override
	public CAdxResultXml runXml(String publicName, String xmlInput) throws RemoteException {
		final Call wCall = newCall("runXml");
		wCall.addParameter("xmlInput", XSD_STRING, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, publicName, xmlInput);
	}
}
