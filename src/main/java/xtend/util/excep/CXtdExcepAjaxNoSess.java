/*
 * Checked exception that only carries a message; CXtdServletExcepAjax.isNoXtdSessExcep looks for
 * it as a direct cause.
 */
package xtend.util.excep;

public class CXtdExcepAjaxNoSess extends CXtdException {
    private static final long serialVersionUID = 1L;

    public CXtdExcepAjaxNoSess(final String aMsg) {
        super(aMsg);
    }
}
