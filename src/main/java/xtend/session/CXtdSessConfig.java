package xtend.session;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.x3web.installparams.CInstallParams;

import xtend.server.common.CXtdConfig;

/**
 * Session configuration holding the trace switches and the session busy wait timeout, read under
 * the session prefix.
 */
public class CXtdSessConfig extends CXtdConfig
{
    
    // Class version id
    private static final long serialVersionUID = 1L;
    
    // Start parameters id
    
    // Traces
    
    public static final String PARAM_TRACE_XTD_ON         = "trace.xtend";          // True --> Traces de xtend actives
    public static final String PARAM_TRACE_HTTPREQ_ON     = "trace.httpreq";        // True --> Traces http
    public static final String PARAM_TRACE_WSVC_ON        = "trace.wsvc";           // True --> Traces des WebService
 
    // Session busy wait timeout
    
    public static final String PARAM_SESS_BUSY_TIMEOUT   = "wait.timeout";
        
    
   /**
     * Object constructor
     */
    public CXtdSessConfig(ITracer aTracer, CInstallParams aInstallParams) 
    {
        // getSessionPrefix is called before the object exists, so it must be static. getPrefix
        // returns the same value so both lookups agree.
        super(aTracer, aInstallParams, getSessionPrefix());
        
        // Defaults to 10000 ms (10 s) when the parameter is missing. The field initializer of 0
        // has already run, so this value stands.
        pSessBusyTimeout = getIntParam(PARAM_SESS_BUSY_TIMEOUT, 10000);
        
    }//CXtdSessConfig

    /**
     * Get config prefix
     */
    @Override
    protected String getPrefix()
    {
        return getSessionPrefix();
        
    }//getPrefix    
    
    /**
     * Return trace XTEND flag
     */
    public boolean isTraceXtendOn() { return getBoolParam(PARAM_TRACE_XTD_ON); }
    
    /**
     * Return trace HTTP flag
     */
    public boolean isTraceHttpReqOn() { return getBoolParam(PARAM_TRACE_HTTPREQ_ON); }
    
    /**
     * Return trace WEB SERVICE flag
     */
    public boolean isTraceWsvcOn() { return getBoolParam(PARAM_TRACE_WSVC_ON); }
    
    
    /**
     * Get session busy timeout ms
     */
    public long getSessBusyTimeoutMs() { return pSessBusyTimeout; }
    
    
    
    //
    // Private data
    //
        
    private long pSessBusyTimeout = 0;
        

}//CXtdSessConfig
