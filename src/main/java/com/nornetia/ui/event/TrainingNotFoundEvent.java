package com.nornetia.ui.event;

/**
 * The training asked for does not exist any more
 */
public class TrainingNotFoundEvent {
    public final String mTrainingId;
    public final boolean mForcedCancelTraining;

    public TrainingNotFoundEvent(String trainingId, boolean forcedCancelTraining) {
        mTrainingId = trainingId;
        mForcedCancelTraining = forcedCancelTraining;
    }
}
