package xtend.server.servlets.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The test servlets of the web application: test (a page of the HTTP session), chunk (a table streamed by 20 threads)
 * and wait (a thread kept in the HTTP session, its steps shown until its end, then the chunk test).
 */
public class CXtdServletTestsTest {

	@Test
	public void testPageShowsItsSession() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.get("test").text();
		// The session id (the cookie adds the node name: id.node0)
		assertTrue(wPage.startsWith("<html><body><h1>!bonjour!</h1><p>" + wBrowser.cookie("JSESSIONID").replaceAll("\\..*", "") + "</p><p>"), wPage);
	}

	@Test
	public void chunkStreamsTheTableOfItsThreads() throws Exception {
		long wStart = System.currentTimeMillis();
		// send returns once the headers are in and the body stays an open stream, so wFirstMs
		// times the start of the answer.
		HttpResponse<InputStream> wChunk = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(CXtdWebApp.get().getRoot() + "chunk")).build(),
				HttpResponse.BodyHandlers.ofInputStream());
		// The first rows come while the threads run (10 loops of 500 ms)
		long wFirstMs = System.currentTimeMillis() - wStart;
		String wTable = new String(wChunk.body().readAllBytes(), StandardCharsets.UTF_8);
		// The threads run 10 loops of 500 ms, so about 5000 ms in all. Headers before 2500 ms and
		// an end after 4500 ms show the table is streamed while it is made, not sent whole at the
		// end.
		assertTrue(wFirstMs < 2500 && System.currentTimeMillis() - wStart > 4500, wFirstMs + " ms");
		// 20 threads of 11 rows give 220 rows. split gives one piece more than the rows it cuts
		// on, hence the - 1.
		assertEquals(20 * 11, wTable.split("<tr><td>[0-9.]+</td>").length - 1, wTable);
		assertTrue(wTable.endsWith("TEST OK - NbLoops[10] - Sleep[500] - NbThreads[20]<br></span></body></html>"), wTable);
	}

	@Test
	public void waitShowsTheStepsOfTheThreadOfItsSession() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.get("wait").text();
		assertTrue(wPage.contains("setTimeout(\"window.location.href = 'chunk';\", '1000');") && wPage.contains("<b>Processing request - Step[Step_"), wPage);
		// The same thread, a step a second
		Thread.sleep(2500);
		wPage = wBrowser.get("wait").text();
		Matcher wStep = Pattern.compile("Step\\[Step_(\\d+)\\]").matcher(wPage);
		assertTrue(wStep.find() && Integer.parseInt(wStep.group(1)) >= 2, wPage);
	}
}
