package com.nornetia.model.food;

import com.nornetia.model.nutrition.CustomServing;
import com.nornetia.model.nutrition.Nutrients;

/**
 * A food of the server: the catalogue's or one that the user created
 */
public class Food extends FoodPreview {
    public static final Creator<Food> CREATOR = creator(Food.class);

    public String barcode;
    public FoodType type;
    public FoodCategory category;
    public Nutrients nutrients;
    // The serving that the user gave to the food
    public CustomServing mineServing;
    // A food of the catalogue is not changed: the user's changes make a copy of it
    public boolean duplicable;

    public CustomServing getMineServing() {
        return mineServing;
    }

    public boolean canBeDuplicated() {
        return duplicable;
    }
}
