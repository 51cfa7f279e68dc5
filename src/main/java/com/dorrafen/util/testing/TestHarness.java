/*
 * Provides a JUnit TestCase base with a helper that gathers test cases into a suite, and
 * compareArrays overloads that check two arrays hold the same elements in any order. Shorter
 * overloads supply an equals-based BinaryPredicate, a toString renderer or standard message texts,
 * then delegate to one of two full workers. Each worker copies actual into a list, removes one
 * matching entry per expected element, and reports all unmatched items from both sides in a single
 * failure through fail.
 */
package com.dorrafen.util.testing;

import com.dorrafen.util.collection.BinaryPredicate;

import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public abstract class TestHarness extends TestCase {
    public TestHarness(String name) {
        super(name);
    }

    /**
     * Tests are added in array order; an empty array gives an empty suite.
     */
    protected static TestSuite newTestSuite(TestCase[] tests) {
        TestSuite suite = new TestSuite();

        for (int i=0; i<tests.length; i++) {
            suite.addTest(tests[i]);
        }

        return suite;
    }

    protected final void compareArrays(Object[] expected, Object[] actual, String notExpectedMessage, String missingMessage) {
        // The expected element is the receiver of equals, so a null in expected throws
        // NullPointerException, while a null in actual simply fails to match.
        BinaryPredicate predicate = new BinaryPredicate() {
            public boolean execute(Object first, Object second) {
                return first.equals(second);
            }
        };

        compareArrays(expected, actual, notExpectedMessage, missingMessage, predicate);
    }

    protected final void compareArrays(Object[] expected, Object[] actual, String objectName) {
        BinaryPredicate predicate = new BinaryPredicate() {
            public boolean execute(Object first, Object second) {
                return first.equals(second);
            }
        };

        compareArrays(expected, actual, objectName, predicate);
    }

    protected final void compareArrays(
            Object[] expected,
            Object[] actual,
            String notExpectedMessage,
            String missingMessage,
            BinaryPredicate predicate
    ) {
        ObjectStringRenderer renderer = new ObjectStringRenderer() {
            public String toString(Object o) {
                return o.toString();
            }
        };

        compareArrays(expected, actual, notExpectedMessage, missingMessage, predicate, renderer);
    }

    protected final void compareArrays(
            Object[] expected,
            Object[] actual,
            String objectName,
            BinaryPredicate predicate
    ) {
        ObjectStringRenderer renderer = new ObjectStringRenderer() {
            public String toString(Object object) {
                return object.toString();
            }
        };

        // Builds the messages from objectName, so extra items read "did not expect X" and missing
        // ones read "did not find X".
        compareArrays(expected, actual, "did not expect "+objectName, "did not find "+objectName, predicate, renderer);
    }

    /**
     * This method will compare the arrays and report any differences
     * @param expected the array containing the objects we expect to be in 'actual'
     * @param actual the array of objects which should hold all the 'expected' objects
     * @param notExpectedMessage message to print when 'actual' has an object not in 'expected'
     * @param missingMessage message to print when 'actual' is missing an object in 'expected'
     * @param predicate an object that is passed pairs of objects (first from 'expected', second from 'actual'), and returns true if the objects are a match
     */
    protected final void compareArrays(
            Object[] expected,
            Object[] actual,
            String notExpectedMessage,
            String missingMessage,
            BinaryPredicate predicate,
            ObjectStringRenderer renderer
    ) {
        // Matching treats both arrays as multisets. Each actual element can satisfy at most one
        // expected element because it is removed once matched. For expected [a, a, b] and actual
        // [a, b, c], the first a consumes actual a, the second a finds nothing and is missing, b
        // consumes b, and c stays in actualRemaining.
        ArrayList missingExpected = new ArrayList();
        ArrayList actualRemaining = new ArrayList();

        for (int i = 0; i < actual.length; i++) {
            actualRemaining.add(actual[i]);
        }

        for (int i = 0; i < expected.length; i++) {
            boolean found = false;
            for (int j = 0; j < actualRemaining.size(); j++) {
                // The first match in list order is taken, so with a loose predicate an earlier
                // pairing can leave a later expected element unmatched even though some other
                // pairing would match everything.
                if (predicate.execute(expected[i], actualRemaining.get(j))) {
                    actualRemaining.remove(j);
                    found = true;
                    break;
                }
            }
            if (!found) {
                missingExpected.add(expected[i]);
            }
        }

        boolean hasErrors = false;
        StringBuffer sb = new StringBuffer();
        String NEWLINE = System.getProperty("line.separator");

        // All missing items are listed before the unexpected ones, one line each, so a single
        // failure shows every difference.
        if (missingExpected.size() > 0) {
            hasErrors = true;

            Iterator iter = missingExpected.iterator();
            while (iter.hasNext()) {
                // The default renderer calls toString on the item, so a null left over here throws
                // NullPointerException instead of being reported.
                sb.append(missingMessage + " " + renderer.toString(iter.next())).append(NEWLINE);
            }
        }
        if (actualRemaining.size() > 0) {
            hasErrors = true;

            Iterator iter = actualRemaining.iterator();
            while (iter.hasNext()) {
                sb.append(notExpectedMessage + " " + renderer.toString(iter.next())).append(NEWLINE);
            }
        }

        if (hasErrors) {
            // fail raises an AssertionFailedError, ending the calling test with the whole
            // collected text.
            fail(sb.toString());
        }
    }
    
    protected final void compareArrays(
        Object[] expected,
        Object[] actual,
        String okMessage,
        String notExpectedMessage,
        String missingMessage
    ) {
        // Same equals-based matching as the other default predicates, with the expected element as
        // receiver.
        BinaryPredicate predicate = new BinaryPredicate() {
            public boolean execute(Object first, Object second) {
                return first.equals(second);
            }
        };

        compareArrays(expected, actual, okMessage, notExpectedMessage, missingMessage, predicate);
    }

    protected final void compareArrays(
        Object[] expected,
        Object[] actual,
        String okMessage,
        String notExpectedMessage,
        String missingMessage,
        BinaryPredicate predicate
    ) {
        int numErrors = 0;

        ArrayList missingExpected = new ArrayList();
        ArrayList actualRemaining = new ArrayList();

        for (int i=0; i<actual.length; i++) {
            actualRemaining.add(actual[i]);
        }

        for (int i=0; i<expected.length; i++) {
            boolean found = false;
            for (int j=0; j<actualRemaining.size(); j++) {
                // Uses the same one-to-one consuming match as the renderer-based worker above.
                if (predicate.execute(expected[i], actualRemaining.get(j))) {
                    actualRemaining.remove(j);
                    found = true;
                    break;
                }
            }
            if (!found) {
                missingExpected.add(expected[i]);
            }
        }

        boolean hasErrors = false;
        StringBuffer sb = new StringBuffer();
        String NEWLINE = System.getProperty("line.separator");

        if (missingExpected.size() > 0) {
            hasErrors = true;

            Iterator iter = missingExpected.iterator();
            while (iter.hasNext()) {
                // Here items are joined by string concatenation rather than a renderer, so a null
                // in either list is printed as "null" instead of throwing.
                sb.append(missingMessage + " " + iter.next()).append(NEWLINE);
            }
        }
        if (actualRemaining.size() > 0) {
            hasErrors = true;

            Iterator iter = actualRemaining.iterator();
            while (iter.hasNext()) {
                sb.append(notExpectedMessage + " " + iter.next()).append(NEWLINE);
            }
        }

        if (hasErrors) {
            fail(sb.toString());
        }
    }
}
