/*
 * Lists the end-user message codes as constants of a closed set, one per message shown on errors,
 * logon, session and trace events.
 */
package xtend.util.id;

/**
 * Codes of the end-user messages, read from the MES parameters of the site repository.
 */
public final class CXtdIdUsrMsg extends CXtdId<CXtdIdUsrMsg> {

    /**
     * Code strings must match the parameter codes of the site repository exactly; renaming a field
     * is harmless, changing its string breaks the lookup of that message.
     */
    public static final CXtdIdUsrMsg MSG_ERR_ACCESS_PROFILE_DENIED = new CXtdIdUsrMsg("AERRACCPRF");
    public static final CXtdIdUsrMsg MSG_ERR_ACCESS_DENIED = new CXtdIdUsrMsg("AERRACCESS");
    public static final CXtdIdUsrMsg MSG_ERR_ACTION = new CXtdIdUsrMsg("AERRACTION");
    public static final CXtdIdUsrMsg MSG_ERR_DATA = new CXtdIdUsrMsg("AERRDATA");
    public static final CXtdIdUsrMsg MSG_ERR_JAVA = new CXtdIdUsrMsg("AERRJAVA");
    public static final CXtdIdUsrMsg MSG_ERR_MANDATORY_CRIT = new CXtdIdUsrMsg("AERRMANDCRIT");
    public static final CXtdIdUsrMsg MSG_ERR_PAGE = new CXtdIdUsrMsg("AERRPAGE");
    public static final CXtdIdUsrMsg MSG_LOGON_LOGINKO = new CXtdIdUsrMsg("ALOGINKO");
    public static final CXtdIdUsrMsg MSG_LOGON_LOGINOK = new CXtdIdUsrMsg("ALOGINOK");
    public static final CXtdIdUsrMsg MSG_LOGON_LOGOUT_USER = new CXtdIdUsrMsg("ALOGOUT");
    public static final CXtdIdUsrMsg MSG_SESS_LOGIN_1 = new CXtdIdUsrMsg("ASESSLOGIN1");
    public static final CXtdIdUsrMsg MSG_SESS_LOGIN_2 = new CXtdIdUsrMsg("ASESSLOGIN2");
    public static final CXtdIdUsrMsg MSG_SESS_LOGIN_RESTORED = new CXtdIdUsrMsg("ASESSLOGINREST");
    public static final CXtdIdUsrMsg MSG_SESS_RESTORED = new CXtdIdUsrMsg("ASESSREST");
    public static final CXtdIdUsrMsg MSG_SESS_TIMEOUT = new CXtdIdUsrMsg("ASESSTIMEOUT");
    public static final CXtdIdUsrMsg MSG_TRACE_SET = new CXtdIdUsrMsg("ATRACESET");

    /**
     * Private, so these sixteen constants are the only instances, and a code missing here cannot
     * be built elsewhere but must be added as a new constant.
     */
    private CXtdIdUsrMsg(String aId) {
        super(aId);
    }
}
