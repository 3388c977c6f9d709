package com.nornetia.model.nutrition;

/**
 * A serving of a food, in a unit given by its abbreviation (g, ml); in a meal, also the food and
 * its type on the server and how many servings the meal holds
 */
public class Serving {
    public String unit;
    // Objects, so that a serving without them is sent without them
    public Long foodServerId;
    public Long foodTypeServerId;
    public Double nbOfServings;
}
