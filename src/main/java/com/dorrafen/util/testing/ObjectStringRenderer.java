package com.dorrafen.util.testing;

/**
 * The toString method of this interface takes an object and returns a string representation
 * of the description of the object.
 */
public interface ObjectStringRenderer {
    /**
     * Produces the text shown for an unmatched element in a compareArrays failure.
     */
    String toString(Object object);
}
