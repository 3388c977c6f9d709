/*
 * Lists four physical levels, whose value is their position from 0 to 3 and whose label is the
 * physical levels array's item at that position.
 */
package com.nornetia.model;

import com.nornetia.R;

/**
 * How trained one must be
 */
public enum PhysicalLevel implements ValueEnum {
    BEGINNER, INTERMEDIATE, ADVANCED, EXPERT;

    public static String[] toStringArray() {
        return ValueEnum.labels(R.array.physical_levels);
    }

    public static int[] getValues() {
        return ValueEnum.values(values());
    }

    /**
     * Takes a value of getValues; any number outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static PhysicalLevel fromInteger(int value) {
        return values()[value];
    }

    public static PhysicalLevel fromString(String value) {
        return ValueEnum.fromString(values(), value);
    }

    @Override
    public String toString() {
        return toStringArray()[ordinal()];
    }
}
