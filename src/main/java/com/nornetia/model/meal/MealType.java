package com.nornetia.model.meal;

import com.nornetia.MyApplication;
import com.nornetia.R;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The meal of the day that a diary entry belongs to. Its value is its place in the list; NONE is
 * no meal, left out of the choices
 */
public enum MealType {
    NONE(R.string.meal),
    BREAKFAST(R.string.breakfast),
    LUNCH(R.string.lunch),
    SNACK(R.string.snack),
    DINNER(R.string.dinner);

    private final int mNameResId;

    MealType(int nameResId) {
        mNameResId = nameResId;
    }

    public int getValue() {
        return ordinal();
    }

    public static MealType fromInteger(int value) {
        return values()[value];
    }

    /**
     * @param date the meal's day; whatever the day, the type follows the current hour
     */
    public static MealType getDefaultMealType(String date) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 10 ? BREAKFAST : hour < 15 ? LUNCH : hour < 18 ? SNACK : DINNER;
    }

    public static String[] toStringArray() {
        return Arrays.stream(values()).skip(1).map(MealType::toString).toArray(String[]::new);
    }

    public static int[] getValues() {
        return Arrays.stream(values()).skip(1).mapToInt(MealType::getValue).toArray();
    }

    @Override
    public String toString() {
        return MyApplication.getInstance().getString(mNameResId);
    }
}
