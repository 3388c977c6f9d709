package com.nornetia.model.meal;

/**
 * The meal of the day that a diary entry belongs to
 */
public enum MealType {
    NONE
}
