package com.nornetia.model.food;

/**
 * What the user reports wrong in a food: its name, its nutrients, its place in the search, and a note
 */
public class FoodReport {
    public boolean name;
    public boolean nutrients;
    public boolean search;
    public String info;
}
