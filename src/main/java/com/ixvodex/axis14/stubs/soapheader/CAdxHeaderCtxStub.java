package com.ixvodex.axis14.stubs.soapheader;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;

import com.ixvodex.axis14.stubs.cc.CAdxAbstractStub;

/**
 * Base of the stubs of the X3 web services whose call context is not a parameter: the caller sets it on the
 * stub as the SOAP header CAdxCallingContext of the namespace (codeLang, codeUser, password, poolAlias,
 * requestConfig), sent with each call.
 */
abstract class CAdxHeaderCtxStub extends CAdxAbstractStub {

	CAdxHeaderCtxStub(URL aEndpoint, javax.xml.rpc.Service aService) {
		super(aEndpoint, aService);
	}

	/** Registers the beans of the result and of the keys. */
	@Override
	protected void registerTypeMappings(Call aCall) {
		registerResultTypes(aCall, CAdxParamKeyValue.class, CAdxResultXml.class);
	}

	/** @return the call of an operation whose first parameter is publicName */
	Call newCall(String aOperation) throws RemoteException {
		final Call wCall = createCall(aOperation, QN_RESULT, CAdxResultXml.class);
		wCall.addParameter("publicName", XSD_STRING, ParameterMode.IN);
		return wCall;
	}

	/** Operation getDescription of the services CAdxObjectListXml and CAdxSubProgramXml. */
	public CAdxResultXml getDescription(String publicName) throws RemoteException {
		return (CAdxResultXml) invoke(newCall("getDescription"), publicName);
	}
}
