package com.dorrafen.util;

/**
 * Description: Assert is used to improve the robustness and corectness
 * of computer programs by expressing assertions. These are logical statements
 * about program conditions, program state, and relationships between
 * program variables that are expected to be always true at programpoints
 * where the assertions are evaulated. If an assertion evaluates to false,
 * it indicates an unexpected condition the program could not handle.
 * <p/>
 * Three types of assertion statements,<br>
 * Preconditions: statements about what must be true before a method or
 * constructor is called.<br>
 * Postconditions: statements about what must be true after a method
 * or constructor has completed sucessfully.<br>
 * Invariants: statements about what must always be true at a particular
 * point of a program.<br>
 * <p/>
 * All three types of assertions are enabled by default. Each type can be
 * disabled by setting the corresponding public static flag to false.
 */
public class Assert {
    /**
     * Read on every call, so setting this to false at runtime turns off later precondition checks.
     * The caller still evaluates the condition argument either way.
     */
    static public boolean PRECONDITIONS = true;

    /**
     * Same rule for invariant. Once it is false, a failing invariant passes silently.
     */
    static public boolean INVARIANTS = true;

    /**
     * Same rule for postcondition.
     */
    static public boolean POSTCONDITIONS = true;

    /**
     * Constants for failure messages.
     */
    private static String ASSERTION_FAILURE_PREFIX = "Assertion failure: ";

    private static String INVARIANT_FAILURE_PREFIX = "Invariant failure: ";

    private static String PRECONDITION_FAILURE_PREFIX = "Precondition failure: ";

    private static String POSTCONDITION_FAILURE_PREFIX = "Postcondition failure: ";

    /**
     * considering a condition that should be invarient at a specific point
     * in the application.
     *
     * @param condition    is the condition to check.
     * @param errorMessage is the message to display in case of error.
     * @throws AssertionFailureException
     */
    public static void invariant(boolean condition, String errorMessage) {
        // The prefix is joined to the message only when the check fails. A null errorMessage gives
        // the prefix followed by "null".
        if ((INVARIANTS && (!condition))) {
            throw new AssertionFailureException(INVARIANT_FAILURE_PREFIX +
                    errorMessage);
        }
    }

    /**
     * Postcondition: asserts the post conditions have been met before
     * exiting a method.
     *
     * @param condition is the condition to check.
     * @param errorMessage is the message to display in case of error.
     * @throws AssertionFailureException
     */
    public static void postcondition(boolean condition, String errorMessage) {
        if ((POSTCONDITIONS && (!condition))) {
            throw new AssertionFailureException(POSTCONDITION_FAILURE_PREFIX +
                    errorMessage);
        }
    }

    /**
     * Precondition: this check the precomnditions have been met before
     * entering a method.
     *
     * @param condition is the condition to check.
     * @param errorMessage is the message to display in case of error.
     * @throws AssertionFailureException
     */
    public static void precondition(boolean condition, String errorMessage) {
        // Throws an unchecked exception, so callers need no throws clause.
        if (PRECONDITIONS && (!condition)) {

            throw new AssertionFailureException(PRECONDITION_FAILURE_PREFIX +
                    errorMessage);
        }
    }

    /**
     * considering a condition.
     *
     * @param condition is the condition to check.
     * @param errorMessage is the message to display in case of error.
     * @throws AssertionFailureException
     */
    public static void condition(boolean condition, String errorMessage) {
        if (PRECONDITIONS && !condition) {
            throw new AssertionFailureException(ASSERTION_FAILURE_PREFIX +
                    errorMessage);
        }
    }
}
