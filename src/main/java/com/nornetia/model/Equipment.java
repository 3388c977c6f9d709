package com.nornetia.model;

import com.nornetia.R;

/**
 * What an exercise is done with; the server knows each by a number
 */
public enum Equipment implements ValueEnum {
    DUMBBELL, BARBELL, KETTLEBELL, BANDS, MACHINE, MAT;

    @Override
    public String getDefaultStringValue() {
        return String.valueOf(ordinal() + 1);
    }

    public static Equipment fromString(String value) {
        return ValueEnum.fromString(values(), value);
    }

    @Override
    public String toString() {
        return ValueEnum.labels(R.array.equipments)[ordinal()];
    }
}
