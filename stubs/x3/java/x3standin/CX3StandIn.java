// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.server.AxisServer;

import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCCSoapBindingImpl;
import com.ixvodex.util.rsrc.CXMimeType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The X3 ERP stand-in: one HTTP server on 127.0.0.1 serving
 * <ul>
 * <li>the SOAP endpoint /adxwsvc/services/CAdxWebServiceXmlCC, with Axis 1.4's server engine and the service class
 * {@link CX3WebService} computing the answers from the in-memory X3 folder {@link CX3Folder};</li>
 * <li>the published tree of the solutions: GET/HEAD /PATH answers the file www/PATH of the stand-in folder, with
 * Last-Modified (If-Modified-Since answers 304).</li>
 * </ul>
 * System properties: x3standin.port (default 8124), x3standin.root (default stubs/x3, the folder holding www/).
 * All threads are daemon threads: main starts the server and returns.
 */
public class CX3StandIn {

	/** Default port of the stand-in */
	public static final int DEFAULT_PORT = 8124;
	/** Path of the SOAP services */
	public static final String SERVICES_PATH = "/adxwsvc/services/";

	private static final String HTTP_DATE = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

	private final AxisServer pEngine;
	private final HttpServer pHttp;
	private final ExecutorService pExecutor;
	private final Path pWwwRoot;

	/**
	 * Starts the stand-in.
	 * @param aPort port on 127.0.0.1 (0 for a free one)
	 * @param aRoot folder of the stand-in, holding www/
	 */
	public CX3StandIn(int aPort, File aRoot) throws Exception {
		this(aPort, aRoot, CX3WebService.class);
	}

	/**
	 * Starts the stand-in with another service class.
	 * @param aPort port on 127.0.0.1 (0 for a free one)
	 * @param aRoot folder of the stand-in, holding www/
	 * @param aServiceClass the service class of the SOAP endpoint
	 */
	public CX3StandIn(int aPort, File aRoot, Class<? extends CAdxWebServiceXmlCCSoapBindingImpl> aServiceClass) throws Exception {
		pWwwRoot = new File(aRoot, "www").getCanonicalFile().toPath();
		// Axis loads the classes of the deployment with the context class loader
		Thread wCurrent = Thread.currentThread();
		ClassLoader wContext = wCurrent.getContextClassLoader();
		wCurrent.setContextClassLoader(CX3StandIn.class.getClassLoader());
		try {
			pEngine = new AxisServer(new XMLStringProvider(CX3WebService.getDeployment(aServiceClass)));
		} finally {
			wCurrent.setContextClassLoader(wContext);
		}
		pExecutor = Executors.newCachedThreadPool(aRunnable -> {
			Thread wThread = new Thread(aRunnable, "x3standin");
			wThread.setDaemon(true);
			wThread.setContextClassLoader(CX3StandIn.class.getClassLoader());
			return wThread;
		});
		final HttpServer[] wHttp = new HttpServer[1];
		final Exception[] wError = new Exception[1];
		// The dispatcher thread of the JDK server inherits the daemon state of the thread that starts it
		Thread wStarter = new Thread(() -> {
			try {
				wHttp[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
				wHttp[0].createContext(SERVICES_PATH, this::handleSoap);
				wHttp[0].createContext("/", this::handleFile);
				wHttp[0].setExecutor(pExecutor);
				wHttp[0].start();
			} catch (Exception e) {
				wError[0] = e;
			}
		}, "x3standin-start");
		wStarter.setDaemon(true);
		wStarter.setContextClassLoader(CX3StandIn.class.getClassLoader());
		wStarter.start();
		wStarter.join();
		if (wError[0] != null) throw wError[0];
		pHttp = wHttp[0];
	}

	/** @return the port the stand-in listens on */
	public int getPort() {
		return pHttp.getAddress().getPort();
	}

	/** Stops the stand-in. */
	public void stop() {
		pHttp.stop(0);
		pExecutor.shutdownNow();
	}

	/**
	 * Starts the stand-in on daemon threads and returns. Under exec:java, whose class loader is closed when main
	 * returns, the stand-in is run by a copy of that class loader, left open.
	 */
	public static void main(String[] aArgs) throws Exception {
		ClassLoader wLoader = CX3StandIn.class.getClassLoader();
		if (wLoader instanceof URLClassLoader && wLoader != ClassLoader.getSystemClassLoader()) {
			URLClassLoader wCopy = new URLClassLoader(((URLClassLoader) wLoader).getURLs(), ClassLoader.getPlatformClassLoader());
			wCopy.loadClass(CX3StandIn.class.getName()).getMethod("launch").invoke(null);
		} else {
			launch();
		}
	}

	/**
	 * Starts the stand-in with the port and the folder of the system properties, and registers its in-process web
	 * service server {@link CX3InternalServer} in the registrar of its class loader.
	 * @return the stand-in
	 */
	public static CX3StandIn launch() throws Exception {
		int wPort = Integer.getInteger("x3standin.port", DEFAULT_PORT);
		File wRoot = new File(System.getProperty("x3standin.root", "stubs/x3"));
		CX3StandIn wStandIn = new CX3StandIn(wPort, wRoot);
		CX3InternalServer.register();
		System.out.println("X3 stand-in listening on http://127.0.0.1:" + wStandIn.getPort() + " - published tree "
				+ wStandIn.pWwwRoot + " - SOAP " + SERVICES_PATH + CX3WebService.SERVICE_NAME);
		return wStandIn;
	}

	// One SOAP request: to the Axis engine, then the response, or the fault with HTTP 500 as AxisServlet does
	private void handleSoap(HttpExchange aExchange) throws IOException {
		try {
			if (!"POST".equals(aExchange.getRequestMethod())) {
				sendBytes(aExchange, 405, "text/plain; charset=utf-8", "POST only\n".getBytes("UTF-8"));
				return;
			}
			String wPath = aExchange.getRequestURI().getPath();
			MessageContext wCtx = new MessageContext(pEngine);
			Message wResp;
			int wCode = 200;
			try {
				wCtx.setRequestMessage(new Message(aExchange.getRequestBody(), false,
						aExchange.getRequestHeaders().getFirst("Content-Type"), null));
				wCtx.setTargetService(wPath.substring(wPath.lastIndexOf('/') + 1));
				pEngine.invoke(wCtx);
				wResp = wCtx.getResponseMessage();
			} catch (AxisFault e) {
				wResp = new Message(e);
				wCode = 500;
			}
			ByteArrayOutputStream wOut = new ByteArrayOutputStream();
			wResp.writeTo(wOut);
			sendBytes(aExchange, wCode, wResp.getContentType(wCtx.getSOAPConstants()), wOut.toByteArray());
		} catch (Throwable e) {
			System.err.println("X3 stand-in: SOAP request failed");
			e.printStackTrace();
		} finally {
			aExchange.close();
		}
	}

	// One file of the published tree
	private void handleFile(HttpExchange aExchange) throws IOException {
		try {
			String wMethod = aExchange.getRequestMethod();
			if (!"GET".equals(wMethod) && !"HEAD".equals(wMethod)) {
				sendBytes(aExchange, 405, "text/plain; charset=utf-8", "GET or HEAD only\n".getBytes("UTF-8"));
				return;
			}
			Path wFile = pWwwRoot.resolve(aExchange.getRequestURI().getPath().substring(1)).normalize();
			if (!wFile.startsWith(pWwwRoot) || !Files.isRegularFile(wFile)) {
				sendBytes(aExchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes("UTF-8"));
				return;
			}
			// HTTP dates have a one second precision
			long wModified = Files.getLastModifiedTime(wFile).toMillis() / 1000 * 1000;
			aExchange.getResponseHeaders().set("Last-Modified", formatDate(wModified));
			String wSince = aExchange.getRequestHeaders().getFirst("If-Modified-Since");
			if (wSince != null && wModified <= parseDate(wSince)) {
				aExchange.sendResponseHeaders(304, -1);
				return;
			}
			if ("HEAD".equals(wMethod)) {
				aExchange.getResponseHeaders().set("Content-Type", contentType(wFile));
				aExchange.sendResponseHeaders(200, -1);
			} else {
				sendBytes(aExchange, 200, contentType(wFile), Files.readAllBytes(wFile));
			}
		} finally {
			aExchange.close();
		}
	}

	private static void sendBytes(HttpExchange aExchange, int aCode, String aContentType, byte[] aBytes) throws IOException {
		aExchange.getResponseHeaders().set("Content-Type", aContentType);
		aExchange.sendResponseHeaders(aCode, aBytes.length == 0 ? -1 : aBytes.length);
		try (OutputStream wBody = aExchange.getResponseBody()) {
			wBody.write(aBytes);
		}
	}

	// The MIME type of the file's extension, its charset utf-8 when it is a text; text/plain when unknown
	private static String contentType(Path aFile) {
		String wName = aFile.getFileName().toString();
		int wDot = wName.lastIndexOf('.');
		CXMimeType wType = wDot < 0 ? null : CXMimeType.getMimeTypeFromExt(wName.substring(wDot + 1));
		if (wType == null) return "text/plain; charset=utf-8";
		return wType.isText() ? wType.getIdentifier() + "; charset=utf-8" : wType.getIdentifier();
	}

	private static String formatDate(long aMillis) {
		return httpDateFormat().format(new Date(aMillis));
	}

	private static long parseDate(String aDate) {
		try {
			return httpDateFormat().parse(aDate).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	private static SimpleDateFormat httpDateFormat() {
		SimpleDateFormat wFmt = new SimpleDateFormat(HTTP_DATE, Locale.US);
		wFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return wFmt;
	}
}
