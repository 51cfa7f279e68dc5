package com.dorrafen.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Description: Objects can be seialized to disk with other bytewise
 * transport mechanisms with minimal fuss. Note, there's no provision
 * for the serialization of transient fields. These will simply be
 * set to their default values. For example, if user defines a private
 * transient java.util.DateFormat field, on deserialization this field
 * will havea null value and will need to be reset.
 */
public class SerializationUtils {
    /*
     * CTOR is private so class cannot be instantiated.
     */
    private SerializationUtils() {
        //exists only to defeat instantiation.
    }

    /**
     * Copy the object by serializing and deserializing it.
     *
     * @param source the object being copied/serialized/deserialized.
     * @return Object the serialized/deserialized copy.
     */
    public static Object getSerializedCopy(Serializable source) {
        // A deep copy. Every object reachable from source must be Serializable, or serialize
        // fails.
        return deSerialize(serialize(source));
    }

    /**
     * De-serialize the object from ByteStream which was exported from,
     * an serialized object.
     *
     * @param bytes the byte stream representation of the object.
     * @return Object the de-serialized object.
     */
    public static Object deSerialize(byte[] bytes) {
        Object result = null;

        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream is = new ObjectInputStream(bis);
            // Both failures are rethrown unchecked, carrying only the exception's text.
            result = is.readObject();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e.toString());
        }

        return result;
    }

    /**
     * Return a byte array representing the Serializable object.
     *
     * @param object the object to serialize.
     * @return byte[] of the serialized object.
     */
    public static byte[] serialize(Serializable object) {
        // A failure to write, such as a field that is not Serializable, is rethrown unchecked
        // with the exception's text, as deSerialize does.
        byte[] result = new byte[0];

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);

            os.writeObject(object);
            // ObjectOutputStream buffers its output, so it must be flushed before toByteArray or
            // the bytes may be incomplete.
            os.flush();

            result = bos.toByteArray();
            os.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }

        return result;
    }

    /**
     * Main method - to run test cases.
     *
     * @param args arguments for the main execution.
     */
    public static void main(String[] args) {
        SerializableTestEntity test1 = new SerializableTestEntity("first", 1);
        SerializableTestEntity test2 = new SerializableTestEntity("last", 99);
        byte[] testBytes1 = SerializationUtils.serialize(test1);
        byte[] testBytes2 = SerializationUtils.serialize(test2);

        SerializableTestEntity result1 =
                (SerializableTestEntity) deSerialize(testBytes1);
        SerializableTestEntity result2 =
                (SerializableTestEntity) deSerialize(testBytes2);

        // Depends on equals comparing name and int, since the deserialized results are new
        // instances.
        if (test1.equals(result1) && test2.equals(result2)) {
            System.out.println(
                "Success: Serialization and deserialization were successful");
        } else {
            System.out.println(
                "****ERROR**** Serialized objects not equal to original !!!");
        }
    }
}
