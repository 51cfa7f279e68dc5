/*
 * Tests the Assert checks. Each of the four checks must throw AssertionFailureException when its
 * condition is false, with a fixed prefix followed by the given text, and must return quietly when
 * the condition is true. The three public static flags must switch all four checks off.
 */
package com.dorrafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AssertTest {

    private interface Check {
        void run();
    }

    /**
     * fail throws JUnit's AssertionError, which cannot be caught as AssertionFailureException. So
     * a check that returns normally escapes this catch and fails the test, while a wrong message
     * fails on the assertEquals.
     */
    private static void assertFails(String message, Check check) {
        try {
            check.run();
            fail("no AssertionFailureException");
        } catch (AssertionFailureException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void eachCheckThrowsWithItsPrefixAndPassesWhenTrue() {
        assertFails("Precondition failure: p", () -> Assert.precondition(false, "p"));
        assertFails("Postcondition failure: q", () -> Assert.postcondition(false, "q"));
        assertFails("Invariant failure: i", () -> Assert.invariant(false, "i"));
        assertFails("Assertion failure: c", () -> Assert.condition(false, "c"));
        Assert.precondition(true, "p");
        Assert.postcondition(true, "q");
        Assert.invariant(true, "i");
        Assert.condition(true, "c");
    }

    @Test
    public void eachFlagTurnsItsChecksOff() {
        // The flags are static and shared by the whole JVM, so the finally block must turn them
        // back on. Otherwise later tests that expect failures would pass silently.
        Assert.PRECONDITIONS = false;
        Assert.POSTCONDITIONS = false;
        Assert.INVARIANTS = false;
        try {
            Assert.precondition(false, "p");
            Assert.postcondition(false, "q");
            Assert.invariant(false, "i");
            // condition(false) is also expected to pass with only these three flags off.
            Assert.condition(false, "c");
        } finally {
            Assert.PRECONDITIONS = true;
            Assert.POSTCONDITIONS = true;
            Assert.INVARIANTS = true;
        }
    }
}
