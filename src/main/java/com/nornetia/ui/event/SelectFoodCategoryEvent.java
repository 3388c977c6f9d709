package com.nornetia.ui.event;

import com.nornetia.model.food.FoodCategory;

/**
 * A food category has been chosen; null clears the choice
 */
public class SelectFoodCategoryEvent {
    public final FoodCategory mFoodCategory;

    public SelectFoodCategoryEvent(FoodCategory foodCategory) {
        mFoodCategory = foodCategory;
    }
}
