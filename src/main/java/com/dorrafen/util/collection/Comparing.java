package com.dorrafen.util.collection;

import java.util.Collection;

/**
 * Description: Utility class that compares values for equality.
 */
public abstract class Comparing {
    /* Default equality check, assumes all object in collection implement equals properly */
    private static final BinaryPredicate<Object> EQUALS_PREDICATE =
        new BinaryPredicate<Object>() {
            public boolean execute(Object one, Object two) {
                // Calls equals on the first argument, so a null element in either compared array
                // throws NullPointerException.
                return one.equals(two);
            }
        };

    /**
     * Static utility comparison function to compare the objects for equality.
     *
     * @param object1 java.lang.Object
     * @param object2 java.lang.Object
     * @return boolean
     */
    public static boolean objectsEqual(Object object1, Object object2) {
        // Two nulls count as equal and a single null as unequal. Otherwise object1's equals
        // decides.
        if ((object1 == null) && (object2 == null)) {
            return true;
        }

        if ((object1 == null) || (object2 == null)) {
            return false;
        }

        return object1.equals(object2);
    }

    /**
     * Compare two arrays for equality.
     *
     * @param first  Object[]
     * @param second Object[]
     * @return boolean
     */
    public static final boolean arraysEqual(Object[] first, Object[] second) {
        return arraysEqual(first, second, EQUALS_PREDICATE);
    }

    /*
     * Compare two arrays of the same type using a provided BinaryPredicate
    */
    public static final <T> boolean arraysEqual(T[] first, T[] second,
                                               BinaryPredicate<T> predicate) {
        // both null is OK
        if ((first == null) && (second == null)) {
            return true;
        }

        //one but not both is a failure
        if ((first == null) || (second == null)) {
            return false;
        }

        // don't bother if sizes differ
        if (first.length != second.length) {
            return false;
        }

        // look for unmatched elements
        return foundAllElements(first, second, predicate) &&
            foundAllElements(second, first, predicate);
    }

    public static final boolean collectionsEqual(Collection first,
                                                  Collection second) {
        return collectionsEqual(first, second, EQUALS_PREDICATE);
    }

    /*
     * Compare two collections of the same type using a provided BinaryPredicate
    */
    public static final <T> boolean collectionsEqual(Collection<T> first,
                                                       Collection<T> second,
                                                       BinaryPredicate<T> predicate) {
        // both null is OK
        if ((first == null) && (second == null)) {
            return true;
        }

        // flat out failure
        if ((first == null) || (second == null)) {
            return false;
        }

        // sometimes easy to fail
        if (first.size() != second.size()) {
            return false;
        }

        // convert to a typed array
        T[] firstArray = (T[]) first.toArray();
        // Both casts are unchecked. toArray returns Object[], which works here only because T is
        // erased.
        T[] secondArray = (T[]) second.toArray();

        // let the arraysEqual method do the work
        return arraysEqual(firstArray, secondArray, predicate);
    }

    private Comparing() {
    }

    private static boolean foundAllElements(Object[] source, Object[] candidates) {
        return foundAllElements(source, candidates, EQUALS_PREDICATE);
    }

    /**
     * Checks only that each source element matches some candidate. Positions and counts are
     * ignored, so [a,b] equals [b,a], and [a,a,b] equals [a,b,b].
     */
    private static <T> boolean foundAllElements(T[] source, T[] candidates,
                                               BinaryPredicate<T> predicate) {
        // Each pass makes up to n×n predicate calls, e.g. 100 elements need up to 10000 calls per
        // pass.
        for (int i = 0; i < source.length; i++)
            if (!foundElement(source[i], candidates, predicate)) {
                return false;
            }

        return true;
    }

    /**
     * The predicate is called as (element, candidate), and arraysEqual swaps the arrays on its
     * second pass. A predicate should therefore be symmetric.
     */
    private static <T> boolean foundElement(T element, T[] candidates,
                                           BinaryPredicate<T> predicate) {
        for (int i = 0; i < candidates.length; i++) {
            if (predicate.execute(element, candidates[i])) {
                return true;
            }
        }

        return false;
    }
}
