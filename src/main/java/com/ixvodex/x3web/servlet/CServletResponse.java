package com.ixvodex.x3web.servlet;

import com.ixvodex.util.encoder.CXtdHTMLEncoder;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * A small HTML page answered by a servlet: a title and an HTML content.<br>
 */
public class CServletResponse {

	private final String pTitle;
	private final String pHtmlContent;

	/**
	 * @param aTitle the title (text)
	 * @param aHtmlContent the content (HTML)
	 */
	public CServletResponse(String aTitle, String aHtmlContent) {
		pTitle = aTitle;
		pHtmlContent = aHtmlContent;
	}

	/**
	 * Send the page.
	 * @param aResponse the response
	 * @throws IOException write error
	 */
	public void send(HttpServletResponse aResponse) throws IOException {
		String wTitle = CXtdHTMLEncoder.encode(pTitle);
		aResponse.setContentType("text/html; charset=UTF-8");
		aResponse.setHeader("Cache-Control", "no-cache");
		PrintWriter wOut = aResponse.getWriter();
		wOut.print("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + wTitle + "</title></head>\n<body>\n<h1>"
				+ wTitle + "</h1>\n" + (pHtmlContent == null ? "" : pHtmlContent) + "\n</body></html>\n");
		wOut.flush();
	}
}
