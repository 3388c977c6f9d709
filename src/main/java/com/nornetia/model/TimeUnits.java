package com.nornetia.model;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Where a moment stands from now, and dates as the screens write them
 */
public class TimeUnits {

    /** How far from now a moment still counts as now */
    private static final long NOW_MARGIN_MS = 15 * 60 * 1000;

    private TimeUnits() {
    }

    /**
     * @param date the day of dateTime, yyyy-MM-dd
     * @return true when the moment is today and within a quarter of an hour of now
     */
    public static boolean isNow(DateTime dateTime, String date) {
        return LocalDate.now().toString().equals(date)
                && Math.abs(dateTime.getMillis() - System.currentTimeMillis()) <= NOW_MARGIN_MS;
    }

    /**
     * @param date the day of dateTime, yyyy-MM-dd
     * @return true when the moment is later than now
     */
    public static boolean isFutureFromNow(DateTime dateTime, String date) {
        return dateTime.isAfterNow();
    }

    /**
     * @return the date in the device's language, e.g. "16 December 2026"
     */
    public static String timeTagToString(DateTime time, boolean withDayName, boolean withTime, boolean shortMonth, boolean withoutYear) {
        String pattern = (withDayName ? "EEEE " : "") + (shortMonth ? "d MMM" : "d MMMM") + (withoutYear ? "" : " yyyy") + (withTime ? " HH:mm" : "");
        return DateTimeFormat.forPattern(pattern).print(time);
    }
}
