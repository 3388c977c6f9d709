package com.nornetia.ui.event;

/**
 * A food has been created in that category
 */
public class CreateFoodEvent {
    public final long mCategoryId;

    public CreateFoodEvent(long categoryId) {
        mCategoryId = categoryId;
    }
}
