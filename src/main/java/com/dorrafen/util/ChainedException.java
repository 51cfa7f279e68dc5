package com.dorrafen.util;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Description: An exception specialization that can contain, or be chained to,
 * another exception.
 */
public class ChainedException extends Exception {

    /**
     * The empty constructor.
     */
    public ChainedException() {
    }

    /**
     * The Constructor that takes a reason description message.
     *
     * @param reason is the desccription of the exception reason.
     */
    public ChainedException(String reason) {
        // The reason is kept in a field, not passed to super, and getMessage returns it.
        // Constructors without a reason leave it null.
        _reason = reason;
    }

    /**
     * The constructor that chain an exception.
     *
     * @param parent is the exception to chain.
     */
    public ChainedException(Exception parent) {
        _parent = parent;
    }

    /**
     * The constructor that chains an exception and a reason.
     *
     * @param reason is the reason description message.
     * @param parent is the exception to chain.
     */
    public ChainedException(String reason, Exception parent) {
        _reason = reason;
        _parent = parent;
    }

    /**
     * getMessage - gets the message of the exception.
     *
     * @return String of getMessage
     */
    public String getMessage() {
        return _reason;
    }

    /**
     * getLocalMessage - Gets message of the exception in a local language.
     *
     * @return String of the exception message and language localization.
     */
    public String getLocalizedMessage() {
        return _reason;
    }

    /**
     * printStackTrace method - prints the exception stack trace.
     */
    public void printStackTrace() {
        // Locks System.err so the whole trace prints as one block while other threads also write
        // to it.
        synchronized (System.err) {
            System.err.println(getStackTraceString());
        }
    }

    /**
     * PrintStackTrace method - Prints the stack trace to
     * the specified print stream.
     *
     * @param stream is the stram to send the stack trace output.
     */
    public void printStackTrace(PrintStream stream) {
        synchronized (stream) {
            stream.println(getStackTraceString());
        }
    }

    /**
     * PrintStackTrace method - Prints the stack trace to the
     * specified print writer.
     *
     * @param writer is the writer to send the stack trace output.
     */
    public void printStackTrace(PrintWriter writer) {
        synchronized (writer) {
            writer.println(getStackTraceString());
        }
    }

    /**
     * gets the stack trace as a string.
     *
     * @return String with the stack trace.
     */
    public String getStackTraceString() {
        // Built on first use and reused after that.
        cacheStackTrace();
        return _stackTrace;
    }

    /**
     * gets the parent as an exception.
     *
     * @return Exception that was chained.
     */
    public Exception getParent() {
        return _parent;
    }

    /**
     * Gets the reason string.
     *
     * @return String with the reason description string.
     */
    protected String getReason() {
        return _reason;
    }

    private static final String NEWLINE =
            System.getProperty("line.separator");
    private String _reason;
    private Exception _parent;
    /**
     * Volatile so a trace built by one thread is seen by others. Two threads may both build it,
     * and the last write wins.
     */
    private volatile String _stackTrace;

    /* Everything from ths point on is about chaining exceptions */

    /**
     * cacheStackTrace - caches the stack trace as a string.
     */
    private void cacheStackTrace() {
        // Output order is the parent's trace, then the "Caused Exception:" label, then this
        // exception's own trace.
        if (_stackTrace == null) {
            CharArrayWriter charWriter = new CharArrayWriter();
            PrintWriter writer = new PrintWriter(charWriter);
            printParentStackTrace(writer);
            super.printStackTrace(writer);
            _stackTrace = charWriter.toString();
        }
    }

    /**
     * printParentStackTrace - prints the parent stack trace.
     *
     * @param writer is the writer to print the stack trace
     */
    private void printParentStackTrace(PrintWriter writer) {
        // With no parent this prints an empty line before this exception's own trace.
        writer.println(getParentStackTrace());
    }

    /**
     * getParentStackTrace method - gets the parent stack trace
     * as a string.
     *
     * @return String is the parent stack trace.
     */
    private String getParentStackTrace() {
        StringBuffer sb = new StringBuffer();
        if (_parent != null) {
            CharArrayWriter writer = new CharArrayWriter();
            PrintWriter logWriter = new PrintWriter(writer);
            _parent.printStackTrace(logWriter);
            sb.append(writer.toString()).append(NEWLINE);
            sb.append("Caused Exception:").append(NEWLINE);
        }
        return sb.toString();
    }

    /**
     * The writeObject method - custom serialization that stores the
     * cached stack trace with a serialization marker.
     *
     * @param out is the output stream to write the object.
     */
    private void writeObject(java.io.ObjectOutputStream out)
            throws IOException {
        // Filled first so the trace built on this side is the one written to the stream.
        cacheStackTrace();
        // The marker goes only into the written copy. The receiver finds _stackTrace already set
        // and never rebuilds it.
        _stackTrace =
                "<<EXCEPTION HAS BEEN SERIALIZED; TRACE MAY BE FROM A REMOTE VM>>" +
                        NEWLINE +
                _stackTrace;
        out.defaultWriteObject();
        // Cleared so this local instance rebuilds its trace, without the marker, on next use.
        _stackTrace = null;
    }
}
