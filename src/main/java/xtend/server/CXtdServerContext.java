/*
 * Holds the server-wide settings and services that are built once when the server manager creates
 * the context. The constructor runs init, which builds the server and session configurations, lets
 * both check themselves into one shared error report, creates the class factory with this context,
 * loads the regional settings, and posts any collected errors as a single message. init then
 * copies the version strings from the server configuration. Resources for the install language
 * load only after init returns. The resource manager, session manager and activity logger are
 * always fetched from the creating manager rather than stored. Helpers build site page URIs and
 * format dates with a fallback language.
 */
package xtend.server;

import com.ixvodex.util.CQueryString;
import com.ixvodex.util.IFormatedLog;
import com.ixvodex.x3web.installparams.CInstallParams;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import xtend.server.common.CXtdCtxBase;
import xtend.server.common.CXtdFiles;
import xtend.server.common.CXtdResources;
import xtend.server.rsrcxtend.CXtdSrvXtdRsrcManager;
import xtend.server.sessions.CXtdSrvSessManager;
import xtend.session.CXtdSessConfig;
import xtend.session.remote.CXtdRmtXmlUtil;
import xtend.util.CXtdErrorReport;
import xtend.util.CXtdStringUtils;
import xtend.util.activity.CXtdActivityLogger;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.intl.CXtdIntlSettings;
import xtend.util.intl.CXtdIntlSettingsList;
import xtend.util.trace.IXtdTracer;

public class CXtdServerContext extends CXtdCtxBase<CXtdServerManager>
{
  private IFormatedLog          pLogger = null;
  private CXtdServerConfig      pConfigServer = null;
  private CXtdSessConfig        pConfigSession = null;
  private CXtdFiles             pFiles = null;
  private CXtdServerClassFactory pClassFactory = null;
  private CXtdIntlSettingsList  pRegionalSettings = null;
  private CXtdResources         pResources = null;
  
  private String                pX3WEBVers;
  private String                pX3WEBVersNum;
  private String                pX3WEBVersPatch;
  
  public CXtdServerContext(CXtdServerManager aCreator, IXtdTracer aTracer, IFormatedLog aLogger, CXtdFiles aFiles, CInstallParams aInstallParams) throws Exception
  {
    super(aCreator, aTracer);
    init(aTracer, aLogger, aFiles, aInstallParams);
    // Resources are set after init, so nothing in init can call getRsrc or getResources.
    pResources = CXtdResources.getResources(new CXtdIdLang(aInstallParams.getLanguage()));
  }

  private void init(IXtdTracer aTracer, IFormatedLog aLogger, CXtdFiles aFiles, CInstallParams aInstallParams) throws Exception
  {
    // Configuration and settings problems are collected here rather than thrown, so construction
    // goes on even when the configuration check reports errors.
    CXtdErrorReport wError = new CXtdErrorReport();
    pLogger = aLogger;
    pFiles = aFiles;
    pConfigServer = new CXtdServerConfig(getTracer(), aInstallParams);
    pConfigServer.checkError(wError);
    pConfigSession = new CXtdSessConfig(getTracer(), aInstallParams);
    pConfigSession.checkError(wError);
    // The factory receives this context while regional settings and version fields are still
    // unset.
    pClassFactory = new CXtdServerClassFactory(this);
    pRegionalSettings = new CXtdIntlSettingsList();
    pRegionalSettings.load(pFiles.getFileInternatSettings(), wError); // Load regional settings
    // All collected errors are posted together as one message and do not stop the startup.
    if (wError.hasError()) errPostMsgStr(wError.descrToString());
    pX3WEBVers = pConfigServer.getInstallVers();
    pX3WEBVersNum = pConfigServer.getInstallVersNum();
    pX3WEBVersPatch = pConfigServer.getInstallPatch();
  }

  public CXtdResources getResources()
  {
    return pResources;
  }

  public String getRsrc(CXtdIdRsrc aId, Object ... aParams)
  {
    return getResources().getText(aId, aParams);
  }
  
  public CXtdSrvXtdRsrcManager getSrvXtendRsrcManager()
  {
    return getCreator().getSrvXtendRsrcManager();
  }

  public CXtdSrvSessManager getSrvSessionManager()
  {
    return getCreator().getSrvSessionManager();
  }

  public IFormatedLog getSrvLog()
  {
    return pLogger;
  }

  public CXtdActivityLogger getActivityLogger()
  {
    return getCreator().getLoggerActGlobal();
  }

  public CXtdServerConfig getSrvConfig()
  {
    return pConfigServer;
  }

  public String getSiteURI(CXtdIdSite aSite, CXtdIdLang aLang)
  {
    return getSiteURI(aSite, aLang, null);
  }

  /**
   * The URI is the web app virtual path, then "/page?", then the site's parameters for the
   * language. For example, "/Xtend" gives "/Xtend/page?" followed by those site parameters.
   */
  public String getSiteURI(CXtdIdSite aSite, CXtdIdLang aLang, String queryString)
  {
    StringBuilder sb = new StringBuilder(1024);
    sb.append(pConfigServer.getXtendVirtualPath()).append('/').append("page").append('?');
    sb.append(aSite.getUrlParams(aLang));
    // A null or blank query string adds nothing after the site parameters.
    if (queryString != null)
    {
      queryString = CXtdStringUtils.strFullTrim(queryString);
      if (!queryString.isEmpty())
      {
        CQueryString qs = new CQueryString(queryString);
        for(Iterator<Map.Entry<Object, Object>> it = qs.entrySet().iterator(); it.hasNext();)
        {
          Map.Entry e = it.next();
          // Keys listed in HTTP_GET_PARAMS are dropped, so an extra query string cannot repeat
          // those reserved parameters. Each key is wrapped in an id object for the test.
          if (!CXtdRmtXmlUtil.HTTP_GET_PARAMS.contains(new CXtdId<>((String) e.getKey())))
          {
            // Each remaining pair is added as given, in the order the parsed query string's
            // entries iterate. For example, "a=1&b=2" adds "&a=1" and "&b=2".
            sb.append('&').append((String) e.getKey()).append('=').append((String) e.getValue());
          }
        }
      }
    }
    return sb.toString();
  }

  public CXtdServerGenSetup getGenSetup()
  {
    return pConfigServer.getGenSetup();
  }

  public CXtdSessConfig getSrvConfigSession()
  {
    return pConfigSession;
  }

  public CXtdFiles getSrvFiles()
  {
    return pFiles;
  }
  
  public CXtdServerClassFactory getSrvClassFactory()
  {
    return pClassFactory;
  }
  
  public CXtdIntlSettingsList getRegionalSettings()
  {
    return pRegionalSettings;
  }

  /**
   * A null or invalid language is replaced by the install language. If no valid settings exist for
   * the language, the install language's settings are used. The date is formatted with "/" as
   * separator, and the time is included only when withTime is set.
   */
  public String formateDate(CXtdIdLang lang, Calendar d, boolean withTime)
  {
    CXtdIntlSettings ctx;
    if ((lang == null) || (!lang.isValid())) lang = new CXtdIdLang(pConfigServer.getInstallLang());
    ctx = pRegionalSettings.getContext(lang);
    if ((ctx == null) || (!ctx.isValid())) ctx = pRegionalSettings.getContext(new CXtdIdLang(pConfigServer.getInstallLang()));
    return ctx.formateDate(d, true, "/", withTime);
  }
 
  public String getX3WEBVersNum()
  {
    return pX3WEBVersNum;
  }
  
  public String getX3WEBVersPatch()
  {
    return pX3WEBVersPatch;
  }
  
  public String getX3WEBVers()
  {
    return pX3WEBVers;
  }
  
  /**
   * Sections whose configuration or files object is missing print NULL. The Misc subtitle is
   * followed directly by the end title.
   */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    StringBuilder wBuff = super.descrToBuilder(aSB);
    descrAddTitle(wBuff, "Xtend server context Begin");
    descrAddSubTitle(wBuff, "Config server");
    if (pConfigServer == null) wBuff.append("NULL\n"); else pConfigServer.descrToBuilder(wBuff);
    descrAddSubTitle(wBuff, "Config session");
    if (pConfigSession == null) wBuff.append("NULL\n"); else pConfigSession.descrToBuilder(wBuff);
    descrAddSubTitle(wBuff, "Files");
    if (pFiles == null) wBuff.append("NULL\n"); else pFiles.descrToBuilder(wBuff);
    descrAddSubTitle(wBuff, "Misc");
    descrAddTitle(wBuff, "Xtend server context end");
    return wBuff;
  }

}
