package com.nornetia.model;

import com.nornetia.MyApplication;

import java.util.Locale;
import java.util.stream.IntStream;

/**
 * A choice of a list: its value is its position, its string value is what the server keeps, and
 * its label is the item of the same position in the enum's string array
 */
public interface ValueEnum {

    int ordinal();

    String name();

    default int getValue() {
        return ordinal();
    }

    default String getDefaultStringValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    static String[] labels(int arrayResId) {
        return MyApplication.getInstance().getResources().getStringArray(arrayResId);
    }

    static int[] values(ValueEnum[] all) {
        return IntStream.range(0, all.length).toArray();
    }

    /**
     * @return the choice of that string value, or null if there is none
     */
    static <T extends ValueEnum> T fromString(T[] all, String value) {
        for (T item : all) {
            if (item.getDefaultStringValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
