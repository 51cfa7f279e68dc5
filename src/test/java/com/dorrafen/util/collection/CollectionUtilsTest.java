/*
 * Tests CollectionUtils with one predicate, EVEN. select and reject must return new lists in
 * iteration order and leave their input unchanged. selectFirst must return the first match or
 * null, and detect must say whether any element matches. asList must give a list that can grow,
 * and the four set operations must return new sets without changing their arguments.
 */
package com.dorrafen.util.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class CollectionUtilsTest {
    private static final UnaryPredicate<Integer> EVEN = new UnaryPredicate<Integer>() {
        public boolean execute(Integer i) {
            // For negative odd numbers, % gives -1, which is still not 0, so only even values
            // (including 0) match.
            return i % 2 == 0;
        }
    };

    private static Set<Integer> set(Integer... values) {
        return new HashSet<Integer>(Arrays.asList(values));
    }

    @Test
    public void selectAndRejectKeepOrderAndLeaveTheInputAlone() {
        List<Integer> list = Arrays.asList(1, 2, 3, 4, 5);
        assertEquals(Arrays.asList(2, 4), CollectionUtils.select(list, EVEN));
        assertEquals(Arrays.asList(1, 3, 5), CollectionUtils.reject(list, EVEN));
        // A LinkedHashSet checks that a Collection that is not a List is accepted. The comparison
        // with List.equals checks that its iteration order is kept.
        Collection<Integer> collection = new LinkedHashSet<Integer>(list);
        assertEquals(Arrays.asList(2, 4), CollectionUtils.select(collection, EVEN));
        assertEquals(Arrays.asList(1, 3, 5), CollectionUtils.reject(collection, EVEN));
        // The input list must still hold all five values in order after select and reject.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), list);
    }

    @Test
    public void selectFirstAndDetectStopAtTheFirstMatch() {
        // The result must be 4, the first even element, and not 6. With no match, the result is
        // null rather than an exception.
        assertEquals(Integer.valueOf(4), CollectionUtils.selectFirst(Arrays.asList(3, 4, 6), EVEN));
        assertNull(CollectionUtils.selectFirst(Arrays.asList(1, 3), EVEN));
        assertTrue(CollectionUtils.detect(Arrays.asList(1, 2), EVEN));
        // An empty list must give false.
        assertFalse(CollectionUtils.detect(Arrays.<Integer>asList(), EVEN));
    }

    @Test
    public void asListGivesAListThatGrows() {
        // Arrays.asList would throw UnsupportedOperationException on add, so a successful add
        // shows that this list is resizable.
        List<String> list = CollectionUtils.asList(new String[] {"a", "b"});
        list.add("c");
        assertEquals(Arrays.asList("a", "b", "c"), list);
    }

    @Test
    public void setOperations() {
        Set<Integer> first = set(1, 2, 3);
        Set<Integer> second = set(2, 3, 4);
        // With {1, 2, 3} and {2, 3, 4}, the expected results are: union {1, 2, 3, 4}, intersection
        // {2, 3}, difference {1} (in the first set only), and symmetric difference {1, 4}.
        assertEquals(set(1, 2, 3, 4), CollectionUtils.union(first, second));
        assertEquals(set(2, 3), CollectionUtils.intersection(first, second));
        assertEquals(set(1), CollectionUtils.difference(first, second));
        assertEquals(set(1, 4), CollectionUtils.symmetricDifference(first, second));
        // Both arguments must be unchanged, so each operation builds its own result set.
        assertEquals(set(1, 2, 3), first);
        assertEquals(set(2, 3, 4), second);
    }
}
