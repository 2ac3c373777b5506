/*
 * Serves the CAdxWebServiceXmlCC operations by forwarding them to an in-process
 * IWsvcInternalServer rather than over the network. The server is attached and detached through
 * the listenRegistering and listenUnregistering calls. Each operation first checks that a server
 * is attached. It then wraps the call context and public name in a CXtdWsvcBusCallContext and the
 * stub keys in CXtdWsvcBusParamKeys. Finally it calls the server with the matching action and
 * wraps the returned IWsvcResult in a CXtdWsvcBusResultXml.
 */
package xtend.server.wsvc.bus;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.x3web.bus.wsvc.EWsvcAction;
import com.ixvodex.x3web.bus.wsvc.EWsvcInfos;
import com.ixvodex.x3web.bus.wsvc.IWsvcInternalServer;

import java.rmi.RemoteException;

import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerObject;

public class CXtdWsvcBusServiceXmlCC14 extends CXtdServerObject implements CAdxWebServiceXmlCC {

	/**
	 * Stays null until a server registers and becomes null again on unregistering; isValid depends
	 * on this field alone.
	 */
	private IWsvcInternalServer pWsvcInternalServer = null;
	
	public CXtdWsvcBusServiceXmlCC14(CXtdServerContext aServerCtx) {
		super(aServerCtx);
	}

	public boolean isValid() {
		return pWsvcInternalServer != null;
	}
	
	public void listenUnregistering() {
		pWsvcInternalServer = null;
	}

	public void listenRegistering(IWsvcInternalServer aWsvcInternalServer) {
		pWsvcInternalServer = aWsvcInternalServer;
	}

	/**
	 * Throws a RemoteException when no server is attached, so every delegating method fails before
	 * it uses the null field.
	 */
	public void assertIsValid(CAdxCallContext aCallContext, String aPublicName) throws RemoteException {
		if (!isValid()) {
			throw new RemoteException("Can't use internal bus service - Null service object");
		}
	}

	@Override
	public CAdxResultXml run(CAdxCallContext aCallContext, String aPublicName, String aInputXml) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		// Runs the service with the EXEC action, no keys, the input XML as the payload and a list
		// size of 0.
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvc(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcAction.EXEC, null, aInputXml, 0));
	}

	@Override
	public CAdxResultXml save(CAdxCallContext aCallContext, String aPublicName, String aObjectXml) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		// A save is sent as a CREATE action with the object XML and no keys.
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvc(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcAction.CREATE, null, aObjectXml, 0));
	}

	@Override
	public CAdxResultXml delete(CAdxCallContext aCallContext, String aPublicName, CAdxParamKeyValue[] aObjectKeys) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		// A delete sends only the object keys, with no XML payload.
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvc(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcAction.DELETE, new CXtdWsvcBusParamKeys(aObjectKeys), null, 0));
	
}

	@Override
	public CAdxResultXml read(CAdxCallContext aCallContext, String aPublicName, CAdxParamKeyValue[] aObjectKeys) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvc(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcAction.READ, new CXtdWsvcBusParamKeys(aObjectKeys), null, 0));
	}

	@Override
	public CAdxResultXml query(CAdxCallContext aCallContext, String aPublicName, CAdxParamKeyValue[] aObjectKeys, int aListSize) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		// A query is the only call that passes a caller-supplied list size; every other execWsvc
		// call passes 0.
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvc(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcAction.LIST, new CXtdWsvcBusParamKeys(aObjectKeys), null, aListSize));
	}

	@Override
	public CAdxResultXml modify(CAdxCallContext aCallContext, String aPublicName, CAdxParamKeyValue[] aObjectKeys, String aObjectXml) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvc(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcAction.MODIFY, new CXtdWsvcBusParamKeys(aObjectKeys), aObjectXml, 0));
	}

	@Override
	public CAdxResultXml actionObject(CAdxCallContext aCallContext, String aPublicName, String aActionCode, CAdxParamKeyValue[] aObjectKeys) throws RemoteException {
		// Both actionObject overloads always throw, whether or not a server is registered.
		throw new RemoteException("Internal bus service - actionObject not implemented");
	}

	@Override
	public CAdxResultXml actionObject(CAdxCallContext aCallContext, String aPublicName, String aActionCode, String aObjectXml) throws RemoteException {
		throw new RemoteException("Internal bus service - actionObject not implemented");
	}

	@Override
	public CAdxResultXml deleteLines(CAdxCallContext aCallContext, String aPublicName, CAdxParamKeyValue[] aObjectKeys, String aBlocKey, String[] aLineKeys) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		// Line deletion uses its own server entry point with the block key and the keys of the
		// lines to remove.
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvcDeleteLines(new CXtdWsvcBusCallContext(aCallContext, aPublicName), new CXtdWsvcBusParamKeys(aObjectKeys), aBlocKey, aLineKeys));	
	}

	@Override
	public CAdxResultXml insertLines(CAdxCallContext aCallContext, String aPublicName, CAdxParamKeyValue[] aObjectKeys, String aBlocKey, String aLineKey, String aLineXml) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.execWsvcInsertLines(new CXtdWsvcBusCallContext(aCallContext, aPublicName), new CXtdWsvcBusParamKeys(aObjectKeys), aBlocKey, aLineKey, aLineXml));	
	}

	@Override
	public CAdxResultXml getDataXmlSchema(CAdxCallContext aCallContext, String aPublicName) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		// The schema request asks the server for its XSD information through getWsvcInfos rather
		// than execWsvc.
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.getWsvcInfos(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcInfos.XSD));
	}

	@Override
	public CAdxResultXml getDescription(CAdxCallContext aCallContext, String aPublicName) throws RemoteException {
		assertIsValid(aCallContext, aPublicName);
		// The description request uses the WEBS kind of the same getWsvcInfos call.
		return new CXtdWsvcBusResultXml(pWsvcInternalServer.getWsvcInfos(new CXtdWsvcBusCallContext(aCallContext, aPublicName), EWsvcInfos.WEBS));
	}

	
}
