/*
 * Builds agent exceptions whose technical reason and user-facing message come from resource
 * lookups, and lets callers add context descriptions to them as the exception travels up. Each of
 * the three static factories formats a reason from a resource id plus the deepest cause's message
 * (and sometimes its class). The text comes from the session object when one is given and from
 * CXtdObjectUtils defaults otherwise. The private constructor can be reached only through these
 * factories, and it seeds the context list with the factory's description when that description is
 * non-empty.
 */
package xtend.util.excep;

import java.util.Collection;

import xtend.server.common.CXtdObjectUtils;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdUsrMsg;
import xtend.util.list.CXtdList;

public class CXtdExceptAgt extends CXtdException {
    private static final long serialVersionUID = 1L;
    /**
     * Null or empty strings are never added here, so hasContext is true only when at least one
     * real description was supplied.
     */
    private CXtdList<String> pContext = new CXtdList<String>();
    /**
     * Null means no user message; without a session object the factories store an empty string, so
     * hasUserMessage is then true even though the text is empty.
     */
    private String pUserMsg = null;

    private CXtdExceptAgt(final String aReason, final Throwable aExep, final String aCtx, final String aUsrMsg) {
        super(aReason, aExep);

        if ((aCtx != null) && !aCtx.isEmpty()) {
            pContext.add(aCtx);
        }

        pUserMsg = aUsrMsg;
    }

    public String getUserMessage() {
        return pUserMsg;
    }

    public void AddContext(final String aCtx) {
        if ((aCtx != null) && !aCtx.isEmpty()) {
            pContext.add(aCtx);
        }
    }

    public String getContext() {
        return pContext.descrToString(false, true);
    }

    public Collection<String> getContexts() {
        return pContext.getList();
    }

    public boolean hasUserMessage() {
        return pUserMsg != null;
    }

    public boolean hasContext() {
        return !pContext.isEmpty();
    }

    /**
     * The reason gets the deepest cause's message and class name, or "None" for each when aExep is
     * null. The action code only feeds the user message, while aActionDescr becomes the first
     * context entry.
     */
    public static CXtdExceptAgt newAgtActionExcept(final CXtdSessObject aObj, final Throwable aExep,
            final String aActioncode, final String aActionDescr) {
        String wReason, wUserMsg;

        if (aObj != null) {
            wReason = aObj.getRsrc(CXtdIdRsrc.msg_agt_act_err,
                    exceptionGetCauseMessage(aExep, "None"),
                    exceptionGetCauseClass(aExep, "None"));
            wUserMsg = aObj.getSessRsrcMessage(CXtdIdUsrMsg.MSG_ERR_ACTION, aActioncode);
        } else {
            wReason = CXtdObjectUtils.getDefRsrc(CXtdIdRsrc.msg_agt_act_err,
                    exceptionGetCauseMessage(aExep, "None"),
                    exceptionGetCauseClass(aExep, "None"));
            wUserMsg = "";
        }

        return new CXtdExceptAgt(wReason, aExep, aActionDescr, wUserMsg);
    }

    public static CXtdExceptAgt newAgtReqExcept(final CXtdSessObject aObj, final Throwable aExep,
            final String aInterfaceName, final String aBlockName, final String aEntity, final String aReqDescr) {
        String wReason, wUserMsg;

        if (aObj != null) {
            // The session object's simple class name fills the fourth placeholder; the no-session
            // branch puts an empty string in that slot so both branches fill the same resource
            // placeholders.
            wReason = aObj.getRsrc(CXtdIdRsrc.msg_agt_req_err, aInterfaceName, aBlockName, aEntity, aObj.getClass()
                    .getSimpleName(), exceptionGetCauseMessage(aExep, "None"),
                    exceptionGetCauseClass(aExep, "None"));
            wUserMsg = aObj.getSessRsrcMessage(CXtdIdUsrMsg.MSG_ERR_DATA, aInterfaceName, aBlockName, aEntity);
        } else {
            wReason = CXtdObjectUtils.getDefRsrc(CXtdIdRsrc.msg_agt_req_err, aInterfaceName, aBlockName, aEntity,
                    "",
                    exceptionGetCauseMessage(aExep, "None"),
                    exceptionGetCauseClass(aExep, "None"));
            wUserMsg = "";
        }

        return new CXtdExceptAgt(wReason, aExep, aReqDescr, wUserMsg);
    }

    /**
     * Pages carry no description, so this exception starts with no context. A null page alias
     * becomes an empty string in the reason but is passed unchanged to the user-message lookup.
     */
    public static CXtdExceptAgt newAgtPageExcept(final CXtdSessObject aObj, final Throwable aExep,
            final CXtdPageAlias aPagecode) {
        String wReason, wUserMsg;

        if (aObj != null) {
            wReason = aObj.getRsrc(CXtdIdRsrc.msg_agt_page_err,
                    (aPagecode == null) ? "" : aPagecode.xtdIdGetStr(),
                    exceptionGetCauseMessage(aExep, "None"));
            wUserMsg = aObj.getSessRsrcMessage(CXtdIdUsrMsg.MSG_ERR_PAGE, aPagecode);
        } else {
            wReason = CXtdObjectUtils.getDefRsrc(CXtdIdRsrc.msg_agt_page_err, (aPagecode == null) ? ""
                    : aPagecode.xtdIdGetStr(), exceptionGetCauseMessage(aExep, "None"));
            wUserMsg = "";
        }

        return new CXtdExceptAgt(wReason, aExep, null, wUserMsg);
    }
}
