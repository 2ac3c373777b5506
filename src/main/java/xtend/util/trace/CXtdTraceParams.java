/*
 * Turns a Properties set into six trace settings: server host and port, the trace-service switch,
 * and the channel name, level and switch. The constructors resolve a null Properties to the
 * defaults and then call init, which reads each key under an optional prefix. Missing values fall
 * back to the constants, present values are trimmed, and bad numbers are replaced. The static
 * factories build the Properties either from the defaults or from X3 installation parameters,
 * using the prefix that CXtdConfig supplies.
 */
package xtend.util.trace;

import com.ixvodex.x3web.installparams.CInstallParam;
import com.ixvodex.x3web.installparams.CInstallParams;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import xtend.server.common.CXtdConfig;

/**
 * Parametres de trace 
 *
 */
public class CXtdTraceParams {
	
	private static final String PARAM_HOST = "trace.server.host";
	private static final String PARAM_HOST_DEFAULT = "localhost";

	private static final String PARAM_PORT = "trace.server.port";
	private static final String PARAM_PORT_DEFAULT = "1515";
	
	private static final String PARAM_TSVC_ON = "tracesvc.on";
	private static final String PARAM_TSVC_ON_DEFAULT = "off";
	
	private static final String PARAM_CANAL_NAME = "tracesvc.canal.name";
	private static final String PARAM_CANAL_NAME_DEFAULT = "TRACE";
	
	private static final String PARAM_CANAL_LEVEL = "tracesvc.canal.level";
	private static final String PARAM_CANAL_LEVEL_DEFAULT = "9";

	private static final String PARAM_CANAL_ON = "tracesvc.canal.on";
	private static final String PARAM_CANAL_ON_DEFAULT = "off";
	
	private static final char PREFIX_SEPARATOR = '.';
	
	private String pHostName = null;
	private int pPortNum = 0;
	private int pLevel = 0;
	private String pCanalName = null;
	boolean pTraceServiceOn = false;
	boolean pCanalOn = false;

	/**
	 * Constructeur
	 * @param aParams
	 */
	public CXtdTraceParams(Properties aParams, String aFullPrefix) {
		// A null set is replaced by the built-in defaults, so init never sees null.
		Properties wTmp =  null;
		if ( aParams == null ) {
			wTmp = newDefaultPropeties();
		} else {
			wTmp = aParams;
		}
		init(wTmp, aFullPrefix);
	
	}
	
	/**
	 * Constructeur
	 * @param aParams
	 */
	public CXtdTraceParams(Properties aParams) {
		this(aParams, null);
	}
	
	/**
	 * Constructeur avec constante
	 */
	public CXtdTraceParams() {
		this(null, null);
	}
	


	/**
	 * @param aParams
	 * @param aFullPrefix
	 */
	private void init(Properties aParams, String aFullPrefix) {
		// Normalises the prefix so it ends with exactly one separator. For example, "xtend" gives
		// "xtend.", "xtend." is kept as is, and null or "" gives no prefix, so the host key
		// becomes "xtend.trace.server.host" or plain "trace.server.host".
		int wLen = (aFullPrefix==null)?0:aFullPrefix.length();
		String wPrefix;
		if ( wLen == 0 ) {
			wPrefix = "";
		} else {
			if ( aFullPrefix.charAt(wLen-1) == PREFIX_SEPARATOR) {
				wPrefix = aFullPrefix;
			} else {
				wPrefix = aFullPrefix + PREFIX_SEPARATOR;
			}
		}
		String wTmp = null;
		pHostName = aParams.getProperty(wPrefix + PARAM_HOST);
		if ( pHostName == null ) {
			pHostName = PARAM_HOST_DEFAULT;
		} else {
			pHostName = pHostName.trim();
		}
		wTmp = aParams.getProperty(wPrefix + PARAM_PORT);
		if ( wTmp == null ) {
			wTmp = PARAM_PORT_DEFAULT;
		} else {
			wTmp = wTmp.trim();
		}
		// A value that is not an integer, such as "abc" or "" after trimming, falls back to 1515.
		// The range of the port is not checked.
		try {
			pPortNum = Integer.parseInt(wTmp);
		} catch ( Exception e) {
			pPortNum = Integer.parseInt(PARAM_PORT_DEFAULT);
		}
		wTmp = aParams.getProperty(wPrefix + PARAM_TSVC_ON);
		if ( wTmp == null ) {
			wTmp = PARAM_TSVC_ON_DEFAULT;
		} else {
			wTmp = wTmp.trim();
		}
		// Only "on", in any case and after trimming, turns the service on. Any other text, such as
		// "yes" or "1", leaves it off.
		pTraceServiceOn = wTmp.equalsIgnoreCase("on");
		pCanalName = aParams.getProperty(wPrefix +  PARAM_CANAL_NAME);
		if ( pCanalName == null ) {
			pCanalName = PARAM_CANAL_NAME_DEFAULT;
		} else {
			pCanalName = pCanalName.trim();
		}
		wTmp = aParams.getProperty(wPrefix + PARAM_CANAL_LEVEL);
		if ( wTmp == null ) {
			wTmp = PARAM_CANAL_LEVEL_DEFAULT;
		} else {
			wTmp = wTmp.trim();
		}
		// A parsed level is clamped to 0..9: "12" gives 9 and "-3" gives 0. A value that cannot be
		// parsed also gives 9.
		try {
			pLevel = Integer.parseInt(wTmp);
			pLevel = ( pLevel < 0) ? 0 : ( pLevel > 9 ) ? 9 : pLevel;  
		} catch ( Exception e) {
			pLevel = 9;
		}
		wTmp = aParams.getProperty(wPrefix + PARAM_CANAL_ON);
		if ( wTmp == null ) {
			wTmp = PARAM_CANAL_ON_DEFAULT;
		} else {
			wTmp = wTmp.trim();
		}
		pCanalOn = wTmp.equalsIgnoreCase("on");
	}
	

	/**
	 * @return the HostName
	 */
	public String getHostName() {
		return pHostName;
	}

	/**
	 * @return the PortNum
	 */
	public int getPortNum() {
		return pPortNum;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return pLevel;
	}
	

	/**
	 * @return the canalName
	 */
	public String getCanalName() {
		return pCanalName;
	}

	/**
	 * @return the traceServiceOn
	 */
	public boolean getTraceServiceOn() {
		return pTraceServiceOn;
	}

	/**
	 * @return the canalOn
	 */
	public boolean getCanalOn() {
		return pCanalOn;
	}
	
	/**
	 * Retourne une list de paramètres par défaut
	 * @return 
	 */
	public static Properties newDefaultPropeties() {
		// Keys are stored without any prefix.
		Properties wProp = new Properties();
		wProp.put(PARAM_HOST, PARAM_HOST_DEFAULT);
		wProp.put(PARAM_PORT, PARAM_PORT_DEFAULT);
		wProp.put(PARAM_TSVC_ON, PARAM_TSVC_ON_DEFAULT);
		wProp.put(PARAM_CANAL_NAME, PARAM_CANAL_NAME_DEFAULT);
		wProp.put(PARAM_CANAL_LEVEL, PARAM_CANAL_LEVEL_DEFAULT);
		wProp.put(PARAM_CANAL_ON, PARAM_CANAL_ON_DEFAULT);
		return(wProp);
	}
	
	
	/**
	 * Création de paramètres à partir de la liste par défaut
	 * @return
	 */
	public static CXtdTraceParams newInstance() {
		return new CXtdTraceParams( newDefaultPropeties() );
	}
	
	/**
	 * Création de paramètres à partir des paramètres d'installation X3
	 * @param aParams
	 * @return
	 */
	public static CXtdTraceParams newInstance(CInstallParams aParams) {
		// The installation parameters are read under the trace-service prefix from CXtdConfig.
		return new CXtdTraceParams(installParamsToProperties( aParams) ,CXtdConfig.getTraceSvcPrefix());
	}
	
	/**
	 * Convertit les paramètres d'installation X3 en propriétés
	 */
	private static Properties installParamsToProperties(CInstallParams aParams) {
		Properties wTmp = new Properties();  
		if ( aParams != null ) {
			Iterator<Map.Entry<String, CInstallParam>> wIt = aParams.entrySet().iterator(); 
			while ( wIt.hasNext() ) {
				Map.Entry<String, CInstallParam> wEntry = wIt.next();
				// A null parameter is stored as "" because a Properties value cannot be null. That
				// "" then counts as present: the host stays empty, while the port falls back to
				// its default when parsing fails.
				wTmp.put(wEntry.getKey(), (wEntry.getValue() == null ) ? "" : wEntry.getValue().getValue() );
			}
		} 
		return(wTmp);
	}
}
