/*
 * Lists the muscles: the string value of each is its lowercase name, e.g. "biceps", and its label
 * is the muscles array's item at its position.
 */
package com.nornetia.model;

import com.nornetia.R;

/**
 * A muscle that an exercise works
 */
public enum Muscle implements ValueEnum {
    CHEST, BACK, SHOULDERS, BICEPS, TRICEPS, ABS, GLUTES, QUADRICEPS, HAMSTRINGS, CALVES;

    public static Muscle fromString(String value) {
        return ValueEnum.fromString(values(), value);
    }

    @Override
    public String toString() {
        return ValueEnum.labels(R.array.muscles)[ordinal()];
    }
}
