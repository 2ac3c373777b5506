package test.wsrvc;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Trace writer of the web service tests: lines indented by the open steps, written through writeLine.
 */
public abstract class CActivityViewer {
    private static final String INDENT = "  ";
    private final Deque<String> pSteps = new ArrayDeque<>();
    private final Deque<Long> pStarts = new ArrayDeque<>();

    /** Empty viewer. */
    public CActivityViewer() {
    }

    /** Writes one line of trace. */
    public abstract void writeLine(String aLine);

    /** True if the trace is on (the callers trace only then). */
    public abstract boolean isTraceOn();

    /** Writes a line at the indent of the open steps. */
    public void traceWrite(String aLine) {
        writeLine(INDENT.repeat(pSteps.size()) + aLine);
    }

    /** Writes "begin aStep" and opens the step (the next lines are indented). */
    public void traceBeginStep(String aStep) {
        traceWrite("begin " + aStep);
        pSteps.push(aStep);
        pStarts.push(System.currentTimeMillis());
    }

    /** Closes the last open step and writes "end step (duration ms)". */
    public void traceEndStep() {
        if (pSteps.isEmpty()) {
            return;
        }
        String wStep = pSteps.pop();
        long wDuration = System.currentTimeMillis() - pStarts.pop();
        traceWrite("end " + wStep + " (" + wDuration + " ms)");
    }
}
