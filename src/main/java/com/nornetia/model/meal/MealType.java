package com.nornetia.model.meal;

/**
 * The meal of the day that a diary entry belongs to
 */
public enum MealType {
    NONE;

    public int getValue() {
        return ordinal();
    }

    public static MealType fromInteger(int value) {
        return values()[value];
    }
}
