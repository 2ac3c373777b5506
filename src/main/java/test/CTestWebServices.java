/*
 * Calls the remote server's SOAP web services through Apache Axis client stubs: one object-list
 * query, sub-program runs that log in through a SOAP header, and one run that passes the same
 * login as a call-context argument. Each call builds a service locator, points it at a URL from
 * getEntryPoint, gets the stub, makes one call and prints timings and an OK/KO status. The header
 * and the call context both carry the language, user, password, pool alias and the request
 * configuration string from getReqConfig. pUseTcpTrace is the only instance state, and it sends
 * every endpoint to a local port.
 */
package test;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCCServiceLocator;
import com.ixvodex.axis14.stubs.soapheader.CAdxObjectListXml;
import com.ixvodex.axis14.stubs.soapheader.CAdxObjectListXmlServiceLocator;
import com.ixvodex.axis14.stubs.soapheader.CAdxParamKeyValue;
import com.ixvodex.axis14.stubs.soapheader.CAdxResultXml;
import com.ixvodex.axis14.stubs.soapheader.CAdxSubProgramXml;
import com.ixvodex.axis14.stubs.soapheader.CAdxSubProgramXmlServiceLocator;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;

@SuppressWarnings("unused")
public class CTestWebServices
{

  /**
   * Default host and port for every endpoint; getEntryPoint uses them only while pUseTcpTrace is
   * false.
   */
  private static final String WS_HOST                          = "localhost";
  private static final int    WS_PORT                          = 28980;

  private static final String WS_LEFTLIST_PUBNAME              = "ZXTAYB";

  private static final String WS_SPG_AUS_PUBNAME               = "AUS";
  /**
   * Parameter document for the AUS sub-program: an AX_PAR table of five code/value lines, followed
   * by empty AX_WHR and AX_ORD tables.
   */
  private static final String WS_SPG_AUS_PARAMXML                          =
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<PARAM>" + "<TAB ID=\"AX_PAR\">" + "<LIN NUM=\"1\">"
          + "<FLD NAME=\"AXPARCOD\">$REC_MAX</FLD>" + "<FLD NAME=\"AXPARVAL\">5</FLD>" + "</LIN>"
          + "<LIN NUM=\"2\">"
          + "<FLD NAME=\"AXPARCOD\">$REC_STARTAT</FLD>"
          + "<FLD NAME=\"AXPARVAL\">11</FLD>"
          + "</LIN>"
          + "<LIN NUM=\"3\">"
          + "<FLD NAME=\"AXPARCOD\">$TOTAL_COUNT</FLD>"
          + "<FLD NAME=\"AXPARVAL\">0</FLD>"
          + "</LIN>"
          + "<LIN NUM=\"4\">"
          + "<FLD NAME=\"AXPARCOD\">$RET_COUNT</FLD>"
          + "<FLD NAME=\"AXPARVAL\">0</FLD>"
          + "</LIN>"
          + "<LIN NUM=\"5\">"
          + "<FLD NAME=\"AXPARCOD\">$HAS_NEXT</FLD>"
          + "<FLD NAME=\"AXPARVAL\">0</FLD>"
          + "</LIN>"
          + "</TAB>"
          + "<TAB ID=\"AX_WHR\"/>"
          + "<TAB ID=\"AX_ORD\"/>" + "</PARAM>";

  private static final String WS_SPG_QLFWSADD                  = "QLFWSADD";
  /**
   * Two FLD elements share the name A, with values 10 and 20; the string is sent exactly as
   * written.
   */
  private static final String WS_SPG_QLFWSADD_PARAMXML         = "<PARAM>" + "<FLD NAME=\"A\">10</FLD>"
      + "<FLD NAME=\"A\">20</FLD>" + "</PARAM>";

  /**
   * Namespace of the header element that getSoadHeader builds; the server reads the login fields
   * under this namespace.
   */
  private static final String WS_NAMESPACE                     = "http://www.ixvodex.com/WSS";
  private static final String WS_LANG                          = "FRA";
  private static final String WS_USER                          = "TEST";
  private static final String WS_PWD                           = "";
  private static final String WS_POOL                          = "SUPERV";

  /**
   * Name of the SOAP header element and of its five child elements, filled in getSoadHeader in
   * this order.
   */
  private static final String HEADER_CLASS_NAME                = "CAdxCallingContext";
  private static final String HEADER_CODE_LANG                 = "codeLang";
  private static final String HEADER_CODE_USER                 = "codeUser";
  private static final String HEADER_PASSWORD                  = "password";
  private static final String HEADER_POOL_ALIAS                = "poolAlias";
  private static final String HEADER_REQUEST_CONF              = "requestConfig";

  private static final String TRACE_VAL_SEP                    = "&amp;";
  private static final String TRACE_VAL_ON                     = "on";
  private static final String TRACE_VAL_OFF                    = "off";

  /**
   * Key prefixes for the request configuration; getReqConfig returns TRACE_ON followed by
   * TRACE_VAL_ON.
   */
  private static final String TRACE_ON                         = "adxwss.trace.on=";
  private static final String TRACE_SIZE                       = "adxwss.trace.size=16384";

  private static final String TRACE_X3_ON                      = "ixvodex.trace.on=";
  private static final String TRACE_X3_SIZE                    = "ixvodex.trace.size=";
  private static final String TRACE_X3_LEVEL                   = "ixvodex.trace.level=";

  private static final String TRACE_X3DEBUG_ON                 = "ixvodex.debug.on=";
  private static final String TRACE_X3DEBUG_HOST               = "ixvodex.debug.host=";
  private static final String TRACE_X3DEBUG_PORT               = "ixvodex.debug.port=";

  /**
   * Each constant holds the service name that getEntryPoint appends to the URL path.
   */
  public enum EnumX3Wsvc
  {
    SPG("CAdxSubProgramXml"),
    LEFTLIST("CAdxObjectListXml"),
    OBJECT("CAdxObjectXml");

    private String pClass;

    EnumX3Wsvc(String aClass)
    {
      pClass = aClass;
    }

    public String getEntryPoint(String aHost, int aPort)
    {
      return "http://" + aHost + ":" + aPort + "/adxwsvc/services/" + pClass;
    }
  }

  public enum EnumX3WsvcCC
  {
    ALL;

    /**
     * Taken from the stub interface's simple name, so the URL path ends in CAdxWebServiceXmlCC.
     */
    private String pClass = CAdxWebServiceXmlCC.class.getSimpleName();

    public String getEntryPoint(String aHost, int aPort)
    {
      return "http://" + aHost + ":" + aPort + "/adxwsvc/services/" + pClass;
    }
  }

  /**
   * When true, both getEntryPoint overloads use localhost and port 1234 in place of WS_HOST and
   * WS_PORT.
   */
  private boolean pUseTcpTrace = false;

  public void query() throws Exception
  {
    System.out.println("QUERY");

    CAdxObjectListXmlServiceLocator wLocator = new CAdxObjectListXmlServiceLocator();
    wLocator.setCAdxObjectListXmlEndpointAddress(getEntryPoint(EnumX3Wsvc.LEFTLIST));

    CAdxObjectListXml wService = wLocator.getCAdxObjectListXml();

    // The login header has to be on the stub before the call, because this service gets no
    // credentials any other way.
    runInitSoapHeader((Stub) wService);

    long wTime = System.currentTimeMillis();

    // Five selection key/value pairs, all sent together; BLCCOD is set to "*", and SELTYP and TYP
    // are set to "1".
    CAdxParamKeyValue[] wKey = new CAdxParamKeyValue[5];
    wKey[0] = new CAdxParamKeyValue();
    wKey[1] = new CAdxParamKeyValue();
    wKey[2] = new CAdxParamKeyValue();
    wKey[3] = new CAdxParamKeyValue();
    wKey[4] = new CAdxParamKeyValue();

    wKey[0].setKey("BLCCOD");
    wKey[0].setValue("*");
    wKey[1].setKey("DES");
    wKey[1].setValue("");
    wKey[2].setKey("ENTCOD");
    wKey[2].setValue("");
    wKey[3].setKey("SELTYP");
    wKey[3].setValue("1");
    wKey[4].setKey("TYP");
    wKey[4].setValue("1");

    // Passed as the third argument of query, after the published name and the keys.
    int wNbLines = 10;

    CAdxResultXml wStubRes = null;

    wStubRes = wService.query(WS_LEFTLIST_PUBNAME, wKey, wNbLines);

    System.out.println("DURATION[" + (System.currentTimeMillis() - wTime) + "]");
    // A status of 1 prints OK, and any other value prints KO.
    System.out.println("RESULT " + ((wStubRes.getStatus() == 1) ? "OK" : "KO"));
  }

  public void runXmlAUS() throws Exception
  {
    runXml(WS_SPG_AUS_PUBNAME, WS_SPG_AUS_PARAMXML);
  }

  public void runXmlQLFWSADD() throws Exception
  {
    runXml(WS_SPG_QLFWSADD, WS_SPG_QLFWSADD_PARAMXML);
  }

  public void runXmlQLFWSADDCC() throws Exception
  {
    runXmlCC(WS_SPG_QLFWSADD, WS_SPG_QLFWSADD_PARAMXML);
  }

  /**
   * Runs the sub-program published under aPubName with the XML parameter string aParam, logging in
   * through the SOAP header.
   */
  public void runXml(String aPubName, String aParam) throws Exception
  {
    System.out.println("RUN XML");

    CAdxSubProgramXmlServiceLocator wLocator = new CAdxSubProgramXmlServiceLocator();
    wLocator.setCAdxSubProgramXmlEndpointAddress(getEntryPoint(EnumX3Wsvc.SPG));

    CAdxSubProgramXml wService = wLocator.getCAdxSubProgramXml();

    runInitSoapHeader((Stub) wService);

    long wTime = System.currentTimeMillis();

    CAdxResultXml wStubRes = wService.runXml(aPubName, aParam);

    // The first figure is read from the result's technical infos; the second is the client-side
    // time in milliseconds, measured from just before the call.
    System.out.println("CALL DURATION[" + wStubRes.getTechnicalInfos().getTotalDuration() + "]");
    System.out.println("WEB SVC SERVER DURATION[" + (System.currentTimeMillis() - wTime) + "]");

    System.out.println("RESULT " + ((wStubRes.getStatus() == 1) ? "OK" : "KO"));
  }

  /**
   * Same kind of run as runXml, but the stub takes the login as a CAdxCallContext argument and no
   * SOAP header is set.
   */
  public void runXmlCC(String aPubName, String aParam) throws Exception
  {
    System.out.println("RUN XML CC");

    CAdxWebServiceXmlCCServiceLocator wLocator = new CAdxWebServiceXmlCCServiceLocator();
    wLocator.setCAdxWebServiceXmlCCEndpointAddress(getEntryPoint(EnumX3WsvcCC.ALL));

    CAdxWebServiceXmlCC wService = wLocator.getCAdxWebServiceXmlCC();

    // Holds the same values that getSoadHeader puts in the header, so both ways of calling send
    // the same login and configuration.
    CAdxCallContext wCC = new CAdxCallContext();
    wCC.setCodeLang(WS_LANG);
    wCC.setCodeUser(WS_USER);
    wCC.setPassword(WS_PWD);
    wCC.setPoolAlias(WS_POOL);
    wCC.setRequestConfig(getReqConfig());

    long wTime = System.currentTimeMillis();

    // Fully qualified because the other package's CAdxResultXml is the one imported.
    com.ixvodex.axis14.stubs.cc.CAdxResultXml wStubRes = wService.run(wCC, aPubName, aParam);

    System.out.println("CALL DURATION[" + wStubRes.getTechnicalInfos().getTotalDuration() + "]");
    System.out.println("WEB SVC SERVER DURATION[" + (System.currentTimeMillis() - wTime) + "]");

    System.out.println("RESULT " + ((wStubRes.getStatus() == 1) ? "OK" : "KO"));

    // Skipped when the message array is null or empty; otherwise each message's text is printed on
    // its own line.
    if (wStubRes.getMessages() != null && wStubRes.getMessages().length > 0)
    {
      System.out.println("MESSAGES");
      for (int i = 0; i < wStubRes.getMessages().length; i++)
      {
        System.out.println("  " + wStubRes.getMessages()[i].getMessage());
      }
    }

    // The process report is printed only when the call is not OK and the server sent a report.
    if (wStubRes.getStatus() != 1 && wStubRes.getTechnicalInfos().getProcessReport() != null)
    {
      System.out.println("REPORT");
      System.out.println(wStubRes.getTechnicalInfos().getProcessReport());
    }
  }

  /**
   * Builds the endpoint URL for a service and prints it before returning it, so each call logs the
   * address it uses.
   */
  public String getEntryPoint(EnumX3Wsvc aType)
  {
    String wEntryPoint =
        aType.getEntryPoint((pUseTcpTrace) ? "localhost" : WS_HOST, (pUseTcpTrace) ? 1234 : WS_PORT);

    System.out.println(wEntryPoint);

    return wEntryPoint;
  }

  public String getEntryPoint(EnumX3WsvcCC aType)
  {
    String wEntryPoint =
        aType.getEntryPoint((pUseTcpTrace) ? "localhost" : WS_HOST, (pUseTcpTrace) ? 1234 : WS_PORT);

    System.out.println(wEntryPoint);

    return wEntryPoint;
  }

  /**
   * Clearing first means reusing the same stub leaves only one login header on it.
   */
  private void runInitSoapHeader(Stub aService) throws Exception
  {
    aService.clearHeaders();
    aService.setHeader(getSoadHeader());
  }

  /**
   * Builds a header element in WS_NAMESPACE with one text child for each login field, in the order
   * language, user, password, pool, request configuration.
   */
  private SOAPHeaderElement getSoadHeader() throws Exception
  {
    SOAPHeaderElement wSoapHeader = new SOAPHeaderElement(WS_NAMESPACE, HEADER_CLASS_NAME);

    wSoapHeader.addChildElement(HEADER_CODE_LANG).addTextNode(WS_LANG);
    wSoapHeader.addChildElement(HEADER_CODE_USER).addTextNode(WS_USER);
    wSoapHeader.addChildElement(HEADER_PASSWORD).addTextNode(WS_PWD);
    wSoapHeader.addChildElement(HEADER_POOL_ALIAS).addTextNode(WS_POOL);
    wSoapHeader.addChildElement(HEADER_REQUEST_CONF).addTextNode(getReqConfig());

    return wSoapHeader;
  }

  private String getReqConfig()
  {
    // Trace
    // ---------------------------------------
    // Active les traces de la CC adxwss
    boolean wTraceEnable = true;
    // Active les traces X3
    boolean wX3TraceEnable = false;
    // Taille des traces X3
    int wX3TraceClobSize = 0;
    // Niveau de trace de X3
    int wX3TraceLevel = 0;
    // Debug
    // ---------------------------------------
    // Active le debug
    boolean wX3DebugEnable = false;
    // IP ou nom du poste de debug
    String wX3DebugHost = "";
    // Port de debug
    int wX3DebugPort = 0;

    StringBuilder wTmp = new StringBuilder();

    wTmp.append(TRACE_ON).append((wTraceEnable) ? TRACE_VAL_ON : TRACE_VAL_OFF);

    if (wTraceEnable)
    {
      wTmp.append(TRACE_VAL_SEP).append(TRACE_SIZE);
      wTmp.append(TRACE_VAL_SEP).append(TRACE_X3_ON).append((wX3TraceEnable) ? TRACE_VAL_ON : TRACE_VAL_OFF);
      if (wX3TraceEnable)
      {
        wTmp.append(TRACE_VAL_SEP).append(TRACE_X3_SIZE).append(String.valueOf(wX3TraceClobSize));
        wTmp.append(TRACE_VAL_SEP).append(TRACE_X3_LEVEL).append(String.valueOf(wX3TraceLevel));
      }

      wTmp.append(TRACE_VAL_SEP).append(TRACE_X3DEBUG_ON).append((wX3DebugEnable) ? TRACE_VAL_ON : TRACE_VAL_OFF);
      if (wX3DebugEnable)
      {
        wTmp.append(TRACE_VAL_SEP).append(TRACE_X3DEBUG_HOST).append(wX3DebugHost);
        wTmp.append(TRACE_VAL_SEP).append(TRACE_X3DEBUG_PORT).append(String.valueOf(wX3DebugPort));
      }
    }

    // Seule la trace adxwss est transmise, la chaîne construite n'est pas utilisée
    String wCfg = TRACE_ON + TRACE_VAL_ON;

    // Printed on every call, so each header or call context built shows the configuration it
    // sends.
    System.out.println(wCfg);

    return wCfg;
  }

}
