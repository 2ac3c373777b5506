/*
 * Collects the body of one servlet response in one of two modes chosen at construction. Chunked
 * mode writes each piece straight to the servlet output stream and counts the bytes, while
 * buffered mode gathers text in a StringBuilder and writes it only when done() runs. Encoding or
 * write failures in send(String) are stored instead of thrown, and done() rethrows them together
 * before it sets the status, writes any buffered text and flushes. Callers send content first and
 * call done() last; newErrSender builds a second buffered sender over the same servlet response.
 */
package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import xtend.server.servlets.util.CXtdServletUtil;
import xtend.util.excep.CXtdException;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;

public class CXtdHttpResponse extends CXDescrUtil {

   /**
     * HttpResponse : command has been executed but it failed internally due to no session availability<BR>
     */
	public final static int	SC_INTERNAL_SERVER_ERROR_NOSESS	= 590;
	public final static int	SC_HTTP_APP_ERROR					= 600;
	public final static String MIMETYPE_HTML = "text/html";
	public final static String MIMETYPE_TEXT = "text/plain";
	public final static String MIMETYPE_JSON = "application/json";
	public final static String CHARSET_UTF8 = "utf-8";
	public final static String CONTENTTYPE_HTML_UTF8 = MIMETYPE_HTML+";charset="+CHARSET_UTF8;
	public final static String CONTENTTYPE_TEXT_UTF8 = MIMETYPE_TEXT+";charset="+CHARSET_UTF8;
	/**
	 * Default charset of the running JVM, fixed when the class loads; the three *_DEF content
	 * types are built from it.
	 */
	public final static String CHARSET_DEF = Charset.defaultCharset().name();
	public final static String CONTENTTYPE_HTML_DEF = MIMETYPE_HTML+";charset="+CHARSET_DEF;
	public final static String CONTENTTYPE_TEXT_DEF = MIMETYPE_TEXT+";charset="+CHARSET_DEF;
	public final static String CONTENTTYPE_JSON_DEF = MIMETYPE_JSON+";charset="+CHARSET_DEF;

	private HttpServletResponse pResponse;
	private int pChunkBytesSent = 0;
	private String pCharset;
	private String pMimeType;
	private String pContentType;
	private ServletOutputStream pOut;
	private CXtdListMap<String, Exception> pExceptionList;
	private StringBuilder pCharBuffer = null;
	private int pBufferSize;

	public CXtdHttpResponse(HttpServletResponse response, String charset, String mimeType, int aBufferSize, boolean aChunked, boolean aNoCache) throws IOException {
		super();
		pResponse = response;

		setContentType(charset, mimeType);

		if (aChunked)
			response.setBufferSize(pBufferSize = Math.max(aBufferSize, 8192));
		else
			pCharBuffer = new StringBuilder(pBufferSize = Math.max(aBufferSize, 32768));
		pOut = pResponse.getOutputStream();

		if (aNoCache)
			CXtdServletUtil.setNoCache(pResponse);

	}

	/**
	 * Passes a null charset, so the charset goes back to utf-8 even if another charset was set
	 * before.
	 */
	public void setContentType(String mimeType) {
		setContentType(null, mimeType);
	}

	public String getMimeType(){
		return pMimeType;
	}

	public void setContentType(String charset, String mimeType) {
		// A null charset falls back to utf-8 and a null mime type to text/html; for example (null,
		// "application/json") sets "application/json;charset=utf-8".
		pCharset = (charset == null) ? CHARSET_UTF8 : charset;
		pMimeType = (mimeType == null) ? MIMETYPE_HTML : mimeType;
		pContentType = pMimeType + ";charset=" + pCharset;
		pResponse.setContentType(pContentType);
	}

	public CXtdHttpResponse send(StringBuilder text) {
		return send(text == null ? null : text.toString());
	}

	public CXtdHttpResponse send(String text) {
		if (text == null || text.isEmpty())
			return this;

		if (isChunked()) {
			try{
				// Text is encoded with the current charset; an unknown charset or a stream failure
				// is recorded for done() instead of reaching the caller.
				send(text.getBytes(pCharset));
			}
			catch(Exception e){
				addException(e);
			}
		}
		else
			pCharBuffer.append(text);

		return this;
	}

	public CXtdHttpResponse send(byte[] aBytes) throws IOException {
		if (aBytes == null || aBytes.length <= 0)
			return this;

		// Bytes are written to the stream at once in both modes, so in buffered mode they reach
		// the client ahead of the text held in pCharBuffer; only chunked mode adds them to the
		// sent count.
		if (isChunked())
			pChunkBytesSent += aBytes.length;

		pOut.write(aBytes);

		return this;
	}

	public void done(int aHttpStatus) throws Exception {
		// Recorded send errors stop the call before any status is set or any buffered text is
		// written, and each distinct message goes into the thrown exception.
		if (hasException()) {
			StringBuilder wMsg = new StringBuilder().append("Error sending data to the client - Nb Error[" + pExceptionList.size() + "]\n");
			for (CXtdListMapEntry<String, Exception> x : pExceptionList.getList()) {
				wMsg.append(x.getValue()).append('\n');
			}
			throw new Exception(wMsg.toString());
		}
		try {
			pResponse.setStatus(aHttpStatus);
			if (!isChunked())
				send(pCharBuffer.toString().getBytes(pCharset));
			pResponse.flushBuffer();
		} catch (Throwable e) {
			throw new Exception("Sending XTEND http response", e);
		}
	}

	public HttpServletResponse getResponse() {
		return pResponse;
	}

	public int getContentSize() {
		// Chunked mode reports bytes written; buffered mode reports the number of chars held,
		// which can differ from the encoded byte count.
		return isChunked() ? pChunkBytesSent : pCharBuffer.length();
	}

	public String getContentString() {
		return isChunked() ? "" : pCharBuffer.toString();
	}

	public boolean isChunked() {
		return pCharBuffer == null;
	}

	public String getNoChunkedBuffer() {
		return pCharBuffer != null ? pCharBuffer.toString() : null;
	}

	public void clearNoChunkedBuffer() {
		// Has no effect in chunked mode; otherwise the held text is dropped and a new builder of
		// the same capacity takes its place.
		if (pCharBuffer != null)
			pCharBuffer = new StringBuilder(pBufferSize);
	}

	private void addException(Exception e) {
		if (pExceptionList == null)
			pExceptionList = new CXtdListMap<String, Exception>();
		// Exceptions are keyed by their message, so when the same message comes again only the
		// first exception is kept.
		String wKey = CXtdException.getMsgException(e);
		// one entry per distinct message
		if (!pExceptionList.containsKey(wKey))
			pExceptionList.add(wKey, e);
	}

	public boolean hasException() {
		return pExceptionList != null && !pExceptionList.isEmpty();
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		aSB = super.descrToBuilder(aSB);

		String wTitle = "Request content [" + pContentType + "]";
		descrAddSubTitle(aSB, wTitle);

		// Chunked mode always shows "**no data**" because nothing is kept after it is written.
		descrAddLine(aSB, (pCharBuffer != null && pCharBuffer.length() > 0)
				? pCharBuffer.toString()
				: "**no data**"
			);

		descrAddSubTitle(aSB, wTitle);

		return aSB;
	}

	public static CXtdHttpResponse newErrSender(CXtdHttpResponse aSrc) throws IOException {
		// Reuses the source's servlet response, charset and mime type in buffered mode with
		// aNoCache set; the size of 0 becomes a 32768-char buffer, and the constructor sets the
		// content type again.
		return new CXtdHttpResponse(aSrc.pResponse, aSrc.pCharset, aSrc.pMimeType, 0, false, true);
	}
}
