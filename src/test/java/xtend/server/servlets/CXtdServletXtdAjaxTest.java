/*
 * Opens a page of a site with the test browser, then drives the ajax and upload servlets of that
 * page's session through CXtdWebApp. Most tests call page(SITEX) first, because the session it
 * opens is what the servlets need: the mistakes test shows status 590 without it. Requests are
 * built by post and multipart against the web application's root and sent with the browser.
 * Answers are checked by status, by the xtd-msg-info and xtd-msg-error headers, and by body text.
 */
package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import xtend.util.id.CXtdIdReqType;

/**
 * Ajax calls of an open page's session (servlet ajax) and file uploads (servlet upload) through the web application
 * and the X3 stand-in: interfaces of SITEX (sub-program XTDVAT, object CUS), the flash field XFLASHCUS, a message of
 * SITEY in French, a file sent to the sub-program XTDUPLOAD; then the mistakes the servlets answer.
 */
public class CXtdServletXtdAjaxTest {

	/**
	 * The query string that opens the home page of SITEX in English and with it the browser's
	 * session.
	 */
	private static final String SITEX = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG";
	private static final String AJAX = "ajax/SOLX/FLDX/SITEX/";
	/**
	 * Interface calls share this prefix, with the request type taken from CXtdIdReqType rather
	 * than spelled out.
	 */
	private static final String INT = AJAX + CXtdIdReqType.REQ_TYPE_INTERFACE.getStrId() + "/";
	private static final String UPLOAD = "upload/SOLX/FLDX/SITEX/INT/";

	@Test
	public void ajaxSubProgramInXmlAndJson() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEX);
		// The body is XML, so the answer is XML too: 5.5 percent of 100 gives VAT 5.50 and total
		// 105.50.
		CXtdWebApp.CAnswer wXml = wBrowser.send(post(INT + "IAJXVAT", "<PARAM><GRP ID=\"XTDVAT\"><FLD NAME=\"AMOUNT\">100</FLD><FLD NAME=\"RATE\">5.5</FLD></GRP></PARAM>"));
		assertTrue(wXml.header("Content-Type").startsWith("application/xml"), wXml.header("Content-Type"));
		assertTrue(wXml.text().contains("<FLD NAME=\"VAT\" TYPE=\"Decimal\">5.50</FLD><FLD NAME=\"TOTAL\" TYPE=\"Decimal\">105.50</FLD>"), wXml.text());
		// JSON in, JSON out (the type of the input), or the type of the header xtd-Accept
		CXtdWebApp.CAnswer wJson = wBrowser.send(post(INT + "IAJXVAT", "{\"AMOUNT\":200,\"RATE\":10}"));
		// A JSON body gives a JSON answer; 10 percent of 200 gives a total of 220.
		assertTrue(wJson.header("Content-Type").startsWith("application/json"), wJson.header("Content-Type"));
		assertEquals(220, new JSONObject(wJson.text()).getJSONObject("XTDVAT").getInt("TOTAL"), wJson.text());
		// xtd-Accept overrides the body's type, so the same JSON input gets an XML answer.
		wXml = wBrowser.send(post(INT + "IAJXVAT", "{\"AMOUNT\":200,\"RATE\":10}").header("xtd-Accept", "application/xml"));
		assertTrue(wXml.text().contains("<FLD NAME=\"VAT\" TYPE=\"Decimal\">20.00</FLD>"), wXml.text());
		// Refused by X3: 600, its report, its message in a header
		CXtdWebApp.CAnswer wRefused = wBrowser.send(post(INT + "IAJXVAT", "{\"AMOUNT\":\"ten\"}"));
		// X3's refusal arrives as status 600, not as an HTTP error class, with the message as
		// plain body text.
		assertEquals(600, wRefused.pStatus, wRefused.text());
		assertEquals("XTDVAT: AMOUNT [ten] is not a number", wRefused.text().trim());
		// The header holds the same message percent-encoded: ": " becomes %3A%20 and the brackets
		// become %5B and %5D.
		assertEquals("XTDVAT%3A%20AMOUNT%20%5Bten%5D%20is%20not%20a%20number", wRefused.header("xtd-msg-error"));
	}

	@Test
	public void ajaxObjectQueryReadSaveModifyActionDelete() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEX);
		// _COUNT=2 caps the query at two lines, so a third line must be absent.
		String wQuery = wBrowser.get(INT + "IAJXCUS/QUERY?CUSCTY=Paris&_COUNT=2").text();
		assertTrue(wQuery.contains("SIZE=\"2\"") && wQuery.contains(">C001<") && !wQuery.contains("<LIN NUM=\"3\">"), wQuery);
		// The steps depend on each other: create CAJX1 (S), change its city (M), reset its amount
		// (A), read it (R), delete it (D).
		CXtdWebApp.CAnswer wSave = wBrowser.send(post(INT + "IAJXCUS/S",
				"<PARAM><GRP ID=\"CUS0_1\"><FLD NAME=\"CUSCOD\">CAJX1</FLD><FLD NAME=\"CUSNAM\">Ajax Shop</FLD><FLD NAME=\"CUSAMT\">12.5</FLD></GRP></PARAM>"));
		assertEquals("Customer%20CAJX1%20created", wSave.header("xtd-msg-info"), wSave.text());
		String wModify = wBrowser.send(post(INT + "IAJXCUS/M?CUSCOD=CAJX1", "<PARAM><GRP ID=\"CUS0_1\"><FLD NAME=\"CUSCTY\">Nice</FLD></GRP></PARAM>")).text();
		assertTrue(wModify.contains("<FLD NAME=\"CUSCTY\" TYPE=\"Char\">Nice</FLD>"), wModify);
		CXtdWebApp.CAnswer wAction = wBrowser.get(INT + "IAJXCUS/A?CUSCOD=CAJX1");
		assertEquals("Amount%20of%20customer%20CAJX1%20reset", wAction.header("xtd-msg-info"), wAction.text());
		CXtdWebApp.CAnswer wRead = wBrowser.send(HttpRequest.newBuilder(URI.create(CXtdWebApp.get().getRoot() + INT + "IAJXCUS/R?CUSCOD=CAJX1"))
				.header("xtd-Accept", "application/json"));
		JSONObject wCus = new JSONObject(wRead.text()).getJSONObject("CUS0_1");
		// The read shows each earlier step: the name from the creation, the city from the
		// modification, and the amount reset from 12.5 to 0.
		assertEquals("Ajax Shop|Nice|0", wCus.getString("CUSNAM") + "|" + wCus.getString("CUSCTY") + "|" + wCus.getBigDecimal("CUSAMT").intValue(), wRead.text());
		assertEquals("Customer%20CAJX1%20deleted", wBrowser.get(INT + "IAJXCUS/D?CUSCOD=CAJX1").header("xtd-msg-info"));
		// A second delete of the same code is refused, which also shows that the first delete
		// removed the record.
		CXtdWebApp.CAnswer wGone = wBrowser.get(INT + "IAJXCUS/D?CUSCOD=CAJX1");
		assertEquals(600, wGone.pStatus, wGone.text());
		assertEquals("Customer%20CAJX1%20does%20not%20exist", wGone.header("xtd-msg-error"));
	}

	@Test
	public void ajaxFlashFieldAndMessage() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEX);
		// The portal view the stand-in wrote into ACLOBOUT, for the view XTDCUSVIEW of the field and the initial action
		String wView = wBrowser.get(AJAX + CXtdIdReqType.REQ_TYPE_FLASH.getStrId() + "/XFLASHCUS?CUSCOD=C003").text();
		assertTrue(wView.startsWith("<RESULT><GRP ID=\"XTDCUSVIEW\"><FLD NAME=\"CUSCOD\" TYPE=\"Char\">C003</FLD>") && wView.contains("Urban Bikes")
				&& wView.contains("<FLD NAME=\"ACTION\" TYPE=\"Char\">INIT</FLD>"), wView);
		// A message of SITEY in the language of the session, with its parameters
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEY&lang=FRA");
		String wMessages = "ajax/SOLX/FLDX/SITEY/" + CXtdIdReqType.REQ_TYPE_MESSAGE.getStrId() + "/";
		// Each PARAM fills the message's parameters in order.
		assertEquals("Client C003 : montant 12.50.", wBrowser.get(wMessages + "XMESCUSAMT?PARAM=C003&PARAM=12.50").text());
		// An unknown message id still answers with text, which the test reads as the reply.
		assertEquals("Message not found in repository - ID[XMESNONE]", wBrowser.get(wMessages + "XMESNONE").text());
	}

	@Test
	public void uploadSendsTheFileToTheSubProgram() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEX);
		// The accented letters take two bytes each in UTF-8, so the 12 characters make 14 bytes,
		// and the sub-program must report the byte count.
		byte[] wFile = "h\u00e9llo w\u00f6rld\n".getBytes(StandardCharsets.UTF_8);
		// The CRC32 is computed here and compared as 8 hex digits, which proves that the bytes
		// reached the sub-program unchanged.
		CRC32 wCrc = new CRC32();
		wCrc.update(wFile);
		CXtdWebApp.CAnswer wJson = wBrowser.send(multipart(UPLOAD + "IAJXUPLOAD?returnedType=application/json", "{\"FILNAM\":\"notes.txt\"}", wFile));
		JSONObject wAnswer = new JSONObject(wJson.text());
		assertEquals(200, wAnswer.getInt("status"), wJson.text());
		String wDetail = wAnswer.getString("detail");
		assertTrue(wDetail.startsWith("***UPLOAD-OK***") && wDetail.contains("XTDUPLOAD: file notes.txt received, " + wFile.length + " bytes, CRC32 "
				+ String.format("%08x", wCrc.getValue())), wDetail);
		// No returned type: the JSON in the HTML element xtdresponse
		String wHtml = wBrowser.send(multipart(UPLOAD + "IAJXUPLOAD", "{\"FILNAM\":\"notes.txt\"}", wFile)).text();
		// Without returnedType the JSON comes HTML-escaped inside a pre element with id
		// xtdresponse.
		assertTrue(wHtml.startsWith("<pre id=\"xtdresponse\">{&quot;detail&quot;:&quot;***UPLOAD-OK***") && wHtml.contains("received, " + wFile.length + " bytes"), wHtml);
		// An HTML type with its charset: the same HTML answer
		wHtml = wBrowser.send(multipart(UPLOAD + "IAJXUPLOAD?returnedType=text/html;charset=utf-8", "{\"FILNAM\":\"notes.txt\"}", wFile)).text();
		// An HTML type with a charset parameter gets the same pre-wrapped answer.
		assertTrue(wHtml.startsWith("<pre id=\"xtdresponse\">{&quot;detail&quot;:&quot;***UPLOAD-OK***") && wHtml.contains("received, " + wFile.length + " bytes"), wHtml);
	}

	@Test
	public void ajaxAndUploadMistakes() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		byte[] wFile = "x".getBytes(StandardCharsets.UTF_8);
		// No session opened by a page
		assertEquals(590, wBrowser.get(INT + "IAJXVAT").pStatus);
		CXtdWebApp.CAnswer wNoSess = wBrowser.send(multipart(UPLOAD + "IAJXUPLOAD?returnedType=application/json", "{}", wFile));
		assertEquals(590, wNoSess.pStatus, wNoSess.text());
		// Even with JSON asked for, the body of this 590 answer carries the status with
		// HTML-escaped quotes.
		assertTrue(wNoSess.text().contains("&quot;status&quot;:590"), wNoSess.text());
		wBrowser.page(SITEX);
		// A request type that CXtdIdReqType does not know is a 500 error, not a 590 one.
		CXtdWebApp.CAnswer wType = wBrowser.get(AJAX + "NOTYPE/IAJXVAT");
		assertEquals(500, wType.pStatus);
		assertTrue(wType.text().contains("Unknow Ajax request type"), wType.text());
		assertTrue(wBrowser.get(INT + "INONE").text().contains("XTEND interface[INONE] not found into repository."));
		// An upload with no file, with two files
		JSONObject wNoFile = new JSONObject(wBrowser.send(multipart(UPLOAD + "IAJXUPLOAD?returnedType=application/json", "{}")).text());
		assertEquals("500|Multipart http body list is empty. No file has been uploaded.", wNoFile.getInt("status") + "|" + wNoFile.getString("message"));
		// The same file passed twice makes two file parts, which is one too many.
		JSONObject wTwo = new JSONObject(wBrowser.send(multipart(UPLOAD + "IAJXUPLOAD?returnedType=application/json", "{}", wFile, wFile)).text());
		assertEquals("500|Only one file is expected. Multipart http body contains [2] files.", wTwo.getInt("status") + "|" + wTwo.getString("message"));
	}

	/**
	 * Returns the builder rather than the request, so callers can add headers such as xtd-Accept
	 * before sending.
	 */
	private static HttpRequest.Builder post(String aPath, String aBody) throws Exception {
		return HttpRequest.newBuilder(URI.create(CXtdWebApp.get().getRoot() + aPath)).POST(HttpRequest.BodyPublishers.ofString(aBody));
	}

	// A multipart form: the field xtdintparams, then each file in a part of its own, all under the name files (an input of several files)
	private static HttpRequest.Builder multipart(String aPath, String aParams, byte[]... aFiles) throws Exception {
		// Every part opens with "--" followed by this boundary, and the body closes with the
		// boundary followed by "--".
		String wBoundary = "xtdtestboundary";
		ByteArrayOutputStream wBody = new ByteArrayOutputStream();
		// The parameters always come first, as a plain form field.
		wBody.write(("--" + wBoundary + "\r\nContent-Disposition: form-data; name=\"xtdintparams\"\r\n\r\n" + aParams + "\r\n").getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < aFiles.length; i++) {
			// The filenames are numbered (notes0.txt, notes1.txt), but every part carries the same
			// field name, files.
			wBody.write(("--" + wBoundary + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"notes" + i
					+ ".txt\"\r\nContent-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			wBody.write(aFiles[i]);
			// The CRLF after the file bytes belongs to the next delimiter, not to the file, so the
			// received size stays equal to wFile.length.
			wBody.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing delimiter ends the body; with no files it follows the xtdintparams part
		// directly.
		wBody.write(("--" + wBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return HttpRequest.newBuilder(URI.create(CXtdWebApp.get().getRoot() + aPath)).header("Content-Type", "multipart/form-data; boundary=" + wBoundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(wBody.toByteArray()));
	}
}
