package com.nornetia.model.food;

import com.nornetia.model.JsonParcelable;

/**
 * A type of food (solid, drink...), which tells its serving unit
 */
public class FoodType extends JsonParcelable {
    public static final Creator<FoodType> CREATOR = creator(FoodType.class);

    public long id;
    public String name;
}
