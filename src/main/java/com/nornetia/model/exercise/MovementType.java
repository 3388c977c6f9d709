/*
 * Movement patterns, each tied by ordinal to a label in the resource array from toStringArray and
 * to an int value.
 */
package com.nornetia.model.exercise;

import com.nornetia.R;
import com.nornetia.model.ValueEnum;

/**
 * The kind of movement
 */
public enum MovementType implements ValueEnum {
    PUSH, PULL, SQUAT, HINGE, ROTATION;

    public static String[] toStringArray() {
        return ValueEnum.labels(R.array.movement_types);
    }

    public static int[] getValues() {
        return ValueEnum.values(values());
    }

    public static MovementType fromInteger(int value) {
        // Indexes by ordinal: 0 is PUSH and 4 is ROTATION; anything else throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public static MovementType fromString(String value) {
        return ValueEnum.fromString(values(), value);
    }

    @Override
    public String toString() {
        return toStringArray()[ordinal()];
    }
}
