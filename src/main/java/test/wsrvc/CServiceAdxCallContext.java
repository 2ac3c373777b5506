package test.wsrvc;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;

/**
 * Call context of the web service tests: holds the X3 call context sent with every call.
 */
public class CServiceAdxCallContext {
    private final CAdxCallContext pCallContext;

    /** Context of the given X3 call context. */
    public CServiceAdxCallContext(CAdxCallContext aCallContext) {
        pCallContext = aCallContext;
    }

    /** The X3 call context. */
    public CAdxCallContext getCallContext() {
        return pCallContext;
    }
}
