/*
 * Base checked exception plus static helpers that render any Throwable and its cause chain as
 * indented text or HTML. exceptionToString hands off to a recursive builder. For each exception,
 * the builder writes a header line, a short message from getMsgException and a trimmed stack from
 * exceptionStackToString, then repeats for the cause. The remaining helpers walk the cause chain
 * to test for an exact class or to fetch the deepest cause's message and class name.
 */
package xtend.util.excep;

import com.ixvodex.util.encoder.CXtdHTMLEncoder;

import java.io.FileNotFoundException;

import xtend.server.servlets.CXtdAbstServlet;
import xtend.util.CXtdStringUtils;

public class CXtdException extends Exception {
    private final static long serialVersionUID = 1L;

    /**
     * Stack frames past the outermost frame in this package are dropped from printed stacks. Both
     * fields are public and non-final, so assigning them changes all later formatting.
     */
    public static String XTEND_SERVLET_PACKAGE = CXtdAbstServlet.class.getPackage().getName();
    /**
     * Frames whose text contains this suffix are left out of printed stacks.
     */
    public static String XTEND_METH_ERRPOST = ".errPost";

    public CXtdException(final String aMsg) {
        this(aMsg, null);
    }

    public CXtdException(final String aMsg, final Throwable e) {
        super(aMsg, e);
    }

    public String getExceptionStack() {
        return exceptionToString(this);
    }

    /**
     * Produces a short, never-null description. Null and NullPointerException get fixed texts (the
     * NPE message is ignored), a few types get class name plus message, and others fall back to
     * the class name when the message is null or empty. For example, a FileNotFoundException with
     * message "a.txt" gives "FileNotFoundException[a.txt]".
     */
    public static String getMsgException(final Throwable aExcep) {
        if (aExcep == null) return "Null exception";

        if (aExcep instanceof NullPointerException) {
            return "Null pointer exception";
        }

        if (aExcep instanceof NoClassDefFoundError) {
            return NoClassDefFoundError.class.getSimpleName()
                    + " "
                    + aExcep.getMessage();
        }

        if (aExcep instanceof ArrayIndexOutOfBoundsException) {
            return ArrayIndexOutOfBoundsException.class.getSimpleName()
                    + " "
                    + aExcep.getMessage();
        }

        if (aExcep instanceof FileNotFoundException) {
            return aExcep.getClass().getSimpleName()
                    + "["
                    + aExcep.getMessage()
                    + "]";
        }

        if ((aExcep.getMessage() == null) || (aExcep.getMessage().length() == 0)) {
            return aExcep.getClass().getSimpleName();
        }

        return aExcep.getMessage();
    }

    /**
     * Produces the same text as exceptionToString(Throwable), encoded in one pass after all
     * formatting is done rather than line by line.
     */
    public static String exceptionToHtml(final Throwable aException) {
        return CXtdHTMLEncoder.encode(exceptionToString(aException, "", "\n"));
    }

    public static String exceptionToString(final Throwable aException) {
        return exceptionToString(aException, "", "\n");
    }

    /**
     * Stack frames get aIndent twice plus two spaces (aIndent1 + aIndent2). So with aIndent ""
     * headers start at column 0 and frames at column 2, and with "\t" frames get two tabs and two
     * spaces.
     */
    public static String exceptionToString(final Throwable aException, final String aIndent, final String aSepLine) {
        final StringBuilder wBuffer = new StringBuilder();

        return exceptionToString(wBuffer, aException, aIndent, aIndent + "  ", false, aSepLine).toString();
    }

    /**
     * Appends recursively and returns the same buffer so calls can chain; a null exception appends
     * nothing. Causes reuse the same indents rather than nesting deeper and are marked only by the
     * **Cause** header. Recursion goes on until getCause returns null.
     */
    public static StringBuilder exceptionToString(final StringBuilder aBuffer, final Throwable aException,
            final String aIndent1, final String aIndent2, final boolean aIsCause, final String aNewLine) {
        if (aException != null) {
            aBuffer.append(aIndent1)
                    .append(aIsCause ? "**Cause**" : "**Exception**")
                    .append(" - Class[")
                    .append(aException.getClass().getSimpleName())
                    .append(']')
                    .append(aNewLine);

            final String wMsg = getMsgException(aException);

            aBuffer.append(aIndent1)
                    .append(wMsg);

            // Avoids a blank line when the message already ends with the separator.
            if (!wMsg.endsWith(aNewLine)) {
                aBuffer.append(aNewLine);
            }

            exceptionStackToString(aBuffer, aException, aIndent1 + aIndent2, aIsCause, aNewLine);

            if (aException.getCause() != null) {
                exceptionToString(aBuffer, aException.getCause(), aIndent1, aIndent2, true, aNewLine);
            }
        }

        return aBuffer;
    }

    public static StringBuilder exceptionStackToString(final StringBuilder aBuffer, final Throwable aException,
            final String aIndent, final boolean aIsCause, final String aNewLine) {
        if (aException != null) {
            final StackTraceElement[] wStack = aException.getStackTrace();

            if ((wStack != null) && (wStack.length > 0)) {
                aBuffer.append(aIndent).append("--Stack--").append(aNewLine);

                // If no frame belongs to the servlet package, wStopStack stays at the last index
                // and the whole stack is printed.
                int wStopStack = wStack.length - 1;

                // the stack is cut after the outermost frame of the servlet package
                for (int i = wStopStack; i >= 0; i--) {
                    if (CXtdStringUtils.startsWith(wStack[i].getClassName(), XTEND_SERVLET_PACKAGE)) {
                        wStopStack = i;
                        break;
                    }
                }

                String wElmt;
                // For a 10-frame stack whose outermost servlet-package frame is at index 6, frames
                // 0 to 6 are printed and 7 to 9 are dropped.
                for (int i = 0; i <= wStopStack; i++) {
                    wElmt = wStack[i].toString();

                    // Containment test on the frame's full text, so a frame is skipped whenever
                    // ".errPost" appears anywhere in it, whatever its class.
                    if (wElmt.indexOf(XTEND_METH_ERRPOST) == -1) {
                        aBuffer.append(aIndent)
                                .append(wStack[i].toString())
                                .append(aNewLine);
                    }
                }

                return aBuffer;
            }
        }

        return aBuffer;
    }

    /**
     * Matches the exact runtime class only, not subclasses, checking aExcep first and then each
     * cause in turn; null inputs yield false.
     */
    public static boolean exceptionFindCause(final Throwable aExcep, final Class aClass) {
        if ((aExcep != null) && (aClass != null)) {
            if (aExcep.getClass() == aClass) return true;
            return exceptionFindCause(aExcep.getCause(), aClass);
        }

        return false;
    }

    /**
     * Returns the deepest throwable of the chain: aExcep itself when it has no cause, and null
     * only for null input.
     */
    public static Throwable exceptionGetCause(final Throwable aExcep) {
        if ((aExcep == null) || (aExcep.getCause() == null)) {
            return aExcep;
        }

        return exceptionGetCause(aExcep.getCause());
    }

    /**
     * The aNoCauseMsg fallback appears only when aExcep is null, since otherwise the chain yields
     * at least aExcep itself.
     */
    public static String exceptionGetCauseMessage(final Throwable aExcep, final String aNoCauseMsg) {
        final Throwable wCause = exceptionGetCause(aExcep);
        return (wCause == null) ? aNoCauseMsg : getMsgException(wCause);
    }

    /**
     * As with the message, the fallback appears only for null input; otherwise the result is the
     * deepest cause's simple class name.
     */
    public static String exceptionGetCauseClass(final Throwable aExcep, final String aNoCauseMsg) {
        final Throwable wCause = exceptionGetCause(aExcep);
        return (wCause == null) ? aNoCauseMsg : wCause.getClass().getSimpleName();
    }
}
