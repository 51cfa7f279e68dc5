/*
 * Runs DynamicTestHarness over the compiled classes in target/test-classes, limited to the sample
 * package. It checks the classes the harness announces on System.out and the results the JUnit 3
 * ResultPrinter writes. When getExcludedClasses excludes SampleTest.ExcludedTest, only SampleTest
 * is added and its two tests pass. Without exclusions the nested class is added too, and its
 * failing test makes three runs with one failure.
 */
package com.dorrafen.util.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.dorrafen.util.StdOut;
import com.dorrafen.util.testing.sample.SampleTest;

import junit.textui.ResultPrinter;

public class DynamicTestHarnessTest {

    /** A caller's harness, excluding one class. */
    static class Harness extends DynamicTestHarness {
        protected Class[] getExcludedClasses() {
            return new Class[] {SampleTest.ExcludedTest.class};
        }
    }

    @Test
    public void findsAndRunsTestClassesBelowThePackage() throws Exception {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        final ResultPrinter printer = new ResultPrinter(new PrintStream(result, true));
        // target/test-classes is a relative path, so this expects to run from the project root
        // after the test classes have been compiled.
        String out = StdOut.of(() -> new Harness().runTests("target/test-classes", "com.dorrafen.util.testing.sample", printer, true));
        assertTrue(out, out.contains("Add: com.dorrafen.util.testing.sample.SampleTest"));
        assertFalse(out, out.contains("ExcludedTest"));
        assertTrue(result.toString(), result.toString().contains("OK (2 tests)"));
    }

    @Test
    public void anExcludedClassIsFoundWhenNotExcluded() throws Exception {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        final ResultPrinter printer = new ResultPrinter(new PrintStream(result, true));
        // The anonymous subclass overrides nothing, and the nested class is still added, so the
        // base class excludes nothing here.
        String out = StdOut.of(() -> new DynamicTestHarness() { }.runTests("target/test-classes", "com.dorrafen.util.testing.sample", printer, true));
        assertTrue(out, out.contains("Add: com.dorrafen.util.testing.sample.SampleTest$ExcludedTest"));
        // The expected counts are the two SampleTest tests plus ExcludedTest.testExcluded, which
        // fails.
        assertTrue(result.toString(), result.toString().contains("Tests run: 3,  Failures: 1"));
    }
}
