/*
 * Exercise categories with gendered labels: toStringArray picks the female label array only when
 * gender is FEMALE, and the other array for any other value, null included.
 */
package com.nornetia.model.exercise;

import com.nornetia.R;
import com.nornetia.model.ValueEnum;
import com.nornetia.model.user.Gender;

/**
 * The categories of an exercise; their names follow the user's gender
 */
public enum ExerciseType implements ValueEnum {
    BODYBUILDING, BODY_WEIGHT, CARDIO, CROSSFIT, MENTAL_PREPARATION, STRETCHING, EMS, DUMBBELL;

    public static String[] toStringArray(Gender gender) {
        return ValueEnum.labels(gender == Gender.FEMALE ? R.array.exercise_types_female : R.array.exercise_types);
    }

    public static int[] getValues(Gender gender) {
        return ValueEnum.values(values());
    }
}
