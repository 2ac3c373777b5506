package com.ixvodex.axis14.stubs.soapheader;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;

import com.ixvodex.axis14.stubs.cc.CAdxAbstractStub;
import com.ixvodex.axis14.stubs.cc.CAdxMessage;
import com.ixvodex.axis14.stubs.cc.CAdxTechnicalInfos;

/**
 * Base of the stubs of the X3 web services whose call context is not a parameter: the caller sets it on the
 * stub as the SOAP header CAdxCallingContext of the namespace (codeLang, codeUser, password, poolAlias,
 * requestConfig), sent with each call.
 */
abstract class CAdxHeaderCtxStub extends CAdxAbstractStub {

	/** Type of the arrays of keys. */
	static final QName QN_KEYS = typeQName("ArrayOfCAdxParamKeyValue");
	private static final QName QN_RESULT = typeQName("CAdxResultXml");

	CAdxHeaderCtxStub(URL aEndpoint, javax.xml.rpc.Service aService) {
		super(aEndpoint, aService);
	}

	/** Registers the beans of the result and of the keys. */
	@Override
	protected void registerTypeMappings(Call aCall) {
		registerBean(aCall, CAdxParamKeyValue.class, "CAdxParamKeyValue");
		registerArray(aCall, CAdxParamKeyValue[].class, "ArrayOfCAdxParamKeyValue");
		registerBean(aCall, CAdxMessage.class, "CAdxMessage");
		registerArray(aCall, CAdxMessage[].class, "ArrayOfCAdxMessage");
		registerBean(aCall, CAdxTechnicalInfos.class, "CAdxTechnicalInfos");
		registerBean(aCall, CAdxResultXml.class, "CAdxResultXml");
	}

	/** @return the call of an operation whose first parameter is publicName */
	Call newCall(String aOperation) throws RemoteException {
		final Call wCall = createCall(aOperation, QN_RESULT, CAdxResultXml.class);
		wCall.addParameter("publicName", XSD_STRING, ParameterMode.IN);
		return wCall;
	}
}
