// Part of the trace server stand-in (stubs/tracesrv): a plain replacement of the trace server the platform's trace client sends its lines to.
package tracesrvstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The trace server stand-in: listens on 127.0.0.1 and prints each line a trace client sends. The client
 * (com.ixvodex.tracecli.CTraceCli, used by the servlet XtendTraceSvc when its install parameter tracesvc.on is on)
 * opens one TCP connection and writes its lines in UTF-8, each as "client name|line" ended by '\n'.
 * System property: tracesrv.port (default 1515, the client's default port).
 */
public class CTraceSrvStandIn {

	/** Default port of the stand-in, the trace client's default */
	public static final int DEFAULT_PORT = 1515;

	private final ServerSocket pServer;
	private final PrintStream pOut;

	/**
	 * Starts the stand-in: a daemon thread accepts the clients, a daemon thread a client prints its lines.
	 * @param aPort port on 127.0.0.1 (0 for a free one)
	 * @param aOut where the lines received are printed, one a line
	 */
	public CTraceSrvStandIn(int aPort, PrintStream aOut) throws IOException {
		pServer = new ServerSocket(aPort, 50, InetAddress.getLoopbackAddress());
		pOut = aOut;
		Thread wAccept = new Thread(this::accept, "tracesrv-accept");
		wAccept.setDaemon(true);
		wAccept.start();
	}

	/** @return the port the stand-in listens on */
	public int getPort() {
		return pServer.getLocalPort();
	}

	/** Stops the stand-in. */
	public void stop() throws IOException {
		pServer.close();
	}

	/** Starts the stand-in on the port of the system properties, prints the lines it gets on the console until stopped (Ctrl-C). */
	public static void main(String[] aArgs) throws Exception {
		CTraceSrvStandIn wStandIn = new CTraceSrvStandIn(Integer.getInteger("tracesrv.port", DEFAULT_PORT), System.out);
		System.out.println("Trace server stand-in listening on 127.0.0.1:" + wStandIn.getPort());
		Thread.currentThread().join();
	}

	// Accepts the clients until the server socket is closed
	private void accept() {
		while (!pServer.isClosed()) {
			try {
				Socket wClient = pServer.accept();
				Thread wReader = new Thread(() -> read(wClient), "tracesrv-client");
				wReader.setDaemon(true);
				wReader.start();
			} catch (IOException e) {
				// closed: the loop ends
			}
		}
	}

	// Prints the lines of a client until it closes its connection
	private void read(Socket aClient) {
		try (Socket wClient = aClient;
				BufferedReader wIn = new BufferedReader(new InputStreamReader(wClient.getInputStream(), StandardCharsets.UTF_8))) {
			String wLine;
			while ((wLine = wIn.readLine()) != null) pOut.println(wLine);
		} catch (IOException e) {
			// connection lost: the client connects again
		}
	}
}
