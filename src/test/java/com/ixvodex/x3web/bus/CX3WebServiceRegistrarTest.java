/*
 * Checks the shared registrar's listener events. A listener added after a service was registered
 * still receives that service's register event, then receives later register and unregister events
 * until it is removed.
 */
package com.ixvodex.x3web.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CX3WebServiceRegistrarTest {

	/**
	 * Serves as both the service and its id; isServiceId is true for any interface this object
	 * implements.
	 */
	private static final class CService implements IX3WebService, IX3WebServiceId {
		private final String pId;

		CService(String aId) {
			pId = aId;
		}

		@Override
		public String getId() {
			return pId;
		}

		@Override
		public boolean isServiceId(Class<?> aServiceInterface) {
			return aServiceInterface.isInstance(this);
		}
	}

	@Test
	void tellsTheListenerOfServersRegisteredBeforeAndAfterIt() {
		CX3WebServiceRegistrar wRegistrar = CX3WebServiceRegistrar.getRegistrar();
		List<String> wEvents = new ArrayList<String>();
		// the events of this test's services only: the JVM's registrar may hold others (the X3 stand-in's server)
		IX3WebServiceListener wListener = new IX3WebServiceListener() {
			@Override
			public void listenRegistering(IX3WebService aService, IX3WebServiceId aServiceId) {
				if (aService instanceof CService) wEvents.add("+" + aServiceId.getId());
			}

			@Override
			public void listenUnregistering(IX3WebService aService, IX3WebServiceId aServiceId) {
				if (aService instanceof CService) wEvents.add("-" + aServiceId.getId());
			}
		};
		CService wBefore = new CService("before");
		CService wAfter = new CService("after");

		wRegistrar.registerService(wBefore, wBefore);
		// Adding the listener is expected to report the service already registered, so "+before"
		// comes first.
		wRegistrar.addServiceListner(wListener);
		wRegistrar.registerService(wAfter, wAfter);
		wRegistrar.unregisterService(wBefore);
		// After removal, unregistering "after" must add no event, which is why "-after" is absent
		// below.
		wRegistrar.removeServiceListner(wListener);
		wRegistrar.unregisterService(wAfter);

		assertEquals(List.of("+before", "+after", "-before"), wEvents);
	}
}
