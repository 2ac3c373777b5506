/*
 * Turns each CAdxWebServiceXmlCC operation into one Axis call. Every operation builds a fresh Call
 * through newCall, which takes the stub's cached endpoint, credentials, timeout and properties
 * from the base class and then adds callContext and publicName. The method then adds its own
 * parameters and passes its arguments to invoke in exactly that order. The stub keeps no per-call
 * state, so each operation is a separate request.
 */
package com.ixvodex.axis14.stubs.cc;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;

/**
 * Axis 1.4 client of the X3 web service CAdxWebServiceXmlCC: the call context is the first parameter of each
 * operation; parameter names are the part names of the service (callContext, publicName, ...).
 */
public class CAdxWebServiceXmlCCSoapBindingStub extends CAdxAbstractStub implements CAdxWebServiceXmlCC {

	/**
	 * Must name the same type that registerTypeMappings maps CAdxCallContext to, or the
	 * callContext argument would be sent under a type no serializer is registered for.
	 */
	private static final QName QN_CALL_CONTEXT = typeQName("CAdxCallContext");
	/**
	 * Matches the ArrayOf_xsd_string mapping of String[] registered below; used only by the obj
	 * parameter of deleteLines.
	 */
	private static final QName QN_STRINGS = typeQName("ArrayOf_xsd_string");

	/**
	 * @param aEndpoint endpoint address of the service
	 * @param aService the locator creating the calls; null for a new one
	 */
	public CAdxWebServiceXmlCCSoapBindingStub(URL aEndpoint, javax.xml.rpc.Service aService) {
		super(aEndpoint, aService);
	}

	/** Registers the types of the service: the five beans and the arrays of keys, of messages and of strings. */
	@Override
	protected void registerTypeMappings(Call aCall) {
		// createCall runs this on every new Call. The mapping lets Axis serialize the callContext
		// argument as a bean of the service namespace.
		registerBean(aCall, CAdxCallContext.class, "CAdxCallContext");
		// Passes this package's key and result classes, so responses deserialize into
		// CAdxResultXml of this package, which the casts in the operations rely on.
		registerResultTypes(aCall, CAdxParamKeyValue.class, CAdxResultXml.class);
		registerArray(aCall, String[].class, "ArrayOf_xsd_string");
	}

	// Call of an operation whose two first parameters are callContext and publicName
	private Call newCall(String aOperation) throws RemoteException {
		// Declares QN_RESULT with CAdxResultXml as the return type of every operation built here,
		// which is what lets each method cast the result of invoke.
		final Call wCall = createCall(aOperation, QN_RESULT, CAdxResultXml.class);
		// Parameters are positional: the order of the addParameter calls must match the order of
		// the arguments later given to invoke.
		wCall.addParameter("callContext", QN_CALL_CONTEXT, ParameterMode.IN);
		wCall.addParameter("publicName", XSD_STRING, ParameterMode.IN);
		return wCall;
	}

	@Override
	public CAdxResultXml run(CAdxCallContext callContext, String publicName, String xmlInput) throws RemoteException {
		final Call wCall = newCall("run");
		wCall.addParameter("xmlInput", XSD_STRING, ParameterMode.IN);
		// invoke sends the stub's SOAP headers and throws a RemoteException that Axis returns as
		// the result, so only a real result reaches the cast.
		return (CAdxResultXml) invoke(wCall, callContext, publicName, xmlInput);
	}

	@Override
	public CAdxResultXml save(CAdxCallContext callContext, String publicName, String objectXml) throws RemoteException {
		final Call wCall = newCall("save");
		wCall.addParameter("objectXml", XSD_STRING, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, callContext, publicName, objectXml);
	}

	@Override
	public CAdxResultXml delete(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll) throws RemoteException {
		final Call wCall = newCall("delete");
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, callContext, publicName, XAll);
	}

	@Override
	public CAdxResultXml read(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll) throws RemoteException {
		final Call wCall = newCall("read");
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, callContext, publicName, XAll);
	}

	@Override
	public CAdxResultXml query(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, int maxrows) throws RemoteException {
		final Call wCall = newCall("query");
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		wCall.addParameter("maxrows", XSD_INT, ParameterMode.IN);
		// The int is boxed because invoke takes Object arguments; the server receives it as
		// xsd:int.
		return (CAdxResultXml) invoke(wCall, callContext, publicName, XAll, Integer.valueOf(maxrows));
	}

	@Override
	public CAdxResultXml modify(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String objectXml) throws RemoteException {
		final Call wCall = newCall("modify");
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		wCall.addParameter("objectXml", XSD_STRING, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, callContext, publicName, XAll, objectXml);
	}

	@Override
	public CAdxResultXml actionObject(CAdxCallContext callContext, String publicName, String action, CAdxParamKeyValue[] XAll) throws RemoteException {
		final Call wCall = newCall("actionObject");
		wCall.addParameter("action", XSD_STRING, ParameterMode.IN);
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		// Here action comes before XAll, unlike modify, so both the parameter and argument orders
		// differ from the other key operations.
		return (CAdxResultXml) invoke(wCall, callContext, publicName, action, XAll);
	}

	/**
	 * Same operation name as the overload above, but the fourth part is the string obj instead of
	 * the key array XAll.
	 */
	@Override
	public CAdxResultXml actionObject(CAdxCallContext callContext, String publicName, String action, String obj) throws RemoteException {
		final Call wCall = newCall("actionObject");
		wCall.addParameter("action", XSD_STRING, ParameterMode.IN);
		wCall.addParameter("obj", XSD_STRING, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, callContext, publicName, action, obj);
	}

	@Override
	public CAdxResultXml deleteLines(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String tabID, String[] obj) throws RemoteException {
		final Call wCall = newCall("deleteLines");
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		wCall.addParameter("tabID", XSD_STRING, ParameterMode.IN);
		wCall.addParameter("obj", QN_STRINGS, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, callContext, publicName, XAll, tabID, obj);
	}

	@Override
	public CAdxResultXml insertLines(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String tabID, String firstLineKey, String lines) throws RemoteException {
		final Call wCall = newCall("insertLines");
		wCall.addParameter("XAll", QN_KEYS, ParameterMode.IN);
		wCall.addParameter("tabID", XSD_STRING, ParameterMode.IN);
		wCall.addParameter("firstLineKey", XSD_STRING, ParameterMode.IN);
		wCall.addParameter("lines", XSD_STRING, ParameterMode.IN);
		return (CAdxResultXml) invoke(wCall, callContext, publicName, XAll, tabID, firstLineKey, lines);
	}

	@Override
	public CAdxResultXml getDataXmlSchema(CAdxCallContext callContext, String publicName) throws RemoteException {
		// Only the two parameters added by newCall are needed, so the call is invoked directly.
		return (CAdxResultXml) invoke(newCall("getDataXmlSchema"), callContext, publicName);
	}

	@Override
	public CAdxResultXml getDescription(CAdxCallContext callContext, String publicName) throws RemoteException {
		return (CAdxResultXml) invoke(newCall("getDescription"), callContext, publicName);
	}
}
