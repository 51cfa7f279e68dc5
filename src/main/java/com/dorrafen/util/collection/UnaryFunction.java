package com.dorrafen.util.collection;

import java.io.Serializable;

/**
 * Description: Functional interface for operatoins on a single types.
 */
public interface UnaryFunction<T> extends Serializable {
    /**
     * Extends Serializable, so an implementation must hold only serializable state to be
     * serialized.
     */
    public Object execute(T object);
}
