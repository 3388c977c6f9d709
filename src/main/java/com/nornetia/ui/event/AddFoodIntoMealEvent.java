package com.nornetia.ui.event;

import com.nornetia.model.food.FoodPreview;

/**
 * A food, with its servings, chosen for the meal of the meal wizard
 */
public class AddFoodIntoMealEvent {
    public final FoodPreview mFood;

    public AddFoodIntoMealEvent(FoodPreview food) {
        mFood = food;
    }
}
