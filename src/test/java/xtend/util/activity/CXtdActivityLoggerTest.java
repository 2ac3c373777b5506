package xtend.util.activity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The developers' command CXtdActivityLogger.main, run in a folder holding the folder of its hard-coded Windows path
 * (one file name on Linux) with the activity log of the site it names.
 */
public class CXtdActivityLoggerTest {

	@Test
	public void mainComputesTheStatisticsOfTheActivityFolder() throws Exception {
		Path wRun = Paths.get("target/activity-main").toAbsolutePath();
		// On Windows this absolute path replaces wRun entirely, because resolve returns an
		// absolute argument as it is. Elsewhere it is one folder name inside wRun.
		Path wStats = wRun.resolve("D:\\_MesDocuments\\_RHPORTAL\\_Stats");
		Files.createDirectories(wStats.resolve("ACTIVITY"));
		// Two web service calls of the session main selects, written as the site logger writes them
		Files.writeString(wStats.resolve("ACTIVITY/SOLPAIEV6.PAIEV6.RHDEV.0.log"),
				"1318253800000;2011/10/10;15:36:40:000;WSC;131825366940062617695419;PRHACTDPECUSTFLDS;OK;120;USR;FRA;POOLRH;ADMIN;FREE;80;REQ;HOME\n"
						+ "1318253900000;2011/10/10;15:38:20:000;WSC;131825366940062617695419;PRHSCTSRV1;KO;450;USR;FRA;POOLRH;ADMIN;BUSY;300;SCT;GETINFO\n",
				StandardCharsets.UTF_8);
		// A separate JVM, because main reads its relative path from the working directory, which a
		// running JVM cannot change. It uses the same class path.
		Process wMain = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				CXtdActivityLogger.class.getName()).directory(wRun.toFile()).redirectErrorStream(true).start();
		// The output is read before waiting, so the child never blocks on a full pipe.
		String wOut = new String(wMain.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(wMain.waitFor(60, TimeUnit.SECONDS));
		assertTrue(wOut.contains("**getData** - Size=1") && wOut.contains("Interface[PRHSCTSRV1] - timeDataCount=1"), wOut);
		assertTrue(wOut.contains("**getWsvcBusy**\n--> Size=1") && wOut.contains("**getWsvcKo**\n--> Size=1"), wOut);
		String wCsv = Files.readString(wStats.resolve("resultCSV.csv"));
		// The session id is written as ="..." so that a spreadsheet keeps the 24 digits as text.
		assertTrue(wCsv.contains(";WSC;=\"131825366940062617695419\";PRHACTDPECUSTFLDS;OK;120;USR;FRA;POOLRH;ADMIN;FREE;80;REQ;HOME"));
		// The CSV header names the Date, Time and WeekDay columns of its rows, though the JSON output asked the headers first
		assertTrue(wCsv.startsWith("Date;Time;WeekDay;Type;SessId;Id;Result;Duration;User;Lang;PoolId;X3User;PoolStatus;X3Duration;Context;ContextId\r\n"), wCsv);
		// The response times of PRHSCTSRV1 by minute: count, min, max, mean, standard deviation
		String wTimes = Files.readString(wStats.resolve("timesCSV.csv"));
		// One call of 450 ms in its minute: count 1, min = max = mean = 450, deviation 0.
		assertTrue(wTimes.startsWith("date;time;weekDay;count;min;max;mean;stdDev;\r\n") && wTimes.contains(";1;450;450;450.0;0.0;"), wTimes);
	}
}
