package xtend.util.http;

import javax.servlet.http.HttpServletRequest;

/**
 * Browser name, version and platform read from the User-Agent header of a request.
 */
public class BrowserDetector implements IXtdBrowser
{
  private static final String UNKNOWN = "Unknown";

  /** Browsers: name, the User-Agent marker followed by the version, [a marker also required] (first match wins) */
  private static final String[][] BROWSERS = {
    {"Edge", "Edg/"}, {"Edge", "Edge/"}, {"Opera", "OPR/"}, {"Opera", "Opera/"}, {"Chrome", "Chrome/"},
    {"Firefox", "Firefox/"}, {"Safari", "Version/", "Safari/"}, {"MSIE", "MSIE "}, {"MSIE", "rv:", "Trident/"}
  };

  /** Platforms: name, then the User-Agent marker (first match wins) */
  private static final String[][] PLATFORMS = {
    {"Android", "Android"}, {"iOS", "iPhone"}, {"iOS", "iPad"}, {"Windows", "Windows"}, {"Mac", "Macintosh"},
    {"Linux", "Linux"}
  };

  private String pName = UNKNOWN;
  private float  pVersion = 0f;
  private String pPlatform = UNKNOWN;

  /**
   * Reads a User-Agent string.
   */
  public BrowserDetector(String aUserAgent)
  {
    if (aUserAgent == null)
      return;
    for (String[] xBrowser : BROWSERS)
    {
      int wIdx = aUserAgent.indexOf(xBrowser[1]);
      if (wIdx >= 0 && (xBrowser.length < 3 || aUserAgent.contains(xBrowser[2])))
      {
        pName = xBrowser[0];
        pVersion = parseVersion(aUserAgent, wIdx + xBrowser[1].length());
        break;
      }
    }
    for (String[] xPlatform : PLATFORMS)
    {
      if (aUserAgent.contains(xPlatform[1]))
      {
        pPlatform = xPlatform[0];
        break;
      }
    }
  }

  /** "major.minor" read at the given position, 0 if none. */
  private static float parseVersion(String aUserAgent, int aStart)
  {
    int wEnd = aStart;
    boolean wDot = false;
    while (wEnd < aUserAgent.length())
    {
      char wChar = aUserAgent.charAt(wEnd);
      if (wChar == '.' && !wDot)
        wDot = true;
      else if (!Character.isDigit(wChar))
        break;
      wEnd++;
    }
    String wVersion = aUserAgent.substring(aStart, wEnd);
    if (wVersion.endsWith("."))
      wVersion = wVersion.substring(0, wVersion.length() - 1);
    return wVersion.isEmpty() ? 0f : Float.parseFloat(wVersion);
  }

  /**
   * Returns the browser of the request, read once and kept in the request attribute aAttrName.
   */
  public static IXtdBrowser getBrowserDetection(HttpServletRequest aRequest, String aAttrName)
  {
    Object wCached = aRequest.getAttribute(aAttrName);
    if (wCached instanceof IXtdBrowser)
      return (IXtdBrowser) wCached;
    IXtdBrowser wBrowser = new BrowserDetector(aRequest.getHeader("User-Agent"));
    aRequest.setAttribute(aAttrName, wBrowser);
    return wBrowser;
  }

  @Override
  public String getBrowserName()
  {
    return pName;
  }

  @Override
  public float getBrowserVersion()
  {
    return pVersion;
  }

  @Override
  public String getBrowserPlatform()
  {
    return pPlatform;
  }
}
