package xtend.server.servlets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import tracesrvstandin.CTraceSrvStandIn;
import x3standin.CX3InternalServer;
import x3standin.CX3StandIn;

/**
 * The web application (Jetty, src/main/webapp) on copies of the sample program root, of the sample data root
 * (src/main/xtend-data) and of the X3 stand-in's published tree (target/webapp-test), their port 8124 replaced by the
 * stand-in's; started once for all the tests of the JVM, the stand-in's in-process web service server registered.
 * {@link CBrowser} sends a browser's requests: the referer handshake, the links posted as Xtend.js posts them.
 * The trace service is on, its lines sent to the trace server stand-in, which keeps them.
 */
public final class CXtdWebApp {

	/**
	 * Created by get() on its first call, then shared by every test of the JVM.
	 */
	private static CXtdWebApp sInstance;

	private final CX3StandIn pX3;
	private final ByteArrayOutputStream pTraceLines = new ByteArrayOutputStream();
	private final Server pServer;
	private final WebAppContext pApp;
	private final String pRoot;
	private final Path pDir;

	private CXtdWebApp() throws Exception {
		pDir = Paths.get("target/webapp-test").toAbsolutePath();
		// Each run starts from fresh copies; Files.copy in copy fails on a file already there.
		delete(pDir);
		pX3 = new CX3StandIn(0, pDir.resolve("x3").toFile());
		// its in-process server, in the registrar of the class loader the web application shares (parent first)
		CX3InternalServer.register();
		String wX3Port = String.valueOf(pX3.getPort());
		copy(Paths.get("stubs/x3/www"), pDir.resolve("x3/www"), wX3Port);
		Path wProgRoot = pDir.resolve("progroot");
		copy(Paths.get("src/main/progroot"), wProgRoot, wX3Port);
		copy(Paths.get("src/main/xtend-data"), pDir.resolve("data"), wX3Port);
		// createDirectories returns the log folder; two getParent steps give data, so
		// .../data/SERVERSLOGS/WAXTENDSERVER becomes .../data.
		Path wData = Files.createDirectories(pDir.resolve("data/SERVERSLOGS/WAXTENDSERVER")).getParent().getParent();
		Path wParams = wProgRoot.resolve("installparams.properties");
		// Autoflush on, and UTF-8 as getTraceLines decodes it.
		CTraceSrvStandIn wTraceSrv = new CTraceSrvStandIn(0, new PrintStream(pTraceLines, true, StandardCharsets.UTF_8));
		// (?m) anchors ^ and $ at each line, so only the whole line of each key is replaced, and a
		// key absent from the file is not added. Backslashes become '/' because a properties file
		// reads '\' as an escape, and so does the replacement string of replaceAll.
		Files.writeString(wParams, Files.readString(wParams).replaceAll("(?m)^all\\.host\\.installdatapath=.*$",
				"all.host.installdatapath=" + wData.toString().replace('\\', '/')).replaceAll("(?m)^xtend\\.CXtdTraceSvc\\.tracesvc\\.on=.*$",
				"xtend.CXtdTraceSvc.tracesvc.on=on\nxtend.CXtdTraceSvc.trace.server.host=127.0.0.1\nxtend.CXtdTraceSvc.trace.server.port=" + wTraceSrv.getPort()));
		// Set before the server starts.
		System.setProperty("ixvodex.x3web.install.progroot", wProgRoot.toString());

		pServer = new Server();
		ServerConnector wConnector = new ServerConnector(pServer);
		// Loopback only; with no port set, Jetty picks a free one, read at the end.
		wConnector.setHost("127.0.0.1");
		pServer.addConnector(wConnector);
		pApp = new WebAppContext("src/main/webapp", "/xtend");
		// Parent first: the web application uses the test classpath's classes, so it sees the same
		// CX3InternalServer registrar this class registered into.
		pApp.setParentLoaderPriority(true);
		// JSP support: the annotations configuration starts the JSP engine (its ServletContainerInitializer)
		Configuration.ClassList.setServerDefault(pServer).addBefore(JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
		pServer.setHandler(pApp);
		pServer.start();
		// getLocalPort gives the picked port only after start.
		pRoot = "http://127.0.0.1:" + wConnector.getLocalPort() + "/xtend/";
	}

	/** @return the web application, started at the first call */
	public static synchronized CXtdWebApp get() throws Exception {
		// synchronized so tests running in parallel still build a single instance.
		if (sInstance == null) sInstance = new CXtdWebApp();
		return sInstance;
	}

	/** @return the URL of the web application, ending with '/' */
	public String getRoot() {
		return pRoot;
	}

	/** @return the stand-in */
	public CX3StandIn getX3() {
		return pX3;
	}

	/** @return the lines the trace server stand-in got so far, one a line */
	public String getTraceLines() {
		return pTraceLines.toString(StandardCharsets.UTF_8);
	}

	/** @return the folder of the copies (x3/www, progroot, data) */
	public Path getDir() {
		return pDir;
	}

	/** @return a browser with no cookie */
	public CBrowser newBrowser() {
		return new CBrowser();
	}

	/** An answer: status, headers, body. */
	public static final class CAnswer {
		public final int pStatus;
		public final HttpResponse<byte[]> pResponse;

		CAnswer(HttpResponse<byte[]> aResponse) {
			pResponse = aResponse;
			pStatus = aResponse.statusCode();
		}

		/** @return the body as UTF-8 text */
		public String text() {
			return new String(pResponse.body(), StandardCharsets.UTF_8);
		}

		/** @return the first value of a header, null if none */
		public String header(String aName) {
			return pResponse.headers().firstValue(aName).orElse(null);
		}
	}

	/** A browser: its cookies, the page it shows; its links posted as Xtend.js posts them. */
	public final class CBrowser {

		private final CookieManager pCookies = new CookieManager();
		/**
		 * One client and cookie store per browser, so each CBrowser has sessions of its own
		 * (JSESSIONID, xadxid).
		 */
		private final HttpClient pClient = HttpClient.newBuilder().cookieHandler(pCookies).followRedirects(HttpClient.Redirect.NORMAL).build();
		private String pUrl;
		private String pPage = "";

		/** @return the page shown last */
		public String getPage() {
			return pPage;
		}

		/** @return the value of the cookie aName of the browser, null if none */
		public String cookie(String aName) {
			// Names are compared ignoring case.
			for (HttpCookie xCookie : pCookies.getCookieStore().getCookies()) if (xCookie.getName().equalsIgnoreCase(aName)) return xCookie.getValue();
			return null;
		}

		/** Sets the timeout of the browser's HTTP session (cookie JSESSIONID) in the container, as the servlets set it. */
		public void setSessionTimeout(int aSeconds) {
			SessionHandler wSessions = pApp.getSessionHandler();
			wSessions.getSession(wSessions.getSessionIdManager().getId(cookie("JSESSIONID"))).setMaxInactiveInterval(aSeconds);
		}

		/** GET of a URL of the web application (relative to its root), with the referer of the page shown. */
		public CAnswer get(String aPath) throws IOException, InterruptedException {
			return send(HttpRequest.newBuilder(URI.create(pRoot + aPath)).GET());
		}

		/** Request of a URL of the web application (relative to its root), with the referer of the page shown. */
		public CAnswer send(HttpRequest.Builder aRequest) throws IOException, InterruptedException {
			// No referer before the first page is shown; the page servlet answers that request
			// with its self-submitting form.
			if (pUrl != null) aRequest.header("Referer", pUrl);
			return new CAnswer(pClient.send(aRequest.build(), HttpResponse.BodyHandlers.ofByteArray()));
		}

		/** Opens a page of the page servlet (query of /xtend/page): the referer form submitted once, as a browser does. */
		public String page(String aQuery) throws IOException, InterruptedException {
			String wUrl = pRoot + "page?" + aQuery;
			String wPage = show(wUrl, get("page?" + aQuery));
			// The handshake: the same request is sent again, this time with the page's URL as
			// referer.
			if (wPage.contains("document.forms[0].submit()")) {
				pUrl = wUrl;
				wPage = show(wUrl, get("page?" + aQuery));
			}
			return wPage;
		}

		/** The link aDlk of the page clicked: no block or line. */
		public String dlk(String aDlk, String... aFields) throws Exception {
			return dlk(aDlk, null, null, null, null, aFields);
		}

		/**
		 * A link of the page clicked, as xtdDoDlk then xtdDoSubmit do it: the page's context with the link and the
		 * values of its parameters, posted with the fields of the form.
		 * @param aDlk the link
		 * @param aBlk block of the link (REF), else null
		 * @param aCtxId data context of the element clicked, else null
		 * @param aCtxIdx index of the object in that context, else null
		 * @param aSelBlk block selected by the link, else null
		 * @param aFields names and values of the form's fields
		 * @return the page answered
		 */
		public String dlk(String aDlk, String aBlk, String aCtxId, Integer aCtxIdx, String aSelBlk, String... aFields) throws Exception {
			Document wDoc = context();
			Element wRoot = wDoc.getDocumentElement();
			// The old DLK elements are removed so only the link clicked is posted.
			wRoot.setAttribute("DLK", aDlk);
			if (aSelBlk != null) wRoot.setAttribute("SELBLC", aSelBlk);
			for (Element xOld : children(wRoot, "DLK")) wRoot.removeChild(xOld);
			Element wDlk = (Element) wRoot.appendChild(wDoc.createElement("DLK"));
			wDlk.setAttribute("ID", aDlk);
			Element wBlock = aBlk == null ? null : childById(child(wRoot, "BLOCKS"), "BLOCK", aBlk);
			if (aBlk != null) {
				wDlk.setAttribute("REF", aBlk);
				// NBLINES is copied only when the block has it.
				if (wBlock != null && !wBlock.getAttribute("NBLINES").isEmpty()) wDlk.setAttribute("NBLINES", wBlock.getAttribute("NBLINES"));
			} else if (aCtxIdx != null) {
				wDlk.setAttribute("IDX", String.valueOf(aCtxIdx));
			}
			// The link's definition is the element named after it under DLKS.
			Element wDef = child(child(wRoot, "DLKS"), aDlk);
			Element wCtxs = child(wRoot, "DATACTXS");
			Element wCur = null;
			Element wRef = null;
			for (Element xParam : children(wDef, null)) {
				String wBlk = xParam.getAttribute("BLK").toUpperCase();
				// WEBPARAM parameters are skipped.
				if (xParam.getNodeName().equalsIgnoreCase("WEBPARAM")) continue;
				if (wBlk.equals("AREFERENCE")) {
					// One L per line of the context; each further parameter fills the same L
					// again, so 3 lines and 2 parameters give 3 L of 2 PARAM each.
					List<Element> wLines = children(child(wCtxs, wBlock != null ? wBlock.getAttribute("DATACTX") : aCtxId), "L");
					if (wRef == null) wRef = (Element) wDlk.appendChild(wDoc.createElement("AREFERENCE"));
					for (int i = 0; i < wLines.size(); i++) {
						List<Element> wRefLines = children(wRef, "L");
						Element wLine = i < wRefLines.size() ? wRefLines.get(i) : (Element) wRef.appendChild(wDoc.createElement("L"));
						param(wLine, xParam.getAttribute("ID"), text(child(wLines.get(i), xParam.getAttribute("FLD"))));
					}
				} else {
					// With no BLK or ACURRENT, the value comes from the clicked element's context
					// at aCtxIdx; any other block gives its first line. A missing line or field
					// gives "".
					boolean wCurrent = wBlk.isEmpty() || wBlk.equals("ACURRENT");
					List<Element> wLines = children(child(wCtxs, wCurrent ? aCtxId : wBlk), "L");
					int wIdx = wCurrent && aCtxIdx != null ? aCtxIdx : 0;
					// A single ACURRENT/L holds all the current parameters.
					if (wCur == null) wCur = (Element) wDlk.appendChild(wDoc.createElement("ACURRENT")).appendChild(wDoc.createElement("L"));
					param(wCur, xParam.getAttribute("ID"), wIdx < wLines.size() ? text(child(wLines.get(wIdx), xParam.getAttribute("FLD"))) : "");
				}
			}
			StringWriter wXml = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(wDoc), new StreamResult(wXml));
			Map<String, String> wForm = new LinkedHashMap<>();
			// Encoded here and again by post, so after form decoding the server still gets XTDXML
			// URL-encoded.
			wForm.put("XTDXML", URLEncoder.encode(wXml.toString(), StandardCharsets.UTF_8));
			// Names and values come in pairs; a last name with no value is dropped.
			for (int i = 0; i + 1 < aFields.length; i += 2) wForm.put(aFields[i], aFields[i + 1]);
			return post(formAction(), wForm);
		}

		/** Posts a form to a URL of the web application, with the referer of the page shown; the answer is shown. */
		public String post(String aUrl, Map<String, String> aForm) throws IOException, InterruptedException {
			StringBuilder wBody = new StringBuilder();
			for (Map.Entry<String, String> xField : aForm.entrySet())
				wBody.append(wBody.length() == 0 ? "" : "&").append(URLEncoder.encode(xField.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(xField.getValue(), StandardCharsets.UTF_8));
			return show(aUrl, send(HttpRequest.newBuilder(URI.create(aUrl)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(wBody.toString()))));
		}

		/** @return the remote context of the page shown (span xtdctx) */
		public Document context() throws Exception {
			Matcher wSpan = Pattern.compile("<span id=\"xtdctx\"[^>]*>(.*?)</span>", Pattern.DOTALL).matcher(pPage);
			if (!wSpan.find()) throw new IllegalStateException("No context in the page:\n" + pPage);
			// &amp; is decoded last, so "&amp;lt;" gives "&lt;", not "<".
			String wXml = wSpan.group(1).replace("~lt;", "<").replace("~gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
					.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(wXml)));
		}

		// The action of the form XTENDFORM
		private String formAction() {
			Matcher wForm = Pattern.compile("<form[^>]*name=\"XTENDFORM\"[^>]*action=\"([^\"]*)\"").matcher(pPage);
			// The &amp; of the attribute is undone and a relative action resolved against the
			// root; with no XTENDFORM, the post goes to the page servlet.
			return wForm.find() ? URI.create(pRoot).resolve(wForm.group(1).replace("&amp;", "&")).toString() : pRoot + "page";
		}

		private String show(String aUrl, CAnswer aAnswer) {
			// A failed answer throws and leaves the page shown and the referer as they were.
			if (aAnswer.pStatus != 200) throw new IllegalStateException("HTTP " + aAnswer.pStatus + " " + aUrl + "\n" + aAnswer.text());
			pUrl = aUrl;
			pPage = aAnswer.text();
			return pPage;
		}
	}

	/** @return the texts of the cells (td) of the table of the page whose id is aId, a line a row */
	public static List<String> rows(String aPage, String aId) {
		List<String> wRows = new ArrayList<>();
		// The table ends at its first </table>; rows without td, such as header rows of th, are
		// left out.
		Matcher wTable = Pattern.compile("<table id=\"" + aId + "\".*?</table>", Pattern.DOTALL).matcher(aPage);
		if (!wTable.find()) return wRows;
		Matcher wRow = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(wTable.group());
		while (wRow.find()) {
			Matcher wCell = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL).matcher(wRow.group(1));
			StringBuilder wLine = new StringBuilder();
			while (wCell.find()) wLine.append(wLine.length() == 0 ? "" : "|").append(wCell.group(1).trim());
			if (wLine.length() > 0) wRows.add(wLine.toString());
		}
		return wRows;
	}

	private static void param(Element aLine, String aId, String aValue) {
		Element wParam = (Element) aLine.appendChild(aLine.getOwnerDocument().createElement("PARAM"));
		wParam.setAttribute("ID", aId);
		wParam.setAttribute("VAL", aValue);
	}

	private static List<Element> children(Element aParent, String aTag) {
		List<Element> wList = new ArrayList<>();
		// A null parent has no children; tags are compared ignoring case.
		for (Node xNode = aParent == null ? null : aParent.getFirstChild(); xNode != null; xNode = xNode.getNextSibling()) {
			if (xNode instanceof Element && (aTag == null || xNode.getNodeName().equalsIgnoreCase(aTag))) wList.add((Element) xNode);
		}
		return wList;
	}

	private static Element child(Element aParent, String aTag) {
		// A null tag finds nothing, rather than the first child of any name.
		List<Element> wList = aTag == null ? List.of() : children(aParent, aTag);
		return wList.isEmpty() ? null : wList.get(0);
	}

	private static Element childById(Element aParent, String aTag, String aId) {
		for (Element xElmt : children(aParent, aTag)) if (xElmt.getAttribute("ID").equalsIgnoreCase(aId)) return xElmt;
		return null;
	}

	private static String text(Element aElmt) {
		return aElmt == null ? "" : aElmt.getTextContent();
	}

	private static void delete(Path aDir) throws IOException {
		if (!Files.exists(aDir)) return;
		try (Stream<Path> wFiles = Files.walk(aDir)) {
			// Reverse order puts each file before its folder, so folders are empty when deleted.
			for (Path xFile : (Iterable<Path>) wFiles.sorted((a, b) -> b.compareTo(a))::iterator) Files.delete(xFile);
		}
	}

	// Copies a tree; in the XML files, the stand-in's port 8124 becomes aPort
	private static void copy(Path aFrom, Path aTo, String aPort) throws IOException {
		try (Stream<Path> wFiles = Files.walk(aFrom)) {
			// walk gives a folder before its contents, so the folder exists before its files are
			// written.
			for (Path xFrom : (Iterable<Path>) wFiles::iterator) {
				Path wTo = aTo.resolve(aFrom.relativize(xFrom).toString());
				if (Files.isDirectory(xFrom)) {
					Files.createDirectories(wTo);
				} else if (xFrom.toString().endsWith(".xml")) {
					// Every occurrence of the default port's digits in the text is replaced, not
					// only those in URLs; other files are copied as they are.
					Files.writeString(wTo, Files.readString(xFrom).replace(String.valueOf(CX3StandIn.DEFAULT_PORT), aPort));
				} else {
					Files.copy(xFrom, wTo);
				}
			}
		}
	}
}
