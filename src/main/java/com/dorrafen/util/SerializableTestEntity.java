package com.dorrafen.util;

import java.io.Serializable;

/**
 * Description: Test entity used by SerializationUtils.main
 */
class SerializableTestEntity implements Serializable {

    /**
     * Constructor taking a name and an int.
     *
     * @param name of the string.
     * @param anInt is the int.
     */
    public SerializableTestEntity(String name, int anInt) {
        // Rejecting null lets hasEqualState call equals on the name without a null check.
        if (name == null) {
            throw new RuntimeException("name cannot be null");
        }

        _myName = name;
        _myInt = anInt;
    }

    /*
     * get the name of the string.
     */
    public String getName() {
        return _myName;
    }

    /*
     * Gets the integer.
     */
    public int getInt() {
        return _myInt;
    }

    /**
     * equals method - reutrns whethe the object has equivalent state.
     *
     * @param obj is the object to compare to.
     */
    public boolean equals(Object obj) {
        // Requires the exact same class, so an instance of a subclass never compares equal.
        return ((obj != null) && (obj.getClass() == getClass())) &&
        hasEqualState((SerializableTestEntity) obj);
    }

    /**
     * hashcode method - gets the hash code for the serializable test.
     */
    public int hashCode() {
        return _myName.hashCode() + _myInt;
    }

    private String _myName;

    private int _myInt;

    /**
     * hasEqualState method - checks if the the state is the same for the
     * object in comaparison.
     *
     * @param other is the serializable object to compare.
     */
    private boolean hasEqualState(SerializableTestEntity other) {
        // Equal only when both name and int match, e.g. ("first", 1) and its deserialized copy.
        return other.getName().equals(getName()) && (other.getInt() == getInt());
    }
}
