/*
 * Checks that ChainedException keeps its own message while wrapping a parent. Its stack-trace
 * string must hold the parent's trace first, then a "Caused Exception:" line, then its own trace,
 * and printStackTrace must print exactly that string. A copy made through serialization must start
 * with MARKER and keep the parent, while the original must not contain MARKER.
 */
package com.dorrafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ChainedExceptionTest {
    /**
     * Must match the text the serialized copy starts with, character for character.
     */
    private static final String MARKER = "<<EXCEPTION HAS BEEN SERIALIZED; TRACE MAY BE FROM A REMOTE VM>>";

    @Test
    public void traceHoldsParentThenCausedThenOwn() {
        ChainedException e = new ChainedException("outer reason", new IllegalStateException("inner reason"));
        assertEquals("outer reason", e.getMessage());
        String trace = e.getStackTraceString();
        int parent = trace.indexOf("java.lang.IllegalStateException: inner reason");
        int caused = trace.indexOf("Caused Exception:");
        int own = trace.indexOf("com.dorrafen.util.ChainedException: outer reason");
        // Passing trace as the message shows the whole trace on failure. Because parent >= 0 and
        // the order is strict, all three parts must be present.
        assertTrue(trace, parent >= 0 && parent < caused && caused < own);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(bytes, true));
        // printStackTrace must add exactly one platform line separator to the string and nothing
        // else.
        assertEquals(trace + System.getProperty("line.separator"), bytes.toString());
    }

    @Test
    public void serializedCopyCarriesMarkerAndOriginalDoesNot() {
        ChainedException e = new ChainedException("reason", new Exception("parent"));
        ChainedException copy = (ChainedException) SerializationUtils.getSerializedCopy(e);
        assertTrue(copy.getStackTraceString().startsWith(MARKER));
        assertTrue(copy.getStackTraceString().contains("Caused Exception:"));
        assertEquals("parent", copy.getParent().getMessage());
        // Only the copy carries the marker, so serializing must not change the original's trace.
        assertFalse(e.getStackTraceString().contains(MARKER));
    }
}
