package com.ixvodex.x3web.bus;

/**
 * Identifier of a service registered in the {@link CX3WebServiceRegistrar}.<br>
 */
public interface IX3WebServiceId {

	/**
	 * @return the id of the service (for the logs)
	 */
	String getId();

	/**
	 * @param aServiceInterface an interface of service
	 * @return true if the service is of this interface
	 */
	boolean isServiceId(Class<?> aServiceInterface);
}
