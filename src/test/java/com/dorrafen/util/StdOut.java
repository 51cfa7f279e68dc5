package com.dorrafen.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a block and returns what it printed to System.out.
 */
public final class StdOut {
    public interface Block {
        void run() throws Exception;
    }

    public static String of(Block block) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            block.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    private StdOut() {
    }
}
