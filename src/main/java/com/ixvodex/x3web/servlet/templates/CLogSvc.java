package com.ixvodex.x3web.servlet.templates;

import com.ixvodex.util.CException;
import com.ixvodex.util.IFormatedLog;
import com.ixvodex.x3web.installparams.CInstallParams;
import com.ixvodex.x3web.shared.CAdxWebResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Base of the log servlet: the formatted log of the web application.<br>
 * File: {@code <data root>/SERVERSLOGS/<log folder>/<log folder>.log} (data root: install parameter
 * {@code all.host.installdatapath}; the folder must exist), UTF-8, appended, one entry a line:
 * {@code yyyy-MM-dd HH:mm:ss.SSS [sender class] text}. Each entry also goes to the trace service, when there is one.
 * Before the file is open the entries go to the container log.<br>
 */
public class CLogSvc extends CServletSvc implements IFormatedLog {

	private static final long serialVersionUID = 1L;
	private static final String SUBDIR_SERVERSLOGS = "SERVERSLOGS";
	private static final String LOG_FILE_EXT = ".log";

	private final transient CTraceSvc pTraceSvc;
	private final String pLogPathNiv02;
	private transient File pLogFile = null;
	private transient Writer pWriter = null;

	/**
	 * @param aTitle title of the servlet
	 * @param aTraceSvc the trace service that also gets the entries (may be null)
	 * @param aLogPathNiv02 folder of the log in {@code <data root>/SERVERSLOGS} (e.g. "WAXTENDSERVER")
	 * @param aResources resources of the web application
	 */
	public CLogSvc(String aTitle, CTraceSvc aTraceSvc, String aLogPathNiv02, CAdxWebResources aResources) {
		super(aTitle, aResources);
		pTraceSvc = aTraceSvc;
		pLogPathNiv02 = aLogPathNiv02;
	}

	/**
	 * Open the log file (no parameter is read from aConfig: the folder comes from the install parameters).
	 * @param aConfig the parameters of the service
	 * @throws Exception no data root, missing folder or file that can't be opened
	 */
	public void initLogSvc(Properties aConfig) throws Exception {
		String wDataRoot = CInstallParams.getInstallParams(System.getProperty(CInstallParams.PROP_PROGROOT)).getDataRoot();
		if (wDataRoot == null) {
			throw new Exception("No data root: install parameter [" + CInstallParams.PARAM_DATAROOT + "] missing");
		}
		File wDir = new File(new File(wDataRoot, SUBDIR_SERVERSLOGS), pLogPathNiv02);
		if (!wDir.isDirectory()) {
			throw new IOException("Log folder missing [" + wDir.getAbsolutePath() + "]");
		}
		File wFile = new File(wDir, pLogPathNiv02 + LOG_FILE_EXT);
		Writer wWriter = new OutputStreamWriter(new FileOutputStream(wFile, true), StandardCharsets.UTF_8);
		synchronized (this) {
			closeFile();
			pLogFile = wFile;
			pWriter = wWriter;
		}
		logTitle(this, getTitle() + " - log open");
	}

	@Override
	public void logTitle(Object aSender, String aTitle) {
		write(aSender, "==== " + aTitle + " ====");
	}

	@Override
	public void logLine(Object aSender, String aLine) {
		write(aSender, aLine);
	}

	@Override
	public void logText(String aText) {
		write(null, aText);
	}

	@Override
	public void logErr(String aErr) {
		write(null, "ERROR " + aErr);
	}

	@Override
	public void logErr(Object aSender, String aTitle, Throwable aThrowable) {
		write(aSender, "ERROR " + aTitle + "\n" + CException.eInString(aThrowable));
	}

	private void write(Object aSender, String aText) {
		String wSender = aSender == null ? "" : '[' + aSender.getClass().getSimpleName() + "] ";
		if (pTraceSvc != null) {
			pTraceSvc.getTracer().trace(aSender, aText);
		}
		synchronized (this) {
			if (pWriter == null) {
				log(wSender + aText);
				return;
			}
			try {
				pWriter.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ").format(new Date()) + wSender + aText + "\n");
				pWriter.flush();
			} catch (IOException e) {
				log(wSender + aText, e);
			}
		}
	}

	@Override
	protected void genPageInfosRows(StringBuilder aSB) {
		super.genPageInfosRows(aSB);
		File wFile = pLogFile;
		addPageInfosRow(aSB, "Log file", wFile == null ? "not open" : wFile.getAbsolutePath());
	}

	@Override
	public void destroy() {
		synchronized (this) {
			closeFile();
		}
		super.destroy();
	}

	private void closeFile() {
		if (pWriter != null) {
			try {
				pWriter.close();
			} catch (IOException e) {
				log("Closing the log file", e);
			}
			pWriter = null;
			pLogFile = null;
		}
	}
}
