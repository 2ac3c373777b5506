/*
 * Checks that the generated SOAP client of CAdxWebServiceXmlCC carries a call context, its
 * arguments and a full result, field by field, through a real HTTP round trip to an in-process
 * server. The server is started once for the class and serves CAnswering. CAnswering stores what
 * it received in a static array and answers with newResult(). Each test calls through port(), then
 * reads that array and compares it, and the answer, with fresh newContext() and newResult() beans
 * through assertSameBean.
 */
package com.ixvodex.axis14.stubs.cc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.rmi.RemoteException;

import org.apache.axis.client.Stub;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import x3standin.CX3StandIn;

/**
 * The client of CAdxWebServiceXmlCC (locator + binding stub) against the skeleton served by Axis in-process (the
 * SOAP server of the X3 stand-in, with the service class of this test).
 */
class CAdxWebServiceXmlCCSoapBindingStubTest {

	/** The skeleton answering: keeps what it received, returns {@link #newResult()}; publicName FAULT fails. */
	public static class CAnswering extends CAdxWebServiceXmlCCSoapBindingImpl {
		/**
		 * Written on the server's request thread and read on the test thread once the call has
		 * returned, hence volatile; each call overwrites it.
		 */
		static volatile Object[] sReceived;

		@Override
		public CAdxResultXml run(CAdxCallContext callContext, String publicName, String xmlInput) throws RemoteException {
			// Tested before sReceived is set, so a failing call leaves the previous values in
			// place; the client gets the exception as a SOAP fault, checked in
			// faultIsRemoteException.
			if ("FAULT".equals(publicName)) throw new RemoteException("X3 pool not available");
			sReceived = new Object[] { callContext, publicName, xmlInput };
			// A new result on each call, so the test compares against a separate newResult()
			// instance and not against the object that was sent.
			return newResult();
		}

		@Override
		public CAdxResultXml query(CAdxCallContext callContext, String publicName, CAdxParamKeyValue[] XAll, int maxrows) throws RemoteException {
			sReceived = new Object[] { callContext, publicName, XAll, Integer.valueOf(maxrows) };
			return newResult();
		}
	}

	private static CX3StandIn sServer;

	@BeforeAll
	static void start() throws Exception {
		// The endpoint port is not fixed here: port() always reads it back from the server through
		// getPort().
		sServer = new CX3StandIn(0, new File("stubs/x3"), CAnswering.class);
	}

	@AfterAll
	static void stop() {
		sServer.stop();
	}

	private static CAdxWebServiceXmlCC port() throws Exception {
		final CAdxWebServiceXmlCCServiceLocator wLocator = new CAdxWebServiceXmlCCServiceLocator();
		// Loopback host, the server's actual port, the services path and the service name replace
		// the locator's default address.
		wLocator.setCAdxWebServiceXmlCCEndpointAddress("http://127.0.0.1:" + sServer.getPort() + CX3StandIn.SERVICES_PATH + "CAdxWebServiceXmlCC");
		final CAdxWebServiceXmlCC wPort = wLocator.getCAdxWebServiceXmlCC();
		((Stub) wPort).setTimeout(10000);
		return wPort;
	}

	/**
	 * Called once to send and once more as the expected value, so both calls must build equal
	 * beans; the password mixes a non-ASCII letter with the XML specials & and <, and the request
	 * config holds & and =, so their encoding over SOAP is exercised.
	 */
	private static CAdxCallContext newContext() {
		final CAdxCallContext wCtx = new CAdxCallContext();
		wCtx.setCodeLang("FRA");
		wCtx.setCodeUser("TEST");
		wCtx.setPassword("pwd é&<");
		wCtx.setPoolAlias("SUPERV");
		wCtx.setRequestConfig("adxwss.trace.on=on&adxwss.optreturn=XML");
		return wCtx;
	}

	/**
	 * The durations are binary fractions (1.5, 2.25, 30.125, 38.375, 0.5), exact as doubles, so
	 * the plain equality in assertSameBean holds after the text round trip; the message
	 * "<rejected>" and the report's newline test escaping in the reply.
	 */
	static CAdxResultXml newResult() {
		final CAdxMessage wInfo = new CAdxMessage();
		wInfo.setType("1");
		wInfo.setMessage("Done");
		final CAdxMessage wErr = new CAdxMessage();
		wErr.setType("3");
		wErr.setMessage("Line 2 <rejected>");
		final CAdxTechnicalInfos wTech = new CAdxTechnicalInfos();
		wTech.setBusy(true);
		wTech.setChangeLanguage(true);
		wTech.setChangeUserId(false);
		wTech.setFlushAdx(true);
		wTech.setReloadWebs(false);
		wTech.setResumitAfterDBOpen(true);
		wTech.setLoadWebsDuration(1.5);
		wTech.setPoolDistribDuration(2.25);
		wTech.setPoolExecDuration(30.125);
		wTech.setPoolRequestDuration(4.0);
		wTech.setPoolWaitDuration(0.5);
		wTech.setTotalDuration(38.375);
		wTech.setNbDistributionCycle(2);
		wTech.setPoolEntryIdx(7);
		wTech.setRowInDistribStack(3);
		wTech.setProcessReport("report\nline 2");
		wTech.setProcessReportSize(14);
		wTech.setTraceRequest("trace");
		wTech.setTraceRequestSize(5);
		final CAdxResultXml wRes = new CAdxResultXml();
		wRes.setStatus(1);
		wRes.setResultXml("<RESULT><GRP ID=\"G\"><FLD NAME=\"A\">30</FLD></GRP></RESULT>");
		wRes.setMessages(new CAdxMessage[] { wInfo, wErr });
		wRes.setTechnicalInfos(wTech);
		return wRes;
	}

	// Same bean properties, recursively (arrays and beans of this package)
	private static void assertSameBean(Object aExpected, Object aActual, String aPath) throws Exception {
		// Both null passes; only one null fails, and the message names the path.
		if (aExpected == null || aActual == null) {
			assertEquals(aExpected, aActual, aPath);
		} else if (aExpected.getClass().isArray()) {
			// The cast takes object arrays only; every array compared here is an array of beans.
			final Object[] wExp = (Object[]) aExpected;
			final Object[] wAct = (Object[]) aActual;
			assertEquals(wExp.length, wAct.length, aPath + ".length");
			for (int i = 0; i < wExp.length; i++) assertSameBean(wExp[i], wAct[i], aPath + "[" + i + "]");
		} else if (aExpected.getClass().getPackage() == CAdxResultXml.class.getPackage()) {
			// Same class first, then each getter of both beans is compared recursively; the stop
			// class Object leaves out getClass. Paths read like "result.messages[1].message".
			assertEquals(aExpected.getClass(), aActual.getClass(), aPath);
			for (PropertyDescriptor xProp : Introspector.getBeanInfo(aExpected.getClass(), Object.class).getPropertyDescriptors()) {
				assertSameBean(xProp.getReadMethod().invoke(aExpected), xProp.getReadMethod().invoke(aActual), aPath + "." + xProp.getName());
			}
		} else {
			// Strings and boxed numbers or booleans fall back to equals.
			assertEquals(aExpected, aActual, aPath);
		}
	}

	@Test
	void runCarriesContextInputAndResult() throws Exception {
		// Two FLD elements with the same NAME: the whole text must arrive unchanged, duplicates
		// included.
		final String wInput = "<PARAM><FLD NAME=\"A\">10</FLD><FLD NAME=\"A\">20</FLD></PARAM>";
		final CAdxResultXml wRes = port().run(newContext(), "QLFWSADD", wInput);

		final Object[] wReceived = CAnswering.sReceived;
		assertSameBean(newContext(), wReceived[0], "callContext");
		assertEquals("QLFWSADD", wReceived[1]);
		assertEquals(wInput, wReceived[2]);
		assertSameBean(newResult(), wRes, "result");
	}

	@Test
	void queryCarriesKeysAndMaxRows() throws Exception {
		final CAdxParamKeyValue[] wKeys = new CAdxParamKeyValue[3];
		// "*" and the empty value must arrive as sent; an empty value turned into null would fail
		// the null branch of assertSameBean.
		final String[][] wPairs = { { "BLCCOD", "*" }, { "DES", "" }, { "TYP", "1" } };
		for (int i = 0; i < wKeys.length; i++) {
			wKeys[i] = new CAdxParamKeyValue();
			wKeys[i].setKey(wPairs[i][0]);
			wKeys[i].setValue(wPairs[i][1]);
		}
		final CAdxResultXml wRes = port().query(newContext(), "ZXTAYB", wKeys, 10);

		final Object[] wReceived = CAnswering.sReceived;
		assertSameBean(newContext(), wReceived[0], "callContext");
		assertEquals("ZXTAYB", wReceived[1]);
		assertSameBean(wKeys, wReceived[2], "XAll");
		// The skeleton stored Integer.valueOf(maxrows), so the boxed 10 compares equal.
		assertEquals(10, wReceived[3]);
		assertSameBean(newResult(), wRes, "result");
	}

	@Test
	void faultIsRemoteException() {
		// Only containment is checked: the client-side message must include the server's text.
		final RemoteException wEx = assertThrows(RemoteException.class, () -> port().run(newContext(), "FAULT", "<PARAM/>"));
		assertTrue(wEx.getMessage().contains("X3 pool not available"), wEx.getMessage());
	}
}
