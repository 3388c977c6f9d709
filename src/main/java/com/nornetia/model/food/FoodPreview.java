package com.nornetia.model.food;

import com.nornetia.model.JsonParcelable;

/**
 * What is shown of a food in lists
 */
public class FoodPreview extends JsonParcelable {
    public static final Creator<FoodPreview> CREATOR = creator(FoodPreview.class);

    public long id;
    public String name;
    public String brand;
}
