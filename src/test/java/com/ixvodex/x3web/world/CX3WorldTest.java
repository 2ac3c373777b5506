/*
 * Checks loading the solutions file from a root directory. Each solution keeps its id, version and
 * HTTP server settings, and its folders give one application per solution and folder pair. A
 * missing or truncated file leaves the world not loaded, with a loading exception and no
 * applications.
 */
package com.ixvodex.x3web.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvodex.tracecli.CTracerNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CX3WorldTest {

	@Test
	void readsSolutionsWithTheirHttpServerAndFolders(@TempDir Path aRoot) throws Exception {
		// One solution with every HTTP server attribute and two folders.
		Files.writeString(aRoot.resolve(CX3World.FILE_NAME), String.join("\n",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
				"<x3world>",
				"  <solution id=\"SOLSUPV6\" version=\"6.5\">",
				"    <httpserver host=\"127.0.0.1\" port=\"8124\" publichost=\"x3.example\" publicport=\"80\" alias=\"/Ixvodex_SOLSUPV6\" filepath=\"/x3/SOLSUPV6\"/>",
				"    <folder id=\"SUPERV\"/>",
				"    <folder id=\"DEMO\"/>",
				"  </solution>",
				"</x3world>"), StandardCharsets.UTF_8);

		CX3World wWorld = CX3World.getX3World(CTracerNull.getInstance(), aRoot.toString());
		assertTrue(wWorld.isLoaded());
		// The lookup ignores case: "solsupv6" finds SOLSUPV6.
		CX3Solution wSol = wWorld.findX3SolutionsById("solsupv6");
		assertEquals("SOLSUPV6", wSol.getId());
		assertEquals("6.5", wSol.getVersionId());
		CX3HttpServer wHttp = wSol.getHttpServer();
		assertEquals("127.0.0.1", wHttp.getHostName());
		// Ports are kept as strings, as written in the file.
		assertEquals("8124", wHttp.getPort());
		assertEquals("x3.example", wHttp.getPublicHostName());
		assertEquals("80", wHttp.getPortPublic());
		assertEquals("/Ixvodex_SOLSUPV6", wHttp.getHttpAlias());
		assertEquals("/x3/SOLSUPV6", wHttp.getFilePath());
		assertNull(wWorld.findX3SolutionsById("OTHER"));

		List<String> wApps = new ArrayList<String>();
		// Applications come in the order the folders appear in the file.
		for (Enumeration<CX3Application> e = wWorld.getEnumOfX3Applications(); e.hasMoreElements();) {
			CX3Application wApp = e.nextElement();
			wApps.add(wApp.getX3Solution().getId() + "/" + wApp.getX3Folder().getId());
		}
		assertEquals(List.of("SOLSUPV6/SUPERV", "SOLSUPV6/DEMO"), wApps);
	}

	@Test
	void reportsAMissingOrBrokenFile(@TempDir Path aRoot) throws Exception {
		CX3World wMissing = CX3World.getX3World(CTracerNull.getInstance(), aRoot.toString());
		assertFalse(wMissing.isLoaded());
		// The loading exception names the file that was looked for.
		assertTrue(wMissing.getLoadingExecption().getMessage().contains(CX3World.FILE_NAME));

		// Truncated XML: the solution element is never closed.
		Files.writeString(aRoot.resolve(CX3World.FILE_NAME), "<x3world><solution id=\"SOL\">", StandardCharsets.UTF_8);
		CX3World wBroken = CX3World.getX3World(CTracerNull.getInstance(), aRoot.toString());
		assertFalse(wBroken.isLoaded());
		assertFalse(wBroken.getEnumOfX3Applications().hasMoreElements());
	}
}
