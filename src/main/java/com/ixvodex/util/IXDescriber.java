package com.ixvodex.util;

/**
 * An object able to describe itself in text (traces, debug reports).
 */
public interface IXDescriber {

    /**
     * @return the description of the object
     */
    String descrToString();

    /**
     * Appends the description of the object.
     *
     * @param aSB the builder to append to (a new one when null)
     * @return the builder
     */
    StringBuilder descrToBuilder(StringBuilder aSB);
}
