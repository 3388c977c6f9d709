package com.nornetia.jobs.nutrition;

import com.nornetia.model.meal.MealType;

/**
 * The results of the jobs on foods and on the foods of the diary
 */
public class FoodJob {

    private FoodJob() {
    }

    public static class AddFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;
        public final MealType mMealType;

        public AddFoodIntoDiaryEvent(boolean isSuccessful, MealType mealType) {
            mIsSuccessful = isSuccessful;
            mMealType = mealType;
        }
    }

    public static class UpdateFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public UpdateFoodIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    public static class ReplaceFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public ReplaceFoodIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    public static class DeleteFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public DeleteFoodIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    public static class DeleteFoodEvent {
        public final boolean mIsSuccessful;
        public final int mHttpStatusCode;

        public DeleteFoodEvent(boolean isSuccessful, int httpStatusCode) {
            mIsSuccessful = isSuccessful;
            mHttpStatusCode = httpStatusCode;
        }
    }
}
