/*
 * Checks that SortedProperties.keys enumerates keys in natural String order, whatever order they
 * were set in. After setComparator, the same call must use the given comparator, here reversing
 * the order.
 */
package com.dorrafen.util.collection;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SortedPropertiesTest {

    @Test
    public void keysComeInNaturalOrderOrByTheComparator() {
        SortedProperties properties = new SortedProperties();
        properties.setProperty("beta", "2");
        properties.setProperty("alpha", "1");
        properties.setProperty("gamma", "3");
        List<Object> natural = Collections.list(properties.keys());
        assertEquals(Arrays.<Object>asList("alpha", "beta", "gamma"), natural);

        // The comparator is set after the three entries already exist, and it must still take
        // effect on the next keys() call.
        properties.setComparator(Collections.<String>reverseOrder());
        assertEquals(Arrays.<Object>asList("gamma", "beta", "alpha"), Collections.list(properties.keys()));
    }
}
