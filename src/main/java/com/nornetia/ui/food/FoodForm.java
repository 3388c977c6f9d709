package com.nornetia.ui.food;

/**
 * The food form; its screen comes with a later issue. Its name is what CloseActivitiesEvent
 * matches to close it
 */
public class FoodForm {

    public static final String NAME = "FoodForm";

    private FoodForm() {
    }
}
