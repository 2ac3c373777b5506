/*
 * Unchecked internal error whose message names the unexpected exception's class, the object's
 * class (or the class itself when a Class is passed) and the method, with "Null" for any missing
 * part. The message is also printed to standard output on construction.
 */
package xtend.util.excep;

public class CXtdInternalError extends InternalError {
    private static final long serialVersionUID = 1L;

    public CXtdInternalError(final Object aObj, final Throwable aExcep, final String aMethod) {
        super("XTEND INTERNAL ERROR - Unexpected exception - Excep[" + ((aExcep != null) ? aExcep.getClass().getSimpleName() : "Null") + "]"
                + " - Object[" + ((aObj != null) ? ((aObj instanceof Class) ? ((Class)aObj).getSimpleName() : aObj.getClass().getSimpleName()) : "Null") + "]"
                + " - Method[" + ((aMethod != null) ? aMethod  : "Null") + "]");

        System.out.println(getMessage());
    }
}
