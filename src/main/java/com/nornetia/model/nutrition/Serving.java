package com.nornetia.model.nutrition;

/**
 * A serving of a food, in a unit given by its abbreviation (g, ml)
 */
public class Serving {
    public String unit;
}
