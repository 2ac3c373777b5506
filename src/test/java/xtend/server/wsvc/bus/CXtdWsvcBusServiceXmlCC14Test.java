package xtend.server.wsvc.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import x3standin.CX3InternalServer;
import xtend.server.servlets.CXtdWebApp;

/**
 * The page BUS of SITEX: its block and its read of the object CUS use the X3 link X3BUS (FCY LNKBUSINT yes), answered
 * in process by the stand-in's internal server registered in the web-service registrar; without it, by SOAP.
 */
public class CXtdWsvcBusServiceXmlCC14Test {

	private static final String PAGE = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=BUS";
	private static final List<String> CUSTOMERS = List.of("C001|Moreau Cafe|Paris|1250.5|01/15/2023", "C002|Evans Bakery|Leeds|320|02/03/2023",
			"C003|Urban Bikes|Amsterdam|8790.25|03/11/2023", "C004|Baker & Sons|Paris|45.9|04/02/2023", "C005|Quinn Books|Dublin|1500|04/19/2023",
			"C006|Ibarra Wines|Bilbao|2310.1|05/05/2023", "C007|Walker Farms|York|610.75|05/21/2023", "C008|Adams Trading|London|99.99|06/07/2023");

	@Test
	public void blockAndReadThroughTheBus() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// The call counter is shared by all tests, so only its growth from here is checked.
		int wCalls = CX3InternalServer.getCalls();
		// run of XTDCUSLST: one call in process
		assertEquals(CUSTOMERS, CXtdWebApp.rows(wBrowser.page(PAGE), "customers"));
		assertEquals(wCalls + 1, CX3InternalServer.getCalls());
		// read of CUS by its key, then the block again
		String wPage = wBrowser.dlk("DLKBUSREAD", "XBUSCOD", "C003");
		assertEquals(List.of("C003|Urban Bikes|Amsterdam|8790.25|03/11/2023"), CXtdWebApp.rows(wPage, "customer"));
		assertEquals(CUSTOMERS, CXtdWebApp.rows(wPage, "customers"));
		// Two more calls: the read of C003 and the block run again.
		assertEquals(wCalls + 3, CX3InternalServer.getCalls());
		// a refused read: the X3 message of the bus's result
		wPage = wBrowser.dlk("DLKBUSREAD", "XBUSCOD", "C999");
		assertEquals("Customer C999 does not exist", message(wPage));
	}

	@Test
	public void soapWithoutInternalServer() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// The internal server is registered again in finally, so later tests keep the in-process
		// path.
		CX3InternalServer.unregister();
		try {
			int wCalls = CX3InternalServer.getCalls();
			assertEquals(CUSTOMERS, CXtdWebApp.rows(wBrowser.page(PAGE), "customers"));
			assertEquals(List.of("C003|Urban Bikes|Amsterdam|8790.25|03/11/2023"),
					CXtdWebApp.rows(wBrowser.dlk("DLKBUSREAD", "XBUSCOD", "C003"), "customer"));
			// An unchanged counter proves no call went in process.
			assertEquals(wCalls, CX3InternalServer.getCalls());
		} finally {
			CX3InternalServer.register();
		}
	}

	private static String message(String aPage) {
		Matcher wMsg = Pattern.compile("<p id=\"msg\">(.*?)</p>", Pattern.DOTALL).matcher(aPage);
		// null when the page shows no message.
		return wMsg.find() ? wMsg.group(1).trim() : null;
	}
}
