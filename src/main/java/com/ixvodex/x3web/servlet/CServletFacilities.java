package com.ixvodex.x3web.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the servlets.<br>
 */
public class CServletFacilities {

	private static final String BANNER = "==========";

	private CServletFacilities() {
	}

	/**
	 * @param aTitle title of a servlet
	 * @return the line logged when the servlet begins its init or destroy
	 */
	public static String buildLigneBegin(String aTitle) {
		return BANNER + " BEGIN " + aTitle + ' ' + BANNER;
	}

	/**
	 * @param aTitle title of a servlet
	 * @return the line logged when the servlet ends its init or destroy
	 */
	public static String buildLigneEnd(String aTitle) {
		return BANNER + " END " + aTitle + ' ' + BANNER;
	}

	/**
	 * Read the whole body of a request, in its charset (UTF-8 when it has none).
	 * @param aRequest the request
	 * @return the body, never null
	 * @throws IOException read error
	 */
	public static String getRequestBodyAsString(HttpServletRequest aRequest) throws IOException {
		String wCharset = aRequest.getCharacterEncoding();
		ByteArrayOutputStream wBody = new ByteArrayOutputStream();
		try (InputStream wIn = aRequest.getInputStream()) {
			wIn.transferTo(wBody);
		}
		return wBody.toString(wCharset == null ? StandardCharsets.UTF_8 : Charset.forName(wCharset));
	}
}
