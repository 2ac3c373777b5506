package com.ixvodex.x3web.installparams;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.x3web.bus.EWebAppId;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The install parameters of the X3 web server, by key.<br>
 * File: {@code <program root>/installparams.properties}, a plain java.util.Properties file read in UTF-8:
 * one {@code key=value} a line, keys dotted {@code module.section.name} (e.g. {@code all.host.language=FRA},
 * {@code all.host.installdatapath=/data}, {@code xtend.server.virtualpath.context=/xtend}), {@code #} starts a comment.<br>
 * The program root is given by the system property {@value #PROP_PROGROOT}.<br>
 */
public class CInstallParams extends TreeMap<String, CInstallParam> {

	private static final long serialVersionUID = 1L;
	/** System property naming the program root */
	public static final String PROP_PROGROOT = "ixvodex.x3web.install.progroot";
	/** Name of the install parameters file, in the program root */
	public static final String CONFIG_FILE_NAME = "installparams.properties";
	/** Key of the install language (X3 code) */
	public static final String PARAM_LANGUAGE = "all.host.language";
	/** Key of the data root */
	public static final String PARAM_DATAROOT = "all.host.installdatapath";
	/** Folder of the customer data in the data root */
	private static final String SUBDIR_CUSTOMERS = "_CUSTOMERS";
	private static final char PREFIX_SEPARATOR = '.';

	/**
	 * @param aPrefix first part (e.g. "xtend")
	 * @param aSub second part (e.g. "server")
	 * @return the full prefix of the keys, ending with a dot (e.g. "xtend.server.")
	 */
	public static String buildFullPrefixParam(String aPrefix, String aSub) {
		return aPrefix + PREFIX_SEPARATOR + aSub + PREFIX_SEPARATOR;
	}

	/**
	 * @return the name of the install parameters file
	 */
	public static String getConfigFileName() {
		return CONFIG_FILE_NAME;
	}

	/**
	 * Read the install parameters file of a program root.
	 * @param aProgRoot the program root
	 * @return the parameters
	 * @throws IOException if the root is not given or the file can't be read
	 */
	public static CInstallParams getInstallParams(String aProgRoot) throws IOException {
		if (aProgRoot == null || aProgRoot.isEmpty()) {
			throw new IOException("No program root: the system property [" + PROP_PROGROOT + "] is not set");
		}
		File wFile = new File(aProgRoot, CONFIG_FILE_NAME);
		Properties wProps = new Properties();
		try (Reader wReader = Files.newBufferedReader(wFile.toPath(), StandardCharsets.UTF_8)) {
			wProps.load(wReader);
		} catch (IOException e) {
			throw new IOException("Can't read the install parameters [" + wFile.getAbsolutePath() + "]: " + e, e);
		}
		CInstallParams wParams = new CInstallParams(aProgRoot);
		for (String wKey : wProps.stringPropertyNames()) {
			wParams.put(wKey, new CInstallParam(wKey, wProps.getProperty(wKey).trim()));
		}
		return wParams;
	}

	private final String pProgramRoot;

	private CInstallParams(String aProgramRoot) {
		pProgramRoot = aProgramRoot;
	}

	/**
	 * @param aKey full key
	 * @return its value, or null
	 */
	public String getProperty(String aKey) {
		CInstallParam wParam = get(aKey);
		return wParam == null ? null : wParam.getValue();
	}

	/**
	 * @return the install language (X3 code, e.g. "FRA")
	 */
	public String getLanguage() {
		return getProperty(PARAM_LANGUAGE);
	}

	/**
	 * @return the program root
	 */
	public String getProgramRoot() {
		return pProgramRoot;
	}

	/**
	 * @return the data root
	 */
	public String getDataRoot() {
		return getProperty(PARAM_DATAROOT);
	}

	/**
	 * @param aWebAppId a web application
	 * @return its customer data folder: {@code <data root>/_CUSTOMERS/<its sub-folder>}
	 */
	public CXFileDir getDataCustom(EWebAppId aWebAppId) {
		return new CXFileDir(new CXFileDir(new CXFileDir(getDataRoot()), SUBDIR_CUSTOMERS), aWebAppId.getTOOLSSubDirName());
	}

	/**
	 * Copy the parameters whose key starts with a prefix.
	 * @param aFullPrefix the prefix (see {@link #buildFullPrefixParam(String, String)})
	 * @param aTarget where to put them
	 * @param aKeepPrefix false: the keys are put without the prefix
	 */
	public void putPrefixedParamsInProperties(String aFullPrefix, Properties aTarget, boolean aKeepPrefix) {
		for (Map.Entry<String, CInstallParam> wEntry : entrySet()) {
			String wKey = wEntry.getKey();
			if (wKey.startsWith(aFullPrefix)) {
				aTarget.setProperty(aKeepPrefix ? wKey : wKey.substring(aFullPrefix.length()), wEntry.getValue().getValue());
			}
		}
	}
}
