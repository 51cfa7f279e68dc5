package com.dorrafen.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

/**
 * Description Extends java.util.Properties to provide sorted Enumerations.
 *
 * This version of java.util.Properties ensures that the key names are
 * returned in alphabetically sorted order. This implementation also allows a
 * user defined comparator to be specified which can be used for more
 * complex key name comparisons. The default implementation uses
 * java.util.Collections.sort() to sort the key names.
 *
 */
public class SortedProperties extends Properties {
    /**
     * Null means keys are sorted in natural String order.
     */
    private Comparator<String> comparator = null;

    /**
     * Sets the comparator used to sort key names.
     * @param c User defined Comparator used to sort key names.
     */
    public void setComparator(Comparator<String> c) {
        comparator = c;
    }

    public Enumeration<Object> keys() {
        // Every key is cast to String, so a non-String key throws ClassCastException.
        Set keys = super.keySet();
        ArrayList<String> elements = new ArrayList<String>();

        for (Object key : keys) {
            elements.add((String) key);
        }

        if (comparator != null) {
            Collections.sort(elements, comparator);
        } else {
            Collections.sort(elements);
        }

        // The enumeration holds a sorted snapshot. Keys added or removed afterwards are not
        // reflected in it.
        return new EnumerationImpl(elements);
    }

    private class EnumerationImpl implements Enumeration<Object> {
        private ArrayList elements;

        private EnumerationImpl(ArrayList elements) {
            this.elements = elements;
        }

        public boolean hasMoreElements() {
            return !elements.isEmpty();
        }

        public Object nextElement() {
            if (elements.isEmpty()) {
                throw new NoSuchElementException();
            }

            // Consumes the list from the front, so the enumeration can be walked only once. Each
            // step shifts the remaining keys.
            return elements.remove(0);
        }
    }
}
