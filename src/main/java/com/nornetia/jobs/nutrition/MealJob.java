package com.nornetia.jobs.nutrition;

import com.nornetia.model.meal.MealType;

/**
 * The results of the jobs on the meals of the diary
 */
public class MealJob {

    private MealJob() {
    }

    public static class AddMealIntoDiaryEvent {
        public final boolean mIsSuccessful;
        public final MealType mMealType;

        public AddMealIntoDiaryEvent(boolean isSuccessful, MealType mealType) {
            mIsSuccessful = isSuccessful;
            mMealType = mealType;
        }
    }

    public static class DeleteMealEvent {
        public final boolean mIsSuccessful;

        public DeleteMealEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }
}
