package com.dorrafen.util.testing.sample;

import junit.framework.TestCase;

/**
 * Found by DynamicTestHarnessTest below this package; Surefire runs it too, and it passes.
 */
public class SampleTest extends TestCase {
    public SampleTest(String name) {
        super(name);
    }

    public void testOne() {
    }

    public void testTwo() {
    }

    public static TestCase[] getTests() {
        return new TestCase[] {new SampleTest("testOne"), new SampleTest("testTwo")};
    }

    /** Found as well, unless excluded: its test fails. */
    public static class ExcludedTest extends TestCase {
        public ExcludedTest(String name) {
            super(name);
        }

        public void testExcluded() {
            fail("an excluded class ran");
        }

        public static TestCase[] getTests() {
            return new TestCase[] {new ExcludedTest("testExcluded")};
        }
    }
}
