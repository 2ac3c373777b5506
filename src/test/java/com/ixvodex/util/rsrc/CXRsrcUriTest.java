/*
 * Checks the directory and path value types with concrete input and output pairs. It covers how
 * they normalise separators and leading and trailing slashes, split into parts, and derive
 * parents, names and extensions. It also covers joining a directory with a further directory or a
 * path, and equality of paths by their normalised text.
 */
package com.ixvodex.util.rsrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CXRsrcUriTest {

	@Test
	void dirPathKeepsItsLeadingSlashAndEndsWithSlash() {
		CXRsrcUriDir wApp = new CXRsrcUriDir("/xtend");
		// concat keeps the leading slash of the base and ends the result with a slash.
		assertEquals("/xtend/htmrsrc/", wApp.concat("htmrsrc").getPath());
		// A part given with its own leading slash is joined without a doubled slash; parentheses
		// and commas stay as they are.
		assertEquals("/xtend/data/exp(30,7)/local/", wApp.concat("data").concat("/exp(30,7)/local").getPath());
		// With both flags false the result has neither a leading nor a trailing slash.
		assertEquals("xtend/htmrsrc", wApp.concat("htmrsrc").getPath(false, false));
		assertEquals("/xtend/", wApp.getUrlPath());
		// The base is unchanged after the concat calls above, so concat returns a new directory.
		assertEquals("/xtend/", wApp.getPath(), "concat returns a new directory");
		assertEquals("SOL/X3_PUB/FLDR/", new CXRsrcUriDir("SOL").concat("X3_PUB").concat("FLDR").getPath());
		assertEquals("", new CXRsrcUriDir().getPath());
	}

	@Test
	void dirFlagsBackslashesAndEmptyParts() {
		// Flags (true, false) add a leading slash and no trailing one.
		assertEquals("/A/B/C/D", new CXRsrcUriDir("A/B/C/D", true, false).getPath());
		// Backslashes become slashes and the empty part between "//" is dropped.
		assertEquals("A/B/C/D/", new CXRsrcUriDir("A\\B//C\\D\\", false, true).getPath());
		assertEquals("/A/B/", new CXRsrcUriDir(new CXRsrcUriDir("A/B", false, false), true, true).getPath());
		assertEquals("/base/sub/", new CXRsrcUriDir("/base").concat(new CXRsrcUriDir("sub")).getPath());
		// Joining null leaves the directory as it was.
		assertEquals("/base/", new CXRsrcUriDir("/base").concat((CXRsrcUriDir) null).getPath());
	}

	@Test
	void dirPartsParentAndValidity() {
		CXRsrcUriDir wDir = new CXRsrcUriDir("/DOCS/x_protect/img");
		// With true the search ignores case, so "X_PROTECT" matches "x_protect" at index 1; with
		// false it does not match and gives -1.
		assertEquals(1, wDir.indexOf("X_PROTECT", true));
		assertEquals(-1, wDir.indexOf("X_PROTECT", false));
		assertEquals(3, wDir.getPartsArray().length);
		assertEquals("/DOCS/x_protect/", wDir.getParent().getPath());
		// The parent of a one-part absolute directory is the root "/", while an empty directory
		// has no parent.
		assertEquals("/", new CXRsrcUriDir("/a").getParent().getPath());
		assertNull(new CXRsrcUriDir().getParent());
		assertTrue(new CXRsrcUriDir("   ").isEmpty());
		// A ".." part makes the directory invalid.
		assertFalse(new CXRsrcUriDir("a/../b").isValid());
		assertTrue(new CXRsrcUriDir("/SOL").isValid());
	}

	@Test
	void pathPartsAndSubPaths() {
		CXRsrcUriPath wPath = new CXRsrcUriPath("/exp(30,7)/local/SOL/FLDR/X_TEND/X_HTML/FRA/page.html");
		// The file name counts as a part: 7 directories plus page.html give 8.
		assertEquals(8, wPath.getNbPart());
		assertEquals("exp(30,7)", wPath.getPathPart(0));
		// An index outside 0..7 gives null rather than throwing.
		assertNull(wPath.getPathPart(8));
		assertNull(wPath.getPathPart(-1));
		// From part 1 drops "exp(30,7)", then from part 2 of that drops "local" and "SOL"; the
		// result has no leading slash.
		CXRsrcUriPath wX3Uri = wPath.getRsrcPathFromPart(1).getRsrcPathFromPart(2);
		assertEquals("FLDR/X_TEND/X_HTML/FRA/page.html", wX3Uri.getFullPath());
		assertEquals("X_TEND", wX3Uri.getPathPart(1));
		// Starting at the part count (8) leaves an empty path.
		assertEquals("", wPath.getRsrcPathFromPart(8).getFullPath());
		// The path after the named part, excluding it; when the part is absent, as in wPath, the
		// result is null.
		assertEquals("SOL/X_FILES/a.pdf", new CXRsrcUriPath("/xtend/data/SOL/X_FILES/a.pdf").getRsrcPathFromPartNotInclude("data").getFullPath());
		assertNull(wPath.getRsrcPathFromPartNotInclude("data"));
	}

	@Test
	void pathNameExtensionAndParent() {
		CXRsrcUriPath wPath = new CXRsrcUriPath("local/SOL/FRA/page.min.html");
		assertEquals("page.min.html", wPath.getName());
		// Only the last extension is removed.
		assertEquals("page.min", wPath.getNameNoExt());
		assertTrue(wPath.hasExtension());
		assertEquals("FRA", wPath.getLastDirName());
		// Two parents up give local/SOL, then ENG and the same name are added.
		assertEquals("local/SOL/ENG/page.min.html", new CXRsrcUriPath(wPath.getParent().getParent().concat("ENG"), wPath.getName()).getFullPath());
		assertNull(new CXRsrcUriPath("page.html").getParent());
		// A path ending with a slash has no name and no extension, and keeps its text as given.
		assertFalse(new CXRsrcUriPath("/xtend/portal/").hasExtension());
		assertFalse(new CXRsrcUriPath("/xtend/portal/").hasName());
		assertEquals("/xtend/portal/", new CXRsrcUriPath("/xtend/portal/").getFullPath());
		assertFalse(new CXRsrcUriPath((String) null).isValid());
		assertFalse(new CXRsrcUriPath("a/../b.txt").isValid());
	}

	@Test
	void pathUnderADirectory() {
		CXRsrcUriDir wProtected = new CXRsrcUriDir("/xtend/x_protect/SOL/FLDR/SITE/");
		assertEquals("/xtend/x_protect/SOL/FLDR/SITE/12/0/doc.pdf", new CXRsrcUriPath(wProtected.concat("12").concat("0"), "doc.pdf").getFullPath());
		assertEquals("/xtend/data/local/FRA/img/a.jpg", new CXRsrcUriDir("/xtend/data/local").concat(new CXRsrcUriPath("FRA/img/a.jpg")).getFullPath());
		// The string directory and a name with a leading slash are joined with one slash and no
		// leading slash.
		assertEquals("FRA/lib/a.js", new CXRsrcUriPath("FRA", "/lib/a.js").getFullPath());
		assertEquals("img/a.jpg", new CXRsrcUriPath((CXRsrcUriDir) null, "img/a.jpg").getFullPath());
		// The extension is added only when the name has none: "img.png" keeps png.
		assertEquals("DOCS/img.jpg", CXRsrcUriPath.newInstanceWithExt(new CXRsrcUriDir("DOCS"), "img", "jpg").getFullPath());
		assertEquals("DOCS/img.png", CXRsrcUriPath.newInstanceWithExt(new CXRsrcUriDir("DOCS"), "img.png", "jpg").getFullPath());
		assertEquals("/xtend/data/local/", new CXRsrcUriPath(new CXRsrcUriDir("/xtend/data/local").getPath()).getFullPath());
	}

	@Test
	void pathsAreEqualByTheirFullPath() {
		// Paths are equal by their normalised full path, so backslash and slash forms match, and
		// the hash codes agree.
		assertEquals(new CXRsrcUriPath("a/b.txt"), new CXRsrcUriPath("a\\b.txt"));
		assertEquals(new CXRsrcUriPath("a/b.txt").hashCode(), new CXRsrcUriPath("a", "b.txt").hashCode());
		assertEquals("a/b.txt", new CXRsrcUriPath("a//b.txt").toString());
	}
}
