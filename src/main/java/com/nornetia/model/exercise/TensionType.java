/*
 * Kinds of muscle tension, each tied by ordinal to a label in the resource array from
 * toStringArray and to an int value.
 */
package com.nornetia.model.exercise;

import com.nornetia.R;
import com.nornetia.model.ValueEnum;

/**
 * How the muscles work against the load
 */
public enum TensionType implements ValueEnum {
    CONCENTRIC, ECCENTRIC, ISOMETRIC;

    public static String[] toStringArray() {
        return ValueEnum.labels(R.array.tension_types);
    }

    public static int[] getValues() {
        return ValueEnum.values(values());
    }

    public static TensionType fromInteger(int value) {
        // 0 is CONCENTRIC and 2 is ISOMETRIC; any other value throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public static TensionType fromString(String value) {
        return ValueEnum.fromString(values(), value);
    }

    @Override
    public String toString() {
        return toStringArray()[ordinal()];
    }
}
