package test.wsrvc;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

/**
 * Result of a web service test call: holds the X3 result.
 */
public class CServiceAdxResult {
    private final CAdxResultXml pResultXml;

    /** Result of the given X3 result. */
    public CServiceAdxResult(CAdxResultXml aResultXml) {
        pResultXml = aResultXml;
    }

    /** The X3 result. */
    public CAdxResultXml getAdxResult() {
        return pResultXml;
    }
}
