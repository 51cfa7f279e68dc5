package com.dorrafen.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description: Reads a stream into a byte array.
 */
public class StreamReader {
    /**
     * readStream reads the stream contents of an inputstream
     * @param in InputStream to read
     * @return byte[]
     * @throws IOException
     */
    public static byte[] readStream(InputStream in) throws IOException {
        // Each chunk copies the whole array again. For example, 10000 bytes read as 4096, 4096 and
        // 1808 build arrays of 4096, 8192 and then 10000.
        int max = 4096;
        byte[] input = new byte[0];
        int bytesRead = 0;

        do {
            byte[] buffer = new byte[max];
            // Stops at end of stream. An empty stream returns a zero-length array, and the stream
            // is left open.
            if ((bytesRead = in.read(buffer)) > 0) {
                byte[] tmp = new byte[input.length + bytesRead];
                if (input.length > 0) {
                    System.arraycopy(input, 0, tmp, 0, input.length);
                }
                System.arraycopy(buffer, 0, tmp, input.length, bytesRead);
                input = tmp;
            }
        } while (bytesRead > 0);

        return input;
    }
}
