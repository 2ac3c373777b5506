package com.ixvodex.x3web.bus;

/**
 * Listener of the services registering / leaving the {@link CX3WebServiceRegistrar}.<br>
 */
public interface IX3WebServiceListener {

	/**
	 * Called when a service registers (or is already registered when the listener is added).
	 * @param aService the service
	 * @param aServiceId its id
	 */
	void listenRegistering(IX3WebService aService, IX3WebServiceId aServiceId);

	/**
	 * Called when a service leaves.
	 * @param aService the service
	 * @param aServiceId its id
	 */
	void listenUnregistering(IX3WebService aService, IX3WebServiceId aServiceId);
}
