package com.ixvodex.util.rsrc;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME type: its identifier ("text/html"), its usual file extensions and whether its content is a text.
 * <p>
 * The registry holds the types of the web resources below; an extension it does not know is looked up in the
 * JDK's file name map.
 * </p>
 */
public class CXMimeType {

	private static final Map<String, CXMimeType> sById = new HashMap<>();
	private static final Map<String, CXMimeType> sByExt = new HashMap<>();

	static {
		register("text/html", true, "html", "htm", "xhtml");
		register("text/css", true, "css");
		register("application/javascript", true, "js");
		register("application/json", true, "json");
		register("text/xml", true, "xml", "xsl", "xslt", "xsd");
		register("text/plain", true, "txt", "ini", "log", "properties");
		register("text/csv", true, "csv");
		register("image/svg+xml", true, "svg");
		register("image/jpeg", false, "jpg", "jpeg", "jpe");
		register("image/gif", false, "gif");
		register("image/png", false, "png");
		register("image/bmp", false, "bmp");
		register("image/x-icon", false, "ico");
		register("image/tiff", false, "tif", "tiff");
		register("application/pdf", false, "pdf");
		register("application/zip", false, "zip");
		register("application/rtf", false, "rtf");
		register("application/msword", false, "doc");
		register("application/vnd.openxmlformats-officedocument.wordprocessingml.document", false, "docx");
		register("application/vnd.ms-excel", false, "xls");
		register("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", false, "xlsx");
		register("application/vnd.ms-powerpoint", false, "ppt");
		register("application/vnd.openxmlformats-officedocument.presentationml.presentation", false, "pptx");
		register("application/x-shockwave-flash", false, "swf");
		register("audio/mpeg", false, "mp3");
		register("video/mp4", false, "mp4");
		register("font/woff", false, "woff");
		register("font/woff2", false, "woff2");
		register("font/ttf", false, "ttf");
		register("application/octet-stream", false, "bin", "exe");
	}

	private final String pIdentifier;
	private final String[] pExtensions;
	private final boolean pText;

	private CXMimeType(String aIdentifier, boolean aText, String... aExtensions) {
		pIdentifier = aIdentifier;
		pText = aText;
		pExtensions = aExtensions;
	}

	private static void register(String aIdentifier, boolean aText, String... aExtensions) {
		CXMimeType wType = new CXMimeType(aIdentifier, aText, aExtensions);
		sById.put(aIdentifier, wType);
		for (String xExt : aExtensions) sByExt.put(xExt, wType);
	}

	/**
	 * {@return the MIME type of an identifier (parameters such as ";charset=" ignored), null if empty}
	 */
	public static CXMimeType getMimeType(String aIdentifier) {
		if (aIdentifier == null) return null;
		String wId = aIdentifier;
		int wPos = wId.indexOf(';');
		if (wPos != -1) wId = wId.substring(0, wPos);
		wId = wId.trim().toLowerCase(Locale.ROOT);
		if (wId.isEmpty()) return null;
		CXMimeType wType = sById.get(wId);
		return wType != null ? wType : new CXMimeType(wId, isTextId(wId));
	}

	/**
	 * {@return the MIME type of a file extension (with or without its dot), null if unknown}
	 */
	public static CXMimeType getMimeTypeFromExt(String aExt) {
		if (aExt == null) return null;
		String wExt = aExt.trim().toLowerCase(Locale.ROOT);
		if (wExt.startsWith(".")) wExt = wExt.substring(1);
		if (wExt.isEmpty()) return null;
		CXMimeType wType = sByExt.get(wExt);
		if (wType != null) return wType;
		String wId = URLConnection.getFileNameMap().getContentTypeFor("x." + wExt);
		return wId == null ? null : getMimeType(wId);
	}

	private static boolean isTextId(String aId) {
		return aId.startsWith("text/") || aId.endsWith("+xml") || aId.endsWith("/xml") || aId.endsWith("/json")
				|| aId.endsWith("/javascript") || aId.endsWith("/x-javascript");
	}

	/**
	 * {@return the identifier ("text/html")}
	 */
	public String getIdentifier() {
		return pIdentifier;
	}

	/**
	 * {@return true if the content of this type is a text}
	 */
	public boolean isText() {
		return pText;
	}

	/**
	 * {@return a one line description}
	 */
	public String toStringDescr() {
		return new StringBuilder("MimeType[").append(pIdentifier)
				.append("] Text[").append(pText)
				.append("] Extensions[").append(String.join(",", pExtensions))
				.append(']').toString();
	}

	@Override
	public String toString() {
		return pIdentifier;
	}
}
