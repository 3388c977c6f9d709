package com.nornetia.ui.event;

/**
 * Asks the diary to load again the trainings of a day
 */
public class RefreshDiaryTrainingEvent {
    /** yyyy-MM-dd */
    public final String mDate;

    public RefreshDiaryTrainingEvent(String date) {
        mDate = date;
    }
}
