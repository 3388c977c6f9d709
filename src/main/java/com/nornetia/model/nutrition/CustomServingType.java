package com.nornetia.model.nutrition;

import com.nornetia.MyApplication;
import com.nornetia.R;

import java.util.Arrays;

/**
 * The unit of a custom serving. Its value is its place in the list that toStringArray gives
 */
public enum CustomServingType {
    GRAM("g", R.string.gram),
    MILLILITER("ml", R.string.milliliter);

    private final String mAbbreviation;
    private final int mNameResId;

    CustomServingType(String abbreviation, int nameResId) {
        mAbbreviation = abbreviation;
        mNameResId = nameResId;
    }

    public int getValue() {
        return ordinal();
    }

    public String toAbbrString() {
        return mAbbreviation;
    }

    public static CustomServingType fromInteger(int value) {
        return values()[value];
    }

    /**
     * @return the type of that abbreviation; GRAM for an unknown one
     */
    public static CustomServingType fromStringUnit(String unit) {
        return Arrays.stream(values()).filter(type -> type.mAbbreviation.equals(unit)).findFirst().orElse(GRAM);
    }

    public static String[] toStringArray() {
        return Arrays.stream(values()).map(type -> MyApplication.getInstance().getString(type.mNameResId)).toArray(String[]::new);
    }

    public static int[] getValues() {
        return Arrays.stream(values()).mapToInt(CustomServingType::getValue).toArray();
    }
}
