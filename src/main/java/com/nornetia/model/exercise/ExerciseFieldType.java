/*
 * Per-set measures, each tied by ordinal to a label from a resource array and to an int value.
 */
package com.nornetia.model.exercise;

import com.nornetia.R;
import com.nornetia.model.ValueEnum;

/**
 * What each set of the exercise counts
 */
public enum ExerciseFieldType implements ValueEnum {
    REPETITIONS, DURATION, DISTANCE, WEIGHT;

    public static String[] toStringArray() {
        return ValueEnum.labels(R.array.exercise_field_types);
    }

    public static int[] getValues() {
        return ValueEnum.values(values());
    }

    public static ExerciseFieldType fromInteger(int value) {
        // Reads by ordinal, so 0 is REPETITIONS and 3 is WEIGHT; any other value throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public static ExerciseFieldType fromString(String value) {
        return ValueEnum.fromString(values(), value);
    }

    @Override
    public String toString() {
        return toStringArray()[ordinal()];
    }
}
