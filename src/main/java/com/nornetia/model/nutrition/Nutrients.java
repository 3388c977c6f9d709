package com.nornetia.model.nutrition;

import java.util.ArrayList;

/**
 * The energy, in kcal, and the proximates (proteins, carbohydrates, lipids), in grams
 */
public class Nutrients {
    public double energy;
    public ArrayList<Proximate> proximates;

    public static class Proximate {
        public String name;
        public double quantity;

        public Proximate(String name, double quantity) {
            this.name = name;
            this.quantity = quantity;
        }
    }
}
