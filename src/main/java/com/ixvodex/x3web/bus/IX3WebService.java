package com.ixvodex.x3web.bus;

/**
 * A service that a web application of the X3 web server offers to the others through the
 * {@link CX3WebServiceRegistrar}.<br>
 */
public interface IX3WebService {
}
