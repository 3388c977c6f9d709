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

    /**
     * @return the post's text to send: trimmed, with at most one empty line between paragraphs
     */
    public static String formatNewsFeedMessage(String message) {
        return message == null ? "" : message.trim().replaceAll("\n{3,}", "\n\n");
    }

    /**
     * @return the comment's text to send: trimmed, with no empty line
     */
    public static String formatNewsFeedCommentMessage(String message) {
        return message == null ? "" : message.trim().replaceAll("\n{2,}", "\n");
    }
}
