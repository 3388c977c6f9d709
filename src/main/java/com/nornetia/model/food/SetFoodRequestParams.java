package com.nornetia.model.food;

import com.google.gson.annotations.SerializedName;
import com.nornetia.model.nutrition.CustomServing;
import com.nornetia.model.nutrition.Nutrients;

/**
 * A food to create or to update, as sent to the server
 */
public class SetFoodRequestParams {
    public String name;
    public String brand;
    public String barcode;
    public Nutrients nutrients;
    // The nutrients are given for the custom serving, not for 100 g or 100 ml
    public boolean isCustomServing;
    public String categoryId;
    public String typeId;
    @SerializedName("mineServing")
    public CustomServing serving;
}
