package com.dorrafen.util.collection;

/**
 * Description: Single Predicate for operations on types.
 */
public interface UnaryPredicate<T> {

    /**
     * Execute the operation on a single object.
     * @param object T
     * @return boolean
     */    
    boolean execute(T object);
}
