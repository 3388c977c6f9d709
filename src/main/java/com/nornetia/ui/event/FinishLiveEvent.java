package com.nornetia.ui.event;

/**
 * A live class has ended
 */
public class FinishLiveEvent {
    public final String mTrainingId;
    /** the live's workout, as Training.source holds it */
    public final long mWorkoutId;

    public FinishLiveEvent(String trainingId, long workoutId) {
        mTrainingId = trainingId;
        mWorkoutId = workoutId;
    }
}
