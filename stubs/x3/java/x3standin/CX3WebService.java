// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCCSoapBindingImpl;

/**
 * The service class of the SOAP endpoint CAdxWebServiceXmlCC, deployed in Axis 1.4's server engine (style rpc,
 * use encoded, namespace http://www.ixvodex.com/WSS, the type mappings of the client stub). Each operation is
 * answered by the in-memory X3 folder.
 */
public class CX3WebService extends CAdxWebServiceXmlCCSoapBindingImpl {

	/** Name of the service (last segment of the endpoint path) */
	public static final String SERVICE_NAME = "CAdxWebServiceXmlCC";

	private static final String BEAN_SER = "serializer=\"org.apache.axis.encoding.ser.BeanSerializerFactory\" "
			+ "deserializer=\"org.apache.axis.encoding.ser.BeanDeserializerFactory\" ";
	private static final String ARRAY_SER = "serializer=\"org.apache.axis.encoding.ser.ArraySerializerFactory\" "
			+ "deserializer=\"org.apache.axis.encoding.ser.ArrayDeserializerFactory\" ";
	private static final String ENCODED = "encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>";

	/**
	 * @param aServiceClass the service class (this one, or another subclass of the skeleton)
	 * @return the Axis deployment (WSDD) of the service
	 */
	public static String getDeployment(Class<? extends CAdxWebServiceXmlCCSoapBindingImpl> aServiceClass) {
		StringBuilder wSB = new StringBuilder()
				.append("<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\" ")
				.append("xmlns:wss=\"http://www.ixvodex.com/WSS\">")
				.append("<service name=\"").append(SERVICE_NAME).append("\" provider=\"java:RPC\" style=\"rpc\" use=\"encoded\">")
				.append("<namespace>http://www.ixvodex.com/WSS</namespace>")
				.append("<parameter name=\"className\" value=\"").append(aServiceClass.getName()).append("\"/>")
				.append("<parameter name=\"allowedMethods\" value=\"*\"/>")
				.append("<parameter name=\"scope\" value=\"Request\"/>");
		for (String xBean : new String[] { "CAdxCallContext", "CAdxParamKeyValue", "CAdxMessage", "CAdxTechnicalInfos", "CAdxResultXml" }) {
			wSB.append("<typeMapping qname=\"wss:").append(xBean).append("\" type=\"java:com.ixvodex.axis14.stubs.cc.").append(xBean)
					.append("\" ").append(BEAN_SER).append(ENCODED);
		}
		for (String xArray : new String[] { "CAdxParamKeyValue", "CAdxMessage" }) {
			wSB.append("<typeMapping qname=\"wss:ArrayOf").append(xArray).append("\" type=\"java:com.ixvodex.axis14.stubs.cc.").append(xArray)
					.append("[]\" ").append(ARRAY_SER).append(ENCODED);
		}
		return wSB.append("</service></deployment>").toString();
	}

	@Override
	public CAdxResultXml run(CAdxCallContext callContext, String publicName, String xmlInput) {
		return CX3Folder.get().run(callContext, publicName, xmlInput);
	}

	@Override
	public CAdxResultXml read(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll) {
		return CX3Folder.get().read(callContext, publicName, XAll);
	}

	@Override
	public CAdxResultXml save(CAdxCallContext callContext, String publicName, String objectXml) {
		return CX3Folder.get().save(callContext, publicName, objectXml);
	}

	@Override
	public CAdxResultXml modify(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String objectXml) {
		return CX3Folder.get().modify(callContext, publicName, XAll, objectXml);
	}

	@Override
	public CAdxResultXml delete(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll) {
		return CX3Folder.get().delete(callContext, publicName, XAll);
	}

	@Override
	public CAdxResultXml actionObject(CAdxCallContext callContext, String publicName, String action, CAdxParamKeyValue[] XAll) {
		return CX3Folder.get().actionObject(callContext, publicName, action, XAll);
	}

	@Override
	public CAdxResultXml actionObject(CAdxCallContext callContext, String publicName, String action, String obj) {
		return CX3Folder.get().actionObject(callContext, publicName, action, obj);
	}

	@Override
	public CAdxResultXml query(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, int maxrows) {
		return CX3Folder.get().query(callContext, publicName, XAll, maxrows);
	}

	@Override
	public CAdxResultXml getDescription(CAdxCallContext callContext, String publicName) {
		return CX3Folder.get().notPublished("getDescription", publicName);
	}

	@Override
	public CAdxResultXml getDataXmlSchema(CAdxCallContext callContext, String publicName) {
		return CX3Folder.get().notPublished("getDataXmlSchema", publicName);
	}

	/**
	 * tabID, firstLineKey and lines are ignored here and only publicName reaches the folder, so no
	 * line is inserted; the real service inserts the given lines into that table of the object.
	 */
	@Override
	public CAdxResultXml insertLines(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String tabID,
			String firstLineKey, String lines) {
		return CX3Folder.get().notPublished("insertLines", publicName);
	}

	/**
	 * tabID and obj are ignored here and only publicName reaches the folder, so no line is
	 * deleted; the real service deletes the given lines from that table of the object.
	 */
	@Override
	public CAdxResultXml deleteLines(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, String tabID, String[] obj) {
		return CX3Folder.get().notPublished("deleteLines", publicName);
	}
}
