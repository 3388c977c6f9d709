package com.nornetia.model.nutrition;

/**
 * A serving that the user names, e.g. "a glass" of 250 ml
 */
public class CustomServing extends Serving {
    public String name;
    public double quantity;
}
