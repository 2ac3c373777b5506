/*
 * Handles file upload requests: reqProcess picks the response content type, reads the upload type
 * from the first URI path part, gets a tracer from the site context and passes control to
 * processUpload. processUpload parses the multipart body and, for type INT, processUploadINT finds
 * the interface in the site repository, requires exactly one file, adds its base64 content to the
 * JSON from the xtdintparams field and runs the web service call. Errors reported through errPost
 * are caught in reqProcess, and buildUploadResponse writes one JSON reply with a status of 200,
 * 590 or 500. reqFinally sends servlet-level exceptions through the same builder.
 */
package xtend.server.servlets;

import com.ixvodex.util.CXDescrUtil;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;
import org.json.JSONObject;
import org.json.JSONStringer;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.ajax.util.CXtdAjaxResult;
import xtend.ajax.util.IXtdAjaxResult;
import xtend.ajax.wsvc.CXtdAjaxWsvcCall;
import xtend.ajax.wsvc.CXtdAjaxWsvcResult;
import xtend.server.CXtdServerGenSetup;
import xtend.server.common.CXtdObjectUtils;
import xtend.server.common.CXtdResources;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.servlets.util.CXtdMultipartRequest;
import xtend.server.servlets.util.CXtdServletUriPathSess;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessionBasic;
import xtend.util.excep.CXtdExcepAjaxNoSess;
import xtend.util.excep.CXtdException;
import xtend.util.excep.CXtdServletExcepAjax;
import xtend.util.excep.CXtdServletException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.http.CXtdHttpSession;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdReqType;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.trace.IXtdTracer;

/**File upload
 *
 */
public class CXtdServletXtdUpload
	extends CXtdAbstServletXtend<CXtdHttpResponse, CXtdServletException> {

	private static final long serialVersionUID = 1L;

	/* Servlet title */
	private static final String SERVLET_TITLE = CXtdServletXtdUpload.class.getSimpleName();

	/**
	 * Message used by reqException to wrap any failure of the request.
	 */
	private static final String SVC_REQFAILED = "UPLOAD HTTP REQUEST FAILED";

	/* URI - expected value */
	private static final String URI_EXPECTED =
		"Expected URI : /xdtend/upload/X3SOL/X3FLDR/XTDSITE/TYPE[/ID]";

	/* Upload type - INT */
	private static final String TYPE_INT = "INT";


	/* Servlet constructor */
	public CXtdServletXtdUpload() {
		super(SERVLET_TITLE, false);
	}


	/**
	 * Builds the JSON reply, sends it and returns the status it chose. On success, detail holds
	 * the ajax result body, for example {"detail":"X","status":200}. On error, status is 590 for
	 * CXtdExcepAjaxNoSess and 500 otherwise, and message and detail carry the exception text and
	 * its full dump. If building the JSON fails, the reply falls back to plain text with status
	 * 500, and the original exception is appended when there was one.
	 */
	private int buildUploadResponse(CXtdHttpResponse aHttpResponse, Throwable exep,
									IXtdAjaxResult wAjaxResult) throws Exception {
		int wHttpStatus;
		String httpContent;

		try {
			//Build the JSON response
			JSONStringer jsonContent = new JSONStringer();
			jsonContent.object();
			if (exep == null) {
				//Success
				wHttpStatus = 200;
				//Detail : webservice result (text)
				jsonContent.key("detail");
				jsonContent.value(wAjaxResult == null ? "Unexpected null result" : wAjaxResult
					.getResponseBody());
			} else {
				//Error
				if (exep instanceof CXtdExcepAjaxNoSess)
					wHttpStatus = 590;
				else
					wHttpStatus = 500; //Internal error
				//Message : exception message
				jsonContent.key("message");
				jsonContent.value(exep.getMessage());
				//Detail : full exception
				jsonContent.key("detail");
				jsonContent.value(CXtdException.exceptionToString(exep));
			}
			jsonContent.key("status");
			jsonContent.value(wHttpStatus);
			jsonContent.endObject();
			httpContent = jsonContent.toString();
		} catch (Throwable e) {
			wHttpStatus = 500; //Internal error
			httpContent = "Error processing http response\n\n" + CXtdException.exceptionToString(e);
			if (exep != null)
				httpContent += "\n\n" + CXtdException.exceptionToString(exep);
		}

		//If text/html: decorate content
		if ("text/html".equals(aHttpResponse.getMimeType())) {
			// HTML-encoding stops markup characters in the JSON or the exception dump from being
			// read as HTML by the browser.
			httpContent =
				new StringBuilder().append("<pre id=\"xtdresponse\">").append(
					CXtdHTMLEncoder.encode(httpContent)).append("</pre>").toString();
		}

		//Send http response
		aHttpResponse.send(httpContent);
		// The status goes back to the caller, which returns it or passes it to done.
		return wHttpStatus;
	}

	/**
	 * The no-session resource ID becomes CXtdExcepAjaxNoSess, which buildUploadResponse maps to
	 * status 590. Every other ID becomes a plain CXtdException, which gives status 500.
	 */
	@Override
	protected void errPost(CXtdIdRsrc aId, Object... aParams) throws CXtdException {
		/* Missing X3 session context */
		if (CXtdIdRsrc.msg_script_err_ajax_nosess == aId)
			throw new CXtdExcepAjaxNoSess(CXtdResources.getDefRsrc(aId, aParams));
		else
			throw new CXtdException(CXtdResources.getDefRsrc(aId, aParams));
	}

	/** Creates the HTTP context */
	@Override
	protected CXtdHttpContext newHttpCtx(HttpServletRequest request, HttpServletResponse response,
										 final boolean aIsPost, CXtdServerGenSetup.CXtdHttpReferer aReferrer)
		throws Exception {
		//Controle X3 session context
		if (!keepHttpSession()) { //No HttpSession - Check referrer and X3 session
			// With no kept HttpSession, the request is rejected unless it has a referrer and the
			// session holds a user session.
			if (aReferrer == null
				|| !new CXtdHttpSession(request.getSession()).hasUserSession()) {
				//No X3 session
				errPost(CXtdIdRsrc.msg_script_err_ajax_nosess);
			}
		}

		return new CXtdHttpContext(request, response, aIsPost, getSrvConfig(), aReferrer, false);
	}

	@Override
	protected CXtdHttpResponse newHttpResponse(HttpServletResponse response,
											   CXtdServerGenSetup aGenSetupParams) throws Exception {
		// Response text is written as UTF-8. The content type is set later in reqProcess from the
		// returnedType parameter.
		return new CXtdHttpResponse(response, "utf-8", null, 0, false, true);
	}


	/**
	 * Parses the multipart body, sends it to the handler for the upload type and builds a
	 * plain-text report that becomes the ajax result.
	 */
	protected IXtdAjaxResult processUpload(IXtdTracer aTracer, CXtdHttpContext aHttpCtx,
										   CXtdSessSiteCtx aSessSiteCtx, CXtdId typeUpload, CXRsrcUriPath aRelPath)
			throws Exception {
		IXtdAjaxResult wResult = null;

		if (aTracer.traceOn())
			aTracer.traceBeginStep("Process upload request");

		//Upload parameters
		final int maxPostSize = CXtdObjectUtils.str2Int(aHttpCtx.getParamStr("maxPostSize"), 0);
		// A missing maxPostSize parameter passes 0 as the default to str2Int.
		final boolean override = CXtdObjectUtils.str2Bool(aHttpCtx.getParamStr("override"));

		//Trace
		if (aTracer.traceOn())
			aTracer.traceBeginStep("maxPostSize [" + maxPostSize + "] - override [" + override + "]");

		//Parse the multipart query
		CXtdMultipartRequest multiPart = null;
		try {
			// The body is parsed with the request's own character encoding, so non-ASCII field
			// values decode as the client sent them.
			multiPart =
				new CXtdMultipartRequest(aTracer, aHttpCtx.getHttpRequest(), maxPostSize, aHttpCtx
					.getHttpRequest().getCharacterEncoding());

			//Trace
			if (aTracer.traceOn()) {
				aTracer.traceBeginStep("Multipart content");
				aTracer.traceWrite(multiPart.descrToString());
				aTracer.traceEndStep();
			}

		} catch (Throwable t) {
			// Parse failures are reported through errPost with the original cause attached.
			errPost("Error parsing multipart request", t);
		}

		//Parse the Interface name in the URI
		CXtdAjaxWsvcResult wWsvcResult = null;
		// INT is the only type handled here. Path part 1 is the interface ID, so a relative path
		// INT/MYINT gives type INT and ID MYINT.
		if (TYPE_INT.equals(typeUpload.getStrId())) {
			CXtdId id = new CXtdId(aRelPath.getPathPart(1));
			wWsvcResult =
				processUploadINT(aTracer, aHttpCtx, aSessSiteCtx, multiPart, id, override);
		} else {
			errPost("Unknwon upload type - Expected interface [INT]");
		}

		//Final ajax response - Text/Plain
		StringBuilder sb = new StringBuilder();
		// The ***UPLOAD-OK*** line comes first, followed by the multipart description and the web
		// service result.
		CXDescrUtil.descrAddLine(sb, "***UPLOAD-OK***");
		CXDescrUtil.descrAddTitle(sb, "UPLOAD REPORT");
		//-Multipart request description
		CXDescrUtil.descrAddSubTitle(sb, "Multipart description");
		multiPart.descrToBuilder(sb);
		//-Web service result
		CXDescrUtil.descrAddSubTitle(sb, "Web service result");
		wWsvcResult.descrToBuilder(sb);

		// The report text becomes the response body that buildUploadResponse puts in the detail
		// field.
		wResult = CXtdAjaxResult.newAjaxTextResult(sb.toString());

		if (aTracer.traceOn())
			aTracer.traceEndStep();

		return wResult;
	}

	/**
	 * Checks the interface ID and the single uploaded file, then calls the interface's web service
	 * with the JSON parameters plus the file content.
	 */
	protected CXtdAjaxWsvcResult processUploadINT(IXtdTracer aTracer, CXtdHttpContext aHttpCtx,
												  CXtdSessSiteCtx aSiteCtx, CXtdMultipartRequest MultiPart, CXtdId intId,
												  boolean override) throws Exception {
		CXtdAjaxWsvcResult wResult = null;

		if (aTracer.traceOn())
			aTracer.traceBeginStep("Upload by calling X3 Web Service");

		//Interface definition
		if ((intId == null) || !intId.isValid())
			errPost("Missing interface ID parameter - /INT/INTERFACE_ID");
		else {
			// An ID that is valid in form can still be missing from the site repository, so the
			// lookup result is checked for null.
			CXtdRepParamINT wINT = aSiteCtx.getRepository().getParamINT(intId);
			if (wINT == null) {
				errPost("XTEND interface[" + intId + "] not found into repository.");
			} else {
				//Trace
				if (aTracer.traceOn())
					aTracer.traceBeginStep("Interface ID[" + wINT.xtdIdGetStr() + "]");

				//Ensure the multipart contains one and only one file
				if (MultiPart.getNbFiles() != 1) {
					//Unexpected number of uploaded files
					final String msg =
						(MultiPart.getNbFiles() == 0) ? "Multipart http body list is empty. No file has been uploaded."
							: "Only one file is expected. Multipart http body contains [" +
								MultiPart.getNbFiles() + "] files.";
					errPost(msg);
				} else {
					//Only one file has been submitted
					CXtdMultipartRequest.CXtdMultipartFile file = MultiPart.getFirstFile();

					//JSON parameters
					String jsonParams = MultiPart.getParamValue(new CXtdId("xtdintparams"));
					// Surrounding whitespace is removed so that a field holding only blanks counts
					// as empty.
					jsonParams = jsonParams.trim();
					if (jsonParams.length() != 0) {
						//Trace
						if (aTracer.traceOn())
							aTracer.traceBeginStep("Json parameters [" +	"<input name='xtdintparams'>] - Size[" +	jsonParams.length() + "]");

						//Blob parameter name
						String blobParam = aHttpCtx.getParamStr("blobParam").trim();
						// An empty blobParam falls back to the key ABYTES. For example,
						// xtdintparams {"A":1} becomes {"A":1,"ABYTES":"<base64 of file>"}.
						if (blobParam.length() == 0)
							blobParam = "ABYTES";

						//Trace
						if (aTracer.traceOn())
							aTracer.traceBeginStep("override [" + override + "] -  blobParam[" + blobParam + "]");

						//Process Web service request

						try {
							//get Json params
							JSONObject json = new JSONObject(jsonParams);
							//Add the blob
							json.put(blobParam, file.getContentBase64());

							// The call is built from the interface ID, site context, interface
							// definition and HTTP context.
							CXtdAjaxWsvcCall wCall = new CXtdAjaxWsvcCall( //
								aTracer, //
								wINT.xtdIdGet(), //
								aSiteCtx, //
								wINT, //
								aHttpCtx //
							);

							// On success the web service result is returned directly, so the
							// closing trace step below runs only when this point is not reached.
							return wCall.ajaxRunSpg(json.toString());
						} catch (Throwable t) {
							// Failures in parsing the JSON or running the call are reported
							// through errPost with the cause.
							errPost("Error parsing multipart request", t);
						}

					} else {
						//Missing json parameters - Error
						errPost("Json parameters [<input name='xtdintparams'>] not found or empty");
					}
				}
			}
		}

		if (aTracer.traceOn())
			aTracer.traceEndStep();

		return wResult;
	}

	@Override
	protected CXtdServletException reqException(Throwable e) throws CXtdServletException {
		// Wraps any request failure with the generic SVC_REQFAILED message and keeps the cause.
		return new CXtdServletException(SVC_REQFAILED, e);
	}

	/**
	 * Runs only for a servlet exception. Without a response object the exception is rethrown,
	 * because there is nowhere to write the error.
	 */
	@Override
	protected void reqFinally(CXtdServletException aServletExcep, CXtdHttpResponse aHttpResponse)
			throws CXtdServletException {
		int wHttpStatus;

		//Send HTTP exception response
		if (aServletExcep != null) {
			if (aHttpResponse == null)
				throw aServletExcep;

			//HTTP response error
			try {
				// When the cause is a CXtdException it is used instead of the wrapper. That way
				// the client gets the specific message, and status 590 for a missing session, not
				// a generic 500.
				Throwable e =
					((aServletExcep.getCause() != null) && (aServletExcep.getCause() instanceof CXtdException)) ? aServletExcep
						.getCause()
						: aServletExcep;
				wHttpStatus = buildUploadResponse(aHttpResponse, e, null);
				aHttpResponse.done(wHttpStatus);
			} catch (Exception e) {
				// If sending the error fails, the new exception carries the send error's message
				// and keeps the original exception as its cause.
				throw new CXtdServletExcepAjax("Error sending exception to the client ["
					+ e.getMessage() + "]", aServletExcep);
			}
		}
	}

	/**
	 * Returns the status from buildUploadResponse, which always runs in finally, so the client
	 * gets a JSON reply even when processing throws.
	 */
	@Override
	protected int reqProcess(CXtdHttpContext aHttpCtx, CXtdSessionBasic aSession,
							 CXtdHttpResponse aHttpResponse) throws Exception {
		IXtdTracer wTracer = null;
		Throwable exep = null;
		IXtdAjaxResult wAjaxResult = null;
		int wHttpStatus;

		try {
			//Set the response content type : text/html(default) / text/plain / xml
			String type = aHttpCtx.getParamStr("returnedType").trim();
			// Only the part before ";" is compared. For example, "text/plain; charset=utf-8" is
			// accepted and kept whole, while "image/png" or an empty value becomes text/html.
			String baseType = type.split(";")[0].trim().toLowerCase();
			if (!"text/plain".equals(baseType) && !"text/xml".equals(baseType)
				&& !"application/xml".equals(baseType) && !"application/json".equals(baseType))
				type = "text/html";
			aHttpResponse.setContentType(type);

			//URI - extract upload type
			CXtdServletUriPathSess wUri = CXtdServletUriPathSess.newInstance(aHttpCtx.getHttpRequest(), aSession, true);

			//Upload type (interface, map,...)
			CXtdIdReqType wType = new CXtdIdReqType(wUri.getPathPart(0));
			// An invalid type is reported with the expected URI pattern, so the caller can see the
			// required layout.
			if (!wType.isValid())
				errPost(new StringBuilder() //
					.append("Invalid upload type[").append(wUri.getPathPart(0)).append("]\n") //
					.append(URI_EXPECTED) //
					.toString() //
				);

			//Obtain the tracer
			wTracer = wUri.getSiteCtx().getCtxBase().ajaxStart(wType, wType);

			//Trace
			if (wTracer.traceOn()) {
				// Logs the upload type and the full incoming HTTP context before processing
				// starts.
				wTracer.traceBeginStep("Process upload - Type[" + wType + "]");
				wTracer.traceWrite(CXDescrUtil.descrAddTitle("HTTP INCOMMING CONTEXT") //
					.append(aHttpCtx.descrToString()) //
					.append(CXDescrUtil.descrAddTitleLine(null)) //
					.toString());
			}

			//Process the upload
			wAjaxResult = processUpload(wTracer, aHttpCtx, wUri.getSiteCtx(), wType, wUri);
		} catch (Throwable e) {
			// Every throwable is caught so that finally can turn it into an error reply. The
			// tracer may still be null if the failure came before ajaxStart.
			exep = e;
			//Java exception
			if ((wTracer != null) && wTracer.traceOn())
				wTracer.traceWrite("Java exception", exep);
		} finally {
			//Process the http response
			wHttpStatus = buildUploadResponse(aHttpResponse, exep, wAjaxResult);

			// The sent response is recorded and the trace closed only when a tracer was obtained
			// and tracing is on.
			if ((wTracer != null) && wTracer.traceOn()) {
				//Store http content in the trace
				if (aHttpResponse != null)
					wTracer.traceWrite(aHttpResponse.descrToString());
				wTracer.traceClose();
			}
		}

		// The HTTP status chosen by buildUploadResponse is returned to the caller.
		return wHttpStatus;
	}
}
