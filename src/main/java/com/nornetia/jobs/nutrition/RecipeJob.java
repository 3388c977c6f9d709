/*
 * Holds only the result events for recipe changes in the diary, each with a final success flag,
 * plus a meal type on the add event. The private constructor keeps the holder itself from being
 * instantiated.
 */
package com.nornetia.jobs.nutrition;

import com.nornetia.model.meal.MealType;

/**
 * The results of the jobs on the recipes of the diary
 */
public class RecipeJob {

    private RecipeJob() {
    }

    public static class AddRecipeIntoDiaryEvent {
        public final boolean mIsSuccessful;
        public final MealType mMealType;

        public AddRecipeIntoDiaryEvent(boolean isSuccessful, MealType mealType) {
            mIsSuccessful = isSuccessful;
            mMealType = mealType;
        }
    }

    public static class UpdateRecipeIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public UpdateRecipeIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    public static class DeleteRecipeIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public DeleteRecipeIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }
}
