package com.ixvodex.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Fixed-size list of timers sharing one reference time: first the "static" timers installed by
 * {@link #loadStaticTimers(CXTimer[])}, then the dynamic timers created by {@link #getNew(String, boolean)}.
 * When the list is full, getNew returns a timer that is not kept.
 */
public class CXTimerList {

    private final int pMaxTimers;
    private long pRefNs;
    private int pNbStaticTimers = 0;
    private final List<CXTimer> pTimers = new ArrayList<>();

    /**
     * @param aMaxTimers the capacity of the list
     * @param aRefNs the reference time (System.nanoTime())
     */
    public CXTimerList(int aMaxTimers, long aRefNs) {
        pMaxTimers = aMaxTimers;
        pRefNs = aRefNs;
    }

    /**
     * Installs the static timers at the first indexes (previous timers are dropped).
     *
     * @param aTimers the static timers
     */
    protected void loadStaticTimers(CXTimer[] aTimers) {
        pTimers.clear();
        for (CXTimer xTimer : aTimers) {
            pTimers.add(xTimer);
        }
        pNbStaticTimers = aTimers.length;
    }

    /**
     * @param aIdx the index
     * @return the timer at this index
     */
    public CXTimer getTimer(int aIdx) {
        return pTimers.get(aIdx);
    }

    /**
     * Adds a new timer with the reference time of the list.
     *
     * @param aDescr the name of the timer
     * @param aStart true to start it now
     * @return the new timer
     */
    public CXTimer getNew(String aDescr, boolean aStart) {
        CXTimer wTimer = new CXTimer(aDescr, pRefNs);
        if (pTimers.size() < pMaxTimers) {
            pTimers.add(wTimer);
        }
        return aStart ? wTimer.start() : wTimer;
    }

    /**
     * Reuses the list: new reference time, static timers reset, dynamic timers dropped.
     *
     * @param aRefNs the new reference time (System.nanoTime())
     */
    public void resetStaticTimers(long aRefNs) {
        pRefNs = aRefNs;
        pTimers.subList(pNbStaticTimers, pTimers.size()).clear();
        for (CXTimer xTimer : pTimers) {
            xTimer.reset(aRefNs);
        }
    }

    /**
     * @return the ms elapsed since the reference time
     */
    public long getElapseMs() {
        return (System.nanoTime() - pRefNs) / 1000000L;
    }

    /**
     * @return the started timers, sorted by start time
     */
    public CXTimer[] sortByStartAt() {
        return pTimers.stream().filter(CXTimer::isStarted)
            .sorted(Comparator.comparingLong(CXTimer::getStartAtNs)).toArray(CXTimer[]::new);
    }

    /**
     * @return one line per started timer, by start time
     */
    public String descrToString() {
        StringBuilder wSB = CXDescrUtil.descrAddProp(null, "NbTimers", pTimers.size());
        CXDescrUtil.descrAddLine(wSB, "ElapseMs", getElapseMs());
        for (CXTimer xTimer : sortByStartAt()) {
            CXDescrUtil.descrAddIndent(wSB, xTimer.descrToString());
        }
        return wSB.toString();
    }

    @Override
    public String toString() {
        return descrToString();
    }
}
