package com.dorrafen.util.testing;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.ResultPrinter;
import junit.textui.TestRunner;

/**
 * The 'DynamicTestHarness' class is a useful way to test your code.
 * The primary advantage over the alternative approaches is that it
 * searches for your test cases automatically ... and runs them all
 * with a single executable. No managing lists of test cases. It finds
 * them, then runs them. Just follow the naming convention for test
 * cases and read the rest of this documentation.
 * <p>
 * A typical way to test your code might be to create a test case
 * class for each class (or group of classes) in your system.
 * These test case classes correspond one-to-one to the classes in
 * your system that you want to test. For example:
 * <pre><code>
 *   swf.maps(system)                    util.testing(module)
 *       MapRequest                         TestHarness        &lt;- class
 *       MapResult                   &lt;-- (test subject)          under test
 *         ...                               ...
 *         - MapRequestTest            - TestHarnessTest        &lt;- test case
 *         - MapResultTest                                             for
 *         - MapRequestAndResultTest                                class
 * </code></pre>

 * The name of the class under test combined with a naming convention
 * tells the harness which classes are the test classes we want to run.
 * The naming convention is pretty simple: the name of a test class ends
 * with 'Test'. For example, to test the class
 * 'com.dorrafen.swf.maps.MapRequest' the test cases
 * may reside in a class named 'com.dorrafen.swf.maps.MapRequestTest'.
 * <p>
 * The harness creates a JUnit TestSuite on the fly by searching the
 * directory of the given package (below the classes directory) and all
 * its subdirectories for class files whose names end with 'Test'.
 * (This process works with a directory structure on the file system.)
 * Classes returned by 'getExcludedClasses' or added with 'excludeClassName'
 * are skipped.
 * <p>
 * For every test class found, the harness invokes its static 'getTests'
 * method, which must return an array of TestCase objects. Each of these
 * is added to the suite, and the suite is then run.
 */
public abstract class DynamicTestHarness
{
    /**
     * default root of the class file tree
     */
    static private final String DEFAULT_CLASSES_DIR = "classes";

    /**
     * if a filename doesnt have this, it isnt a class file
     */
    static private final String CLASS_FILE_SUFFIX = ".class";

    /**
     * reflective name of the 'gather test methods method' ... which MUST EXIST in your test cases
     */
    static private final String TEST_SUITE_METHOD_NAME = "getTests";

    /**
     * Matched against the end of the fully qualified class name, not against the file path.
     */
    private static final String DEFAULT_TEST_PATTERN_SUFFIX = "Test";

    private Collection<String> _excludedList;
    private String _classesDir;

    /**
     * The default suffix selects classes such as com.x.FooTest.
     */
    private String _testPatternSuffix = DEFAULT_TEST_PATTERN_SUFFIX;

    /**
     * Default method that is used to run test cases
     * CLASSES_DIRECTORY is the root of the class file tree
     * PACKAGE is the entry point of the tree
     */
    public void runTests(String packageName, boolean verbose) {
        // A relative "classes" resolves against the JVM working directory.
        runTests(DEFAULT_CLASSES_DIR, packageName, verbose);
    }

    public void runTests(String classesDir, String packageName, boolean verbose) {
        runTests(classesDir, packageName, null, verbose);
    }

    /**
     *  Run all the test cases. You can, if you want, specify the JUnit
     *  non-graphical test printer.
     *  CLASSES_DIRECTORY is the root of the class file tree
     *  PACKAGE is the entry point of the tree
     */
    public void runTests(String classesDir, String packageName, ResultPrinter printer, boolean verbose) {
        // Must be set before the directory search, because extractClassName cuts exactly its
        // length plus one separator. classesDir therefore must not end with a separator.
        _classesDir = classesDir;

        System.out.println("");
        System.out.println("Building Test Suite: " + packageName);

        // Dots in the package become path separators. For example "classes" and "com.x" give
        // classes/com/x.
        String startingDir = _classesDir + File.separatorChar + packageName.replace('.', File.separatorChar);

        TestSuite suite = new TestSuite();

        addTestsToSuite(suite, startingDir, verbose);

        System.out.println("");
        System.out.println("Running Test Suite...");

        if (printer == null) {
            // With no printer, the standard text runner output is used.
            TestRunner.run(suite);
        } else {
            TestRunner runner = new TestRunner(printer);
            runner.doRun(suite);
        }
    }

    protected Class[] getExcludedClasses() {
        return new Class[0];
    }

    /**
     * base constructor
     */
    protected DynamicTestHarness () {
        // getExcludedClasses is called from this constructor, before any subclass field
        // initializers run. Overrides must not depend on subclass instance fields.
        _excludedList = new ArrayList();
        // Get a list of classes to be excluded;
        Class[] exclude = getExcludedClasses();

        for (int i = 0; i < exclude.length; i++) {
            excludeClassName(exclude[i].getName());
        }
    }

    /**
     * Add this class name to the list of names to be excluded
     */
    protected void excludeClassName(String name) {
        _excludedList.add(name);
    }

    private boolean isExcluded(String className) {
        // Only an exact fully qualified name match excludes a class.
        return _excludedList.contains(className);
    }

    /**
     * Recursively searches the directory for test class files
     * and adds the tests returned by their getTests() method
     * (named in TEST_SUITE_METHOD_NAME above) to the suite.
     */
    private void addTestsToSuite(TestSuite suite, String directoryName, boolean verbose) {
        System.out.println("  Searching directory: " + directoryName);

        File directoryFile = new File(directoryName);
        File[] fileList = directoryFile.listFiles();

        // listFiles returns null for a path that is not a directory or cannot be read. A missing
        // starting directory therefore yields an empty suite without an error.
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                File individualFile = fileList[i];

                if (individualFile.isDirectory()) {
                    addTestsToSuite(suite, individualFile.getPath(), verbose);
                } else if (isTestCase(individualFile)) {
                    addTestsFor(suite, individualFile, verbose);
                }
            }
        }
    }

    private boolean isTestCase(File file) {
        // This check comes first so that extractClassName always finds ".class" to strip.
        if (!file.getName().endsWith(CLASS_FILE_SUFFIX)) {
            return false;
        }

        String className = extractClassName(file);

        if (isExcluded(className)) {
            return false;
        }

        return className.endsWith(_testPatternSuffix);
    }

    private String extractClassName(File file) {
        String className = file.getPath().replace(File.separatorChar, '.');
        // Drops the classesDir prefix and the separator after it. For example
        // classes/com/x/FooTest.class becomes com.x.FooTest.class.
        className = className.substring(_classesDir.length() + 1);
        // lastIndexOf strips only the final suffix.
        className = className.substring(0, className.lastIndexOf(CLASS_FILE_SUFFIX));
        return className;
    }

    private void addTestsFor(TestSuite suite, File file, boolean verbose) {
        String className = extractClassName(file);

        if (!isExcluded(className)) {

            Class testClass;

            try {
                // The class is loaded but not initialized, so static initializers run only when
                // getTests is invoked.
                testClass = Class.forName(className, false, this.getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("ClassNotFoundException: No such class: " + className);
            }

            Method testMethod;
            Object result = null;

            try {
                // getTests must be public and take no parameters. getMethod finds only public
                // methods.
                testMethod = testClass.getMethod( TEST_SUITE_METHOD_NAME );
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("NoSuchMethodException: No such method: "
                    + className
                    + "."
                    + TEST_SUITE_METHOD_NAME
                    + "(TestSuite, String)"
                );
            }

            try {
                if (verbose) {
                    System.out.println("    Add: " + className);
                }

                // getTests must be static, since the Class object passed here is not an instance
                // of the test class.
                result = testMethod.invoke(testClass);   // static method, the target is ignored
            } catch (IllegalAccessException e) {
                throw new RuntimeException("IllegalAccessException: Unable to invoke method: "
                    + TEST_SUITE_METHOD_NAME);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new RuntimeException("InvocationTargetException: Exception occurred in method: "
                    + testClass
                    + "."
                    + TEST_SUITE_METHOD_NAME
                );
            }

            // getTests must return a non-null TestCase array. Anything else fails at this cast or
            // at tests.length.
            TestCase[] tests = (TestCase[]) result;

            for (int i=0; i<tests.length; i++) {
                if (verbose) {
                    System.out.println(" Method: " + tests[i].getClass().getName() + "." + tests[i].getName());
                }
                // Tests are added in the order getTests returns them.
                suite.addTest(tests[i]);
            }
        }
    }
}
