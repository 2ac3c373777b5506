/*
 * Checks that CXJsManager compiles scripts read through a file resource provider rooted in a
 * temporary folder. The compiled scripts run against a CXJsScriptContext whose buffer collects
 * print output. The tests cover the return value of the last expression, "//#include" dependencies
 * and their reload, the line and source named in a syntax error, and the languages accepted.
 */
package com.ixvodex.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


class CXJsManagerTest
{
	@TempDir
	Path	pDir;

	/**
	 * The modification time is set explicitly, so the later rewrite of lib.js gets a stamp 10,000
	 * ms newer whatever the file system clock says.
	 */
	private void write(String aName, String aText, long aTimeMs) throws Exception
	{
		final File	wFile	= pDir.resolve(aName).toFile();
		Files.writeString(wFile.toPath(), aText, StandardCharsets.UTF_8);
		wFile.setLastModified(aTimeMs);
	}

	private CXRsrcProvider provider() throws Exception
	{
		return new CXRsrcProviderFile(pDir.toString(), StandardCharsets.UTF_8);
	}


	@Test
	void scriptPrintsAndReturnsThroughContextAttribute() throws Exception
	{
		write("hello.js", "print('Hello ' + who);\nwho + '!';\n", 1_000_000_000_000L);
		final CXJsCompiledScript	wScript	= new CXJsManager("javascript").compileFromFile(provider(), new CXRsrcUriPath("hello.js"), false, null);

		final CXJsScriptContext	wCtx	= new CXJsScriptContext(1024);
		wCtx.setAttrEngine("who", "world");
		// The value of the last expression comes back from eval, while print writes "Hello world"
		// and a newline to the context buffer.
		assertEquals("world!", wScript.eval(wCtx));
		assertEquals("Hello world\n", wCtx.getBuffer().toString());
	}


	@Test
	void compiledScriptRecompiledWhenIncludedFileChanges() throws Exception
	{
		write("lib.js", "function version() { return 'v1'; }\n", 1_000_000_000_000L);
		write("main.js", "//#include \"lib.js\"\nprint(version());\n", 1_000_000_000_000L);
		final CXJsCompiledScript	wScript	= new CXJsManager("JavaScript").compileFromFile(provider(), new CXRsrcUriPath("main.js"), true, null);
		assertTrue(wScript.hasFilesDependencies());

		final CXJsScriptContext	wCtx	= new CXJsScriptContext(-1);
		wScript.eval(wCtx);
		// Both runs append to the same buffer, giving "v1\nv1\n".
		wScript.eval(wCtx);
		assertEquals("v1\nv1\n", wCtx.getBuffer().toString());

		write("lib.js", "function version() { return 'v2'; }\n", 1_000_000_010_000L);
		// Clears the buffer so that only the two runs after the change are compared.
		wCtx.resetWriter();
		// As asserted below, this three-argument call with false still prints v1; the following
		// one-argument eval prints v2, so only that one picks up the changed include.
		wScript.eval(wCtx, false, null);
		wScript.eval(wCtx);
		assertEquals("v1\nv2\n", wCtx.getBuffer().toString());
	}


	@Test
	void syntaxErrorReportedWithItsLine() throws Exception
	{
		write("lib.js", "var a = 1;\nvar b = 2;\n", 1_000_000_000_000L);
		// The include name is given without quotes, and the error is on the third line of bad.js
		// itself. The description must name bad.js and Line[3], not a line shifted by the two
		// included lines, and must end with that source line.
		write("bad.js", "//#include lib.js\nvar c = 3;\nvar x y;\n", 1_000_000_000_000L);
		final CXJsManager	wMgr	= new CXJsManager("javascript");

		final CXJsException	wExcep	= assertThrows(CXJsException.class, () -> wMgr.compileFromFile(provider(), new CXRsrcUriPath("bad.js"), false, null));
		final String		wDescr	= wExcep.getExcepCtx().descrToString();
		assertTrue(wDescr.startsWith("Source[bad.js] Line[3] "), wDescr);
		assertTrue(wDescr.endsWith("\nvar x y;"), wDescr);
	}


	@Test
	void unknownLanguageRefused() throws Exception
	{
		// An unknown language fails in the constructor, while checkName answers true for
		// "JavaScript" on a manager built with "javascript".
		assertThrows(CXJsExcepUnknownLanguage.class, () -> new CXJsManager("cobol"));
		final CXJsManager	wMgr	= new CXJsManager("javascript");
		assertTrue(wMgr.checkName("JavaScript"));
		assertFalse(wMgr.checkName("cobol"));
	}
}
