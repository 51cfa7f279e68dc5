package com.dorrafen.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: Generic interface utility functions operating on any
 *              <code>java.util.Collection</code> interface.
 */
public abstract class CollectionUtils {
    /**
     * Select the target object. Execute the predicate
     * on each object in the collection and add to the
     * result collection when a hit is found.
     */
    public static <T> Collection<T> select(Collection<T> collection,
                                            UnaryPredicate<T> predicate) {
        // Returns a new list in iteration order and leaves the input unmodified. The same holds
        // for reject.
        ArrayList<T> result = new ArrayList<T>();

        for (T object : collection) {
            if (predicate.execute(object)) {
                result.add(object);
            }
        }

        return result;
    }

    /**
     * Reject the target object. Execute the predicate
     * on each object in the collection and add to the
     * result collection when a hit is not found.
     *
     */
    public static <T> Collection<T> reject(Collection<T> collection,
                                            UnaryPredicate<T> predicate) {
        ArrayList<T> result = new ArrayList<T>();

        for (T o : collection) {
            if (!predicate.execute(o)) {
                result.add(o);
            }
        }

        return result;
    }

    /**
     * Select the target object. Execute the predicate
     * on each object in the collection and add to the
     * result collection when a hit is found.
     */
    public static <T> List<T> select(List<T> collection,
                                      UnaryPredicate<T> predicate) {
        // This overload is picked at compile time when the argument's static type is List, so the
        // result is a List.
        ArrayList<T> result = new ArrayList<T>();

        for (T object : collection) {
            if (predicate.execute(object)) {
                result.add(object);
            }
        }

        return result;
    }

    /**
     * Reject the target object. Execute the predicate
     * on each object in the collection and add to the
     * result collection when a hit is not found.
     */
    public static <T> List<T> reject(List<T> collection,
                                      UnaryPredicate<T> predicate) {
        ArrayList<T> result = new ArrayList<T>();

        for (T o : collection) {
            if (!predicate.execute(o)) {
                result.add(o);
            }
        }

        return result;
    }
    
    /**
     * Select the first target object. Execute the predicate
     * on each successiv object in the collection and breaks on
     * the first hit.
     */
    public static <T> T selectFirst(Collection<T> collection,
                                            UnaryPredicate<T> predicate) {
        // Returns null when nothing matches, which looks the same as a matching null element.
        for (T o : collection) {        	
            if (predicate.execute(o)) {
                return o;
            }
        }

        return null;
    }

    /**
     * Detect the target object. Execute the predicate
     * on each object in the collection and stop searching
     * when the first occurence is found.
     */
    public static <T> boolean detect(Collection<T> collection,
                                      UnaryPredicate<T> predicate) {
        // Stops at the first match. An empty collection returns false.
        for (T o : collection) {
            if (predicate.execute(o)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts an array to a <code>java.util.List</code>.
     */
    public static <T> List<T> asList(T[] array) {
        // Returns a mutable ArrayList, unlike Arrays.asList, which is fixed-size. A null array
        // throws NullPointerException.
        ArrayList<T> l = new ArrayList<T>();

        for (int i = 0; i < array.length; i++) {
            l.add(array[i]);
        }

        return l;
    }

    /**
     * Unions two sets using commont set operations.
     * @param first java.util.Set
     * @return java.util.Set containing elements in either set
     */
    public static Set union(Set first, Set second) {
        // Works on a copy of first, so neither input set is modified. The other set operations
        // follow the same rule.
        Set result = new HashSet(first);
        result.addAll(second);

        return result;
    }

    /**
     * Intersects two sets using commont set operations.
     * @param first java.util.Set
     * @return java.util.Set containing elements that intersect between two sets
     */
    public static Set intersection(Set first, Set second) {
        Set result = new HashSet(first);
        result.retainAll(second);

        return result;
    }

    /**
     * Subtracts the second set from the first using commont set operations.
     * @param first java.util.Set
     * @return java.util.Set containing elements of the first set not in the second
     */
    public static Set difference(Set first, Set second) {
        Set result = new HashSet(first);
        result.removeAll(second);

        return result;
    }

    /**
     * Symmetric difference of two sets using commont set operations.
     * @param first java.util.Set
     * @return java.util.Set containing elements that aren't an intersection
     */
    public static Set symmetricDifference(Set first, Set second) {
        // For example, {1,2,3} and {2,3,4} give union {1,2,3,4}, minus intersection {2,3}, leaving
        // {1,4}.
        Set result = new HashSet(first);
        result.addAll(second);

        Set tmp = new HashSet(first);
        tmp.retainAll(second);

        result.removeAll(tmp);

        return result;
    }
}
