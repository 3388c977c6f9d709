package com.nornetia.ui.event;

import com.nornetia.model.food.FoodPreview;

/**
 * A food of the meal of the meal wizard, with its changed servings
 */
public class UpdateFoodIntoMealEvent {
    public final FoodPreview mFood;

    public UpdateFoodIntoMealEvent(FoodPreview food) {
        mFood = food;
    }
}
