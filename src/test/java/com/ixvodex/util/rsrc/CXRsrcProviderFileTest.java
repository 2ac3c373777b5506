/*
 * Checks that CXRsrcProviderFile reads files under a temporary root, with their text, encoding,
 * content type, path and time stamp. It also covers the reads that answer null while a file has
 * not changed, and the exceptions for a missing file or root folder.
 */
package com.ixvodex.util.rsrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CXRsrcProviderFileTest {

	/**
	 * The file time carries 123 ms, but the provider reports time stamps in whole seconds, as
	 * MODIFIED_SEC.
	 */
	private static final long MODIFIED = 1_600_000_000_123L;
	private static final long MODIFIED_SEC = 1_600_000_000_000L;

	@TempDir
	Path pDir;

	private File writeText(String aRelPath, String aText) throws Exception {
		Path wFile = pDir.resolve(aRelPath);
		Files.createDirectories(wFile.getParent());
		Files.write(wFile, aText.getBytes(StandardCharsets.UTF_8));
		// setLastModified returns false when the time could not be set, which would make every
		// time stamp check below meaningless.
		assertTrue(wFile.toFile().setLastModified(MODIFIED));
		return wFile.toFile();
	}

	@Test
	void readsATextWithItsTimeStamp() throws Exception {
		File wFile = writeText("X_HTML/FRA/page.html", "<p>Été</p>");
		// ISO-8859-1 is passed, yet the asserts below expect the UTF-8 bytes to be read as UTF-8
		// and the encoding to be reported as "utf-8".
		CXRsrcProviderFile wProv = new CXRsrcProviderFile(pDir.toString(), StandardCharsets.ISO_8859_1);
		wProv.setDefaultDirectory("X_HTML");

		CXRsrcText wRsrc = wProv.rsrcReadTxt("FRA/page.html");
		assertEquals("<p>Été</p>", wRsrc.getContent());
		assertEquals("utf-8", wRsrc.getEncoding());
		assertEquals(MODIFIED_SEC, wRsrc.getTimeStampSyst());
		assertEquals(wFile.getPath(), wRsrc.getFullPath());
		assertEquals("text/html;charset=utf-8", wRsrc.getContentType());

		// Given a time stamp, the read answers null unless the file is newer: equal gives null,
		// one second older gives the text.
		assertNull(wProv.rsrcReadTxt("FRA/page.html", MODIFIED_SEC), "not newer: null");
		assertNotNull(wProv.rsrcReadTxt("FRA/page.html", MODIFIED_SEC - 1000));
		// Rereading an unchanged resource gives null, and checkTimeStamp answers true.
		assertNull(wProv.rsrcRead(wRsrc, true));
		assertTrue(wProv.checkTimeStamp(wRsrc));

		// Moving the file time 5,000 ms ahead makes checkTimeStamp false, and the reread then
		// carries the new stamp.
		assertTrue(wFile.setLastModified(MODIFIED + 5000));
		assertFalse(wProv.checkTimeStamp(wRsrc));
		assertEquals(MODIFIED_SEC + 5000, wProv.rsrcRead(wRsrc, true).getTimeStampSyst());
		assertTrue(wProv.rsrcRead(new CXRsrcUriPath("X_HTML/FRA/page.html"), 0, false).isText());
	}

	@Test
	void missingResourceOrFolderIsAClearError() throws Exception {
		// A null charset is accepted.
		CXRsrcProviderFile wProv = new CXRsrcProviderFile(pDir.toString(), null);
		FileNotFoundException wExcep = assertThrows(FileNotFoundException.class, () -> wProv.rsrcReadTxt("FRA/missing.html"));
		assertTrue(wExcep.getMessage().contains("missing.html"), wExcep.getMessage());
		assertFalse(wProv.existsDef("FRA/missing.html"));

		// throwExcepReadText decides which exception a failed read throws; here the override wraps
		// the FileNotFoundException as the cause.
		CXRsrcProviderFile wWrapping = new CXRsrcProviderFile(pDir.toString(), null) {
			@Override
			protected void throwExcepReadText(String aUrl, Exception e) throws Exception {
				throw new Exception("Cannot read " + aUrl, e);
			}
		};
		Exception wWrapped = assertThrows(Exception.class, () -> wWrapping.rsrcReadTxt("missing.html"));
		assertInstanceOf(FileNotFoundException.class, wWrapped.getCause());

		// A root folder that does not exist fails in the constructor.
		assertThrows(FileNotFoundException.class, () -> new CXRsrcProviderFile(pDir.resolve("nope").toString(), null));
	}
}
