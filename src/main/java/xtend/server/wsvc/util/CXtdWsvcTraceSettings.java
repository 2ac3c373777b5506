/*
 * Holds the trace and debug options for a web service call and turns them into an
 * ampersand-separated query string. A private constructor, reached only through the newInstance
 * factories, calls init, which normalizes the arguments, stores them in the fields and builds
 * pQueryString once. getQueryStringXML and getQueryStringJSON then append the return format and an
 * optional session prefix to that cached string on each call, while descrToBuilder reports the
 * same stored values. Calling init again rebuilds both the fields and the cached string.
 */
package xtend.server.wsvc.util;

import com.ixvodex.util.CXDescrUtil;

import xtend.util.id.CXtdId;

/**
 * Contain trace settings
 * 
 */
public class CXtdWsvcTraceSettings extends CXDescrUtil
{

    /**
     * Separator between the key=value pairs of the query string.
     */
    private final static String TRACE_VAL_SEP = "&";
    private final static String TRACE_VAL_ON = "on";
    private final static String TRACE_VAL_OFF = "off";

    /**
     * Each key ends with "=" so its value can be appended directly; TRACE_SIZE already carries its
     * fixed value.
     */
    private final static String TRACE_ON = "adxwss.trace.on=";
    private final static String TRACE_SIZE = "adxwss.trace.size=16384";
    private final static String TRACE_X3_ON = "ixvodex.trace.on=";
    private final static String TRACE_X3_SIZE = "ixvodex.trace.size=";
    private final static String TRACE_X3_LEVEL = "ixvodex.trace.level=";
    
    private final static String TRACE_X3DEBUG_ON = "ixvodex.debug.on=";
    private final static String TRACE_X3DEBUG_HOST = "ixvodex.debug.host=";
    private final static String TRACE_X3DEBUG_PORT = "ixvodex.debug.port=";
    
    
    
    /**
     * Written last by init with no value, so the format getters can append JSON or XML right after
     * it.
     */
    private final static String OPTION_RETURN = "adxwss.optreturn=";

    /**
     * JSON option parameter
     */
    public final static String OPTION_OPTJSON = "adxwss.optjson=";

    private final static String OPTION_RETURN_JSON = "JSON";
    private final static String OPTION_RETURN_XML = "XML";

    /**
     * Web services prefix id
     */
    public final static String OPTION_PREFIX_ID = "prefix.id=";

    /**
     * These defaults are replaced in init, which falls back to clob size 8, level 3 and port 1789
     * when an argument is out of range.
     */
    private boolean pEnable = false;
    private boolean pX3TraceEnable = false;
    private int pX3TraceClobSize = 8;
    private int pX3TraceLevel = 3;
    
    private boolean pX3DebugEnable = false;
    private String pX3DebugHostName = "";
    private int pX3DebugPort = 1789;
    
    /**
     * Cached by init; it always ends with OPTION_RETURN and so is not a complete query string on
     * its own.
     */
    private String pQueryString = "";

    private CXtdWsvcTraceSettings(boolean aEnabled, 
                                  boolean aX3TraceEnable, 
                                  int aX3TraceClobSize, 
                                  int aX3TraceLevel, 
                                  boolean aX3DebugEnable, 
                                  String aX3DebugHostName, 
                                  int aX3DebugPort)
    {
    	init(aEnabled, 
                aX3TraceEnable, 
                aX3TraceClobSize, 
                aX3TraceLevel, 
                aX3DebugEnable, 
                aX3DebugHostName, 
                aX3DebugPort);
    }

    /**
     * Init boolean value and build associated query string
     * 
     * @param aEnabled
     * @param aX3TraceEnable
     * @param aX3TraceClobSize
     * @param aX3TraceLevel
     * @param aX3DebugEnable
     * @param aX3DebugHostName
     * @param aX3DebugPort
     */
    public void init(boolean aEnabled, 
                       boolean aX3TraceEnable, 
                       int aX3TraceClobSize, 
                       int aX3TraceLevel, 
                       boolean aX3DebugEnable, 
                       String aX3DebugHostName, 
                       int aX3DebugPort)
    {
        // aEnabled is stored and then overwritten below, so isEnable always returns true and the
        // branch after the TRACE_ON pair always runs.
        pEnable = aEnabled;
        StringBuilder wTmp = new StringBuilder();
        
        
        // Trace is always enabled, whatever the passed value
        pEnable = true;
        wTmp.append(TRACE_ON).append(pEnable ? TRACE_VAL_ON : TRACE_VAL_OFF);
        if (pEnable)
        {
            // Non-positive sizes fall back to 8; levels outside 1..3 fall back to 3, so 0 or 4
            // give 3 and 2 stays 2.
            pX3TraceClobSize = (aX3TraceClobSize > 0)? aX3TraceClobSize : 8;
            pX3TraceLevel = (aX3TraceLevel > 0) && (aX3TraceLevel < 4)? aX3TraceLevel : 3; 
            pX3TraceEnable = aX3TraceEnable;
            pX3DebugHostName = (aX3DebugHostName == null)?"":aX3DebugHostName;
            pX3DebugPort = (aX3DebugPort > 0)? aX3DebugPort : 1789;
            // Debug turns on only with a non-empty host; a null host became "" just above, so
            // newInstance(true) leaves debug off.
            pX3DebugEnable = aX3DebugEnable && (pX3DebugHostName != null) && (!pX3DebugHostName.isEmpty());

            // Example with X3 trace on, size 16, level 2 and debug off:
            // "adxwss.trace.on=on&adxwss.trace.size=16384&ixvodex.trace.on=on&ixvodex.trace.size=16&ixvodex.trace.level=2&ixvodex.debug.on=off&adxwss.optreturn=".
            wTmp.append(TRACE_VAL_SEP).append(TRACE_SIZE);            
            wTmp.append(TRACE_VAL_SEP).append(TRACE_X3_ON).append(this.pX3TraceEnable ? TRACE_VAL_ON : TRACE_VAL_OFF);
            // The size and level pairs are written only when X3 trace is on; otherwise just
            // "ixvodex.trace.on=off" appears.
            if (pX3TraceEnable)
            {
                wTmp.append(TRACE_VAL_SEP).append(TRACE_X3_SIZE).append(String.valueOf(pX3TraceClobSize));
                wTmp.append(TRACE_VAL_SEP).append(TRACE_X3_LEVEL).append(String.valueOf(pX3TraceLevel));
            }
            
            wTmp.append(TRACE_VAL_SEP).append(TRACE_X3DEBUG_ON).append(this.pX3DebugEnable ? TRACE_VAL_ON : TRACE_VAL_OFF);
            // Host and port pairs are written only when debug survived the host check above.
            if (pX3DebugEnable)
            {
                wTmp.append(TRACE_VAL_SEP).append(TRACE_X3DEBUG_HOST).append(pX3DebugHostName);
                wTmp.append(TRACE_VAL_SEP).append(TRACE_X3DEBUG_PORT).append(String.valueOf(pX3DebugPort));
            }
        }
        wTmp.append(TRACE_VAL_SEP).append(OPTION_RETURN);         
        pQueryString = wTmp.toString();
    }
    public boolean isEnable()
    {
        return pEnable;
    }

    public boolean isX3TraceEnable()
    {
        return pX3TraceEnable;
    }
    
    public boolean isX3DebugEnable()
    {
        return pX3DebugEnable;
    }

    public int getX3TraceClobSize()
    {
        return pX3TraceClobSize;
    }
    
    public int getX3TraceLevel()
    {
        return pX3TraceLevel;
    }
    
    public int getX3DebugPort()
    {
        return pX3DebugPort;
    }
    
    public String getX3DebugHostname()
    {
        return pX3DebugHostName;
    }
    
    /**
     * Return query string for return XML
     */
    public String getQueryStringXML(CXtdId aSessId)
    {
        // The 64 extra characters of capacity cover the format and the prefix pair; the format
        // lands right after "adxwss.optreturn=", giving "adxwss.optreturn=XML".
        StringBuilder wSB = new StringBuilder(pQueryString.length()+64);
        wSB.append(pQueryString).append(OPTION_RETURN_XML); 
        // A null session id leaves out the prefix pair, so the string ends with the format.
        if(aSessId != null)
        {
        	wSB.append('&').append(OPTION_PREFIX_ID).append(aSessId.xtdIdGetStr());
        }
        return wSB.toString();
    }

    /**
     * Return query string for return JSON
     */
    public String getQueryStringJSON(CXtdId aSessId)
    {
        // Same layout as the XML variant, ending with "adxwss.optreturn=JSON" before any prefix
        // pair.
        StringBuilder wSB = new StringBuilder(pQueryString.length()+64);
        wSB.append(pQueryString).append(OPTION_RETURN_JSON); 
        if(aSessId != null)
        {
        	wSB.append('&').append(OPTION_PREFIX_ID).append(aSessId.xtdIdGetStr());
        }
        return wSB.toString();
    }

    /**
     * Return query string containing session Id info
     */
    public static String getQueryStringBase(CXtdId aSessId)
    {
    	// Unlike the format getters, no leading separator is added, and a null session id gives an
    	// empty string.
    	String wResult = "";
        if(aSessId != null)
        {
        	wResult = OPTION_PREFIX_ID + aSessId.xtdIdGetStr();
        }
        return wResult;
    }
    
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB)
    {
        StringBuilder wSB  = super.descrToBuilder(aSB);
        // Properties are gathered in a separate builder and then indented into the parent's
        // description; the newline separates the trace properties from the debug ones.
        StringBuilder wTmp  = new StringBuilder();
        descrAddLine(wTmp, "Enable", isEnable());
        if (isEnable())
        {
            descrAddProp(wTmp, "X3Trace", isX3TraceEnable());
            if (isX3TraceEnable())
            {
                descrAddProp(wTmp, "X3TraceClobSize", getX3TraceClobSize());
                descrAddProp(wTmp, "X3TraceClobLevel", getX3TraceLevel());
            }
            wTmp.append('\n');
            descrAddProp(wTmp, "X3Debug", isX3DebugEnable());
            if (isX3DebugEnable())
            {
                descrAddProp(wTmp, "X3DebugHostname", getX3DebugHostname());
                descrAddProp(wTmp, "X3DebugPort", getX3DebugPort());
            }
        }
        descrAddIndent(wSB, wTmp);
        return wSB;
    }

    /**
     * @return a new instance of {@link CXtdWsvcTraceSettings}
     */
    public static CXtdWsvcTraceSettings newInstance(boolean aEnabled)
    {
        // Zeros and an empty host make init pick the defaults 8, 3 and 1789 and leave both X3
        // trace and debug off.
        return new CXtdWsvcTraceSettings(aEnabled, false, 0, 0, false,"",0);
    }
    
    public static CXtdWsvcTraceSettings newInstance(   boolean aEnabled, 
                                                       boolean aX3TraceEnable, 
                                                       int aX3TraceClobSize, 
                                                       int aX3TraceLevel, 
                                                       boolean aX3DebugEnable, 
                                                       String aX3DebugHostName, 
                                                       int aX3DebugPort)
    {
        return new CXtdWsvcTraceSettings(   aEnabled, 
                                            aX3TraceEnable, 
                                            aX3TraceClobSize, 
                                            aX3TraceLevel, 
                                            aX3DebugEnable, 
                                            aX3DebugHostName, 
                                            aX3DebugPort);
    }
    

}
