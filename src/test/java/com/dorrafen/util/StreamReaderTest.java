/*
 * Checks that StreamReader.readStream returns every byte of a 10000-byte stream in order. An empty
 * stream must give an array of length 0, not null.
 */
package com.dorrafen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class StreamReaderTest {

    @Test
    public void streamIsReadWholeWhateverItsLength() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // The cast keeps the low eight bits, so the data cycles through all 256 byte values
            // and a lost or reordered block changes the array.
            data[i] = (byte) i;
        }
        assertArrayEquals(data, StreamReader.readStream(new ByteArrayInputStream(data)));
        assertEquals(0, StreamReader.readStream(new ByteArrayInputStream(new byte[0])).length);
    }
}
