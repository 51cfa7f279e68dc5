/*
 * Tests Options and Options2, which parse arguments from an array or a StringTokenizer against a
 * target string of option names. In the target string, a name ending in a colon takes a value.
 * Recognised options are stored with their values, and problems are collected in getErrors by
 * option name rather than thrown. Arguments that are neither options nor option values come back
 * from shiftArray or shiftTokenizer. Options2 passes unknown options through as arguments instead
 * of reporting them.
 */
package com.dorrafen.util.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.StringTokenizer;

import org.junit.Test;

import com.dorrafen.util.StdOut;

public class OptionsTest {
    /**
     * name: takes a value, while b, g and version are flags.
     */
    private static final String TARGETS = "b g name: version";

    @Test
    public void flagsValuesAndRemainingArguments() {
        // Trace: "one" is an argument and -b is a flag. The empty string that follows stays an
        // argument because b takes no value. -name consumes "x", and "two" is an argument.
        Options opts = new Options(TARGETS, new String[] {"one", "-b", "", "-name", "x", "two"});
        assertTrue(opts.isOpt("b"));
        // A flag that is present gives "" from getOpt, and an absent one gives null, so isOpt is
        // the way to test for presence.
        assertEquals("", opts.getOpt("b"));
        assertEquals("x", opts.getOpt("name"));
        assertFalse(opts.isOpt("g"));
        assertNull(opts.getOpt("g"));
        assertEquals(2, opts.getOptions().size());
        assertTrue(opts.getErrors().isEmpty());
        assertArrayEquals(new String[] {"one", "", "two"}, opts.shiftArray());
        // The tokenizer is expected to hold only one and two, without the empty argument that
        // shiftArray returns.
        assertEquals(Collections.list(new StringTokenizer("one two")), Collections.list(opts.shiftTokenizer()));

        Options fromTokens = new Options("a: b c", new StringTokenizer("-a 1 -c rest"), false);
        assertEquals("1", fromTokens.getOpt("a"));
        // -a consumes 1 and -c is a flag, which leaves only rest.
        assertArrayEquals(new String[] {"rest"}, fromTokens.shiftArray());
    }

    @Test
    public void unknownDuplicateAndMissingValueAreErrors() {
        // Trace: -zz is unknown, the second -b is a duplicate, and -name at the end has nothing
        // left to use as its value. Errors are keyed by the name without the dash, and arg is
        // still returned.
        Options opts = new Options(TARGETS, new String[] {"-zz", "-b", "-b", "arg", "-name"});
        assertEquals("unknown option", opts.getErrors().get("zz"));
        assertEquals("duplicate option", opts.getErrors().get("b"));
        assertEquals("required option value missing", opts.getErrors().get("name"));
        assertEquals(3, opts.getErrors().size());
        assertArrayEquals(new String[] {"arg"}, opts.shiftArray());
    }

    @Test
    public void options2PassesUnknownOptionsThrough() {
        Options2 opts = new Options2(TARGETS, new String[] {"-zz", "", "-b", "-b", "arg", "-name"});
        assertEquals("duplicate option", opts.getErrors().get("b"));
        assertEquals("required option value missing", opts.getErrors().get("name"));
        assertEquals(2, opts.getErrors().size());
        // The unknown -zz and the empty string after it stay in the arguments, in place. The
        // duplicate -b is still an error, and b keeps its value from the first -b.
        assertArrayEquals(new String[] {"-zz", "", "arg"}, opts.shiftArray());
        assertEquals("", opts.getOpt("b"));
    }

    @Test
    public void mainsParseTheTypedArgumentsThenTheSample() throws Exception {
        // Each main parses the given arguments and then a built-in sample. Options reports the
        // sample's -ab as unknown, and the sample leaves hello, stuff and stuff as arguments.
        String out = StdOut.of(() -> Options.main(new String[] {"-b", "-name", "x", "rest"}));
        assertTrue(out, out.contains("----- found options -----"));
        assertTrue(out, out.contains("name x"));
        assertTrue(out, out.contains("ab unknown option"));
        assertTrue(out, out.contains("----- args left after option parsing -----\nrest\n"));
        assertTrue(out, out.contains("----- args left after option parsing -----\nhello\nstuff\nstuff\n"));

        String out2 = StdOut.of(() -> Options2.main(new String[] {"-b", "-name", "x", "rest"}));
        assertTrue(out2, out2.contains("name x"));
        assertFalse(out2, out2.contains("unknown option"));
        // Options2 keeps -ab as the first leftover argument instead of reporting it.
        assertTrue(out2, out2.contains("----- args left after option parsing -----\n-ab\nhello\nstuff\nstuff\n"));
    }
}
