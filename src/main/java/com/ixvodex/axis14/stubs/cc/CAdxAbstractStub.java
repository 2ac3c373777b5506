package com.ixvodex.axis14.stubs.cc;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Base of the Axis 1.4 binding stubs of the X3 web services: SOAP 1.1, style rpc, use encoded, operations and
 * types in the namespace {@link #NAMESPACE}, empty SOAPAction. Each call takes the endpoint, timeout, credentials,
 * properties and SOAP headers set on the stub.
 */
public abstract class CAdxAbstractStub extends Stub {

	/** Namespace of the operations and of the types of the X3 web services. */
	public static final String NAMESPACE = "http://www.ixvodex.com/WSS";

	/** xsd:string. */
	protected static final QName XSD_STRING = org.apache.axis.Constants.XSD_STRING;
	/** xsd:int. */
	protected static final QName XSD_INT = org.apache.axis.Constants.XSD_INT;
	/** Type of the arrays of keys. */
	protected static final QName QN_KEYS = typeQName("ArrayOfCAdxParamKeyValue");
	/** Type of the result of the operations. */
	protected static final QName QN_RESULT = typeQName("CAdxResultXml");

	/**
	 * @param aEndpoint endpoint address of the service
	 * @param aService the service (locator) creating the calls; null for a new one
	 */
	protected CAdxAbstractStub(URL aEndpoint, javax.xml.rpc.Service aService) {
		super.cachedEndpoint = aEndpoint;
		super.service = aService != null ? aService : new org.apache.axis.client.Service();
	}

	/** @return the QName of a type of the X3 web services */
	public static QName typeQName(String aLocalName) {
		return new QName(NAMESPACE, aLocalName);
	}

	/** Registers the type mappings of the beans exchanged by the service on a call. */
	protected abstract void registerTypeMappings(Call aCall);

	/** Registers a bean class under the type aLocalName of the namespace. */
	protected static void registerBean(Call aCall, Class<?> aClass, String aLocalName) {
		aCall.registerTypeMapping(aClass, typeQName(aLocalName), BeanSerializerFactory.class,
				BeanDeserializerFactory.class, false);
	}

	/** Registers an array class under the type aLocalName of the namespace (a soapenc:Array). */
	protected static void registerArray(Call aCall, Class<?> aClass, String aLocalName) {
		aCall.registerTypeMapping(aClass, typeQName(aLocalName), ArraySerializerFactory.class,
				ArrayDeserializerFactory.class, false);
	}

	/**
	 * Registers the types of the result and of the keys: the beans of the keys, of the messages, of the technical
	 * infos and of the result, and the arrays of keys and of messages.
	 * @param aKeyClass bean class of a key part (CAdxParamKeyValue)
	 * @param aResultClass bean class of the result (CAdxResultXml)
	 */
	protected static void registerResultTypes(Call aCall, Class<?> aKeyClass, Class<?> aResultClass) {
		registerBean(aCall, aKeyClass, "CAdxParamKeyValue");
		registerArray(aCall, aKeyClass.arrayType(), "ArrayOfCAdxParamKeyValue");
		registerBean(aCall, CAdxMessage.class, "CAdxMessage");
		registerArray(aCall, CAdxMessage[].class, "ArrayOfCAdxMessage");
		registerBean(aCall, CAdxTechnicalInfos.class, "CAdxTechnicalInfos");
		registerBean(aCall, aResultClass, "CAdxResultXml");
	}

	/**
	 * Creates the call of an operation; the caller adds the parameters then calls {@link #invoke(Call, Object...)}.
	 * @param aOperation name of the operation (in the namespace)
	 * @param aReturnType type of the result
	 * @param aReturnClass class of the result
	 */
	protected Call createCall(String aOperation, QName aReturnType, Class<?> aReturnClass) throws RemoteException {
		try {
			final Call wCall = super._createCall();
			if (super.maintainSessionSet) wCall.setMaintainSession(super.maintainSession);
			if (super.cachedUsername != null) wCall.setUsername(super.cachedUsername);
			if (super.cachedPassword != null) wCall.setPassword(super.cachedPassword);
			if (super.cachedEndpoint != null) wCall.setTargetEndpointAddress(super.cachedEndpoint);
			if (super.cachedTimeout != null) wCall.setTimeout(super.cachedTimeout);
			if (super.cachedPortName != null) wCall.setPortName(super.cachedPortName);
			final Enumeration<Object> wKeys = super.cachedProperties.keys();
			while (wKeys.hasMoreElements()) {
				final String wKey = (String) wKeys.nextElement();
				wCall.setProperty(wKey, super.cachedProperties.get(wKey));
			}
			registerTypeMappings(wCall);
			wCall.setUseSOAPAction(true);
			wCall.setSOAPActionURI("");
			wCall.setOperationName(new QName(NAMESPACE, aOperation));
			wCall.setReturnType(aReturnType, aReturnClass);
			return wCall;
		} catch (ServiceException e) {
			throw new AxisFault("Failure trying to get the Call object", e);
		}
	}

	/**
	 * Invokes a call with the SOAP headers of the stub.
	 * @return the result of the operation
	 * @throws RemoteException the SOAP fault or the transport error
	 */
	protected Object invoke(Call aCall, Object... aArgs) throws RemoteException {
		setRequestHeaders(aCall);
		final Object wResult = aCall.invoke(aArgs);
		if (wResult instanceof RemoteException) throw (RemoteException) wResult;
		getResponseHeaders(aCall);
		return wResult;
	}
}
