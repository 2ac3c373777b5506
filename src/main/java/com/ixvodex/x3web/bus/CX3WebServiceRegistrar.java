package com.ixvodex.x3web.bus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JVM-wide registrar of the services the web applications offer to each other.<br>
 * Tells its listeners when a service registers or leaves; a new listener is told of the services
 * already registered.<br>
 */
public class CX3WebServiceRegistrar {

	private static final CX3WebServiceRegistrar sRegistrar = new CX3WebServiceRegistrar();

	/**
	 * @return the registrar of the JVM
	 */
	public static CX3WebServiceRegistrar getRegistrar() {
		return sRegistrar;
	}

	private final List<IX3WebServiceListener> pListeners = new ArrayList<IX3WebServiceListener>();
	private final Map<IX3WebService, IX3WebServiceId> pServices = new LinkedHashMap<IX3WebService, IX3WebServiceId>();

	private CX3WebServiceRegistrar() {
	}

	/**
	 * Add a listener and tell it of the services already registered.
	 * @param aListener the listener
	 */
	public synchronized void addServiceListner(IX3WebServiceListener aListener) {
		pListeners.add(aListener);
		for (Map.Entry<IX3WebService, IX3WebServiceId> wEntry : pServices.entrySet()) {
			notify(aListener, wEntry.getKey(), wEntry.getValue(), true);
		}
	}

	/**
	 * Remove a listener.
	 * @param aListener the listener
	 */
	public synchronized void removeServiceListner(IX3WebServiceListener aListener) {
		pListeners.remove(aListener);
	}

	/**
	 * Register a service and tell the listeners.
	 * @param aService the service
	 * @param aServiceId its id
	 */
	public synchronized void registerService(IX3WebService aService, IX3WebServiceId aServiceId) {
		pServices.put(aService, aServiceId);
		for (IX3WebServiceListener wListener : pListeners) {
			notify(wListener, aService, aServiceId, true);
		}
	}

	/**
	 * Unregister a service and tell the listeners.
	 * @param aService the service
	 */
	public synchronized void unregisterService(IX3WebService aService) {
		IX3WebServiceId wServiceId = pServices.remove(aService);
		if (wServiceId == null) {
			return;
		}
		for (IX3WebServiceListener wListener : pListeners) {
			notify(wListener, aService, wServiceId, false);
		}
	}

	private static void notify(IX3WebServiceListener aListener, IX3WebService aService, IX3WebServiceId aServiceId, boolean aRegistering) {
		if (aRegistering) {
			aListener.listenRegistering(aService, aServiceId);
		} else {
			aListener.listenUnregistering(aService, aServiceId);
		}
	}
}
