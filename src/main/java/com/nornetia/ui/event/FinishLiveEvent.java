package com.nornetia.ui.event;

/**
 * A live class has ended
 */
public class FinishLiveEvent {
    public final String mTainingId;
    /** the live's workout, as Training.source holds it */
    public final long mWorkoutId;

    public FinishLiveEvent(String tainingId, long workoutId) {
        mTainingId = tainingId;
        mWorkoutId = workoutId;
    }
}
