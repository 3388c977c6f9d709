package com.nornetia.util;

/**
 * String helpers
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * @return true if both are null or equal
     */
    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * @return the note of a food report without its surrounding blanks
     */
    public static String formatFoodReport(String text) {
        return text.trim();
    }
}
