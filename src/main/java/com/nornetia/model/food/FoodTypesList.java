package com.nornetia.model.food;

import java.util.List;

/**
 * The food types that the server gives, kept once loaded
 */
public class FoodTypesList {

    private static FoodTypesList sFoodTypesList;

    private final List<FoodType> mFoodTypes;

    public FoodTypesList(List<FoodType> foodTypes) {
        mFoodTypes = foodTypes;
    }

    /**
     * @return the loaded list, or null while it is not loaded
     */
    public static FoodTypesList get() {
        return sFoodTypesList;
    }

    public static void set(FoodTypesList foodTypesList) {
        sFoodTypesList = foodTypesList;
    }

    public String[] toStringArray() {
        return mFoodTypes.stream().map(type -> type.name).toArray(String[]::new);
    }

    /**
     * @return the types' ids, in the order of toStringArray
     */
    public int[] getValues() {
        return mFoodTypes.stream().mapToInt(type -> (int) type.id).toArray();
    }

    /**
     * @return the type of that id, or null
     */
    public FoodType getFoodType(int id) {
        return mFoodTypes.stream().filter(type -> type.id == id).findFirst().orElse(null);
    }
}
