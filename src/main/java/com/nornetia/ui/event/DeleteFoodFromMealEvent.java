package com.nornetia.ui.event;

/**
 * A food to take out of the meal of the meal wizard
 */
public class DeleteFoodFromMealEvent {
    public final long mFoodId;

    public DeleteFoodFromMealEvent(long foodId) {
        mFoodId = foodId;
    }
}
