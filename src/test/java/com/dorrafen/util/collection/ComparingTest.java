/*
 * Tests Comparing. objectsEqual must treat two nulls as equal and a null against a value as
 * unequal. arraysEqual and collectionsEqual must ignore element order but still reject pairs that
 * differ in length or content. A BinaryPredicate, when given, must replace equals as the test for
 * matching elements.
 */
package com.dorrafen.util.collection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ComparingTest {

    @Test
    public void objectsEqualTreatsNulls() {
        assertTrue(Comparing.objectsEqual(null, null));
        assertFalse(Comparing.objectsEqual("a", null));
        assertFalse(Comparing.objectsEqual(null, "a"));
        assertTrue(Comparing.objectsEqual("a", "a"));
        assertFalse(Comparing.objectsEqual("a", "b"));
    }

    @Test
    public void arraysAndCollectionsCompareAsUnordered() {
        // The same elements in another order must count as equal.
        assertTrue(Comparing.arraysEqual(new Object[] {"a", "b"}, new Object[] {"b", "a"}));
        assertFalse(Comparing.arraysEqual(new Object[] {"a", "b"}, new Object[] {"a", "c"}));
        // Every element of each array is found in the other, yet the result must be false, so
        // plain containment is not enough.
        assertFalse(Comparing.arraysEqual(new Object[] {"a"}, new Object[] {"a", "a"}));
        assertFalse(Comparing.arraysEqual(new Object[] {"a"}, null));
        // Two null arrays must be equal, and a null against a non-null array must not.
        assertTrue(Comparing.arraysEqual(null, null));
        assertTrue(Comparing.collectionsEqual(Arrays.asList(1, 2), Arrays.asList(2, 1)));
        assertFalse(Comparing.collectionsEqual(Arrays.asList(1, 2), Arrays.asList(1, 2, 3)));
        assertFalse(Comparing.collectionsEqual(null, Arrays.asList(1)));
    }

    @Test
    public void givenPredicateDecides() {
        BinaryPredicate<String> ignoringCase = new BinaryPredicate<String>() {
            public boolean execute(String one, String other) {
                return one.equalsIgnoreCase(other);
            }
        };
        assertTrue(Comparing.arraysEqual(new String[] {"A", "b"}, new String[] {"B", "a"}, ignoringCase));
        // Without the predicate, elements are matched by equals, which is case-sensitive, so "A"
        // does not match "a".
        assertFalse(Comparing.arraysEqual(new String[] {"A", "b"}, new String[] {"B", "a"}));
        assertTrue(Comparing.collectionsEqual(Arrays.asList("x", "Y"), Arrays.asList("y", "X"), ignoringCase));
    }
}
