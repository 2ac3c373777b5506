package xtend.server;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.x3web.installparams.CInstallParams;

import java.util.logging.Level;

import xtend.server.common.CXtdConfig;
import xtend.util.CXtdErrorReport;
import xtend.util.id.CXtdIdRsrc;

/**
 * Server special parameters
 *
 */
public class CXtdServerConfig extends CXtdConfig
{
  private static final long serialVersionUID = 1L;

  public static final String ALL_APACHE_PORT = "all.apache.apacheport";
  public static final String ALL_APACHE_PORTSSL = "all.apache.apacheportssl";
  public static final String ALL_APACHE_SSL = "all.apache.apachessl";
  public static final String ALL_LOCALHOST = "all.host.localhost";
  public static final String ALL_TOMCAT_PORT = "all.tomcat.tomcathttpport";
  public static final String ALL_TOMCAT_PORTSSL = "all.tomcat.tomcathttpsport";

  public static final String SERVLET_DATA_LOCALPATH = "data.localpath";
  public static final String SERVLET_USE_PUBADDRESSES = "x3servers.publicaddress";
  public static final String SERVLET_DATA_PROTECTDIR = "data.protectdir";

  public static final String WEBAPP_VIRTUALPATH = "virtualpath.context";
  /**
   * The fully prefixed key, e.g. "<PREFIX_XTENDSERVER>.server.virtualpath.context".
   */
  public static final String WEBAPP_FULL_VIRTUALPATH = PREFIX_XTENDSERVER + "." + "server" + "." + WEBAPP_VIRTUALPATH;
  public static final String RESPOSIT_LOCAL = "reposit.local";
  public static final String MENUX3_LOCAL = "menux3.local";

  public static final String X3HTTPSRV_SECURED = "x3httpsrv.secured";
  public static final String X3HTTPSRV_CNX_TO = "xtend.server.cnxtimeout";
  public static final String X3HTTPSRV_READ_TO = "xtend.server.readtimeout";

  public static final String LOGACTIVITY_FILE_NUMBER  = "activitylog.filenumber"; // Number of activity log files
  public static final String LOGACTIVITY_FILE_SIZE    = "activitylog.filesize";   // Size of each activity log file
  public static final String LOGACTIVITY_LEVEL        = "activitylog.level";      // Activity log level

  /**
   * Accepted values of activitylog.level; logActivityLevel maps 1 to INFO, 2 to FINE and any other
   * value to OFF.
   */
  public static final int    LOGACTIVITY_LEVEL_OFF       = 0;
  public static final int    LOGACTIVITY_LEVEL_NORMAL    = 1;
  public static final int    LOGACTIVITY_LEVEL_VERBOSE   = 2;

  private String pXtendVirtualPath = null; // webapp virtual path (/Xtend) - maybe null for 'root'
  private String pProtectedDirName = null; // directory name in Web App folder

  private boolean pRepositLocal = false;   // Repository is local (data provided by this Tomcat instance else other one)
  private boolean pMenuX3IsLocal = false;  // MenuX3 is local (data provided by this Tomcat instance else other one)

  private CXtdServerGenSetup pGenSetup = null;

  private String pLocalDataPath = null;
  private String pXtendName = null;
  private String pServerInfo = null;
  private boolean pSSLEnabled = false;
  
  public CXtdServerConfig(ITracer aTracer, CInstallParams aInst)
  {
    super(aTracer, aInst, getServerPrefix());

    pXtendVirtualPath = getStrParam(WEBAPP_VIRTUALPATH);
    // A blank virtual path counts as unset, so checkError reports it as missing.
    if ((pXtendVirtualPath != null) && (pXtendVirtualPath.trim().isEmpty())) pXtendVirtualPath = null;
    // Drops the first character, expected to be the leading '/', e.g. "/Xtend" gives "Xtend";
    // stays null when the path is unset.
    if (pXtendVirtualPath != null) pXtendName = pXtendVirtualPath.substring(1);
    pProtectedDirName = getStrParam(SERVLET_DATA_PROTECTDIR);
    // A blank directory name, after trimming, counts as no protected directory.
    if (pProtectedDirName != null)
    {
      pProtectedDirName = pProtectedDirName.trim();
      if (pProtectedDirName.isEmpty()) pProtectedDirName = null;
    }
    pRepositLocal = getBoolParam(RESPOSIT_LOCAL);
    pMenuX3IsLocal = getBoolParam(MENUX3_LOCAL);
    pLocalDataPath = getParam(SERVLET_DATA_LOCALPATH);
    // A blank local data path counts as unset; a non-blank value is kept untrimmed.
    if ((pLocalDataPath != null) && (pLocalDataPath.trim().isEmpty())) pLocalDataPath = null;

    pGenSetup = new CXtdServerGenSetup(this, aInst);

    // HTML summary for display, e.g. "<b>Vers</b>[..] <b>Host</b>[h] <b>Apache</b>[80/443 - SSL
    // enabled] <b>TomCat</b>[8080/8443]"; an absent property shows as empty brackets.
    StringBuilder wSB = new StringBuilder()
      .append("<b>Vers</b>[").append(getInstallVersFull()).append("]");
    wSB.append(" <b>Host</b>[").append(getInstallProperty(ALL_LOCALHOST, "")).append("]");
    wSB.append(" <b>Apache</b>[").append(getInstallProperty(ALL_APACHE_PORT, ""))
       .append('/').append(getInstallProperty(ALL_APACHE_PORTSSL, ""));
    // SSL counts as disabled unless the property is present with a value isTrueValue accepts.
    pSSLEnabled = isTrueValue(getInstallProperty(ALL_APACHE_SSL, "no"));
    wSB.append(" - SSL ").append(pSSLEnabled ? "enabled" : "disabled").append ("]");
    wSB.append(" <b>TomCat</b>[").append(getInstallProperty(ALL_TOMCAT_PORT, ""))
       .append('/').append(getInstallProperty(ALL_TOMCAT_PORTSSL, "")).append("]");
    pServerInfo = wSB.toString();

  }

  @Override
  public void checkError(CXtdErrorReport aRpt)
  {
    if (pXtendVirtualPath == null) checkErrorAdd(aRpt, CXtdIdRsrc.msg_srv_init_config_virtualpath, WEBAPP_VIRTUALPATH);
    // checkError also normalises: a local data path of just "/" becomes null, so getLocalDataPath
    // depends on checkError having run.
    if ((pLocalDataPath != null) && (pLocalDataPath.length() == 1) && (pLocalDataPath.charAt(0) == '/')) pLocalDataPath = null;
    // Apache without SSL is reported as a configuration error.
    if (!pSSLEnabled) checkErrorAdd(aRpt, CXtdIdRsrc.msg_srv_init_config_apacehssl, ALL_APACHE_SSL);
    pGenSetup.checkError(aRpt, this);
  }

  @Override
  protected String getPrefix()
  {
    return CXtdServerConfig.getServerPrefix();
  }

  /**
   * @return Virtual path of the XTEND Web App
   */
  public String getXtendVirtualPath()
  {
    return pXtendVirtualPath;
  }
  /**
   * @return Memo info on tomcat server
   */
  public String getServerInfo()
  {
    return pServerInfo;
  }

  /**
   * @return Name of the XTEND Web App
   */
  public String getXtendName()
  {
    return pXtendName;
  }
  /**
   * @return Local storage root path (on Tomcat server)
   */
  public String getLocalDataPath()
  {
    return pLocalDataPath;
  }

  /**
   * @return Name of directory in Web App for protected area
   */
  public String getProtectedDirName()
  {
    return pProtectedDirName;
  }

  public CXtdServerGenSetup getGenSetup()
  {
    return pGenSetup;
  }

  /**
   * @return Repository manager and files are local to Tomcat Instance (else on another Tomcat server)
   */
  public boolean repositIsLocal()
  {
    return pRepositLocal;
  }

  /**
   * @return MenuX3 is local to Tomcat Instance (else on another Tomcat server)
   */
  public boolean menuX3IsLocal()
  {
    return pMenuX3IsLocal;
  }

  public boolean x3HttpSrvSecured()
  {
    return getBoolParam(X3HTTPSRV_SECURED);
  }

  /**
   * Get X3 http read timeout in ms
   *
   */
  public int x3HttpSrvReadTimeout()
  {
    // Read on every call rather than cached; the default is 30000 ms, i.e. 30 s.
    return getIntParam(X3HTTPSRV_READ_TO, 30000);
  }

  /**
   * Get X3 http connection timeout in ms
   *
   */
  public int x3HttpSrvCnxTimeout()
  {
    return getIntParam(X3HTTPSRV_CNX_TO, 30000);
  }

  /**
   * Should we use public address for X3 HTTP connection ?
   *
   */
  public boolean x3SrvUsePublicAddress()
  {
    return getBoolParam(SERVLET_USE_PUBADDRESSES);
  }

  /**
   * Is specific activity log activated ?
   *
   */
  public boolean logActivityOn()
  {
    // True only for level values 1 and 2, so an absent property counts as on.
    return logActivityLevel() != Level.OFF;
  }
  /**
   * Get specific activity log file size
   *
   */
  public int logActivityFileSize()
  {
    // Defaults are 10000000 per file and 10 files.
    return getIntParam(LOGACTIVITY_FILE_SIZE, 10000000);
  }
  /**
   * Get specific activity log file number
   *
   */
  public int logActivityFileNumber()
  {
    return getIntParam(LOGACTIVITY_FILE_NUMBER, 10);
  }
  /**
   * Get specific activity log level
   *
   */
  public Level logActivityLevel()
  {
    // An absent property gives 1, i.e. INFO.
    int wValue = getIntParam(LOGACTIVITY_LEVEL, 1);
    if (wValue == LOGACTIVITY_LEVEL_NORMAL) return Level.INFO;
    if (wValue == LOGACTIVITY_LEVEL_VERBOSE) return Level.FINE;
    return Level.OFF;
  }
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    aSB = super.descrToBuilder(aSB);
    aSB.append(pServerInfo).append("\n");
    return aSB;
  }
}
