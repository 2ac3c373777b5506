/*
 * Checks that CTraceCli sends trace lines over TCP to a loopback listener, prefixed by its name
 * and a bar. Lines above the level given to the constructor are dropped, and a tracer that is off,
 * or has nobody listening, neither connects nor throws.
 */
package com.ixvodex.tracecli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CTraceCliTest {

	@Test
	void sendsLinesFilteredByLevel() throws Exception {
		// Backlog 1 queues the client's connection, so the traces can be written before accept is
		// called.
		try (ServerSocket wServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CTraceCli wCli = new CTraceCli("TST", true, "127.0.0.1", wServer.getLocalPort(), 5);
			wCli.trace(this, 3, "first");
			// Level 7 is above the limit of 5 set on the tracer, so this line never reaches the
			// socket.
			wCli.trace(this, 7, "filtered");
			wCli.trace("second");
			try (Socket wSocket = wServer.accept();
					BufferedReader wIn = new BufferedReader(new InputStreamReader(wSocket.getInputStream(), StandardCharsets.UTF_8))) {
				assertEquals("TST|[CTraceCliTest]first", wIn.readLine());
				assertEquals("TST|second", wIn.readLine());
			} finally {
				wCli.destroyAllChanels();
			}
		}
	}

	@Test
	void staysSilentWhenNothingListensOrTraceIsOff() throws Exception {
		int wFreePort;
		try (ServerSocket wServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			wFreePort = wServer.getLocalPort();
			// When no connection arrives, accept throws after 300 ms: this proves the tracer that
			// is off never connected.
			wServer.setSoTimeout(300);
			CTraceCli wOff = new CTraceCli("TST", false, "127.0.0.1", wFreePort, 9);
			wOff.trace("nothing");
			assertThrows(SocketTimeoutException.class, wServer::accept);
		}
		// The server is closed by now, so nothing listens on the port; both traces, including the
		// one with an exception, must return without throwing.
		CTraceCli wCli = new CTraceCli("TST", true, "127.0.0.1", wFreePort, 9);
		wCli.trace("lost");
		wCli.trace(this, "lost too", new Exception("test"));
		wCli.destroyAllChanels();
	}
}
