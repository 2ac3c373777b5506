/*
 * Checked exception that carries only a message and adds no state of its own.
 */
package xtend.util.excep;

public class CXtdExceptAjaxScript extends CXtdException {
    private static final long serialVersionUID = 1L;

    public CXtdExceptAjaxScript(final String aMessage) {
        super(aMessage);
    }
}
