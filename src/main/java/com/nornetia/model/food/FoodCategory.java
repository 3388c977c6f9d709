package com.nornetia.model.food;

import com.nornetia.model.JsonParcelable;

/**
 * A category of foods (fruits, dairy products...)
 */
public class FoodCategory extends JsonParcelable {
    public static final Creator<FoodCategory> CREATOR = creator(FoodCategory.class);

    public long id;
    public String name;
}
