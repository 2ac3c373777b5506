/*
 * A console harness run by hand. main calls one test method, html2Json, inside a catch-all and
 * then closes the shared tracer; the other private tests run only if that call is changed or
 * another test calls them. The tests drive library helpers for strings, collections, regular
 * expressions, dates, HTML tag parsing, text encodings, Base64 and JSON. Output goes through the
 * static toConsole overloads or through the console tracer via traceBeginStep, traceWrite and
 * traceEndStep. Instance state is shared across tests: the tracer and resources feed every
 * CXtdProcRptReport, pTimers feeds repository loading, and pCpt counts string comparisons in the
 * blob hash-map benchmark. html2Json reads an XML file, walks it recursively with _scanNodes,
 * _addProp and _nodeText, and writes the resulting JSON beside the input.
 */
package test;

import com.ixvodex.tracecli.CTracerNull;
import com.ixvodex.util.CException;
import com.ixvodex.util.CFileFacilities;
import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.CXFile;
import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.CXFileUtf8;
import com.ixvodex.util.CXQsMap;
import com.ixvodex.util.CXStackLifo;
import com.ixvodex.util.CXStringUtils;
import org.json.JSONObject;
import org.json.JSONStringer;
import com.ixvodex.util.rsrc.CXMimeType;
import com.ixvodex.util.rsrc.CXRsrcByte;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcTextUnicodeReader;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.EXUnicodeEncoding;
import com.ixvodex.util.rtf.CRtf2HtmConverter;
import com.ixvodex.util.xml.CLDomParser;
import com.ixvodex.x3.formater.CFormatStub;
import com.ixvodex.x3.formater.IFormat;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import test.scripting.CNewTestJavaScript;
import test.scripting.CTestJavaSCript;

import xtend.server.CXtdServerManager;
import xtend.server.common.CXtdObjectUtils;
import xtend.server.common.CXtdResources;
import xtend.server.rsrcxtend.CXtdSrvXtdRsrcManager;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNode;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.wsvc.util.CBase64Encoder;
import xtend.util.CXtdDomUtils;
import xtend.util.CXtdRsrcProviderFile;
import xtend.util.CXtdStringUtils;
import xtend.util.CXtdTimerList;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdPage;
import xtend.util.id.CXtdIdSite;
import xtend.util.list.CXtdAbstractList;
import xtend.util.list.CXtdAbstractListId;
import xtend.util.list.CXtdAbstractMap;
import xtend.util.list.CXtdAbstractMapId;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdListId;
import xtend.util.list.CXtdListIdSynch;
import xtend.util.list.CXtdListSynch;
import xtend.util.list.CXtdMap;
import xtend.util.list.CXtdMapKeyId;
import xtend.util.list.CXtdMapKeyIdSynch;
import xtend.util.list.CXtdMapValId;
import xtend.util.list.CXtdMapValIdSynch;
import xtend.util.report.CXtdProcRptReport;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlCheckBox;
import xtend.util.taghtml.CXtdTagHtmlSelect;
import xtend.util.taghtml.CXtdTagHtmlTextArea;
import xtend.util.trace.CXtdTracerConsole;
import xtend.util.trace.IXtdTracer;

/**
 * Fields are set up per instance, so each run of main gets its own tracer, timer list and counter
 * starting at zero.
 */
public class CTestMain
	extends CXtdObjectUtils
{

	/**
	 * Passed to each CXtdProcRptReport built by the tests, together with pTracer.
	 */
	private final CXtdResources pResources = CXtdResources.getDefResources();
	/**
	 * One console tracer is shared by the trace helpers, the report objects and the script
	 * testers. main closes it after the chosen test has run, whether that test returned or threw.
	 */
	private final IXtdTracer pTracer = new CXtdTracerConsole(true);
	/**
	 * Mutable counter shared by testIncrement, testHashmap and CXtdBlobId.equals. testHashmap
	 * resets it to zero before each phase it measures.
	 */
	private int pCpt = 0;
	/**
	 * Seeded with the nanoTime at construction and handed to repositGet, so timings recorded there
	 * are relative to when this object was created.
	 */
	private final CXtdTimerList pTimers = new CXtdTimerList(System.nanoTime());

	/**
	 * testThreads starts many of these threads; each stays alive by sleeping indefinitely, and
	 * only every hundredth one announces itself.
	 */
	private static final class MyThread
		extends Thread
	{
		private final int number;

		public MyThread(int number)
		{
			this.number = number;
		}

		@Override
		public void run()
		{
			// Only numbers that are multiples of 100 print, for example 0, 100 and 900 out of the
			// 1000 started by testThreads.
			if (shouldPrintMessage(number))
			{
				System.out.println("Thread no. " + number + " started.");
			}
			try
			{
				// Long.MAX_VALUE milliseconds keeps the thread parked for the life of the process;
				// only an interrupt ends it early, and that path prints the stack trace.
				Thread.sleep(Long.MAX_VALUE);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// TODO: Should be named isEvenlyDivisibleBy100() or something like that.
		private static boolean shouldPrintMessage(int i)
		{
			// True for any multiple of 100, including 0 and negative multiples such as -200,
			// because -200 % 100 is 0.
			return i % 100 == 0;
		}
	}

	public static void main(String[] args)
	{
		CTestMain wMain = new CTestMain();
		try
		{
			// Swap this call to run a different test; only one test runs per launch.
			wMain.html2Json();
		}
		catch (Throwable e)
		{
			// Catching Throwable means Errors as well as exceptions are printed through
			// CException.eInString rather than ending main before the tracer is closed.
			toConsole(e);
		}
		wMain.pTracer.traceClose();
	}

	/**
	 * Prints the name of every charset the JVM offers, then reads two text files passing a null
	 * encoding so the reader decides how to decode each one.
	 */
	private void testEncode()
		throws Exception
	{
		SortedMap<String, Charset> x = Charset.availableCharsets();
		Iterator<Charset> i = x.values().iterator();
		while (i.hasNext())
		{
			toConsole(i.next().name());
		}

		String f = "C:\\testencdewin.txt";
		// The cast to String picks the readAllFile overload whose second parameter is a String; a
		// bare null would not tell the compiler which overload is meant.
		String s = CXRsrcTextUnicodeReader.readAllFile(f, (String)null);
		toConsole(s);

		f = "C:\\testencdeutf8.txt";
		s = CXRsrcTextUnicodeReader.readAllFile(f, (String)null);
		toConsole(s);
	}

	/**
	 * Starts 1000 threads that never finish, printing progress and the elapsed milliseconds at
	 * every hundredth thread. Any Throwable raised while creating threads is caught and reported
	 * with the index reached. The threads are not daemons, so the process stays alive after this
	 * test.
	 */
	private void testThreads()
	{
		long startTime = System.currentTimeMillis();
		int noOfThreads = 1000;
		// Declared outside the loop so the catch block can report which thread index failed.
		int i = 0;
		try
		{
			for (i = 0; i < noOfThreads; ++i)
			{
				if (MyThread.shouldPrintMessage(i))
				{
					System.out.println("Creating thread " + i + " ("
							+ (System.currentTimeMillis() - startTime) + "ms)");
				}
				new MyThread(i).start();
			}
		}
		catch (Throwable e)
		{
			System.out.println("Error thrown when creating thread " + i);
			e.printStackTrace();
		}
	}

	/**
	 * With nbDec at 0 each value is rounded to a whole number, for example 751.3734249999999
	 * prints as "751.3734249999999 - 751.0".
	 */
	private void testMath()
	{
		int nbDec = 0;
		toConsole(0.788304, nbDec);
		toConsole(751.3734249999999, nbDec);
		toConsole(2586.999258, nbDec);
		toConsole(6, nbDec);
		toConsole(0, nbDec);
	}

	/**
	 * Rounds v to nbDec decimals by scaling with 10^nbDec, applying Math.rint and scaling back.
	 * For example 0.788304 with nbDec 2 becomes 78.8304, then 79.0, then 0.79. rint rounds exact
	 * halves to the even neighbour, so 2.5 with nbDec 0 gives 2.0.
	 */
	public static void toConsole(double v, int nbDec)
	{
		double e = Math.pow(10, nbDec);
		System.out.println(Double.toString(v) + " - " + (Math.rint(v
				* e))
				/ e);
	}

	private void testRtfRegExp()
	{
		// In a Java regex, \x5c denotes a single backslash. Building the pattern from it avoids
		// doubling the backslash again inside the character class.
		String slh = "\\x5c";
		// Matches \line preceded by any character other than a backslash (kept in group 2), or
		// \line at the very start of the input. An escaped backslash followed by "line" is
		// therefore left alone.
		String regExp = "(([^" + slh + "])" + slh + "line)|(^" + slh
				+ "line)";
		String s = "\\line\\\\linea\\lineb\\linec\\linek\\\\lined\\line";
		// The replacement puts back the preceding character from group 2, then a literal backslash
		// and "par". At the start of the input group 2 is unmatched and contributes nothing.
		String replacement = "$2\\\\par";

		Pattern p = Pattern.compile(regExp);

		System.out.println("\n" + s);
		// s is never reassigned, so all three passes print the same result:
		// \par\\linea\parb\parc\park\\lined\par.
		for (int i = 0; i < 3; i++)
		{
			Matcher m = p.matcher(s);
			System.out.println(m.replaceAll(replacement));
		}

		p = Pattern.compile(regExp);
	}

	/**
	 * Converts an inline plain-text sample, then each RTF file named in srcs from a fixed
	 * directory. Each HTML result is written next to its source with ".html" appended, after
	 * removing any earlier output.
	 */
	private void testRtf2Htm()
		throws Exception
	{
		String txtBrut = "Evaluation \u00ef\u00bf\u00bdcrite sous forme de QCM \r\nEvaluaton Orale sous forme de QCM \r\n"
				+ "Evaluation Orale face \u00ef\u00bf\u00bd face\r\n-----\r\n"
				+ "Evaluaci\u00ef\u00bf\u00bdn escrita en forma de QCM \r\nEvaluaton Oral en forma de QCM \r\n"
				+ "Evaluaci\u00ef\u00bf\u00bdn Oral cara a cara";
		toConsole("Text brut\n\n" + CRtf2HtmConverter.convert(txtBrut, 0));

		CXFileDir root = new CXFileDir(
				"D:\\_devs_intradon\\X3WebJULIET\\com.sage.x3.srvweb.wa.xtendserver\\files\\rtf2htm");
		String[] srcs = { "testChinese.rtf" };
		for (String name : srcs)
		{
			CXFile f = new CXFile(root, name);
			String txt = CXRsrcTextUnicodeReader.readAllFile(f.getAbsolutePath(), (String)null);
			String htm = CRtf2HtmConverter.convert(txt, 0);
			CXFileUtf8 result = new CXFileUtf8(root, name + ".html");
			// The existing result is deleted before writeAll so that a stale file cannot remain.
			if (result.exists())
			{
				result.delete();
			}
			toConsole(result.getAbsolutePath() + "\n\n" + htm);
			result.writeAll(htm);
		}
	}

	/**
	 * For each sample date, moves to the first day of its week as defined by the calendar's
	 * locale, then adds six days to reach the last day. The second part prints a serial value
	 * "days,seconds" counted from 1 January 1900.
	 */
	private void testDates()
	{
		GregorianCalendar[] dArr = { new GregorianCalendar(2011, 0, 5),
				new GregorianCalendar(2011, 1, 5),
				new GregorianCalendar(2011, 2, 6),
				new GregorianCalendar(2011, 3, 10) };

		for (GregorianCalendar d : dArr)
		{
			toConsole(d.getTime().toString());

			// DAY_OF_WEEK is set to getFirstDayOfWeek, which depends on the default locale, so the
			// printed week bounds differ between locales.
			d.set(Calendar.DAY_OF_WEEK, d.getFirstDayOfWeek());
			toConsole("\tFirstDayOfWeek\t" + d.getTime().toString());

			d.set(Calendar.DAY_OF_WEEK, d.getFirstDayOfWeek());
			d.add(Calendar.DAY_OF_MONTH, 6);
			toConsole("\tLastDayOfWeek\t" + d.getTime().toString());
		}

		String sepDec = ",";

		GregorianCalendar dRef = new GregorianCalendar(1900, 0, 1, 0, 0);
		toConsole(dRef.toString());
		GregorianCalendar date = new GregorianCalendar(1900, 2, 1, 0, 0);
		// A Gregorian change date of now makes this calendar apply Julian rules to dates before
		// today, unlike dRef.
		date.setGregorianChange(new Date());
		toConsole(date.toString());

		// Seconds elapsed since midnight. They are removed from the millisecond time below so that
		// the day count uses whole days only.
		long nbSeconds = date.get(Calendar.HOUR_OF_DAY) * 3600;
		nbSeconds += date.get(Calendar.MINUTE) * 60;
		nbSeconds += date.get(Calendar.SECOND);

		long nbMs = date.getTimeInMillis() - nbSeconds * 1000;

		long refMs = dRef.getTimeInMillis();
		// Integer division by 86,400,000 ms per day. A date exactly 59 days after dRef at midnight
		// gives nbDays 59, and the printout adds 1 so that dRef itself is day 1: "60,0".
		long nbDays = (nbMs - refMs) / (24 * 3600 * 1000);

		toConsole(Long.toString(nbDays + 1) + sepDec + Long.toString(nbSeconds));
	}

	/**
	 * Round-trips an attribute holding a double quote, an apostrophe, < and > through
	 * serialisation and re-parsing, printing the XML and the value read back to show how the
	 * characters are escaped and restored.
	 */
	private void testXMLAttr()
		throws Exception
	{
		CXDomUtils dom = new CXDomUtils();
		Element e = dom.createElement("a");
		dom.setRootElmt(e);
		e.setAttribute("X", "\"'<>");

		String s = dom.toXml();
		toConsole(s);
		dom = new CXDomUtils(s);
		toConsole(dom.getRootElmt().getAttribute("X"));
	}

	/**
	 * Prints two script files, each read with a null encoding so the reader picks how to decode
	 * them.
	 */
	private void testReadTxtFile()
		throws Exception
	{
		String path = "D:\\_devs_intradon\\RHPORTAL\\RHDEV\\_rh\\rsrc\\rsrc-page-pla.js";
		System.out.println(path);
		System.out.println(CXRsrcTextUnicodeReader.readAllFile(path, (String)null));

		path = "D:\\_devs_intradon\\RHPORTAL\\RHDEV\\_rh\\js\\shared\\rh-ui-form-trace.js";
		System.out.println(path);
		System.out.println(CXRsrcTextUnicodeReader.readAllFile(path, (String)null));
	}

	/**
	 * Reads three text resources through a directory-based provider and prints, for each, the
	 * encoding and BOM flag the resource reports, then its content. testReadUtf8 reads the same
	 * files as raw bytes and runs determineEncoding instead.
	 */
	private void testReadBom()
		throws Exception
	{
		CXtdRsrcProviderFile wFileDir = new CXtdRsrcProviderFile(
				"c:\\temp", null);

		CXRsrcText wRsrc = wFileDir.rsrcReadTxt("utf8.txt");
		System.out.println(wRsrc.getFullPath() + " - Encoding=" + wRsrc.getEncoding()
				+ " - HasBOM=" + wRsrc.hasBOM());
		System.out.println((String)wRsrc.getContent());

		wRsrc = wFileDir.rsrcReadTxt("home.html");
		System.out.println(wRsrc.getFullPath() + " - Encoding=" + wRsrc.getEncoding()
				+ " - HasBOM=" + wRsrc.hasBOM());
		System.out.println((String)wRsrc.getContent());

		wRsrc = wFileDir.rsrcReadTxt("home_ansi.html");
		System.out.println(wRsrc.getFullPath() + " - Encoding=" + wRsrc.getEncoding()
				+ " - HasBOM=" + wRsrc.hasBOM());
		System.out.println((String)wRsrc.getContent());
	}

	private void testDate()
		throws Exception
	{
		// The deprecated Date constructor adds 1900 to the year, so -1799 means year 101. Month 0
		// is January, and the lenient hour 24 rolls over to 00:00 on 2 January in the default time
		// zone.
		Date d = new Date(-1799, 0, 1, 24, 0, 0);
		System.out.println(d.toString());
		long t = d.getTime();
		System.out.println(d);
		System.out.println(t);
		// Rebuilding a Date from getTime shows whether the millisecond value alone restores the
		// same instant.
		Date d1 = new Date(t);
		System.out.println(d1);
	}

	private void testRegExp()
		throws Exception
	{
		// Each group repeats a single non-slash character, so it keeps only the last character
		// matched. For "/shrm/a/b/c/d" there is one match over [0,13], with groups 1 to 4 holding
		// a, b, c and d.
		displayRegMatches("/shrm/a/b/c/d",
				"^/shrm/([^/])*/([^/])*/([^/])*/([^/])*");

		boolean skip = true;
		// skip is true, so this block always runs.
		if (skip)
		{
			// Anchored at "/xtend/datarh/", then zero or more "exp(...)/" segments, then
			// "remote/". str contains one exp segment before remote, while str1 reaches "remote/"
			// directly.
			Pattern p = Pattern
					.compile("^(\\/xtend\\/datarh\\/(((exp\\(.*\\)\\/)*)remote\\/))");
			String str = "/xtend/datarh/exp(86400,52567)/remote/SOLPAIEV6/PAIEV6/X_TEND/X_FILAPP/RHDEV//_rh/images/ndf/graph/Copie%20%20%20%E9cran%20avec%20%28/remote/%29%20et%20%20%20%20blancs.gif";
			String str1 = "/xtend/datarh/remote/SOLPAIEV6/PAIEV6/X_TEND/X_FILAPP/RHDEV//_rh/images/ndf/graph/Copie%20%20%20%E9cran%20avec%20%28/remote/%29%20et%20%20%20%20blancs.gif";
			Matcher matcher = p.matcher(str);
			Matcher matcher1 = p.matcher(str1);
			printMatcher("0", matcher);
			printMatcher("1", matcher1);
		}
	}

	/**
	 * Prints every match found in aText with its start and end offsets and matched text. It then
	 * prints group 0 through groupCount for that match; a group that did not take part prints as
	 * null.
	 */
	private void displayRegMatches(String aText, String aRegExp)
	{
		System.out.format("RegExp=[%s]\n", aRegExp);
		// Get the regular expression
		Pattern wPattern = Pattern.compile(aRegExp);

		// Initialize Matcher object
		Matcher wMatcher = wPattern.matcher(aText);

		// Begin matching
		int wI = 0;
		while (wMatcher.find())
		{
			int wStart = wMatcher.start();
			int wEnd = wMatcher.end();

			System.out.format(" - matching[%d] Start=[%d] End=[%d] => [%s]\n",
					wI, wStart, wEnd, aText.substring(wStart, wEnd));

			// check num of group
			int wMax = wMatcher.toMatchResult().groupCount();
			System.out.format(" - nbGroup[%d]\n", wMax);

			// Begin matching group
			for (int wJ = 0, wMax1 = wMax + 1; wJ < wMax1; wJ++)
			{
				String wGroup = wMatcher.toMatchResult().group(wJ);
				System.out.format("  . group[%d] => [%s]\n", wJ, wGroup);
			}

			wI++;
		}
	}

	private void printMatcher(String ttl, Matcher m)
	{
		System.out.println(ttl);
		while (m.find())
		{
		}
		System.out.println();
	}

	private void testUrl()
		throws Exception
	{
		CTestUrls.testRead();
	}

	/**
	 * Runs the list and map tests for all four combinations of synchronised and null-accepting
	 * containers, refusing nulls first and accepting them second. A blank line separates each run.
	 */
	private void testCollections()
		throws Exception
	{
		testLists(false, false);
		toConsole();
		testLists(true, false);
		toConsole();
		testMaps(false, false);
		toConsole();
		testMaps(true, false);
		toConsole();
		testLists(false, true);
		toConsole();
		testLists(true, true);
		toConsole();
		testMaps(false, true);
		toConsole();
		testMaps(true, true);
	}

	private void testLists(boolean aSynchronized, boolean aAcceptNullValue)
		throws Exception
	{
		// The same seven adds, including one null, go to either the synchronised or the plain
		// list. Whether the null is stored depends on aAcceptNullValue.
		CXtdAbstractList<String> wList = aSynchronized ? new CXtdListSynch<String>(
				aAcceptNullValue, 0) : new CXtdList<String>(aAcceptNullValue,
				0);
		wList.add("A");
		wList.add("B");
		wList.add("C");
		wList.add("D");
		wList.add("E");
		wList.add((String)null);
		wList.add("F");
		toConsole("No ID");
		toConsole(wList.descrToString(true, true));
		toConsole("No ID - CLONE");
		toConsole(wList.descrToString(true, true));

		CXtdAbstractListId<CXtdId> wListId = aSynchronized ? new CXtdListIdSynch<CXtdId>()
				: new CXtdListId<CXtdId>();
		wListId.add(new CXtdId<>("A"));
		wListId.add(new CXtdId<>("B"));
		wListId.add(new CXtdId<>("C"));
		wListId.add(new CXtdId<>("D"));
		wListId.add(new CXtdId<>("E"));
		wListId.add((CXtdId)null);
		wListId.add(new CXtdId<>("F"));
		toConsole("With ID");
		toConsole(wListId.descrToString(true, true));

		// The clone is printed and then searched, so the result shows what the copy holds, not the
		// original.
		CXtdAbstractListId<CXtdId> wListIdClone = wListId.clone();
		toConsole("With ID - CLONE");
		toConsole(wListIdClone.descrToString(true, true));

		// A new CXtdId built from "C" is a different instance from the stored one, so finding it
		// depends on how the list compares ids rather than on reference identity.
		CXtdId wToSearch = new CXtdId<>("C");
		CXtdId wFound = wListIdClone.get(wToSearch);
		toConsole("GET");
		toConsole("Get[" + wToSearch + "] - Found[" + (wFound != null) + "] - Result[" + wFound + "]");
	}

	/**
	 * Compares removal of B and D during iteration across JDK lists and maps and the library's own
	 * list and map types, printing each container before and after.
	 */
	private void testIterator()
		throws Exception
	{
		testIteratorList(new CopyOnWriteArrayList<String>());
		testIteratorList(new ArrayList<String>());

		testIteratorMap(Collections.<String, String>synchronizedMap(new HashMap<String, String>()));
		testIteratorMap(new ConcurrentHashMap<String, String>());
		testIteratorMap(new HashMap<String, String>());
		testIteratorMap(new Hashtable<String, String>());

		testIteratorXtdList(new CXtdListSynch<String>(false, 0));
		testIteratorXtdList(new CXtdListSynch<String>(true, 0));

		testIteratorXtdMap(new CXtdMap<String, String>(true, 0));
		testIteratorXtdMap(new CXtdMap<String, String>(false, 0));
	}

	/**
	 * Fills keys A to G, then removes B and D through the entry-set iterator. Any Throwable is
	 * reduced to its message, and the map is printed afterwards whether or not removal succeeded.
	 */
	private void testIteratorMap(Map aMap)
		throws Exception
	{
		try
		{
			aMap.put("A", "1");
			aMap.put("B", "2");
			aMap.put("C", "3");
			aMap.put("D", "4");
			aMap.put("E", "5");
			aMap.put("F", "6");
			aMap.put("G", "7");
			toConsole("-------------------------------------------");
			toConsole("Test remove - Class[" + aMap.getClass().getSimpleName() + "] - Iterator loop");
			toConsole("Map Before remove");
			toConsole(aMap.toString());
			Iterator<Map.Entry<String, String>> xIt = aMap.entrySet().iterator();
			while (xIt.hasNext())
			{
				Map.Entry<String, String> wEnt = xIt.next();
				if (wEnt.getKey().equals("B"))
				{
					xIt.remove();
				}
				else if (wEnt.getKey().equals("D"))
				{
					xIt.remove();
				}
			}
		}
		catch (Throwable e)
		{
			toConsole(e.getMessage());
		}
		toConsole("Map After remove");
		toConsole(aMap.toString());
	}

	/**
	 * First tries removing B and D with aList.remove inside a for-each loop. If that throws, it
	 * retries with Iterator.remove on the list as it now stands. For an ArrayList, removing B
	 * makes the next call to next() throw ConcurrentModificationException with a null message, so
	 * "ERROR[null]" prints. The iterator pass then removes D, leaving [A, C, E, F, G]. A
	 * CopyOnWriteArrayList iterates over a snapshot, so the first loop completes and the fallback
	 * never runs.
	 */
	private void testIteratorList(List<String> aList)
		throws Exception
	{
		try
		{
			aList.add("A");
			aList.add("B");
			aList.add("C");
			aList.add("D");
			aList.add("E");
			aList.add("F");
			aList.add("G");
			toConsole("-------------------------------------------");
			toConsole("Test remove - Class[" + aList.getClass().getSimpleName() + "] - For loop");
			toConsole("Before remove");
			toConsole(aList.toString());
			// For loop
			for (String xStr : aList)
			{
				if (xStr.equals("B"))
				{
					aList.remove(xStr);
				}
				else if (xStr.equals("D"))
				{
					aList.remove(xStr);
				}
			}
		}
		catch (Throwable e)
		{
			toConsole("ERROR[" + e.getMessage() + "] - Try with iterator - Iterator loop");
			try
			{
				Iterator<String> xIt = aList.iterator();
				while (xIt.hasNext())
				{
					String wStr = xIt.next();

					if (wStr.equals("B"))
					{
						xIt.remove();
					}
					else if (wStr.equals("D"))
					{
						xIt.remove();
					}
				}
			}
			catch (Throwable t)
			{
				toConsole("ERROR[" + t.getMessage() + "] - Try with iterator");
			}
		}
		toConsole("After remove");
		toConsole(aList.toString());
	}

	/**
	 * Same removal test as testIteratorMap, but uses the library map's own getIterator and its
	 * descriptive dump, so the result shows whether that iterator supports remove.
	 */
	private void testIteratorXtdMap(CXtdAbstractMap<String, String> aMap)
		throws Exception
	{
		try
		{
			aMap.put("A", "1");
			aMap.put("B", "2");
			aMap.put("C", "3");
			aMap.put("D", "4");
			aMap.put("E", "5");
			aMap.put("F", "6");
			aMap.put("G", "7");
			toConsole("-------------------------------------------");
			toConsole("Test remove - Class[" + aMap.getClass().getSimpleName() + "] - Iterator loop");
			toConsole("Map Before remove");
			toConsole(aMap.descrToString(true, true, true));
			Iterator<Map.Entry<String, String>> xIt = aMap.getIterator();
			while (xIt.hasNext())
			{
				Map.Entry<String, String> wEnt = xIt.next();
				if (wEnt.getKey().equals("B"))
				{
					xIt.remove();
				}
				else if (wEnt.getKey().equals("D"))
				{
					xIt.remove();
				}
			}
		}
		catch (Throwable e)
		{
			toConsole(e.getMessage());
		}
		toConsole("Map After remove");
		toConsole(aMap.descrToString(true, true, true));
	}

	/**
	 * Loops over getList() while removing through the wrapper. Whether this throws and falls back
	 * to the wrapper's iterator depends on what getList returns; the printed before and after
	 * dumps show the outcome.
	 */
	private void testIteratorXtdList(CXtdAbstractList<String> aList)
		throws Exception
	{
		try
		{
			aList.add("A");
			aList.add("B");
			aList.add("C");
			aList.add("D");
			aList.add("E");
			aList.add("F");
			aList.add("G");
			toConsole("-------------------------------------------");
			toConsole("Test remove - Class[" + aList.getClass().getSimpleName() + "] - For loop");
			toConsole("Before remove");
			toConsole(aList.descrToString(true, true));
			// For loop
			for (String xStr : aList.getList())
			{
				if (xStr.equals("B"))
				{
					aList.remove(xStr);
				}
				else if (xStr.equals("D"))
				{
					aList.remove(xStr);
				}
			}
		}
		catch (Throwable e)
		{
			toConsole("ERROR[" + e.getMessage() + "] - Try with iterator - Iterator loop");
			try
			{
				Iterator<String> xIt = aList.iterator();
				while (xIt.hasNext())
				{
					String wStr = xIt.next();

					if (wStr.equals("B"))
					{
						xIt.remove();
					}
					else if (wStr.equals("D"))
					{
						xIt.remove();
					}
				}
			}
			catch (Throwable t)
			{
				toConsole("ERROR[" + t.getMessage() + "] - Try with iterator");
			}
		}
		toConsole("After remove");
		toConsole(aList.descrToString(true, true));
	}

	/**
	 * First map: keys are CXtdIdLang instances and values are strings, with a null value stored
	 * under F. Second map: each CXtdIdLang is stored as a value keyed by its own id, and one null
	 * entry is included. Both maps are cloned and the clones printed.
	 */
	private void testMaps(boolean aSynchronized, boolean aAcceptNullValue)
		throws Exception
	{
		CXtdAbstractMap<CXtdIdLang, String> wMap = aSynchronized ? new CXtdMapKeyIdSynch<CXtdIdLang, String>(
				aAcceptNullValue, 0) : new CXtdMapKeyId<CXtdIdLang, String>(aAcceptNullValue, 0);
		wMap.put(new CXtdIdLang("A"), "Ancre");
		wMap.put(new CXtdIdLang("B"), "Bo\u00ef\u00bf\u00bdte");
		wMap.put(new CXtdIdLang("C"), "Crevette");
		wMap.put(new CXtdIdLang("D"), "Dame");
		wMap.put(new CXtdIdLang("E"), "Envol");
		wMap.put(new CXtdIdLang("F"),  (String)null);
		wMap.put(new CXtdIdLang("G"), "Girafe");

		toConsole("No ID");
		toConsole(wMap.descrToString(true, true, true));

		// CLONE
		CXtdAbstractMap wMapClone = wMap.clone();
		toConsole("No ID - CLONE");
		toConsole(wMapClone.descrToString(true, true, true));

		CXtdAbstractMapId<CXtdIdLang> wMapId = aSynchronized ? new CXtdMapValIdSynch<CXtdIdLang>()
				: new CXtdMapValId<CXtdIdLang>();
		wMapId.put(new CXtdIdLang("Ancre"));
		wMapId.put(new CXtdIdLang("Bo\u00ef\u00bf\u00bdte"));
		wMapId.put(new CXtdIdLang("Crevette"));
		wMapId.put(new CXtdIdLang("Dame"));
		wMapId.put(new CXtdIdLang("Envol"));
		wMapId.put((CXtdIdLang)null);
		wMapId.put(new CXtdIdLang("Girafe"));
		toConsole("WITH ID");
		toConsole(wMapId.descrToString(true, true, true));
		// CLONE
		CXtdAbstractMapId<CXtdIdLang> wMapIdClone = wMapId.clone();
		toConsole("WITH ID - CLONE");
		toConsole(wMapIdClone.descrToString(true, true, true));
		// GET
		CXtdId wToSearch = new CXtdId<>("Dame");
		CXtdId wFound = wMapIdClone.get(wToSearch);
		toConsole("GET");
		toConsole("Get[" + wToSearch + "] - Found[" + (wFound != null) + "] - Result[" + wFound + "]");
	}

	/**
	 * Each constant carries its protocol name. Only P2, built with "https", reports itself as
	 * secured.
	 */
	public enum CXtdFcyProtocol
	{

		P1("http"), P2("https");
		private final String pName;

		// Utilisé en interne
		CXtdFcyProtocol(String aName)
		{
			pName = aName;
		}

		public boolean isSecured()
		{
			// For enum constants, equals is identity, so this is the same test as this == P2.
			return this.equals(P2);
		}

		@Override
		public String toString()
		{
			// For example P2 prints "https - Secured[true]".
			String result = pName + " - Secured[" + isSecured() + "]";
			return result;
		}

	}

	private void testEnum()
		throws Exception
	{
		// valueOf looks up the constant's declared name, not pName: "P1" finds the http constant,
		// and valueOf("http") would throw IllegalArgumentException.
		CXtdFcyProtocol wProt = CXtdFcyProtocol.valueOf("P1");
		System.out.printf("Prot=%s\n", wProt.toString());
		Season wSpring = Season.WINTER;
		System.out.println(wSpring);
	}

	private enum Season
	{
		WINTER,
		SPRING,
		SUMMER,
		FALL;
		/**
		 * Maps a 1-based index to a season: 1 gives WINTER and 4 gives FALL. Values 0 or 5 throw
		 * ArrayIndexOutOfBoundsException.
		 */
		private static Season getSeason(int aIdx)
		{
			return Season.values()[aIdx - 1];
		}
	};

	private void testStrings()
	{
		// Tests find
		String wSrc = "abcDeFghIjKlMnOpQrStUvWXyZabcdefghijabcde";
		String wWhat = "klm";
		// The branches below print the source split around the hit as prefix, match and remainder.
		// The substrings are only taken when wPos is not -1, since a negative start would throw.
		int wPos = CXtdStringUtils.strFind(wSrc, wWhat, 0, false);
		if (wPos == -1)
		{
			toConsole("strFind : not found");
		}
		else
		{
			toConsole("strFind : Found [" + wPos + "] Src[" + wSrc
					+ "] - What[" + wWhat + "] - [" + wSrc.substring(0, wPos)
					+ "] - [" + wSrc.substring(wPos, wPos + wWhat.length()) + "] - ["
					+ wSrc.substring(wPos + wWhat.length()) + "]");
		}
		// Test extract
		String wFrom = "KlM";
		String wTo = "rS";
		String wSubStr = CXtdStringUtils.strExtract(wSrc, wFrom, wTo, true);
		toConsole("Extract : Src[" + wSrc + "] - From[" + wFrom + "]  - To["
				+ wTo + "] - [" + wSubStr + "]");

		wFrom = "abc";
		wTo = "abc";
		wSubStr = CXtdStringUtils.strExtract(wSrc, wFrom, wTo, false);
		toConsole("Extract : Src[" + wSrc + "] - From[" + wFrom + "]  - To["
				+ wTo + "] - [" + wSubStr + "]");

		// Test find back
		wSrc = "AbcdefAbCghiabcjklabcMn";
		wWhat = "AbC";
		// The same prefix, match and remainder printout is used for the search from the end of the
		// string.
		wPos = CXtdStringUtils.strFindBack(wSrc, wWhat, 0, true);
		if (wPos == -1)
		{
			toConsole("strFindBack: not found");
		}
		else
		{
			toConsole("strFindBack: Found [" + wPos + "] Src[" + wSrc
					+ "] - What[" + wWhat + "] - [" + wSrc.substring(0, wPos)
					+ "] - [" + wSrc.substring(wPos, wPos + wWhat.length())
					+ "] - [" + wSrc.substring(wPos + wWhat.length()) + "]");
		}

		// Test extract back
		wFrom = "abc";
		wTo = "abc";
		wSubStr = CXtdStringUtils.strExtractBack(wSrc, wFrom, wTo, false);
		toConsole("ExtractBack : Src[" + wSrc + "] - From[" + wFrom + "]  - To["
				+ wTo + "] - [" + wSubStr + "]");

		wFrom = "bcM";
		wTo = "AbC";
		wSubStr = CXtdStringUtils.strExtractBack(wSrc, wFrom, wTo, true);
		toConsole("ExtractBack : Src[" + wSrc + "] - From[" + wFrom + "]  - To["
				+ wTo + "] - [" + wSubStr + "]");

		wFrom = "bcm";
		wSubStr = CXtdStringUtils.strExtractBack(wSrc, wFrom);
		toConsole("ExtractBack : Src[" + wSrc + "] - From[" + wFrom + "] - ["
				+ wSubStr + "]");

		// The reversed string is printed next to the original.
		wSrc = "abcdefabcghiabcjklabcmn";
		wWhat = CXtdStringUtils.strReverse(wSrc);
		toConsole("Src[" + wSrc + "] - Reverse[" + wWhat + "]");
	}

	private void testStringFormat()
		throws Exception
	{
		format("Bonjour");
		format("Bonjour %s", "fr\u00ef\u00bf\u00bdd\u00ef\u00bf\u00bdric");
		format("Bonjour %s", "fr\u00ef\u00bf\u00bdd\u00ef\u00bf\u00bdric");
		// An Exception placed right after the message selects the three-parameter overload instead
		// of the plain varargs one, so the formatted message and then the exception's own message
		// are printed.
		format("Bonjour %s", new Exception("erreur message"), "fr\u00ef\u00bf\u00bdd\u00ef\u00bf\u00bdric");

		format("%02d", 5);

		long wDbl = 345132;
		// The long is divided by 1000.0, so the argument is the double 345.132, not a truncated
		// integer quotient.
		format("%3.5f", wDbl / 1000.0d);
		format("%06f", wDbl / 1000.0d);
	}

	protected void xformat(String aMsg)
	{
		System.out.println(aMsg);
	}

	protected void format(String aMsg, Object... aArgs)
	{
		System.out.println(CXtdStringUtils.format(aMsg, aArgs));
	}

	/**
	 * Prints the formatted message, then the exception's message on its own line; e is
	 * dereferenced, so it must not be null.
	 */
	protected void format(String aMsg, Exception e, Object... aArgs)
	{
		System.out.println(CXtdStringUtils.format(aMsg, aArgs));
		System.out.println(e.getMessage());
	}

	/**
	 * Two hand-written parsers for "{n}" placeholders in the same template, each printing its
	 * token list joined together. Numbers become Integer entries and other text stays a string.
	 */
	protected void testTokenized()
	{
		ArrayList wArray = new ArrayList();
		String wStr = "{0}{{part1{1}}}part2{2}part3{3}";
		System.out.println(wStr);

		// Pass one returns "{" as a token. Each nextToken(delims) call below replaces the
		// delimiter set for all later calls, so the pass alternates between "{" and "}" as
		// delimiters. Traced on this template, it prints "Bad num" for "{part1{1", "Bad nextToken"
		// at the final "}", and the output "0}}part22part33".
		StringTokenizer wTokinzer = new StringTokenizer(wStr, "{", true);
		while (wTokinzer.hasMoreTokens())
		{
			String wTok = wTokinzer.nextToken();
			if (wTok.equals("}"))
			{
				// s'il y a des caract\u00ef\u00bf\u00bdres apr\u00ef\u00bf\u00bds on les prends
				try
				{
					// After a "}", the text up to the next "{" is taken as a literal token. If
					// nothing follows, the exception path substitutes an empty string.
					wTok = wTokinzer.nextToken("{");
				}
				catch (Exception e)
				{
					System.out.println("Bad nextToken");
					wTok = "";
				}
			}

			if (wTok.equals("{"))
			{
				// s'il y a des caract\u00ef\u00bf\u00bdres apr\u00ef\u00bf\u00bds on les prends
				try
				{
					// The text up to the next "}" is read as the placeholder number. Non-numeric
					// text prints "Bad num" and is dropped from the output.
					String wNum = wTokinzer.nextToken("}");
					try
					{
						wArray.add(Integer.valueOf(wNum));
					}
					catch (Exception e)
					{
						System.out.println("Bad num");
					}
				}
				catch (Exception e)
				{
					System.out.println("Bad nextToken");
				}
			}
			else
			{
				wArray.add(wTok);
			}
		}

		Iterator wIt = wArray.iterator();
		while (wIt.hasNext())
		{
			Object wObj = wIt.next();
			System.out.print(wObj.toString());
		}
		System.out.println();

		wArray = new ArrayList();
		// Pass two is a small state machine over "{" and "}" tokens. wOpen marks an open brace,
		// and wNum holds the text seen since it opened.
		wTokinzer = new StringTokenizer(wStr, "{}", true);
		boolean wOpen = false;
		String wNum = null;
		while (wTokinzer.hasMoreTokens())
		{
			String wTok = wTokinzer.nextToken();
			// A "}" closes a placeholder. Its text is added as an Integer, or as raw text after
			// "Bad num" if it is not a number. A "}" outside a placeholder falls through and is
			// kept as literal text.
			if (wOpen && wTok.equals("}"))
			{
				wOpen = false;
				try
				{
					wArray.add(Integer.valueOf(wNum));
				}
				catch (Exception e)
				{
					System.out.println("Bad num");
					wArray.add(wNum);
				}
			}
			else
			{
				if (wTok.equals("{"))
				{
					// A second "{" while one is open means the first brace was literal, so that
					// brace and any text seen after it are flushed before starting over. Traced on
					// this template, the output is "0{{part11}}part22part33".
					if (wOpen)
					{
						wArray.add("{");
						if (wNum != null)
						{
							wArray.add(wNum);
						}
					}
					wNum = null;
					wOpen = true;
				}
				else
				{
					if (wOpen)
					{
						wNum = wTok;
					}
					else
					{
						wArray.add(wTok);
					}
				}
			}

		}
		wIt = wArray.iterator();
		while (wIt.hasNext())
		{
			Object wObj = wIt.next();
			System.out.print(wObj.toString());
		}
		System.out.println();
	}

	private void testRsrcProvider()
		throws Exception
	{
		CTestUrls.testRsrcProvider();
	}

	/**
	 * Loads the repository for a fixed site id through a resource manager built on the test server
	 * manager's context, then traces the repository and the load report.
	 */
	private void testRepository()
		throws Throwable
	{
		// Declared outside the try so the catch block can still print whatever the report
		// collected before the failure.
		CXtdProcRptReport wRpt = null;
		try
		{
			traceBeginStep("testRepository");
			CXtdServerManager wXtdMgr = CXtdServerManager.getTestXtendManager();

			CXtdSrvXtdRsrcManager wSiteMgr = new CXtdSrvXtdRsrcManager(
					wXtdMgr.getCtxSrv());

			CXtdIdSite wId = new CXtdIdSite("SOLXTD150", "XTEND", "FDBTEST");
			wRpt = new CXtdProcRptReport("Loading repository [" + wId + "]",
					pTracer, pResources);

			CXtdRepository wRep = wSiteMgr.repositGet(wId, wRpt, pTimers, null);

			traceWrite("");
			traceWrite(wRep.toString());
			traceWrite("");
			traceWrite(wRpt.rptToText(true));
			// traceEndStep runs on both the success and failure paths, so the step opened by
			// traceBeginStep is always closed when an Exception occurs.
			traceEndStep();
		}
		catch (Exception e)
		{
			CTestMain.toConsole(e);
			if (wRpt != null)
			{
				traceWrite("");
				traceWrite(wRpt.rptToText(true));
			}
			traceEndStep();
		}
	}

	/**
	 * Loads the same repository, traces its parameter token list, then loads the "Home" page in
	 * French, clones its HTML node tree and traces the clone inside a nested step before
	 * destroying the page.
	 */
	private void testParser()
		throws Throwable
	{
		traceBeginStep("testParser");
		CXtdServerManager wXtdMgr = CXtdServerManager.getTestXtendManager();

		CXtdSrvXtdRsrcManager wSiteMgr = new CXtdSrvXtdRsrcManager(
				wXtdMgr.getCtxSrv());

		CXtdIdSite wId = new CXtdIdSite("SOLXTD150", "XTEND", "FDBTEST");
		CXtdProcRptReport wRpt = new CXtdProcRptReport("Loading repository", pTracer,
				pResources);
		CXtdRepository wRep = wSiteMgr.repositGet(wId, wRpt, pTimers, null);
		traceWrite(wRep.getParamTokenList().toString());
		traceWrite(wRpt.rptToText(true));

		String wPageId = "Home";
		wRpt = new CXtdProcRptReport("Loading page", pTracer, pResources);

		assert false : "pageGet - Ne fonctionne plus car le parser a besoin d'un createur de type objet session";
		CXtdRepPage wPage = wRep.pageGet(null, new CXtdIdPage(wPageId, LANG_FRA), wRpt);
		traceWrite(wRpt.rptToText(true));
		CXtdRepHtmNode wClone = wPage.getHtmlDom().cloneTreeTest((CXtdRepHtmNode)null);
		traceBeginStep("Clone DOM");
		traceWrite(wClone.treeDescrToString());
		traceEndStep();

		if (wPage != null)
		{
			wPage.destroy();
		}
		traceEndStep();
	}

	/**
	 * Removing through the values view's iterator removes the whole entry from the table, so size
	 * goes from 3 to 2 and only B and C remain.
	 */
	private void testHashtable()
		throws Exception
	{
		Hashtable<String, String> wTable = new Hashtable<String, String>();
		wTable.put("A", "A");
		wTable.put("B", "B");
		wTable.put("C", "C");

		System.out.println("Size=" + wTable.size());
		Iterator<String> wIt = wTable.values().iterator();
		while (wIt.hasNext())
		{
			String wVal = wIt.next();
			if (wVal.equals("A"))
			{
				wIt.remove();
			}
		}
		wIt = wTable.values().iterator();
		System.out.println("Size=" + wTable.size());
		while (wIt.hasNext())
		{
			System.out.println(wIt.next());
		}

	}

	/**
	 * French language id used to look up pages in testParser.
	 */
	private static final CXtdIdLang LANG_FRA = new CXtdIdLang("FRA");

	/**
	 * Parses select, checkbox and textarea fragments with uneven spacing, mixed-case names and
	 * attributes, unquoted and single-quoted values, and self-closing tags, printing each parse
	 * report and the regenerated HTML. The checkbox is then unchecked and printed again.
	 */
	private void testTagHtml()
		throws Exception
	{
		testTagHtmlSelect("<select adx=  \"STATUT\"   Class= \"xtendPagin\"  > <option value   =   \t\t\"1\"  >A traiter</option> <option value =\"2\">Trait&eacute;</option>  <option value =\"3\" SelecTed>Autre</option> </select>");
		testTagHtmlSelect("<select  checked  />");
		testTagHtmlSelect("<select adx=\"field\"/>");
		testTagHtmlSelect("<select  adx=\"field\"   width=5 height='7'  >\r\n<option value=\"A\"    >\r\nRENAULT\r\n</Option>\r\n<option value=\"B\">PEUGEOT</Option>\r\n<option value=\"C\">NISSAN</Option>\r\n</select>");
		testTagHtmlSelect("<select>      </select>");
		testTagHtmlSelect("<select adx=\"field\">           \r   \r\n       \n\t\t<option value=\"A\t\t\"/>  <option value=\"B\"/>   <option value=\"C\"/></select>");
		CXtdTagHtmlCheckBox wCB = testTagHtmlCheckBox("<input type=\"checkbox\" heigth=4 width=6  checked  />");
		wCB.setChecked(false);
		toConsole("Uncheck checkbox");
		toConsole(wCB.toString());
		toConsole();
		testTextArea("<textarea attr1  =\"21112\" attr2 attr3=\"\" attr4=\"45674\">\"Texte\"</textarea>");
	}

	private CXtdTagHtmlSelect testTagHtmlSelect(String aHtml)
		throws Exception
	{
		return testTagHtmlSelect(aHtml, null);
	}

	private CXtdTagHtmlSelect testTagHtmlSelect(String aHtml, String aSelectValue)
		throws Exception
	{
		CXtdProcRptReport wRpt = new CXtdProcRptReport("testSelectTagHtml", pTracer, pResources);
		CXtdTagHtmlSelect wTag = new CXtdTagHtmlSelect(aHtml, wRpt);
		// A value is selected only when one was given and the tag parsed as valid HTML.
		if (aSelectValue != null && wTag.isHtmlValid())
		{
			wTag.selectValue(aSelectValue);
		}
		testTagHtmDisp(aHtml, wTag, wRpt);
		return wTag;
	}

	private CXtdTagHtmlTextArea testTextArea(String aHtml)
		throws Exception
	{
		CXtdProcRptReport wRpt = new CXtdProcRptReport("testTextAreat", pTracer, pResources);
		CXtdTagHtmlTextArea wTag = new CXtdTagHtmlTextArea(aHtml, wRpt, true);
		testTagHtmDisp(aHtml, wTag, wRpt);
		return wTag;
	}

	private CXtdTagHtmlCheckBox testTagHtmlCheckBox(String aHtml)
		throws Exception
	{
		CXtdProcRptReport wRpt = new CXtdProcRptReport("testTagHtmlCheckBox", pTracer, pResources);
		CXtdTagHtmlCheckBox wTag = new CXtdTagHtmlCheckBox(aHtml, wRpt);
		testTagHtmDisp(aHtml, wTag, wRpt);
		return wTag;
	}

	/**
	 * Prints the source fragment, then the report text only if it holds errors or warnings, then
	 * the regenerated HTML.
	 */
	private void testTagHtmDisp(String aHtml, CXtdTagHtml aTag, CXtdProcRptReport aReport)
		throws Exception
	{
		toConsole("BEGIN - TEST PARSING");
		toConsole(aHtml);
		if (aReport.rptHasError() || aReport.rptHasWarning())
		{
			toConsole(aReport.rptToText(true));
		}
		toConsole("TO HTML");
		// Empty input is checked before validity, so an empty fragment prints "Html empty" even if
		// it is also invalid.
		toConsole(aTag.isHtmlEmpty() ? "Html empty" : aTag.isHtmlValid() ? aTag.toString() : "Html not valid");
		toConsole("END - TEST PARSING\n");
	}

	private void testXml()
		throws Exception
	{
		// The parsed document is discarded, so this test only shows whether the file parses
		// without throwing.
		new CXtdDomUtils(new CXFileUtf8("c:\\temp\\mes.xml"));
	}

	public void testX3Format()
	{
		String wFmt = "D:DD[/]MM[/]YY";
		// The null tracer keeps the format's own tracing silent. A format that reports itself
		// invalid is dropped by nulling the reference.
		IFormat wIFmt = new CFormatStub(CTracerNull.getInstance(),
				2, wFmt);
		if (wIFmt == null || !wIFmt.isValid())
		{
			wIFmt = null;
		}
	}

	private void testRtfToHtml()
		throws Exception
	{
		String wRes = null;
		// The input is a small RTF document with three text lines and an empty paragraph, each
		// ended by \par.
		wRes = RtfToHtml.convertRtfToHtml("{\\rtf1\\ansi\\ansicpg1252\\deff0\\deflang1036{\\fonttbl{\\f0\\fswiss\\fprq2\\fcharset0 MS Sans Serif;}}\\viewkind4\\uc1\\pard\\f0\\fs17 Lg 1\\par Lg 2\\par AZERTY\\par \\par}");
		traceWrite(wRes);
	}

	/**
	 * For each jpg file in a directory, times 100 Base64 encodings and 100 comparisons of the
	 * encoded string. It writes one CSV row per file: name; byte count; Base64 length; encode
	 * time; compare time; percentage difference.
	 */
	private void testImages()
		throws Exception
	{
		String wExt = "jpg";

		long wStart = System.currentTimeMillis();
		CXFileUtf8 wRes = new CXFileUtf8("c:\\temp\\testImg.csv");
		wRes.openWrite();
		CXFileDir wDir = new CXFileDir(
				"C:\\Documents and Settings\\user1\\Mes documents\\XtendJava\\Images");

		ArrayList wArray = wDir.getMyFiles(
				CXFileDir.getFilterExtension(wExt), false);

		int wMax = wArray.size();
		for (int i = 0; i < wMax; ++i)
		{
			CXFile wFile = (CXFile)wArray.get(i);

			try
			{
				byte[] wBytes = wFile.readAllBytes();

				long wStart1 = System.nanoTime();
				CBase64Encoder wB64 = null;
				for (int j = 0; j < 100; ++j)
				{
					wB64 = new CBase64Encoder(wBytes);
				}
				// 100 runs totalled in nanoseconds and divided by 100,000 give the average
				// microseconds per run. For example 25,000,000 ns in total prints as B64[000250].
				long wTimeB64 = (System.nanoTime() - wStart1) / 100000;

				wStart1 = System.nanoTime();
				String wB64Str = new CBase64Encoder(wBytes).getString();
				for (int j = 0; j < 100; ++j)
				{
					// The comparison result is discarded; only the time taken by equals matters
					// here.
					wB64.getString().equals(wB64Str);
				}
				long wTimeComp = (System.nanoTime() - wStart1) / 100000;

				StringBuilder wLine = new StringBuilder();
				wLine.append(wFile.getName());
				wLine.append(';');
				wLine.append(wBytes.length);
				wLine.append(';');
				wLine.append(wB64.getString().length());
				wLine.append(';');
				wLine.append(String.format("B64[%06d]", new Long(wTimeB64)));
				wLine.append(';');
				wLine.append(String.format("STR[%06d]", new Long(wTimeComp)));
				wLine.append(';');
				// Percentage of the encode time saved by comparing. With B64 250 and STR 50 this
				// is (200 * 100) / 250 = 80. If the encode average rounds to 0, the division
				// throws ArithmeticException and the catch reports that file as an error line.
				wLine.append(String.format("%02d", new Long(
						(((wTimeB64 - wTimeComp) * 100) / wTimeB64))));
				wLine.append("\r\n");
				wRes.writeLine(wLine.toString());
			}
			catch (Exception e)
			{
				StringBuilder wLine = new StringBuilder();
				wLine.append(wFile.getName());
				wLine.append(';');
				wLine.append("Error");
				wLine.append(';');
				wLine.append(e.getMessage());
				wLine.append("\r\n");
				CTestMain.toConsole(wLine.toString());
			}
		}
		wRes.close();

		CTestMain.toConsole("testImages - Extension[" + wExt + "]" + " - NbFiles["
				+ wArray.size() + "] - Duration["
				+ String.format("%04d", new Long(System.currentTimeMillis() - wStart))
				+ "]");
	}

	/**
	 * Loads image files into CXtdBlobHashMap keyed by their Base64 text and reports files whose
	 * content is already present. It then times lookups with two kinds of key built from the
	 * stored ids: CXtdBlobHash, which matches by identity hash, and fresh CXtdBlobId copies, which
	 * match by string comparison.
	 */
	private void testHashmap()
		throws Exception
	{
		long wStart = System.currentTimeMillis();
		String wExt = "jpg;gif;bmp";
		CXFileDir wDir = new CXFileDir(
				"C:\\Documents and Settings\\user1\\Mes documents\\XtendJava\\Images");

		ArrayList wArray = wDir.getMyFiles(
				CXFileDir.getFilterExtension(wExt), false);

		CXtdBlobHashMap wHashMap = new CXtdBlobHashMap();
		int wMax = wArray.size();
		long wStar1 = System.currentTimeMillis();
		CTestMain.toConsole("Add images");
		// Reset so the "CompareString[n]" lines printed by CXtdBlobId.equals during loading start
		// from 0.
		pCpt = 0;
		for (int i = 0; i < wMax; ++i)
		{
			CXFile wFile = (CXFile)wArray.get(i);

			try
			{
				byte[] wBytes = wFile.readAllBytes();

				CBase64Encoder wB64 = new CBase64Encoder(wBytes);
				CXtdBlobId wId = new CXtdBlobId(wB64.getString());

				// A non-null previous value means an entry with an equal CXtdBlobId was already
				// stored, so the file's content is a duplicate.
				if (wHashMap.put(wId, new CXtdBlob(wId, wBytes)) != null)
				{
					CTestMain.toConsole("Exists[" + wFile.getName() + "]");
				}
			}
			catch (Throwable e)
			{
				StringBuilder wLine = new StringBuilder();
				wLine.append(wFile.getName());
				wLine.append(';');
				wLine.append("Error");
				wLine.append(';');
				wLine.append(e.getMessage());
				wLine.append("\r\n");
				CTestMain.toConsole(wLine.toString());
				CTestMain.toConsole(e);
			}
		}
		long wElapsed = System.currentTimeMillis() - wStar1;
		// getSize is in bytes; integer division by 1,000,000 prints whole megabytes, so anything
		// under 1 MB shows 0.
		CTestMain.toConsole("Add images" + " - HashMap[" + wHashMap.size() + "] - Size["
				+ wHashMap.getSize() / 1000000 + "] - Duration["
				+ String.format("%04d", new Long(wElapsed)) + "]");

		// preparation
		CXtdBlobHash[] wHashIds = new CXtdBlobHash[wHashMap.size()];
		int i = 0;
		for (CTestMain.CXtdBlob xBlob : wHashMap.values())
		{
			// Each hash key records the stored id's identity hash for equals and its hashCode,
			// which is the Base64 length, so it lands in the same bucket as that id.
			wHashIds[i] = new CXtdBlobHash(System.identityHashCode(xBlob.getId()),
					xBlob.getId().hashCode());
			++i;
		}
		CXtdBlobId[] wB64Ids = new CXtdBlobId[wHashMap.size()];
		i = 0;
		for (CTestMain.CXtdBlob xBlob : wHashMap.values())
		{
			// A new CXtdBlobId with equal text but a different identity, so finding it needs the
			// string comparison in CXtdBlobId.equals.
			wB64Ids[i] = new CXtdBlobId(xBlob.getId().getBase64());
			++i;
		}

		// hashcode
		CTestMain.toConsole("Search HashCode");
		wStar1 = System.currentTimeMillis();
		// j only takes the value 0, so each search pass runs exactly once.
		for (int j = 0; j < 1; ++j)
		{
			for (CXtdBlobHash xHash : wHashIds)
			{
				if (wHashMap.get(xHash) == null)
				{
					CTestMain.toConsole("Hashcode Not exists[" + xHash + "]");
				}
			}
		}
		wElapsed = System.currentTimeMillis() - wStar1;
		CTestMain.toConsole("Search HashCode" + " - HashMap[" + wHashMap.size()
				+ "] - Duration[" + String.format("%04d", new Long(wElapsed)) + "]");

		CTestMain.toConsole("Search StringId");
		wStar1 = System.currentTimeMillis();
		for (int j = 0; j < 1; ++j)
		{
			// Reset so the comparison count printed during this search starts from 0.
			pCpt = 0;
			for (CXtdBlobId xB64Id : wB64Ids)
			{
				if (wHashMap.get(xB64Id) == null)
				{
					CTestMain.toConsole("ID Not exists[" + xB64Id + "]");
				}
			}
		}
		wElapsed = System.currentTimeMillis() - wStar1;
		CTestMain.toConsole("Search StringId" + " - HashMap[" + wHashMap.size()
				+ "] - Duration[" + String.format("%04d", new Long(wElapsed)) + "]");

		CTestMain.toConsole("testHashmap" + " - HashMap[" + wHashMap.size() + "] - Extension["
				+ wExt + "] - NbFiles[" + wArray.size() + "] - Duration["
				+ String.format("%04d", new Long(System.currentTimeMillis() - wStart))
				+ "]");
	}

	/**
	 * A hash map that also totals the size of the blobs it holds. pSize grows by the blob's
	 * getSize each time the superclass calls addEntry; nothing here ever subtracts from it. It is
	 * an inner class, so it belongs to a CTestMain instance.
	 */
	public class CXtdBlobHashMap
		extends
		MyHashMap<CXtdBlobId, CXtdBlob>
	{
		long pSize = 0;

		public CXtdBlobHashMap()
		{
			// Starts with room for 256 buckets.
			super(256);
		}

		@Override
		void addEntry(int hash, CXtdBlobId key, CXtdBlob value, int bucketIndex)
		{
			super.addEntry(hash, key, value, bucketIndex);
			pSize += value.getSize();
		}

		@Override
		void resize(int newCapacity)
		{
			super.resize(newCapacity);
		}

		public long getSize()
		{
			return pSize;
		}
	}

	/**
	 * A lookup key that finds a stored CXtdBlobId without comparing Base64 strings. pBlobId holds
	 * the target's identity hash, and pBlobHash holds its hashCode so both fall in the same
	 * bucket.
	 */
	public class CXtdBlobHash
	{
		private final int pBlobId;
		private final int pBlobHash;

		public CXtdBlobHash(int aBlobId, int aHash)
		{
			pBlobId = aBlobId;
			pBlobHash = aHash;
		}

		@Override
		public boolean equals(Object aObj)
		{
			if (aObj == this)
			{
				return true;
			}
			if (aObj == null)
			{
				return false;
			}
			// Against a CXtdBlobId, the match is decided by the candidate's identity hash alone.
			// Against another CXtdBlobHash, only pBlobId is compared.
			if (aObj instanceof CXtdBlobId)
			{
				return pBlobId == System.identityHashCode(aObj);
			}
			else if (aObj instanceof CXtdBlobHash)
			{
				return pBlobId == ((CXtdBlobHash)aObj).pBlobId;
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return pBlobHash;
		}

	}

	/**
	 * A blob key built from the Base64 text of the blob. hashCode is just the text length, so
	 * every id of the same length shares a bucket and is told apart by equals.
	 */
	public class CXtdBlobId
	{
		private final String pBase64;

		public CXtdBlobId(String aBase64)
		{
			pBase64 = aBase64;
		}

		@Override
		public boolean equals(Object aObj)
		{
			if (aObj == this)
			{
				return true;
			}
			if (aObj == null)
			{
				return false;
			}
			if (aObj instanceof CXtdBlobId)
			{
				// Different lengths settle inequality without a character-by-character comparison.
				if (pBase64.length() != ((CXtdBlobId)aObj).pBase64.length())
				{
					return false;
				}
				// Every full string comparison prints a numbered line and increments the outer
				// instance's pCpt, which is how testHashmap counts comparisons.
				CTestMain.toConsole("CompareString[" + pCpt++ + "]");
				return pBase64.equals(((CXtdBlobId)aObj).pBase64);
			}
			else if (aObj instanceof CXtdBlobHash)
			{
				// Against a CXtdBlobHash, only the hash codes, that is the lengths, are compared.
				return hashCode() == ((CXtdBlobHash)aObj).hashCode();
			}
			return false;
		}

		public String getBase64()
		{
			return pBase64;
		}

		@Override
		public int hashCode()
		{
			return pBase64.length();
		}
	}

	/**
	 * Pairs a blob's bytes with its id. getSize approximates its footprint as the byte count plus
	 * two bytes per Base64 character.
	 */
	public class CXtdBlob
	{
		private final CXtdBlobId pId;
		private final byte[] pBytes;

		public CXtdBlob(CXtdBlobId aId, byte[] aBytes)
		{
			pId = aId;
			pBytes = aBytes;
		}

		public CXtdBlobId getId()
		{
			return pId;
		}

		public long getSize()
		{
			// For example 3000 bytes with a 4000-character id gives 3000 + 8000 = 11000.
			return pBytes.length + pId.getBase64().length() * 2;
		}
	}

	private void testClasses()
		throws Exception
	{
		CTestMain.toConsole(CXtdSrvXtdRsrcManager.class.getSimpleName());
	}

	/**
	 * Joins the season names with ", ", for example "WINTER, FALL". No arguments, or a null array,
	 * prints an empty line.
	 */
	protected void testArgs(Season... aArgs)
	{
		StringBuilder wTmp = new StringBuilder();
		if (aArgs != null)
		{
			for (Season xSeason : aArgs)
			{
				if (wTmp.length() != 0)
					wTmp.append(", ");
				wTmp.append(xSeason.name());
			}
		}
		CTestMain.toConsole(wTmp.toString());
	}

	/**
	 * Prints the URLEncoder form of an XML request, then decodes two encoded strings once each.
	 * The second has its percent signs encoded as well, so one decode turns "%253C" into "%3C" and
	 * leaves it still encoded.
	 */
	private void testUrlDecode()
		throws Exception
	{
		String wXml = "<XTEND LANG=\"FRA\" ID=\"8FB335CCE0EAC80743D1E50B244124A3\" CURPAGE=\"AUS1\" FORCEPAGE=\"\" SITE=\"FDBTEST\" FLDR=\"XTEND\" SOL=\"SOLXTD150\" DLK=\"ADLKNEXTPAGE\"><BLOCKS><BLOCK COUNT=\"158\" ID=\"BLKAUSALL\" NBLINES=\"15\" START=\"1\"/></BLOCKS><DLK BLK=\"BLKAUSALL\"/></XTEND>";
		String wEncoded = URLEncoder.encode(wXml, "UTF-8");
		CTestMain.toConsole(wEncoded);

		String wIEEnoded = "%3CXTEND%20LANG=%22FRA%22%20ID=%22FE08D097C45A9937652A164E12D296C6%22%20CURPAGE=%22AUS1%22%20FORCEPAGE=%22%22%20SITE=%22FDBTEST%22%20FLDR=%22XTEND%22%20SOL=%22SOLXTD150%22%20DLK=%22ADLKNEXTPAGE%22%3E%3CBLOCKS%3E%3CBLOCK%20COUNT=%22158%22%20ID=%22BLKAUSALL%22%20NBLINES=%2215%22%20START=%221%22/%3E%3C/BLOCKS%3E%3CDLK%20BLK=%22BLKAUSALL%22/%3E%3C/XTEND%3E%0D%0A";
		CTestMain.toConsole("IE ENCODED[" + wIEEnoded + "]\nIE DECODED[" + URLDecoder.decode(wIEEnoded, "UTF-8") + "]");

		String wFFEnoded = "%253CXTEND%2520LANG%3D%2522FRA%2522%2520ID%3D%25228FB335CCE0EAC80743D1E50B244124A3%2522%2520CURPAGE%3D%2522AUS1%2522%2520FORCEPAGE%3D%2522%2522%2520SITE%3D%2522FDBTEST%2522%2520FLDR%3D%2522XTEND%2522%2520SOL%3D%2522SOLXTD150%2522%2520DLK%3D%2522ADLKNEXTPAGE%2522%253E%253CBLOCKS%253E%253CBLOCK%2520COUNT%3D%2522158%2522%2520ID%3D%2522BLKAUSALL%2522%2520NBLINES%3D%252215%2522%2520START%3D%25221%2522%2F%253E%253C%2FBLOCKS%253E%253CDLK%2520BLK%3D%2522BLKAUSALL%2522%2F%253E%253C%2FXTEND%253E";
		CTestMain.toConsole("FF ENCODED[" + wFFEnoded + "]\nFF DECODED[" + URLDecoder.decode(wFFEnoded, "UTF-8") + "]");
	}

	private void testWebServicesSpg()
		throws Exception
	{
		CTestWebServices wTest = new CTestWebServices();
		wTest.runXmlQLFWSADD();
		wTest.runXmlQLFWSADDCC();
	}

	private void testWebServicesLeftList()
		throws Exception
	{
		CTestWebServices wTest = new CTestWebServices();
		wTest.query();
	}

	/**
	 * Looks up MIME descriptions in both directions: from a file extension and from a MIME type
	 * name.
	 */
	private void testMimeToExt()
		throws Exception
	{
		CTestMain.toConsole(CXMimeType.getMimeTypeFromExt("jpg").toStringDescr());
		CTestMain.toConsole(CXMimeType.getMimeType("application/zip").toStringDescr());
		CTestMain.toConsole(CXMimeType.getMimeTypeFromExt("txt").toStringDescr());
		CTestMain.toConsole(CXMimeType.getMimeType("text/plain").toStringDescr());
	}

	private void testRegExpr()
		throws Exception
	{
		String[] wStr =
		{ "2345", "45r4", "2345f", "080907", "08092007", "0809" };
		String[] wExp =
		{ "\\d*", "\\d*", "\\d{1,}", "\\d{6,8}", "\\d{6,8}", "\\d{6,8}" };

		// String.matches must cover the whole string: "2345" matches \d*, "45r4" and "2345f" fail,
		// "080907" and "08092007" fit \d{6,8}, and the four-digit "0809" does not.
		for (int i = 0; i < wStr.length; ++i)
		{
			CTestMain.toConsole("[" + wStr[i] + "] matches [" + wExp[i] + "] -> "
					+ wStr[i].matches(wExp[i]));

		}
	}

	/**
	 * With pCpt at 0 this prints 0, 1, 2, 2: the post-increment shows the old value and the
	 * pre-increment shows the new one.
	 */
	private void testIncrement()
		throws Exception
	{
		CTestMain.toConsole(String.valueOf(pCpt++));
		CTestMain.toConsole(String.valueOf(pCpt));
		CTestMain.toConsole(String.valueOf(++pCpt));
		CTestMain.toConsole(String.valueOf(pCpt));
	}

	/**
	 * Prints THROW 1 through THROW 4 with their CATCHED lines in order, then FINALLY. It then
	 * leaves with EXCEPTION 4, whose cause chain runs back through EXCEPTION 3 and 2 to EXCEPTION
	 * 1.
	 */
	private void testTryCatch()
		throws Exception
	{
		try
		{
			CTestMain.toConsole("THROW 1");
			throw new Exception("EXCEPTION 1");
		}
		catch (Exception e)
		{
			try
			{
				CTestMain.toConsole("THROW 1 CATCHED");
				try
				{
					CTestMain.toConsole("THROW 2");
					throw new Exception("EXCEPTION 2", e);
				}
				catch (Exception f)
				{
					CTestMain.toConsole("THROW 2 CATCHED");
					CTestMain.toConsole("THROW 3");
					throw new Exception("EXCEPTION 3", f);
				}
			}
			catch (Exception f)
			{
				CTestMain.toConsole("THROW 3 CATCHED");
				CTestMain.toConsole("THROW 4");
				throw new Exception("EXCEPTION 4", f);
			}
		}
		finally
		{
			CTestMain.toConsole("FINALLY");
		}

	}

	private void testMenuLocal()
		throws Exception
	{
		CTestMain.toConsole(new CXtdIdMenuLocal(1).getFileName());
	}

	private void testJavaScripting()
		throws Exception
	{
		CTestJavaSCript pJSTester = new CTestJavaSCript(pTracer);
		String wMain = "site1/test_InvokeFunc.js";
		pJSTester.runJS(wMain);
	}

	private void testPerfsScripting()
		throws Exception
	{
		CTestJavaSCript pJSTester = new CTestJavaSCript(pTracer);
		String wMain = "testRhino.js";
		// wMain is reassigned twice; only the last value, "testRhino.js", is passed to eval.
		wMain = "testErrors.js";
		wMain = "testRhino.js";
		pJSTester.eval(wMain, null, false);
	}

	private void testScriptingInvoke()
		throws Exception
	{
		CNewTestJavaScript pJSTester = new CNewTestJavaScript(pTracer);
		pJSTester.testStringify();
	}

	private void testString()
		throws Exception
	{
		String wStr = "ABC";
		// indexOf('C') is 2, so "[C]" prints. A missing character would give -1 and make substring
		// throw.
		CTestMain.toConsole("[" + wStr.substring(wStr.indexOf('C')) + "]");
	}

	private void testStackLifo()
		throws Exception
	{
		CXStackLifo.testStackLifo();
	}

	private void testTokenName()
		throws Exception
	{
		// The cast chooses the String overload; a bare null would match both the String and
		// Throwable overloads and not compile. println prints it as "null".
		toConsole((String)null);
		// The inputs cover a null name, trailing and leading dots, suffixes after an underscore,
		// indexes in parentheses with spaces, non-numeric and empty indexes, and date-part
		// suffixes.
		toConsole(CXtdTokenName.newInstance(null).toStringDescr());
		toConsole(CXtdTokenName.newInstance("myfield").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock.").toStringDescr());
		toConsole(CXtdTokenName.newInstance(".myblock.").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock.myfield").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock.myfield_DESCR").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock.myfield_").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock._myfield_").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock._myfield_").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock ( 50 ).myfield").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock ( 50 ).myfield_descr").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock ( 50 ).myfield_descr").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(1).myfield_descr").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(crit).myfield_descr").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(crit)().myfield_descr").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(0).myfield_descr").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(0).myfield_toto").toStringDescr());

		toConsole(CXtdTokenName.newInstance("myblock(0).myfield_dd").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(0).myfield_mm").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(0).myfield_yy").toStringDescr());
		toConsole(CXtdTokenName.newInstance("myblock(0).myfield_yyyy").toStringDescr());
	}

	/**
	 * Reads the same three files as testReadBom as raw bytes and prints the encoding chosen by
	 * determineEncoding, or "Unknown" when it returns null.
	 */
	private void testReadUtf8()
		throws Exception
	{
		CXtdRsrcProviderFile wFileDir = new CXtdRsrcProviderFile("c:\\temp", null);

		CXRsrcByte wRsrc = wFileDir.rsrcReadByte("utf8.txt");
		EXUnicodeEncoding wEncoding = determineEncoding(wRsrc);
		String wEncod = wEncoding == null ? "Unknown" : wEncoding.getEncoding();
		System.out.println(wRsrc.getFullPath() + " - Encoding=" + wEncod);

		wRsrc = wFileDir.rsrcReadByte("home.html");
		wEncoding = determineEncoding(wRsrc);
		wEncod = wEncoding == null ? "Unknown" : wEncoding.getEncoding();
		System.out.println(wRsrc.getFullPath() + " - Encoding=" + wEncod);

		wRsrc = wFileDir.rsrcReadByte("home_ansi.html");
		wEncoding = determineEncoding(wRsrc);
		wEncod = wEncoding == null ? "Unknown" : wEncoding.getEncoding();
		System.out.println(wRsrc.getFullPath() + " - Encoding=" + wEncod);
	}

	/**
	 * Returns UTF_16BE or UTF_16LE if the first two bytes match that BOM, or UTF_8 if the first
	 * three match its BOM; the checks run in that order. Otherwise it guesses UTF-8 from byte
	 * patterns. Content of 0 or 1 bytes returns null.
	 */
	private EXUnicodeEncoding determineEncoding(CXRsrcByte aRsrc)
	{
		EXUnicodeEncoding eEncoding = null;

		// Test si BOM
		byte pBuf[] = aRsrc.getByteContent();
		int nLen = pBuf == null ? 0 : pBuf.length;

		if (nLen > 1)
		{
			if (pBuf[0] == EXUnicodeEncoding.UTF_16BE.getBom()[0]
					&& pBuf[1] == EXUnicodeEncoding.UTF_16BE.getBom()[1])
			{
				eEncoding = EXUnicodeEncoding.UTF_16BE;
			}
			else if (pBuf[0] == EXUnicodeEncoding.UTF_16LE.getBom()[0]
					&& pBuf[1] == EXUnicodeEncoding.UTF_16LE.getBom()[1])
			{
				eEncoding = EXUnicodeEncoding.UTF_16LE;
			}
			else if (nLen > 2 && pBuf[0] == EXUnicodeEncoding.UTF_8.getBom()[0]
					&& pBuf[1] == EXUnicodeEncoding.UTF_8.getBom()[1]
					&& pBuf[2] == EXUnicodeEncoding.UTF_8.getBom()[2])
			{
				eEncoding = EXUnicodeEncoding.UTF_8;
			}
			else
			{
				// special case for auto UTF8 without BOM
				final int H80 = 0x80;
				final int HBF = 0xBF;
				final int HC0 = 0xC0;
				final int HFD = 0xFD;
				final int H7F = 0x7F;
				int good_cnt = 0;

				int escaped = 0;
				for (int i = 0; i < nLen; ++i)
				{
					// Masking with 0xff turns the signed byte into 0 to 255, so the hex ranges
					// compare correctly; for example byte -61 becomes 0xC3 = 195.
					int c = pBuf[i] & 0xff;
					// The scan fails if a lead byte (C0 to FD) is not followed by a continuation
					// byte (80 to BF), or if a continuation byte appears where no sequence is
					// open. For example 41 C3 A9 42 passes with one continuation byte, while 41 E9
					// 42 fails at 42.
					if ((escaped == 1 && (c < H80 || c > HBF)) || ((escaped == 0 && c >= H80 && c <= HBF)))
					{
						good_cnt = -1;
						break;
					}
					if (c >= HC0 && c <= HFD)
					{
						escaped = 1;
					}
					if (c <= H7F)
					{
						escaped = 0;
					}
					if (c >= H80 && c <= HBF)
					{
						++escaped;
						++good_cnt;
					}
				}

				// At least one valid continuation byte is required, so pure ASCII content returns
				// null rather than UTF-8.
				if (good_cnt > 0)
				{
					eEncoding = EXUnicodeEncoding.UTF_8;
					System.out.println("special case for auto UTF8 - no BOM");
				}
			}
		}
		return eEncoding;
	}

	/**
	 * Builds an object with a key for the string array and a key for a hand-built array of 1, 2
	 * and 3. Each key call precedes its value, and object/endObject and array/endArray must pair
	 * up or the stringer throws.
	 */
	private void testJSON()
		throws Exception
	{
		String[] wArray =
		{ "AA", "BB", "CC", "DD" };
		JSONStringer wJSON = new JSONStringer();
		wJSON.object();

		wJSON.key("ARRAY1");
		wJSON.value(wArray);

		wJSON.key("ARRAY2");
		wJSON.array();
		wJSON.value(1L);
		wJSON.value(2L);
		wJSON.value(3L);
		wJSON.endArray();

		wJSON.endObject();

		toConsole(wJSON.toString());
	}

	private void testFiles()
		throws Exception
	{
		CXFileDir wDir = new CXFileDir("D:\\Temp\\TOOLS\\ADXTERM");
		toConsole(wDir.getAbsolutePath());
	}

	/**
	 * Benchmarks fmtIntLog, fmtIntDiv and String.format on the same eight number and width pairs,
	 * one million rounds each. Results are printed on the first round only, and each method's
	 * elapsed milliseconds are printed after it.
	 */
	private void testFmtInt0()
		throws Exception
	{
		int wNums[] =
		{ 12345, 25, 5698, -23, 5, 0, 5897, 263 };
		int wFmts[] =
		{ 5, 6, 10, 3, 4, 2, 10, 20 };
		String[] wFmtStrs =
		{ "%05d", "%06d", "%010d", "%03d", "%04d", "%02d", "%010d", "%020d" };

		int wMax = 1000000;

		// Test fmtIntLog
		long wStart = System.currentTimeMillis();
		for (int i = 0; i < wMax; ++i)
		{
			for (int k = 0; k < wNums.length; ++k)
			{
				StringBuilder wSB = fmtIntLog(new StringBuilder(), wNums[k], wFmts[k]);
				if (i == 0)
				{
					System.out.println(wSB.toString() + " - [" + wNums[k] + "] - [" + wFmts[k] + "]");
				}
			}
		}
		toConsole(String.valueOf(System.currentTimeMillis() - wStart));

		// Test fmtIntDiv
		wStart = System.currentTimeMillis();
		for (int i = 0; i < wMax; ++i)
		{
			for (int k = 0; k < wNums.length; ++k)
			{
				StringBuilder wSB = fmtIntDiv(new StringBuilder(), wNums[k], wFmts[k]);
				if (i == 0)
				{
					System.out.println(wSB.toString() + " - [" + wNums[k] + "] - ["
							+ wFmts[k] + "]");
				}
			}
		}
		toConsole(String.valueOf(System.currentTimeMillis() - wStart));

		// Test String.format
		wStart = System.currentTimeMillis();
		for (int i = 0; i < wMax; ++i)
		{
			for (int k = 0; k < wNums.length; ++k)
			{
				String wRes = String.format(wFmtStrs[k], Integer.valueOf(wNums[k]));
				if (i == 0)
				{
					System.out.println(wRes + " - [" + wNums[k] + "] - [" + wFmts[k]
							+ "]");
				}
			}
		}
		toConsole(String.valueOf(System.currentTimeMillis() - wStart));
	}

	private void testCXRsrcUriDir()
	{
		String wPath = "A/B/C/D";
		toConsole(wPath);
		printCXRsrcUriDir("new CXRsrcUriDir()", new CXRsrcUriDir(wPath));
		printCXRsrcUriDir("new CXRsrcUriDir(true,true)", new CXRsrcUriDir(wPath, true, true));
		printCXRsrcUriDir("new CXRsrcUriDir(false,false)", new CXRsrcUriDir(wPath,
				false, false));
		printCXRsrcUriDir("new CXRsrcUriDir(true,false)", new CXRsrcUriDir(wPath, true,
				false));
		printCXRsrcUriDir("new CXRsrcUriDir(false,true)", new CXRsrcUriDir(wPath, false,
				true));
	}

	private void printCXRsrcUriDir(String aTitle, CXRsrcUriDir aDir)
	{
		toConsole("-----" + aTitle + "-----");
		toConsole(aDir.getPath());
		toConsole("true,true=" + aDir.getPath(true, true));
		toConsole("false,false" + aDir.getPath(false, false));
		toConsole("true,false=" + aDir.getPath(true, false));
		toConsole("false,true=" + aDir.getPath(false, true));
	}

	/**
	 * Parses a query string into a map with lower-case handling, then splits "id?query" at the
	 * first '?'. With path=unix, every backslash in aValue becomes a slash; with path=windows,
	 * every slash becomes a backslash.
	 */
	private void testQSMap()
	{
		String wStr = "ddd=11&bb=2";
		CXQsMap wMap = CXQsMap.newQsLowCase(wStr);

		toConsole(wMap.toString());

		String wParamFullId = "wiki.server.basedir?path=unix";
		String wParamId = wParamFullId;
		if (wParamFullId != null)
		{
			int wPos = wParamFullId.indexOf('?');
			if (wPos != -1)
			{
				wParamId = wParamFullId.substring(0, wPos);
				// A '?' at the very end leaves the earlier map in place instead of parsing an
				// empty query.
				if (wPos < wParamFullId.length() - 1)
				{
					wMap = CXQsMap.newQsLowCase(wParamFullId.substring(wPos + 1));
				}
			}
		}
		toConsole(wParamId);
		toConsole(wMap.toString());

		String aValue = "D:\\vX3WebJULIET\\AWIS\\tool\\TOOLS\\WIKI";
		if (wMap != null && wMap.size() != 0)
		{
			String wParam = wMap.getValue("path");
			if (wParam != null)
			{
				if (wParam.equals("unix"))
				{
					aValue = CXStringUtils.strReplaceAll(aValue, "\\", "/");
				}
				else if (wParam.equals("windows"))
				{
					aValue = CXStringUtils.strReplaceAll(aValue, "/", "\\");
				}
			}
		}
		toConsole(aValue);
	}

	/**
	 * Prints the default time-zone id, exercises the parser's test helpers, then parses two ISO
	 * strings; the second result replaces the first. The last Date is printed in ISO form, in GMT
	 * form and through the calendar in local time.
	 */
	private void testDateXsd()
	{
		GregorianCalendar wCalendar = new GregorianCalendar();
		toConsole("wCalendar.getTimeZone().getID()=" + wCalendar.getTimeZone().getID());
		IsoDateParser.test(wCalendar.getTime());
		IsoDateParser.test("2009-04-08T17:05+02:00");
		Date wDate = IsoDateParser.parse("2009-04-08T15:00:00.0Z");
		wDate = IsoDateParser.parse("2009-04-09T01:00+09:00");
		toConsole("getIsoDate=" + IsoDateParser.getIsoDate(wDate));
		toConsole("toGMTString=" + wDate.toGMTString());

		wCalendar.setTime(wDate);
		toConsole("wCalendar.getTime=" + wCalendar.getTime().toString());
		wCalendar.getTimeZone();

		toConsole();
	}

	private void testURLConnect()
		throws Exception
	{
		testURLExists("file", "//fileserver2.example/c$/temp", 0, "/XtendLoginss.txt");
		testURLExists("file", "//fileserver1.example/c$/temp", 0, "/XtendLoginss.txt");
		testURLExists("file", "//fileserver1.example/c$/temp", 0, "/XtendLogin.txt");
		testURLExists("http", "appserver1.example", 80,
				"/Ixvodex_SUIVIPRD/SUIVIPRD/X_TEND/X_GEN/PUB.xml");
		testURLExists("http", "appserver2.example", 80, "/Ixvodex_SOLSUPV6/SUPERV/X_TEND/X_GEN/PUB.xml");
	}

	/**
	 * For http, connect only opens the connection, so true means the host accepted it rather than
	 * that the file exists on the server. For file URLs, connect opens the file, so a missing file
	 * gives false. Any exception counts as not existing.
	 */
	private boolean testURLExists(String aProt, String aHost, int aPort, String aFile)
		throws Exception
	{
		long wTime = System.currentTimeMillis();
		// For http the port is always 80 and aPort is not used; other protocols get no explicit
		// port.
		URL wUrl = aProt.trim().equalsIgnoreCase("http") ? new URL(aProt, aHost, 80, aFile)
				: new URL(aProt, aHost, aFile);

		URLConnection wCnx = wUrl.openConnection();
		boolean wExists;
		try
		{
			wCnx.connect();
			wExists = true;
		}
		catch (Exception e)
		{
			wExists = false;
		}
		toConsole(wUrl.getFile() + " - Exists[" + wExists + "] - Time["
				+ (System.currentTimeMillis() - wTime) + "]");
		return wExists;
	}

	private void testFmtInt()
		throws Exception
	{
		// Runs the three timings twice in a row so the two sets of elapsed times can be compared.
		for (int x = 0; x < 2; ++x)
		{
			int wYear = 2008, wMonth = 12, wDay = 1;
			String wFmtStrs = "%04d - %02d - %02d";
			int wMax = 100000;

			// Test fmtIntLog
			long wStart = System.currentTimeMillis();
			StringBuilder wSb = new StringBuilder();
			for (int i = 0; i < wMax; ++i)
			{
				// The builder is cleared and reused on each round instead of allocating a new one.
				wSb.delete(0, wSb.length());
				wSb = fmtIntLog(wSb, wYear, 4).append(" - ");
				fmtIntLog(wSb, wMonth, 2).append(" - ");
				fmtIntLog(wSb, wDay, 2);
			}
			System.out.println(wSb.toString());

			toConsole(String.valueOf(System.currentTimeMillis() - wStart));

			// Test fmtIntDiv
			wStart = System.currentTimeMillis();
			wSb = new StringBuilder();
			for (int i = 0; i < wMax; ++i)
			{
				wSb.delete(0, wSb.length());
				wSb = fmtIntLog(wSb, wYear, 4).append(" - ");
				fmtIntDiv(wSb, wMonth, 2).append(" - ");
				fmtIntDiv(wSb, wDay, 2);
			}
			System.out.println(wSb.toString());

			toConsole(String.valueOf(System.currentTimeMillis() - wStart));

			// Test String.format
			wStart = System.currentTimeMillis();
			for (int i = 0; i < wMax; ++i)
			{
				String wRes = String.format(wFmtStrs, Integer.valueOf(wYear),
						Integer.valueOf(wMonth), Integer.valueOf(wDay));
				if (i == 0)
				{
					System.out.println(wRes);
				}
			}
			toConsole(String.valueOf(System.currentTimeMillis() - wStart));
		}
	}

	/**
	 * Left-pads aNum with zeros to a total width of aNb0, where the minus sign counts toward the
	 * width. The digit count comes from floor(log10) + 1, with zero counted as one digit. For
	 * example (5, 4) gives "0005" and (-23, 3) gives "-23". A number wider than aNb0 gets no
	 * padding and is never truncated.
	 */
	private static StringBuilder fmtIntLog(StringBuilder aSb, int aNum, int aNb0)
	{
		if (aNum < 0)
		{
			aSb.append('-');
			--aNb0;
			aNum = Math.abs(aNum);
		}
		if (aNb0 > 0)
		{
			// Math.log10 returns an exact integer for powers of ten, so 1000 counts as 4 digits,
			// not 3.
			int wNb0 = aNb0 - (aNum == 0 ? 0 : (int)Math.log10(aNum)) - 1;
			for (int j = 0; j < wNb0; ++j)
			{
				aSb.append('0');
			}
		}
		aSb.append(aNum);
		return aSb;
	}

	/**
	 * Same padding as fmtIntLog, but counts digits by repeated division. For 5698 the loop divides
	 * to 569, 56, 5 and 0, counting 3 extra digits, so width 10 gives "0000005698".
	 */
	private static StringBuilder fmtIntDiv(StringBuilder aSb, int aNum, int aNb0)
	{
		if (aNum < 0)
		{
			aSb.append('-');
			--aNb0;
			aNum = Math.abs(aNum);
		}
		if (aNb0 > 0)
		{
			int wNb0 = 0;
			int wDiv = aNum;
			while ((wDiv /= 10) > 0)
			{
				++wNb0;
			}
			wNb0 = aNb0 - wNb0 - 1;
			for (int j = 0; j < wNb0; ++j)
			{
				aSb.append('0');
			}
		}
		aSb.append(aNum);
		return aSb;
	}

	/**
	 * Parses the same XML file twice, once from each file-reading helper, printing OK or KO with
	 * the error for each. Separate try blocks let the second read run even when the first fails.
	 */
	private void testCLDocument()
		throws Exception
	{
		String path = "D:\\_devs_intradon\\X3WebJULIET\\com.sage.x3.srvweb.wa.xtendserver\\files\\misc\\adxpoolconfig_SOLSUPV6.xml";

		CLDomParser wLDomParser = null;

		try
		{
			wLDomParser = new CLDomParser(pTracer);
			wLDomParser.parse(pTracer,
					new StringReader(CFileFacilities.getFileDataString(new File(path))));
			toConsole("CFileFacilities.getFileDataString - Parse OK");
		}
		catch (Exception e)
		{
			toConsole("CFileFacilities.getFileDataString - Parse KO");
			toConsole(e);
		}

		toConsole("\n\n");

		try
		{
			wLDomParser = new CLDomParser(pTracer);
			wLDomParser.parse(pTracer,
					new StringReader(CXRsrcTextUnicodeReader.readAllFile(path, (String)null)));
			toConsole("CXRsrcTextUnicodeReader.readAllFile - Parse OK");
		}
		catch (Exception e)
		{
			toConsole("CXRsrcTextUnicodeReader.readAllFile - Parse KO");
			toConsole(e);
		}
	}

	private void testJSONRH()
		throws Exception
	{
		String x = "{\n"
				+ "   CNG: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       SAIRAP: true,\n"
				+ "       GESDRAFT: \"ALL\",\n"
				+ "       NOCONTRAT: true,\n"
				+ "       AUTRUI: [\n"
				+ "         0,\n"
				+ "         3,\n"
				+ "         6\n"
				+ "       ],\n"
				+ "       MOISPAYE: false,\n"
				+ "       CNGDEF: \"CP\"\n"
				+ "     }\n"
				+ "   },\n"
				+ "   CNGANN: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       NOCONTRAT: true,\n"
				+ "       AUTRUI: [\n"
				+ "         0,\n"
				+ "         3,\n"
				+ "         6\n"
				+ "       ]\n"
				+ "     }\n"
				+ "   },\n"
				+ "   CAL: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       CNGANN: true,\n"
				+ "       CNG: true,\n"
				+ "       MOISPAYE: false,\n"
				+ "       AUTRUI: [\n"
				+ "         0,\n"
				+ "         3,\n"
				+ "         6\n"
				+ "       ],\n"
				+ "       NOCONTRAT: true\n"
				+ "     }\n"
				+ "   },\n"
				+ "   PLA: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       AUTRUI: [\n"
				+ "         0,\n"
				+ "         3,\n"
				+ "         6\n"
				+ "       ],\n"
				+ "       VAL: true,\n"
				+ "       CNGANN: true,\n"
				+ "       CNG: true,\n"
				+ "       MOISPAYE: false,\n"
				+ "       NOCONTRAT: true\n"
				+ "     }\n"
				+ "   },\n"
				+ "   NDF: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       GRID: {\n"
				+ "         NBAXES: 3\n"
				+ "       },\n"
				+ "       AUTRUI: [\n"
				+ "         0,\n"
				+ "         4,\n"
				+ "         6\n"
				+ "       ],\n"
				+ "       GRAPH: false,\n"
				+ "       GESDRAFT: \"ALL\",\n"
				+ "       NOCONTRAT: true\n"
				+ "     }\n"
				+ "   },\n"
				+ "   DPE: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       READONLY: false,\n"
				+ "       NOCONTRAT: true\n"
				+ "     },\n"
				+ "     ITEMS: {\n"
				+ "       CIV: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       ENF: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       CJT: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       ADD: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       PRO: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       BAN: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       CTC: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       HAB: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       KIL: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\",\n"
				+ "         OPTIONS: {\n"
				+ "           READONLY: false\n"
				+ "         }\n"
				+ "       },\n"
				+ "       MED: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\"\n"
				+ "       }\n"
				+ "     }\n"
				+ "   },\n"
				+ "   DEM: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       CNGANN: true,\n"
				+ "       AUTRUI: [\n"
				+ "         0,\n"
				+ "         3,\n"
				+ "         6\n"
				+ "       ],\n"
				+ "       NOCONTRAT: true\n"
				+ "     }\n"
				+ "   },\n"
				+ "   VAL: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"MANAGER\",\n"
				+ "     OPTIONS: {\n"
				+ "       WORKFLOW: {\n"
				+ "         RADIO: [\n"
				+ "           \"--\",\n"
				+ "           \"VIS\",\n"
				+ "           \"REF\",\n"
				+ "           \"CMP\"\n"
				+ "         ],\n"
				+ "         HELPERS: [\n"
				+ "           \"--\",\n"
				+ "           \"VIS\",\n"
				+ "           \"REF\",\n"
				+ "           \"CMP\"\n"
				+ "         ],\n"
				+ "         ACTWRK: {\n"
				+ "           CNG: [\n"
				+ "             \"--\",\n"
				+ "             \"VIS\",\n"
				+ "             \"REF\",\n"
				+ "             \"CMP\"\n"
				+ "           ],\n"
				+ "           NDF: [\n"
				+ "             \"--\",\n"
				+ "             \"VIS\",\n"
				+ "             \"REF\",\n"
				+ "             \"CMP\"\n"
				+ "           ],\n"
				+ "           DEF: [\n"
				+ "             \"--\",\n"
				+ "             \"VIS\",\n"
				+ "             \"REF\"\n"
				+ "           ]\n"
				+ "         },\n"
				+ "         WRITECOM: [\n"
				+ "           \"CNG\",\n"
				+ "           \"NDF\"\n"
				+ "         ]\n"
				+ "       },\n"
				+ "       NOCONTRAT: true\n"
				+ "     }\n"
				+ "   },\n"
				+ "   ROUTACT: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ADMIN\"\n"
				+ "   },\n"
				+ "   WKG: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       AUTOCOMPL: {\n"
				+ "         NAM: \" $SRN$\",\n"
				+ "         SRN: \" $NAM$\",\n"
				+ "         REFNUM: \" ($NAM$)\"\n"
				+ "       }\n"
				+ "     }\n"
				+ "   },\n"
				+ "   CPT: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     ITEMS: {\n"
				+ "       DLG: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\"\n"
				+ "       },\n"
				+ "       MDP: {\n"
				+ "         AVAIL: true,\n"
				+ "         ACCESS: \"ALL\"\n"
				+ "       }\n"
				+ "     }\n"
				+ "   },\n"
				+ "   SOLCOL: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"MANAGER\",\n"
				+ "     OPTIONS: {\n"
				+ "       NOCONTRAT: true,\n"
				+ "       CNGDEF: \"CP\"\n"
				+ "     }\n"
				+ "   },\n"
				+ "   SOLDES: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\",\n"
				+ "     OPTIONS: {\n"
				+ "       RUBRIQUES: {\n"
				+ "         RUBACQ: [\n"
				+ "           \"DIF_ACQ\"\n"
				+ "         ],\n"
				+ "         RUBPRIS: [\n"
				+ "           \"DIF_PRIS\"\n"
				+ "         ]\n"
				+ "       },\n"
				+ "       NOCONTRAT: true\n"
				+ "     }\n"
				+ "   },\n"
				+ "   CONTRATS: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"ALL\"\n"
				+ "   },\n"
				+ "   PPH: {\n"
				+ "     AVAIL: true,\n"
				+ "     ACCESS: \"MANAGER\",\n"
				+ "     OPTIONS: {\n"
				+ "       VARSIZE: {\n"
				+ "         DEF: 70,\n"
				+ "         VARS: {\n"
				+ "           AV_NAT_LOG: 120\n"
				+ "         }\n"
				+ "       }\n"
				+ "     }\n"
				+ "   }\n" + " }";

		// Parsing relies on org.json accepting unquoted keys. The parsed object is then nested
		// under a "res" key and printed.
		JSONObject o = new JSONObject(x);
		JSONStringer wJSON = new JSONStringer();
		wJSON.object();
		wJSON.key("res");
		wJSON.value(o);
		wJSON.endObject();
		toConsole(wJSON.toString());
	}

	private void html2Json()
		throws Exception
	{
		String pathRoot = "D:\\_devs_intradon\\_SYRACUSE\\syracuse\\stubs\\x3stb\\erp\\stubs\\";
		String patName = "LGTreeStatic_1_Data";
		// patName is reassigned twice; only the last value is used to build the input and output
		// paths.
		patName = "LGTreeStatic_1_SelItem_R2";
		patName = "LGTreeDyn_2_3_REP";
		CXtdDomUtils dom = new CXtdDomUtils(CXRsrcTextUnicodeReader.readAllFile(pathRoot + patName + ".xml", (String)null));
		Element root = dom.getRootElmt();
		// The data root is the document root if it is dsAHC, otherwise its first dsAHC descendant.
		// If there is none, the search restarts from the document root for RQ, and finding neither
		// throws.
		if (!"dsAHC".equals(root.getTagName()))
		{
			root = CXtdDomUtils.getFirstDescElmtByTag(root, "dsAHC");
		}
		if (root == null)
		{
			root = dom.getRootElmt();
			if (!"RQ".equals(root.getTagName()))
			{
				root = CXtdDomUtils.getFirstDescElmtByTag(root, "RQ");
			}
		}
		if (root == null)
		{
			throw new Exception("ROOT NODE NOT FOUND");
		}

		JSONStringer json = _scanNodes(root, new JSONStringer());

		// Ecriture fichier
		CXFileUtf8 res = new CXFileUtf8(pathRoot + patName + ".js");
		// Any earlier output file is deleted before writing the new JSON.
		if (res.exists())
		{
			res.delete();
		}
		res.writeAll(json.toString());
		toConsole(res.getAbsolutePath());
	}

	/**
	 * Turns an element into a JSON object: first the text of its first n1 and C1 children, then
	 * each attribute as a string, then each other child element as a nested object under its tag
	 * name. All r children are collected and emitted last as an array under "r". For example <RQ
	 * a="1"><n1>x</n1><r/></RQ> gives {"n1":"x","a":"1","r":[{}]}. A null element writes nothing.
	 */
	private JSONStringer _scanNodes(Element e, JSONStringer json)
		throws Exception
	{
		if (e != null)
		{
			json.object();

			// Prop n1 et C1
			_addProp(json, e, "n1");
			_addProp(json, e, "C1");

			// Prop attribute
			NamedNodeMap attrs = e.getAttributes();
			if (attrs != null && attrs.getLength() > 0)
			{
				for (int i = 0; i < attrs.getLength(); ++i)
				{
					final Node attr = attrs.item(i);
					json.key(attr.getNodeName());
					json.value(_nodeText(attr));
				}
			}

			// Property element text
			NodeList nl = e.getChildNodes();
			CXtdList<Element> rs = new CXtdList<Element>();
			for (int i = 0; i < nl.getLength(); ++i)
			{
				Node it = nl.item(i);
				if (it.getNodeType() == Node.ELEMENT_NODE)
				{
					Element child = (Element)it;
					String tag = child.getTagName();
					// n1 and C1 were already written by _addProp, so every child with those tags
					// is skipped here, including repeats after the first.
					if ("C1".equals(tag) || "n1".equals(tag))
					{
						// already handled
					}
					else if ("r".equals(child.getTagName()))
					{
						rs.add(child);
					}
					else
					{
						// The org.json writer refuses a key repeated within one object, so two
						// non-r children with the same tag, or an attribute with the same name as
						// one of these children, make the conversion throw.
						json.key(child.getTagName());
						_scanNodes(child, json);
					}
				}
			}
			// r children are buffered so they can form a single array, since a repeated "r" key
			// would be refused.
			if ( !rs.isEmpty())
			{
				json.key("r");
				json.array();
				Iterator<Element> it = rs.iterator();
				while (it.hasNext())
				{
					_scanNodes(it.next(), json);
				}
				json.endArray();
			}

			json.endObject();
		}
		return json;
	}

	/**
	 * Writes tag and its text only when e has a direct child element with that tag; otherwise
	 * nothing is written.
	 */
	void _addProp(JSONStringer json, Element e, String tag)
		throws Exception
	{
		Node n = CXtdDomUtils.getFirstChildElmtByTag(e, tag);
		if (n != null)
		{
			json.key(tag);
			json.value(_nodeText(n));
		}
	}

	private String _nodeText(Node n)
	{
		String txt = CXtdDomUtils.getTextNode(n);
		// Removes a newline plus at least one whitespace character from the start, and from the
		// end, of the text. For example "\n    abc\n  " becomes "abc", while "abc\n" keeps its
		// trailing newline.
		txt = txt.replaceAll("(^[\\n][\\s]+)|([\\n][\\s]+$)", "");
		return txt;
	}

	public static void toConsole()
	{
		System.out.println();
	}

	public static void toConsole(String aFmt)
	{
		System.out.println(aFmt);
	}

	public static void toConsole(int n)
	{
		System.out.println(n);
	}

	/**
	 * Prints the text CException.eInString builds from the throwable.
	 */
	public static void toConsole(Throwable e)
	{
		toConsole(CException.eInString(e));
	}

	/**
	 * Each traceBeginStep should be matched by a traceEndStep on the same tracer, as
	 * testRepository does on both its paths.
	 */
	public void traceBeginStep(String aStep)
	{
		pTracer.traceBeginStep(aStep);
	}

	public void traceEndStep()
	{
		pTracer.traceEndStep();
	}

	public void traceWrite(String aStep)
	{
		pTracer.traceWrite(aStep);
	}

	/**
	 * Formats and parses timestamps as yyyy-MM-dd'T'HH:mm:ss followed by a literal Z, always in
	 * UTC. SimpleDateFormat holds mutable state, so callers on several threads must synchronise
	 * around this shared instance.
	 */
	public static final class ISODate
	{

		private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");

		static
		{
			// Runs once when the class loads, before any use, so formatting the epoch gives
			// "1970-01-01T00:00:00Z" whatever the default zone.
			ISO_DATE_FORMAT.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		}

		public static String isoDate(final java.util.Date date)
		{
			return ISO_DATE_FORMAT.format(date);
		}

		public static String isoDate()
		{
			return isoDate(new java.util.Date());
		}

		/**
		 * Parses only the exact pattern with a literal Z, such as "2009-04-08T15:00:00Z". Text
		 * after the Z is ignored by DateFormat.parse, and a ParseException becomes an unchecked
		 * IllegalArgumentException naming the input.
		 */
		public static Date convert(final String text)
		{
			try
			{
				return ISO_DATE_FORMAT.parse(text);
			}
			catch (final ParseException e)
			{
				throw new IllegalArgumentException("Cannot parse " + text + " as ISO date ("
						+ e.toString() + ")");
			}
		}
	}
}
