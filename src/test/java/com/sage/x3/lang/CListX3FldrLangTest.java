/*
 * Checks that a folder's languages are taken from the solution language list in a file. The first
 * one listed becomes the default. A folder that is unlisted, names a language the solution lacks,
 * or meets an empty solution list throws.
 */
package com.sage.x3.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvodex.util.rsrc.CXRsrcProviderFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CListX3FldrLangTest {

	@Test
	void folderLanguagesComeFromTheSolutionList(@TempDir Path aRoot) throws Exception {
		Path wFile = aRoot.resolve(CListX3SolLang.LANGS_PATH);
		Files.createDirectories(wFile.getParent());
		// FLDX lists its languages in lower case with a space after the comma; BAD lists GER,
		// which is not among the solution languages.
		Files.writeString(wFile, String.join("\n", "langs=ENG,FRA", "label.ENG=English", "folder.FLDX=fra, eng", "folder.BAD=GER", ""),
				StandardCharsets.UTF_8);
		CXRsrcProviderFile wProvider = new CXRsrcProviderFile(aRoot.toString(), StandardCharsets.UTF_8);
		CListX3SolLang wSolLangs = CListX3SolLang.getSolLangs(wProvider);
		// The file is deleted here, so everything below must come from wSolLangs as already read.
		Files.delete(wFile);

		CListX3FldrLang wFldrLangs = CListX3FldrLang.getFolderLangs(wProvider, "FLDX", wSolLangs);
		assertEquals(2, wFldrLangs.size());
		// The first language of the folder line, "fra", is the default, returned in upper case.
		assertEquals("FRA", wFldrLangs.getDefLang().getLangX3());
		assertThrows(Exception.class, () -> CListX3FldrLang.getFolderLangs(wProvider, "BAD", wSolLangs));
		assertThrows(Exception.class, () -> CListX3FldrLang.getFolderLangs(wProvider, "NONE", wSolLangs));
		assertThrows(Exception.class, () -> CListX3FldrLang.getFolderLangs(wProvider, "FLDX", CListX3SolLang.newEmptyInstance()));
	}
}
