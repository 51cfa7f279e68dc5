package com.dorrafen.util.collection;

/**
 * Description: Predicate for operations on two types.
 */
public interface BinaryPredicate<T> {
    /**
     * Execute the operation on the two types.
     * @param object T
     * @param other T
     * @return boolean
     */
    boolean execute(T object, T other);
}
