package com.dorrafen.util;

/**
 * Description: This exception is thrown by the assertion utility
 * when some programmatic condition offends the assertion statement.
 * (invariant, condition, precondition, postcondition).
 *
 * @see com.dorrafen.util.Assert
 */
class AssertionFailureException extends RuntimeException {

    /**
     * Constructor that will throw an assertion failture exception
     * whenever the condtion for an assertion offends the assertion.
     *
     * @param message is a message specification.
     */
    AssertionFailureException(String message) {
        // Unchecked and package-private. Code outside com.dorrafen.util can catch it only as
        // RuntimeException.
        super(message);
    }
}
