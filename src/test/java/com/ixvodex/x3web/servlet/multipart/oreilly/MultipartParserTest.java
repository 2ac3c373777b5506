/*
 * Checks that the multipart parser reads a form body with one text field and one file, in order,
 * then returns null. The request is a dynamic proxy that answers only the content type, the
 * content length and an input stream over the body bytes.
 */
package com.ixvodex.x3web.servlet.multipart.oreilly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvodex.tracecli.CTracerNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class MultipartParserTest {

	private static final String BOUNDARY = "----xtdBoundary";

	@Test
	void readsOneFieldAndOneFile() throws Exception {
		// CRLF line ends throughout; the last boundary ends with "--", which marks the end of the
		// parts.
		String wBody = "--" + BOUNDARY + "\r\n"
			+ "Content-Disposition: form-data; name=\"title\"\r\n\r\n"
			+ "Hello world\r\n"
			+ "--" + BOUNDARY + "\r\n"
			+ "Content-Disposition: form-data; name=\"doc\"; filename=\"notes.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\n"
			+ "line 1\r\nline 2\r\n"
			+ "--" + BOUNDARY + "--\r\n";
		// A limit of 1 MiB, well above the body size.
		MultipartParser wParser = new MultipartParser(CTracerNull.getInstance(), newRequest(wBody.getBytes(StandardCharsets.UTF_8)), 1024 * 1024);

		Part wPart = wParser.readNextPart();
		assertTrue(wPart.isParam());
		assertEquals("title", wPart.getName());
		assertEquals("Hello world", ((ParamPart) wPart).getStringValue());

		wPart = wParser.readNextPart();
		assertTrue(wPart.isFile());
		FilePart wFile = (FilePart) wPart;
		assertEquals("doc", wFile.getName());
		assertEquals("notes.txt", wFile.getFileName());
		assertEquals("text/plain", wFile.getContentType());
		ByteArrayOutputStream wOut = new ByteArrayOutputStream();
		wFile.writeTo(wOut);
		assertEquals("line 1\r\nline 2", wOut.toString(StandardCharsets.UTF_8));

		// After the closing boundary no part is left.
		assertNull(wParser.readNextPart());
	}

	private static HttpServletRequest newRequest(byte[] aBody) {
		ByteArrayInputStream wIn = new ByteArrayInputStream(aBody);
		// A servlet stream over the byte array; it reports finished once no bytes remain.
		ServletInputStream wStream = new ServletInputStream() {
			@Override
			public int read() {
				return wIn.read();
			}

			@Override
			public int read(byte[] aBuf, int aOff, int aLen) {
				return wIn.read(aBuf, aOff, aLen);
			}

			@Override
			public boolean isFinished() {
				return wIn.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener aListener) {
			}
		};
		// Every other request method returns null, so only these three answers feed the parser; a
		// call to another method with a primitive return type would make the proxy throw
		// NullPointerException.
		return (HttpServletRequest) Proxy.newProxyInstance(MultipartParserTest.class.getClassLoader(),
			new Class<?>[] { HttpServletRequest.class }, (aProxy, aMethod, aArgs) -> {
				switch (aMethod.getName()) {
					case "getContentType":
						return "multipart/form-data; boundary=" + BOUNDARY;
					case "getContentLength":
						return aBody.length;
					case "getInputStream":
						return wStream;
					default:
						return null;
				}
			});
	}
}
