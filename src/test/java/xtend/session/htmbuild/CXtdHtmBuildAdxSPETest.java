package xtend.session.htmbuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The page SPECIAL of SITEX through the web application and the X3 stand-in (CXtdWebApp): the special tokens of the
 * block BLKSPE (stamp ASTAMP, line style ALINESTYLE, auto id AAUTOID and xautoid) and the server script SPECOUNT.
 */
public class CXtdHtmBuildAdxSPETest {

	private static final String SPECIAL = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=SPECIAL";

	@Test
	public void specialPageShowsStampsLineStylesAutoIdsAndTheScriptCount() throws Exception {
		String wPage = CXtdWebApp.get().newBrowser().page(SPECIAL);
		// Three customers a row: one stamp repeated LINNBROBC times, BLCNBRLIN rows
		assertEquals(List.of(3, 3), CXtdWebApp.rows(wPage, "special").stream().map(x -> x.split("\\|").length).toList(), wPage);
		// Each customer by code: the first LINSTY on the odd lines, the second on the even ones; ids suffixed by the line
		Matcher wCell = Pattern.compile("<td style=\"([^\"]*)\"><span id=\"(\\w+)\"></span><b id=\"(\\w+)\">(\\w+)</b>").matcher(wPage);
		StringBuilder wFound = new StringBuilder();
		while (wCell.find()) wFound.append(wCell.group(1)).append(' ').append(wCell.group(2)).append(' ').append(wCell.group(3)).append(' ').append(wCell.group(4)).append(';');
		StringBuilder wExpected = new StringBuilder();
		// Line i holds customer C00i. Odd lines get #eef, even ones #fff, and both ids end with
		// _i.
		for (int i = 1; i <= 6; i++) wExpected.append(i % 2 == 1 ? "background:#eef" : "background:#fff").append(" cus_" + i + " CUSCOD_" + i + " C00" + i + ";");
		// These six make the script's total: 1250.50 + 320.00 + 8790.25 + 45.90 + 1500.00 +
		// 2310.10 = 14216.75.
		assertEquals(wExpected.toString(), wFound.toString(), wPage);
		// The script read the lines of the block: their number and the total of their amounts
		assertTrue(wPage.contains("<span id=\"specount\">6 customers, total 14216.75</span>"), wPage);
	}

	@Test
	public void scriptErrorShownInPlaceOfItsOutput() throws Exception {
		Path wJs = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/X_TEND/X_FILES/SCRIPTS/specount.js");
		String wSource = Files.readString(wJs);
		try {
			// A block the page does not have: the script, reloaded as its file changed, fails when it runs
			write(wJs, "print(XTD_CTX.getTokenBlock(\"BLKNONE\").getLines().size());", 60);
			String wPage = CXtdWebApp.get().newBrowser().page(SPECIAL);
			assertTrue(wPage.contains("Script error [SPECOUNT]"), wPage);
			// Not even the span's id remains: the error text takes the place of the whole output.
			assertFalse(wPage.contains("specount"), wPage);
		} finally {
			// The original gets a date 120 s ahead, always later than the failing script's 60 s,
			// so the page takes it as changed and reloads it.
			write(wJs, wSource, 120);
		}
	}

	// Writes a script file of the stand-in, dated aSeconds later than now so that the page sees it changed
	private static void write(Path aFile, String aText, int aSeconds) throws Exception {
		Files.writeString(aFile, aText);
		// The long multiplication keeps a large number of seconds from overflowing int.
		Files.setLastModifiedTime(aFile, FileTime.fromMillis(System.currentTimeMillis() + aSeconds * 1000L));
	}
}
