package com.nornetia.ui.event;

/**
 * Asks the diary to load again the dietetic data of a day
 */
public class RefreshDiaryDieteticEvent {
    /** yyyy-MM-dd */
    public final String mDate;

    public RefreshDiaryDieteticEvent(String date) {
        mDate = date;
    }
}
