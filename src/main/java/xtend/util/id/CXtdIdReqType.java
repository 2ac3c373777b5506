/*
 * Defines the known Ajax request types as shared constants, each isX test comparing this id with
 * one constant through equals rather than ==, so an id parsed anew from the path can still match
 * whenever CXtdId equality holds. The HTTPREQ constant is a plain CXtdId request id, not a request
 * type, and takes part in none of these tests.
 */
package xtend.util.id;

/**
 * Type of an Ajax request: first segment after the site in "/ajax/SOL/FLDR/SITE/REQTYPE/REQID".
 */
public class CXtdIdReqType extends CXtdId<CXtdIdReqType> {

    public static final CXtdIdReqType REQ_TYPE_FLASH = new CXtdIdReqType("FLASH");
    public static final CXtdIdReqType REQ_TYPE_TRACE = new CXtdIdReqType("TRACE");
    public static final CXtdIdReqType REQ_TYPE_MESSAGE = new CXtdIdReqType("MESSAGE");
    public static final CXtdIdReqType REQ_TYPE_INTERFACE = new CXtdIdReqType("INTERFACE");
    public static final CXtdIdReqType REQ_TYPE_SCRIPT = new CXtdIdReqType("SCRIPT");
    public static final CXtdIdReqType REQ_TYPE_USERVAR = new CXtdIdReqType("USERVAR");
    public static final CXtdIdReqType REQ_TYPE_USERCRIT = new CXtdIdReqType("USERCRIT");
    public static final CXtdIdReqType REQ_TYPE_JAVASVC = new CXtdIdReqType("JAVASVC");
    public static final CXtdIdReqType REQ_TYPE_TEST = new CXtdIdReqType("TEST");

    /** Request id of a trace request: the list of the traced HTTP requests */
    public static final CXtdId PARAM_TRACE_UPDT_HTTPREQ = new CXtdId("HTTPREQ");

    /**
     * Public, unlike the constructors of the closed code lists, so any path segment can become a
     * request type; text that equals none of the constants makes every isX test return false.
     */
    public CXtdIdReqType(String aId) {
        super(aId);
    }

    public boolean isFlash() {
        return equals(REQ_TYPE_FLASH);
    }

    public boolean isTrace() {
        return equals(REQ_TYPE_TRACE);
    }

    public boolean isMessage() {
        return equals(REQ_TYPE_MESSAGE);
    }

    public boolean isInterface() {
        return equals(REQ_TYPE_INTERFACE);
    }

    public boolean isScript() {
        return equals(REQ_TYPE_SCRIPT);
    }

    public boolean isUserVar() {
        return equals(REQ_TYPE_USERVAR);
    }

    public boolean isUserCrit() {
        return equals(REQ_TYPE_USERCRIT);
    }

    public boolean isJavaSvc() {
        return equals(REQ_TYPE_JAVASVC);
    }

    public boolean isTest() {
        return equals(REQ_TYPE_TEST);
    }
}
