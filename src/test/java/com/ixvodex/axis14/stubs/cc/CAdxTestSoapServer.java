package com.ixvodex.axis14.stubs.cc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * In-process SOAP server for tests: the Axis 1.4 server engine (AxisServer) deployed with the WSDD
 * CAdxWebServiceXmlCC.wsdd, behind a JDK HTTP server on 127.0.0.1 (free port). POST
 * /adxwsvc/services/NAME goes to the service NAME; a fault is answered with HTTP 500, as AxisServlet does.
 */
public class CAdxTestSoapServer {

	/** Path of the services. */
	public static final String SERVICES_PATH = "/adxwsvc/services/";

	private final AxisServer pEngine;
	private final HttpServer pHttp;

	/**
	 * Starts the server.
	 * @param aImplClass implementation of the service CAdxWebServiceXmlCC (replaces @IMPL_CLASS@ in the WSDD)
	 */
	public CAdxTestSoapServer(Class<? extends CAdxWebServiceXmlCCSoapBindingImpl> aImplClass) throws Exception {
		final String wWsdd;
		try (InputStream wIn = CAdxTestSoapServer.class.getResourceAsStream("CAdxWebServiceXmlCC.wsdd")) {
			wWsdd = new String(wIn.readAllBytes(), StandardCharsets.UTF_8).replace("@IMPL_CLASS@", aImplClass.getName());
		}
		pEngine = new AxisServer(new XMLStringProvider(wWsdd));
		pHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pHttp.createContext(SERVICES_PATH, this::handle);
		pHttp.start();
	}

	/** @return the endpoint address of a service, http://127.0.0.1:PORT/adxwsvc/services/NAME */
	public String getEndpoint(String aServiceName) {
		return "http://127.0.0.1:" + pHttp.getAddress().getPort() + SERVICES_PATH + aServiceName;
	}

	/** Stops the server. */
	public void stop() {
		pHttp.stop(0);
	}

	// One SOAP request: to the engine, then the response or the fault back
	private void handle(HttpExchange aExchange) throws java.io.IOException {
		final String wPath = aExchange.getRequestURI().getPath();
		final MessageContext wCtx = new MessageContext(pEngine);
		Message wResp;
		int wCode = 200;
		try {
			wCtx.setRequestMessage(new Message(aExchange.getRequestBody(), false,
					aExchange.getRequestHeaders().getFirst("Content-Type"), null));
			wCtx.setTargetService(wPath.substring(wPath.lastIndexOf('/') + 1));
			pEngine.invoke(wCtx);
			wResp = wCtx.getResponseMessage();
		} catch (Exception e) {
			wResp = new Message(AxisFault.makeFault(e));
			wCode = 500;
		}
		final ByteArrayOutputStream wOut = new ByteArrayOutputStream();
		try {
			wResp.writeTo(wOut);
			aExchange.getResponseHeaders().set("Content-Type", wResp.getContentType(wCtx.getSOAPConstants()));
		} catch (Exception e) {
			throw new java.io.IOException(e);
		}
		aExchange.sendResponseHeaders(wCode, wOut.size());
		try (OutputStream wBody = aExchange.getResponseBody()) {
			wOut.writeTo(wBody);
		}
	}
}
