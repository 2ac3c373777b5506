package com.ixvodex.util;

import java.util.Locale;

/**
 * Nanosecond stopwatch. Times are measured with {@link System#nanoTime()}; the start and stop times
 * are also given relative to a reference time (for example the start of the request). The used heap
 * is recorded at start and at stop.
 */
public class CXTimer {

    private final static String FMT_MS = "%.3f";

    private String pDescr;
    private long pRefNs;
    private long pStartNs;
    private long pStopNs;
    private boolean pStarted;
    private boolean pStopped;
    private long pHeapStart;
    private long pHeapStop;

    /**
     * Timer not started; the reference is the creation time.
     */
    public CXTimer() {
        this(null, System.nanoTime());
    }

    /**
     * @param aStart true to start the timer now
     */
    public CXTimer(boolean aStart) {
        this(null, aStart);
    }

    /**
     * Timer not started.
     *
     * @param aRefNs the reference time (System.nanoTime())
     */
    public CXTimer(long aRefNs) {
        this(null, aRefNs);
    }

    /**
     * Named timer, not started.
     *
     * @param aDescr the name
     * @param aRefNs the reference time (System.nanoTime())
     */
    public CXTimer(String aDescr, long aRefNs) {
        pDescr = aDescr;
        pRefNs = aRefNs;
    }

    /**
     * Named timer; the reference is the creation time.
     *
     * @param aDescr the name
     * @param aStart true to start the timer now
     */
    public CXTimer(String aDescr, boolean aStart) {
        this(aDescr, System.nanoTime());
        if (aStart) {
            start();
        }
    }

    /**
     * Starts (or restarts) the timer.
     *
     * @return this
     */
    public CXTimer start() {
        pHeapStart = usedHeap();
        pStopped = false;
        pStarted = true;
        pStartNs = System.nanoTime();
        return this;
    }

    /**
     * Sets the reference time, then starts the timer.
     *
     * @return this
     */
    public CXTimer start(long aRefNs) {
        pRefNs = aRefNs;
        return start();
    }

    /**
     * Stops the timer.
     *
     * @return this
     */
    public CXTimer stop() {
        pStopNs = System.nanoTime();
        pStopped = true;
        pHeapStop = usedHeap();
        return this;
    }

    /**
     * Stops the timer.
     *
     * @return the duration in ms
     */
    public String stopStrMs() {
        return stop().getDurationStrMs();
    }

    /**
     * Resets the timer to its not started state with a new reference time.
     */
    void reset(long aRefNs) {
        pRefNs = aRefNs;
        pStarted = false;
        pStopped = false;
        pStartNs = 0;
        pStopNs = 0;
        pHeapStart = 0;
        pHeapStop = 0;
    }

    /**
     * @return true once started
     */
    boolean isStarted() {
        return pStarted;
    }

    /**
     * @return the start time relative to the reference, in ns
     */
    long getStartAtNs() {
        return pStarted ? pStartNs - pRefNs : 0;
    }

    /**
     * @return the duration in ns: up to now while running, 0 when not started
     */
    public long getDurationNs() {
        if (!pStarted) {
            return 0;
        }
        return (pStopped ? pStopNs : System.nanoTime()) - pStartNs;
    }

    /**
     * @return the duration in whole ms, as the activity logs write it and their readers (CDataRow) parse it
     */
    public String getDurationStrMs() {
        return String.valueOf(getDurationNs() / 1000000);
    }

    /**
     * @return the ns value in ms ("%.3f")
     */
    public static String nanoSecToMsStr(long aNs) {
        return String.format(Locale.ROOT, FMT_MS, aNs / 1000000.0);
    }

    /**
     * @return the start time relative to the reference, in s
     */
    public String getStartAtSecStr() {
        return String.format(Locale.ROOT, FMT_MS, getStartAtNs() / 1000000000.0);
    }

    /**
     * @return the stop time relative to the reference, in s
     */
    public String getStopAtSecStr() {
        long wNs = pStopped ? pStopNs - pRefNs : 0;
        return String.format(Locale.ROOT, FMT_MS, wNs / 1000000000.0);
    }

    /**
     * @return the start time relative to the reference, in ms
     */
    public String getStartAtMsStr() {
        return nanoSecToMsStr(getStartAtNs());
    }

    /**
     * @return the name of the timer
     */
    public String getDescr() {
        return pDescr;
    }

    /**
     * @return the used heap at start, in bytes
     */
    public long getHeapStart() {
        return pHeapStart;
    }

    /**
     * @return the used heap at stop, in bytes
     */
    public long getHeapStop() {
        return pHeapStop;
    }

    /**
     * @return the heap growth between start and stop, in bytes
     */
    public long getHeapDelta() {
        return pHeapStop - pHeapStart;
    }

    /**
     * @return a one-line description
     */
    public String descrToString() {
        StringBuilder wSB = new StringBuilder();
        CXDescrUtil.descrAddProp(wSB, "Timer", pDescr);
        CXDescrUtil.descrAddProp(wSB, "StartAtMs", getStartAtMsStr());
        CXDescrUtil.descrAddProp(wSB, "DurationMs", getDurationStrMs());
        CXDescrUtil.descrAddProp(wSB, "HeapDelta", getHeapDelta());
        return wSB.toString().trim();
    }

    @Override
    public String toString() {
        return descrToString();
    }

    private static long usedHeap() {
        Runtime wRt = Runtime.getRuntime();
        return wRt.totalMemory() - wRt.freeMemory();
    }
}
