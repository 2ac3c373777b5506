package xtend.util.activity;

import com.ixvodex.util.CException;
import com.ixvodex.util.CXFile;
import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.CXFileText;
import com.ixvodex.util.CXFileUtf8;
import com.ixvodex.util.CXTimer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerGenSetup;
import xtend.server.CXtdServerObject;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessionBasic;
import xtend.util.CXtdPageAlias;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.IXtdBrowser;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.list.CXtdList;
import xtend.util.report.IXtdProcRptReport;

/**
 * Wraps a named java.util.logging Logger that writes activity records to rotating files in the log
 * activity directory. pLogger stays null when logging is off or no name is given, and every log
 * method then does nothing.
 */
public class CXtdActivityLogger extends CXtdServerObject
{
	//---------------------------------------------------------------------------
	// Constants
	//---------------------------------------------------------------------------

	/**
	 * Column separator.
	 *
	 * Cannot be used in log line.
	 */
	public static final String LOG_SEP = ";";
	/**
	 * Record separator; matches the formatter's SEP_LINE, so each record takes exactly one line.
	 */
	public static final String LOG_SEP_LINE = "\n";
	/** Success message. */
	public static final String LOG_OK = "OK";
	/** Failed message. */
	public static final String LOG_KO = "KO";
	/** Http protocol message. */
	public static final String LOG_HTTP = "http";
	/** Https protocol message. */
	public static final String LOG_HTTPS = "https";
	/** Get message. */
	public static final String LOG_GET = "get";
	/** Post message. */
	public static final String LOG_POST = "post";
	/** Busy message. */
	public static final String LOG_BUSY = "BUSY";
	/** Free message. */
	public static final String LOG_FREE = "FREE";
	/** All message. */
	public static final String LOG_ALL = "ALL";
	/** Page type. */
	public static final String LOG_PAGE = "PAG";
	/** Interface type. */
	public static final String LOG_DLK = "DLK";
	/** Session type. */
	public static final String LOG_SESS = "SES";

	/** New session status. */
	public static final CXtdId LOG_SESSNEW = new CXtdId<>("NEW");
	/** Session to destroy status. */
	public static final CXtdId LOG_SESSTODESTROY = new CXtdId<>("TODESTROY");
	/** Session destroyed status. */
	public static final CXtdId LOG_SESSDESTROYED = new CXtdId<>("DESTROYED");
	/** Session overflow status. */
	public static final CXtdId LOG_SESSOVERFLOW = new CXtdId<>("OVERLOW");
	/** WSVC type. */
	public static final String LOG_WSVC = "WSC";
	/** Script type. */
	public static final String LOG_SCRIPT = "SCT";

	/** Ajax web service. */
	public static final String LOG_WSVC_AJAX = "AJX";
	/** Flash web service. */
	public static final String LOG_WSVC_FLASH = "FLH";

	/** Activity */
	public static final String LOG_WSVC_REQ = "REQ";
	public static final String LOG_WSVC_SCRIPT = "SCT";
	public static final String LOG_WSVC_ACT = "ACT";

	/** Empty String. */
	public static final String EMPTY_STR = "";

	/**
	 * Expiry passed to every new CDataActivity built by admGetData.
	 */
	public static final int CACHE_EXPIRES_MINUTES = 5;

	/**
	 * Type codes written in the fourth column of each record. The anonymous initializer fills the
	 * list before it is wrapped, so it cannot change afterwards.
	 */
	public static final List<String> LOG_TYPES = Collections.unmodifiableList
	(
		new ArrayList<String>()
		{
			// Needed because the anonymous ArrayList subclass is Serializable.
			private static final long serialVersionUID = 1L;
		    {
		        add(LOG_PAGE);
		        add(LOG_DLK);
		        add(LOG_SESS);
		        add(LOG_WSVC);
		        add(LOG_SCRIPT);
		    }
		}
	);

	//----------------------------------------------------------------------------
	// Internal classes
	//----------------------------------------------------------------------------

	/**
	 * Private class to use custom FileHandler.
	 *
	 */
	private static class MyHdl extends FileHandler
	{
		private final String pName;

		/**
		 * FileHandler that prints its name to the console on open and close. limit is the byte
		 * size per file, count the number of rotated files, and append keeps the existing content.
		 */
		public MyHdl(String name, String pattern, int limit, int count, boolean append)
			throws IOException, SecurityException
		{
			super(pattern, limit, count, append);
			pName = name;
			System.out.println("Log activity - New file handler -> " + pName);
		}

		@Override
		public synchronized void close() throws SecurityException
		{
			System.out.println("Log activity - Close file handler ->" + pName);
			super.close();
		}
	}

	//----------------------------------------------------------------------------
	// Attributes
	//----------------------------------------------------------------------------

	/** Default logger. */
	private Logger pLogger = null;

	/** Class name. */
	private final String pClass;

	/** Verbose mode ? */
	private boolean pVerbose;

	/** Name pattern. */
	private String pFilesPattern;
	/** Number of files. */
	private int pFilesNb;
	/** Max size of a file. */
	private int pFilesSize;
	/** Files direcotry. */
	private CXFileDir pFilesDir;

	/** Activity data. */
	private CDataActivity pDataActivity = null;

	//----------------------------------------------------------------------------
	// Class or static methods
	//----------------------------------------------------------------------------

	/**
	 * Builds the name pattern of files.
	 *
	 * @param aDir Containing directory.
	 * @param aPrefixName Prefix name.
	 * @return Name of files.
	 * @throws Exception
	 */
	private static String buildFileNamePattern(CXFileDir aDir, String aPrefixName) throws Exception
	{
		// The directory tree is created when absent so FileHandler can open its files.
		if(aDir == null)
			throw new Exception("Null root directory");

		if(!aDir.exists())
			if(!aDir.createHierarchy())
				throw new Exception("Enable to create directory hierarchy[" + aDir.getAbsolutePath() + "]");

		// A null or empty prefix falls back to "xtdlog". FileHandler replaces %g with the
		// generation number, so prefix "site" gives site.0.log, site.1.log and so on.
		StringBuilder wFileName = new StringBuilder(aPrefixName != null && !aPrefixName.isEmpty() ? aPrefixName : "xtdlog");
		wFileName.append(".%g.log");
		return new CXFile(aDir, wFileName.toString()).getAbsolutePath().toString();
	}

	public boolean isVerbose()
	{
		return pVerbose;
	}

	/**
	 * Gets the list of activity log files.
	 *
	 * The logger must be initialized.
	 *
	 * @return List of activity log files.
	 * @throws Exception
	 */
	public CXtdList<CXFileText> admGetFiles() throws Exception
	{
		// Requires a successful init; pLogger is null when logging is off, and getName() then
		// throws.
		return admGetFiles(pFilesDir, pLogger.getName());
	}

	/**
	 * Gets the data object (unique instance) loaded from the current activity logger directory.
	 *
	 * If data need to be refreshed the cache is reloaded from files.
	 *
	 * @param forceRefresh Force refresh ?
	 * @return Data object.
	 * @throws Exception
	 */
	public synchronized CDataActivity admGetData(boolean forceRefresh) throws Exception
	{
		// Synchronized so there is only one cached instance. A stale or forced instance is
		// destroyed before its replacement is loaded.
		if(pDataActivity != null && (forceRefresh || pDataActivity.needsRefresh()))
		{
			pDataActivity.destroy();
			pDataActivity = null;
		}

		if(pDataActivity == null)
			pDataActivity = admGetData(pFilesDir, pLogger.getName());

		return pDataActivity;
	}

	/**
	 * Gets the list of activity log files that match the logger name.
	 *
	 * @param dir Log files directory.
	 * @param loggerName Logger name.
	 * @return List of activity log files for this site.
	 * @throws Exception
	 */
	public static CXtdList<CXFileText> admGetFiles(CXFileDir dir, final String loggerName) throws Exception
	{
		// Cache filter : accept log files
		final String fLoggerName = loggerName;

		// Uses the same prefix as buildFileNamePattern, so every rotated generation matches. This
		// is a prefix test, so another logger whose name starts with this one also matches.
		ArrayList<File> l = dir.getMySortedFiles
		(
			new FileFilter ()
			{
				@Override
				public boolean accept(File pathname)
				{
					String path = pathname.getName();
					return path.startsWith(fLoggerName) && path.endsWith(".log");
				}
			}
			,
			false, true
		);

		CXtdList<CXFileText> res = new CXtdList<CXFileText>();

		// A null listing yields an empty list, never null.
		if(l != null)
		{
			for(File x: l)
			{
				res.add((CXFileText)(Object)x);
			}
		}

		return res;
	}

	/**
	 * Gets a new instance of data object loaded from the specified log directory.
	 *
	 * @param dir Log files directory.
	 * @param loggerName Logger name.
	 * @return Data object.
	 * @throws Exception
	 */
	public static CDataActivity admGetData(CXFileDir dir, String loggerName) throws Exception
	{
		// Every call builds a new instance outside the cache; the shared instance comes from
		// admGetData(boolean).
		CDataActivity res = new CDataActivity(CACHE_EXPIRES_MINUTES);
		res.load(admGetFiles(dir, loggerName).getList(), true);
		return res;
	}

	//----------------------------------------------------------------------------
	// Public methods
	//----------------------------------------------------------------------------

	/**
	 * Logs a script activity.
	 */
	public void logSCRIPT(CXtdLogActLine aLine)
	{
		// The type code is passed as the source method name, and the formatter writes it as the
		// type column.
		if(pLogger != null)
			pLogger.logp(Level.INFO, pClass, LOG_SCRIPT, aLine.toString());
	}

	/**
	 * Logs a web service activity.
	 */
	public void logWSVC(CXtdLogActLine aLine)
	{
		if(pLogger != null)
			pLogger.logp(Level.INFO, pClass, LOG_WSVC, aLine.toString());
	}

	/**
	 * Logs a site page activity.
	 */
	public void logPAGE(CXtdLogActLine aLine)
	{
		if(pLogger != null)
			pLogger.logp(Level.INFO, pClass, LOG_PAGE, aLine.toString());
	}

	/**
	 * Logs a DLKXML activity.
	 */
	public void logDLK(CXtdLogActLine aLine)
	{
		if(pLogger != null)
			pLogger.logp(Level.INFO, pClass, LOG_DLK, aLine.toString());
	}

	/**
	 * Logs a session activity for new session.
	 *
	 * @param aSessId
	 * @param aHttpCtx
	 * @param nbUserSessions
	 */
	public void logSESSNew(CXtdId aSessId, CXtdHttpContext aHttpCtx, int nbUserSessions)
	{
		if(pLogger != null)
		{
			// Session line columns are session id, status, OK, then empty timer, user and language
			// columns, then the counters appended below.
			CXtdLogActLine wLine = new CXtdLogActLine(aSessId, LOG_SESSNEW, true, null, null, null);
			wLine.append(nbUserSessions);
			// http ctx
			HttpServletRequest wRq = aHttpCtx.getHttpRequest();
			// Client address and port, followed by browser name, version and platform.
			wLine.append(wRq.getRemoteAddr()).append(wRq.getRemotePort());
			// browser
			IXtdBrowser wBr = aHttpCtx.getBrowserDetection();
			wLine.append(wBr.getBrowserName()).append(wBr.getBrowserVersion()).append(wBr.getBrowserPlatform());
			// Referer
			CXtdServerGenSetup.CXtdHttpReferer wRefErr = aHttpCtx.getHttpReferer();

			// Proxy columns are added only when the referer has a proxy prefix, so NEW session
			// lines can have two column counts.
			if(wRefErr != null && wRefErr.hasProxyPrefix())
				wLine.append(wRefErr.getProxyPrefix()).append(wRefErr.getHost()).append(wRefErr.getPortHttp()).append(wRefErr.getPortHttps());

			if(pLogger != null)
				pLogger.logp(Level.INFO, pClass, LOG_SESS, wLine.toString());
		}
	}

	/**
	 * Logs a session activity for a session to destroy.
	 *
	 * @param aSessId
	 * @param TomCatId
	 * @param nbWaitDestroy
	 */
	public void logSESSToDestroy(CXtdId aSessId, String TomCatId, int nbWaitDestroy)
	{
		if(pLogger != null)
		{
			CXtdLogActLine wLine = new CXtdLogActLine(aSessId, LOG_SESSTODESTROY, true, null, null, null);
			wLine.append(nbWaitDestroy);
			// TODO log TomCatId ?

			if(pLogger != null)
				pLogger.logp(Level.INFO, pClass, LOG_SESS, wLine.toString());
		}
	}

	/**
	 * Logs a session activity for a destroyed session.
	 *
	 * @param aSessId
	 * @param TomCatId
	 * @param nbUserSessions
	 */
	public void logSESSDestroy(CXtdId aSessId, String TomCatId, int nbUserSessions)
	{
		if(pLogger != null)
		{
			CXtdLogActLine wLine = new CXtdLogActLine(aSessId, LOG_SESSDESTROYED, true, null, null, null);
			wLine.append(nbUserSessions);
			// TODO log TomCatId ?

			if(pLogger != null)
				pLogger.logp(Level.INFO, pClass, LOG_SESS, wLine.toString());
		}
	}

	/**
	 * Logs a site session overflow.
	 *
	 * This means that the max number of site sessions are currently allocated, it is impossible to
	 * create a new site session unless one site session have to be termineted by the user.
	 *
	 * @param aSessId
	 * @param TomCatId
	 * @param maxUserSessions
	 */
	public void logSESSOverflow(CXtdId aSessId, String TomCatId, int maxUserSessions)
	{
		if(pLogger != null)
		{
			CXtdLogActLine wLine = new CXtdLogActLine(aSessId, LOG_SESSOVERFLOW, true, null, null, null);
			wLine.append(maxUserSessions);
			// TODO log TomCatId ?

			if(pLogger != null)
				pLogger.logp(Level.INFO, pClass, LOG_SESS, wLine.toString());
		}
	}


	//---------------------------------------------------------------------------
	// Factory
	//---------------------------------------------------------------------------

	/**
	 * Constructor.
	 *
	 * @param aName Logger name.
	 * @param aSrvCtx Server context.
	 * @throws Exception
	 */
	private CXtdActivityLogger(CXtdId aName, CXtdServerContext aSrvCtx) throws Exception
	{
		// If init throws, no instance is returned; the factories turn the failure into a
		// CXtdException or null.
		super(aSrvCtx);

		// Init logger
		init(aName, aSrvCtx);

		pClass = this.getClass().getSimpleName();
	}

	/**
	 * Detroys logger.
	 */
	@Override
	public void destroy()
	{
		// Every handler is closed and then detached so its files are released. Close errors are
		// ignored so the remaining handlers are still handled.
		if(pLogger != null)
		{
			Handler[] wHandlers = pLogger.getHandlers();

			if(wHandlers != null)
				for(int i = 0; i < wHandlers.length; i++)
				{
					Handler wHdl = wHandlers[i];

					if(wHdl != null)
						try {wHdl.close();} catch (Exception e) {/*NOP*/ }

					pLogger.removeHandler(wHdl);
				}
		}
	}

	/**
	 * Initializes the logger related to the specified name.
	 *
	 * @param aLoggerName Name to use for the logger.
	 * If the name is null, nothing is done.
	 * @param aSrvCtx Server context.
	 * @throws Exception
	 */
	private void init(CXtdId aLoggerName, CXtdServerContext aSrvCtx) throws Exception
	{
		// Setup happens only with a name and activity logging enabled; otherwise pLogger stays
		// null.
		if(aLoggerName != null && aSrvCtx.getSrvConfig().logActivityOn())
		{
			// Logger.getLogger returns the same instance for a given name. Handlers from an
			// earlier init with that name are removed first, so lines are not written twice and
			// older files do not stay open.
			pLogger = Logger.getLogger(aLoggerName.getStrId());

			// First remove all old handlers
			Handler[] wHandlers = pLogger.getHandlers();
			if(wHandlers != null)
    			for(int i = 0; i < wHandlers.length; i++)
    				pLogger.removeHandler(wHandlers[i]);

			// file handler
			pFilesDir = aSrvCtx.getSrvFiles().getLogActivityDir();
			pFilesPattern = buildFileNamePattern(pFilesDir, aLoggerName.getStrId());
			pFilesNb = aSrvCtx.getSrvConfig().logActivityFileNumber();
			pFilesSize = aSrvCtx.getSrvConfig().logActivityFileSize();

			// Rotation happens when a file reaches pFilesSize bytes, keeping pFilesNb generations.
			// A size of 0 means no limit. Appending continues existing files after a restart.
			FileHandler wHdl = new MyHdl(aLoggerName.getStrId(), pFilesPattern, pFilesSize, pFilesNb, true);
			wHdl.setFormatter(new CXtdActivityFormater());
			// add handler
			pLogger.addHandler(wHdl);

			// Level
			Level wLevel = aSrvCtx.getSrvConfig().logActivityLevel();
			pLogger.setLevel(wLevel);
			// Verbose only for levels finer than INFO: FINE (500) counts, INFO (800) does not.
			pVerbose = wLevel != Level.OFF && wLevel.intValue() < Level.INFO.intValue();

			// No parent handlers
			pLogger.setUseParentHandlers(false);
		}
	}

	/**
	 * Creates a new global logger.
	 *
	 * @param aSrvCtx Server context.
	 * @return Global logger.
	 * @throws CXtdException
	 */
	public static CXtdActivityLogger newGlobalLogger(CXtdServerContext aSrvCtx) throws CXtdException
	{
		// This name is also the file prefix, so files are named like <xtend name>.global.0.log.
		CXtdId aName = new CXtdId<>(aSrvCtx.getSrvConfig().getXtendName() + ".global");

		try
			{return new CXtdActivityLogger(aName, aSrvCtx);}
		catch (Exception e)
			{throw new CXtdException(getDefRsrc(CXtdIdRsrc.msg_srv_init_logact_err, aName.getStrId()), e);}
	}

	/**
	 * Creates a new site logger.
	 *
	 * @param aName Logger name
	 * @param srvCtx Server context.
	 * @param rpt Report others labels.
	 * @return Site logger.
	 */
	public static CXtdActivityLogger newSiteLogger(CXtdId aName, CXtdServerContext srvCtx, IXtdProcRptReport rpt)
	{
		// A failure is added to rpt when one is given, and null is returned, so callers must
		// handle a missing site logger.
		try
			{return new CXtdActivityLogger(aName, srvCtx);}
		catch (Exception e)
		{
			if(rpt != null)
				rpt.rptErrAdd(e, CXtdIdRsrc.msg_srv_init_logact_err, aName.getStrId());
			return null;
		}
	}

	//----------------------------------------------------------------------------
	// Log line
	//----------------------------------------------------------------------------

	public static class CXtdLogActLine
	{
		//----------------------------------------------------------------------------
		// Attributes
		//----------------------------------------------------------------------------

		private final StringBuilder pBuf = new StringBuilder();

		//----------------------------------------------------------------------------
		// Methods
		//----------------------------------------------------------------------------

		public CXtdLogActLine(CXtdId aSessId, CXtdId id, boolean ok, CXTimer timer, CXtdId user, CXtdId lang)
		{
			super();
			// session
			append(aSessId).append(id).appendOk(ok).append(timer).append(user).append(lang);
		}

		/**
		 * A null session leaves the session id, user and language columns empty but keeps their
		 * positions.
		 */
		public CXtdLogActLine(CXtdSessionBasic sess, CXtdId id, boolean ok, CXTimer timer)
		{
			this(sess == null ? null : sess.getXtendSessId(), id, ok, timer, sess == null ? null : sess.getSessUserCode(), sess == null ? null : sess.getSessUserLang());
		}

		public CXtdLogActLine(CXtdSessSiteCtx site, CXtdId id, boolean ok, CXTimer timer)
		{
			this(site == null ? null : site.getSession(), id, ok, timer);
		}

		public CXtdLogActLine append(String aStr)
		{
			// A separator is added only when the buffer already holds text: appending "a", "", "b"
			// gives "a;;b".
			if(pBuf.length() != 0)
				pBuf.append(LOG_SEP);
			pBuf.append(aStr);
			return this;
		}

		public CXtdLogActLine appendOk(boolean aOk)
		{
			append(aOk ? LOG_OK : LOG_KO);
			return this;
		}

		public CXtdLogActLine append(int i)
		{
			append(Integer.toString(i));
			return this;
		}

		public CXtdLogActLine append(boolean aBool)
		{
			append(String.valueOf(aBool));
			return this;
		}

		public CXtdLogActLine append(float aFloat)
		{
			return append(String.valueOf(aFloat));
		}

		/**
		 * A null id writes an empty column.
		 */
		public CXtdLogActLine append(CXtdId aId)
		{
			return append(aId == null ? EMPTY_STR : aId.xtdIdGetStr());
		}

		/**
		 * A null timer writes an empty duration column.
		 */
		public CXtdLogActLine append(CXTimer aTim)
		{
			return append(aTim == null ? EMPTY_STR : aTim.getDurationStrMs());
		}

		public CXtdLogActLine append(CXtdPageAlias aPage)
		{
			return append(aPage == null ? EMPTY_STR : aPage.xtdIdGetStr());
		}

		@Override
		public String toString() {return pBuf.toString();}

	}

	//---------------------------------------------------------------------------
	// Inner classes
	//---------------------------------------------------
	/**
	 * Private class formatting activity log records.
	 *
	 * Each record is written on one line as separated columns :
	 *	millis;date;time;log type;message
	 *
	 */
	private static class CXtdActivityFormater extends Formatter
	{
		private static final char SEP_LINE = '\n';
		private static final char SEP_COLUMN = ';';
		private static final char SEP_DATE = '/';
		private static final char SEP_TIME = ':';

		/**
		 * Constructor.
		 *
		 */
		public CXtdActivityFormater()
		{
			// NOP
		}

		@Override
		public synchronized String format(LogRecord aRecord)
		{
			// Output is millis;YYYY/MM/DD;HH:MM:SS:mmm;type;message.
			StringBuilder wSb = new StringBuilder(512);
			// Time : millis so calculate YYYY/MM/DD and HH:MM:SS:MMM
			wSb.append(aRecord.getMillis());
			wSb.append(SEP_COLUMN);
			// Format date XXXX/XX/XX
			GregorianCalendar wDate = new GregorianCalendar();
			// The calendar uses the JVM default time zone, so the date and time columns are local
			// time while the millis column is epoch based.
			wDate.setTime(new Date(aRecord.getMillis()));

			fmtInt(wSb, wDate.get(Calendar.YEAR), 4).append(SEP_DATE);
			// Calendar.MONTH is zero-based, hence +1.
			fmtInt(wSb, wDate.get(Calendar.MONTH) + 1, 2).append(SEP_DATE);
			fmtInt(wSb, wDate.get(Calendar.DAY_OF_MONTH), 2);
			wSb.append(SEP_COLUMN);

			// Format time XXXX:XX:XX
			fmtInt(wSb, wDate.get(Calendar.HOUR_OF_DAY), 2).append(SEP_TIME);
			fmtInt(wSb, wDate.get(Calendar.MINUTE), 2).append(SEP_TIME);
			fmtInt(wSb, wDate.get(Calendar.SECOND), 2).append(SEP_TIME);
			// Milliseconds are padded to three digits, e.g. 7 gives "007".
			fmtInt(wSb, wDate.get(Calendar.MILLISECOND), 3);
			wSb.append(SEP_COLUMN);

			// Log type
			wSb.append(aRecord.getSourceMethodName());
			wSb.append(SEP_COLUMN);

			// Message
			String wMsg = aRecord.getMessage();

			// Test to check chars not accepted
			if(wMsg.indexOf(SEP_COLUMN) != -1)
				wMsg = wMsg.replace(SEP_COLUMN, ' ');

			wSb.append(aRecord.getMessage());

			// Exactly one record per line.
			wSb.append(SEP_LINE);
			return wSb.toString();
		}

		/**
		 * Format an int to a StringBuilder addign needed 0 to the beginning.
		 *
		 * @param aSb StringBuilder to format.
		 * @param aNum Number to format.
		 * @param aNbDigits Number of requested digits.
		 * @return Formatted StringBuilder.
		 */
		private static StringBuilder fmtInt(StringBuilder aSb, int aNum, int aNbDigits)
		{
			// sign
			if(aNum < 0)
			{
				// The sign takes one digit of the width: -5 with 3 digits gives "-05".
				aSb.append('-');
				aNbDigits--;
				aNum = Math.abs(aNum);
			}

			if(aNbDigits > 0)
			{
				// Counts digits minus one by repeated division, e.g. 123 gives 2. The padding is
				// the width minus the digit count: 5 with width 2 gives "05". Numbers already as
				// wide or wider get no padding.
				int wNb0 = 0;
				int wDiv = aNum;
				while ((wDiv /= 10) > 0)
				   ++wNb0;

				wNb0 = aNbDigits - wNb0 - 1;

				for(int  j = 0; j < wNb0; j++)
					aSb.append('0');
			}
			aSb.append(aNum);
			return aSb;
		}

		/**
		 * Same padding, computed with log10; 0 counts as one digit.
		 */
		@SuppressWarnings("unused")
		private static StringBuilder fmtIntLog(StringBuilder aSb, int aNum, int aNbDigits)
		{
			// sign
			if(aNum < 0)
			{
				aSb.append('-');
				aNbDigits--;
				aNum = Math.abs(aNum);
			}

			if(aNbDigits > 0)
			{
				int wNb0 = aNbDigits - ((aNum == 0) ? 0 : ((int) (Math.log10 (aNum)))) - 1;

				for(int  j = 0; j < wNb0; j++)
					aSb.append('0');
			}

			aSb.append(aNum);
			return aSb;
		}
	}
	//----------------------------------------------------------------------------
	// Test
	//----------------------------------------------------------------------------

	public static void main(String... args)
	{
		try
		{
			// Manual run: loads activity data from a fixed directory and writes the selections as
			// JSON and CSV files under root.
			CXFileDir root = new CXFileDir("D:\\_MesDocuments\\_RHPORTAL\\_Stats");

			// SOLPAIE/PAIE6
				{
				CXFileDir dir = new CXFileDir(root, "ACTIVITY");

				CXtdIdSite name = new CXtdIdSite("TESTYUCFRA", "TESTAYHRM4", "SHRMPORTAL");
				name = new CXtdIdSite("SOLPAIEV6", "PAIEV6", "RHDEV");

				// The site id joined with "." serves as the logger name, which is also the file
				// prefix.
				CDataActivity act = admGetData(dir, name.getFullId("."));

					{
						String type;
						String dateMin;
						String dateMax;
						String sessId;
						String id;
						String user;
						String lang;

						type = LOG_WSVC; // SCT | WSC
						dateMin = "1318253708058";
						dateMax = "1318254030847";
						sessId = "131825366940062617695419";
						id = type == LOG_WSVC ? "PRHACTDPECUSTFLDS" : type == LOG_WSVC ? "STD" : type == LOG_SCRIPT ? "SCRIPT-GETINFO.JS" : null;
						user = "USR";
						lang = "FRA";

						//---------------------------------------
						CDataRows data = act.select(type, dateMin, dateMax, sessId, id, user, lang);
						if(data != null)
						{
							System.out.println("**getData** - Size=" + data.size());
							// Output json
							CXFileUtf8 output = new CXFileUtf8(root, "resultJSON.js");
							System.out.println(output.getAbsolutePath());
							String str = data.toJSON();
							output.writeAll(str);
							System.out.println(str);
							// Output CSV
							str = data.toCsv();
							System.out.println();
							output = new CXFileUtf8(root, "resultCSV.csv");
							System.out.println(output.getAbsolutePath());
							output.writeAll(str);
							System.out.println(str);

							System.out.println();
							System.out.println("*** timeGraphById ***");
							String intId = "PRHSCTSRV1";
							data = act.select(LOG_WSVC, null, null, null, intId, null, null);
							System.out.println("\tdataSize=" + data.size());
							CDataIntGraph timeData = data.timeGraphById(intId, false, "minute");
							System.out.println("\tInterface[" + (intId == null ? "none" : intId) + "] - timeDataCount=" + timeData.dataCount());

							// Output CSV
							System.out.println("\t-->CSV");
							str = timeData.toCsv();
							System.out.println(str);
							output = new CXFileUtf8(root, "timesCSV.csv");
							System.out.println(output.getAbsolutePath());
							output.writeAll(str);

							// Output JSON
							System.out.println("\t-->JSON");
							str = timeData.toJSON();
							System.out.println(str);
							output = new CXFileUtf8(root, "timesJSON.js");
							System.out.println(output.getAbsolutePath());
							output.writeAll(str);
						}
						else
							System.out.println("**getData** - NULL");
					}

					// Busy
					CDataRows data = act.selectWsvcBusy(null, null);
					// Busy
					System.out.println("**getWsvcBusy**\n" + (data == null ? "NULL" : ("--> Size=" + data.size() + (data.size() == 0 ? "" : "\n" + data.toCsv()))));

					data = act.selectWsvcKo(null, null);
					// Failed
					System.out.println("**getWsvcKo**\n" + (data == null ? "NULL" : ("--> Size=" + data.size() + (data.size() == 0 ? "" : "\n" + data.toCsv()))));
				}
		}
		catch (Throwable t)
		{
			System.out.println(CException.eInString(t));
		}
	}
}
