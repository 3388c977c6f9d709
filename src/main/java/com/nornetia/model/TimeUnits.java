package com.nornetia.model;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Dates as the screens write them
 */
public class TimeUnits {

    private TimeUnits() {
    }

    /**
     * @return the date in the device's language, e.g. "16 December 2026"
     */
    public static String timeTagToString(DateTime time, boolean withDayName, boolean withTime, boolean shortMonth, boolean withoutYear) {
        String pattern = (withDayName ? "EEEE " : "") + (shortMonth ? "d MMM" : "d MMMM") + (withoutYear ? "" : " yyyy") + (withTime ? " HH:mm" : "");
        return DateTimeFormat.forPattern(pattern).print(time);
    }
}
