/*
 * Tests TestHarness.compareArrays, which must pass when both arrays hold the same elements in any
 * order, counting repeats. Otherwise it fails with one line per unmatched element: missing
 * expected elements first, then unexpected ones. Each line uses the label, or the given prefixes
 * when they are passed.
 */
package com.dorrafen.util.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import junit.framework.AssertionFailedError;

public class TestHarnessTest {
    /**
     * Each line of the failure message ends with the platform line separator.
     */
    private static final String NEWLINE = System.getProperty("line.separator");

    /** A caller's test case, used here only for its comparisons. */
    static class Harness extends TestHarness {
        Harness() {
            super("compare");
        }
    }

    @Test
    public void arraysInAnotherOrderPass() {
        // b appears twice in both arrays, so the arrays match.
        new Harness().compareArrays(new Object[] {"a", "b", "b"}, new Object[] {"b", "a", "b"}, "row");
    }

    @Test
    public void mismatchListsMissingBeforeUnexpected() {
        try {
            // Trace: expected a, a, b against actual c, b, a. b and one a are matched, which
            // leaves the second a missing and c unexpected.
            new Harness().compareArrays(new Object[] {"a", "a", "b"}, new Object[] {"c", "b", "a"}, "row");
            fail("no failure");
        } catch (AssertionFailedError e) {
            assertEquals("did not find row a" + NEWLINE + "did not expect row c" + NEWLINE, e.getMessage());
        }
        try {
            // The fourth argument prefixes unexpected elements and the fifth prefixes missing
            // ones, yet the missing line still comes first. The label ok appears nowhere in the
            // message.
            new Harness().compareArrays(new Object[] {"x"}, new Object[] {"y"}, "ok", "unexpected:", "missing:");
            fail("no failure");
        } catch (AssertionFailedError e) {
            assertEquals("missing: x" + NEWLINE + "unexpected: y" + NEWLINE, e.getMessage());
        }
    }
}
