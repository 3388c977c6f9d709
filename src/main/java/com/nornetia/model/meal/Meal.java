package com.nornetia.model.meal;

import com.nornetia.model.JsonParcelable;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.nutrition.Nutrients;

import java.util.ArrayList;

/**
 * A meal of the user: a named list of foods, each with its servings, and their nutrients
 */
public class Meal extends JsonParcelable {
    public static final Creator<Meal> CREATOR = creator(Meal.class);

    public long id;
    public String name;
    public MealType type;
    public ArrayList<FoodPreview> foods;
    public Nutrients nutrients;

    public Meal() {
    }

    public Meal(Meal meal) {
        id = meal.id;
        name = meal.name;
        type = meal.type;
        foods = meal.foods != null ? new ArrayList<>(meal.foods) : null;
        nutrients = meal.nutrients;
    }
}
