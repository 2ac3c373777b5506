package com.ixvodex.util;

import java.util.ArrayDeque;

/**
 * Bounded LIFO stack: when full, a push drops the oldest element. pop and peek return null when empty.
 *
 * @param <T> the type of the elements
 */
public class CXStackLifo<T> {

    private final int pMax;
    private final ArrayDeque<T> pStack = new ArrayDeque<>();

    /**
     * @param aMax the maximum number of elements (at least 1)
     */
    public CXStackLifo(int aMax) {
        pMax = Math.max(1, aMax);
    }

    /**
     * Pushes an element; drops the oldest one when the stack is full.
     *
     * @param aElmt the element (not null)
     */
    public synchronized void push(T aElmt) {
        if (pStack.size() >= pMax) {
            pStack.removeLast();
        }
        pStack.push(aElmt);
    }

    /**
     * @return the last element pushed, removed from the stack; null when empty
     */
    public synchronized T pop() {
        return pStack.poll();
    }

    /**
     * @return the last element pushed, left in the stack; null when empty
     */
    public synchronized T peek() {
        return pStack.peek();
    }

    /**
     * Empties the stack.
     */
    public synchronized void clear() {
        pStack.clear();
    }

    /**
     * Self-test: a stack of 3 receives 5 elements and must give back the last 3, newest first.
     *
     * @throws IllegalStateException when the stack does not behave so
     */
    public static void testStackLifo() {
        CXStackLifo<Integer> wStack = new CXStackLifo<>(3);
        for (int i = 1; i <= 5; i++) {
            wStack.push(i);
        }
        StringBuilder wSB = new StringBuilder();
        for (Integer x = wStack.pop(); x != null; x = wStack.pop()) {
            wSB.append(x);
        }
        if (!"543".equals(wSB.toString()) || wStack.peek() != null) {
            throw new IllegalStateException("CXStackLifo test failed: popped[" + wSB + "]");
        }
    }
}
