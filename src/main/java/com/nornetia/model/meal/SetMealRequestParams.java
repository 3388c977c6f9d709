package com.nornetia.model.meal;

import com.nornetia.model.food.SetFoodMealRequestParams;

import java.util.ArrayList;

/**
 * A meal to create or to update, as sent to the server
 */
public class SetMealRequestParams {
    public String name;
    public ArrayList<SetFoodMealRequestParams> foods;
}
