// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Runs the stand-in inside the web application of the Jetty start mvn jetty:run@x3, which puts the stand-in's classes
 * on the web application's class path and declares this listener in its extra descriptor stubs/x3/jetty-web.xml.
 * The stand-in's classes are then loaded by the web application's class loader, as the Xtend server's: its
 * in-process web service server is registered in the registrar the Xtend server listens to, and answers from the
 * same in-memory X3 folder as its SOAP service.
 */
public class CX3StandInListener implements ServletContextListener {

	private CX3StandIn pStandIn;

	@Override
	public void contextInitialized(ServletContextEvent aEvent) {
		try {
			pStandIn = CX3StandIn.launch();
		} catch (Exception e) {
			throw new IllegalStateException("X3 stand-in not started", e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent aEvent) {
		CX3InternalServer.unregister();
		if (pStandIn != null) pStandIn.stop();
	}
}
