package com.nornetia.model.food;

/**
 * A food of a meal with its servings, as sent to the server
 */
public class SetFoodMealRequestParams {
    public long foodId;
    public Long foodServerId;
    public Long foodTypeServerId;
    public Double nbOfServings;
}
