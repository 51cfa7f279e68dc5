/*
 * Tests SerializationUtils. getSerializedCopy must return an equal but separate object graph. A
 * failure inside the java.io streams must come back as a RuntimeException whose message starts
 * with the java.io exception's class name. main must print one success line after round-tripping
 * its entities.
 */
package com.dorrafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SerializationUtilsTest {

    @Test
    public void copyIsDeep() {
        ArrayList<SerializableTestEntity> original = new ArrayList<SerializableTestEntity>(
                Arrays.asList(new SerializableTestEntity("first", 1), new SerializableTestEntity("last", 99)));
        @SuppressWarnings("unchecked")
        ArrayList<SerializableTestEntity> copy = (ArrayList<SerializableTestEntity>) SerializationUtils.getSerializedCopy(original);
        // ArrayList.equals compares element by element, so this relies on SerializableTestEntity's
        // equals.
        assertEquals(original, copy);
        assertNotSame(original, copy);
        // Checking an element as well as the list shows that the contents were copied too, not
        // only the container.
        assertNotSame(original.get(0), copy.get(0));
    }

    @Test
    public void bytesThatAreNoStreamThrow() {
        try {
            // Three bytes are shorter than the four-byte header that ObjectOutputStream writes, so
            // reading fails inside java.io. The test accepts any java.io exception name at the
            // start of the message.
            SerializationUtils.deSerialize(new byte[] {1, 2, 3});
            fail("no RuntimeException");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("java.io."));
        }
    }

    @Test
    public void objectThatIsNotSerializableThrows() {
        try {
            // ArrayList itself is serializable but a plain Object is not, so writing fails only
            // when it reaches the element.
            SerializationUtils.serialize(new ArrayList<Object>(Arrays.asList(new Object())));
            fail("no RuntimeException");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("java.io.NotSerializableException"));
        }
    }

    @Test
    public void mainRoundTripsTheTestEntities() throws Exception {
        String out = StdOut.of(() -> SerializationUtils.main(new String[0]));
        assertEquals("Success: Serialization and deserialization were successful", out.trim());
    }
}
