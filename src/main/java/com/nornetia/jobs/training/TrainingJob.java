package com.nornetia.jobs.training;

import com.birbit.android.jobqueue.Job;
import com.nornetia.DataHolder;
import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.training.ActivityType;
import com.nornetia.model.training.Training;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.event.TrainingNotFoundEvent;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.net.HttpURLConnection;

/**
 * The jobs that set a training's state or end the training in progress, those that add or change
 * an activity of the diary, and their results
 */
public class TrainingJob {

    private static final String TAG = LogUtils.makeLogTag(TrainingJob.class);

    private TrainingJob() {
    }

    /**
     * @return a job that sets the training CANCELED on the server and forgets it as the training
     * in progress, without saving it in the diary
     */
    public static Job forceToCancelTraining(String trainingId, long userTargetId) {
        return new TrainingStateJob(trainingId, null, ContentState.CANCELED, true, true, userTargetId);
    }

    /**
     * @param endTraining  the training is no longer the one in progress
     * @param forcedCancel the training is left for another one
     * @return a job that sets the training's state on the server and posts UpdateTrainingEvent
     */
    public static Job updateTrainingState(Training training, ContentState state, boolean endTraining, boolean forcedCancel, long userTargetId) {
        return new TrainingStateJob(training.getId(), training.getName(), state, endTraining, forcedCancel, userTargetId);
    }

    /**
     * @return a job that sets the training's state on the server; IN_PROGRESS makes it the
     * training in progress
     */
    public static Job updateTrainingState(ContentState state, Training training, long userTargetId) {
        return updateTrainingState(training, state, false, false, userTargetId);
    }

    /**
     * @param startedAt when the training started, in milliseconds since the epoch: its day is the
     *                  diary's date
     * @return a job that adds the training to the diary, then forgets the training in progress
     */
    public static Job finishTraining(String trainingId, String trainingName, long startedAt, long userTargetId) {
        return new EndTrainingJob(trainingId, trainingName, startedAt, userTargetId);
    }

    /**
     * Sets the training's state on the server, then records it as the training in progress
     * (IN_PROGRESS) or forgets it when it ends (left), even if the server no longer has it
     */
    private static class TrainingStateJob extends BaseJob {
        private final String mTrainingId;
        private final String mTrainingName;
        private final ContentState mState;
        private final boolean mEndTraining;
        private final boolean mForcedCancel;
        private final long mUserTargetId;

        TrainingStateJob(String trainingId, String trainingName, ContentState state, boolean endTraining, boolean forcedCancel, long userTargetId) {
            mTrainingId = trainingId;
            mTrainingName = trainingName;
            mState = state;
            mEndTraining = endTraining;
            mForcedCancel = forcedCancel;
            mUserTargetId = userTargetId;
        }

        @Override
        public void onRun() {
            Training training = null;
            GenericException error = null;
            try {
                training = getWebServicesModule().provideRestApiTraining().updateTrainingState(mTrainingId, mState);
            } catch (GenericException e) {
                LogUtils.LOGE(TAG, "Failed to updateTrainingState() " + e.getMessage());
                error = e;
            }
            DataHolder dataHolder = MyApplication.getInstance().getDataHolder();
            if (mState == ContentState.IN_PROGRESS && error == null) {
                dataHolder.setCurrentTraining(mTrainingId, mTrainingName, mUserTargetId, System.currentTimeMillis());
            } else if (mEndTraining && StringUtils.equals(dataHolder.getCurrentTrainingId(), mTrainingId)
                    && dataHolder.getCurrentTrainingUserTargetId() == mUserTargetId) {
                dataHolder.clearCurrentTraining();
            }
            EventBus.getDefault().post(error != null && error.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND
                    ? new TrainingNotFoundEvent(mTrainingId, mForcedCancel)
                    : new UpdateTrainingEvent(mTrainingId, training, mForcedCancel, error != null ? error.getMessage() : null));
            if (mEndTraining) {
                EventBus.getDefault().post(new EndTrainingEvent(mTrainingId, mState == ContentState.CANCELED, true, null));
            }
        }
    }

    /**
     * @param dateTime when the activity takes place; date is its day, yyyy-MM-dd
     * @param distance in metres if isMeters, else in kilometres
     * @param userTargetId not read: the diary is the logged user's, whose id the server keeps
     * @return a job that adds the activity to the diary and posts AddTrainingEvent
     */
    public static Job addActivity(long uniqueId, DateTime dateTime, String date, String activityTypeId, String name, int duration, float distance,
                                  boolean isMeters, int steps, int energy, String notes, ContentState state, long userTargetId) {
        return new ActivityJob(null, dateTime, activity(dateTime, date, activityTypeId, name, duration, distance, isMeters, steps, energy, notes, state));
    }

    /**
     * @return a job that changes the diary's activity trainingId and posts UpdateTrainingEvent
     */
    public static Job updateActivity(long uniqueId, String trainingId, DateTime dateTime, String date, String activityTypeId, String name, int duration,
                                     float distance, boolean isMeters, int steps, int energy, String notes, ContentState state, long userTargetId) {
        return new ActivityJob(trainingId, dateTime, activity(dateTime, date, activityTypeId, name, duration, distance, isMeters, steps, energy, notes, state));
    }

    private static TrainingPreview activity(DateTime dateTime, String date, String activityTypeId, String name, int duration, float distance,
                                            boolean isMeters, int steps, int energy, String notes, ContentState state) {
        TrainingPreview training = new TrainingPreview();
        training.date = date;
        training.time = dateTime.toString("HH:mm");
        training.activityType = new ActivityType();
        training.activityType.id = activityTypeId;
        training.title = name;
        training.duration = duration;
        training.distance = distance;
        training.meters = isMeters;
        training.steps = steps;
        training.energy = energy;
        training.description = notes;
        training.state = state;
        return training;
    }

    /**
     * Adds the activity to the diary, or changes the one with its id
     */
    private static class ActivityJob extends BaseJob {
        private final String mTrainingId;
        private final DateTime mDateTime;
        private final TrainingPreview mTraining;

        ActivityJob(String trainingId, DateTime dateTime, TrainingPreview training) {
            mTrainingId = trainingId;
            mDateTime = dateTime;
            mTraining = training;
        }

        @Override
        public void onRun() {
            Training training = null;
            String errorMessage = null;
            try {
                if (mTrainingId == null) {
                    training = getWebServicesModule().provideRestApiTraining().addActivity(mTraining);
                } else {
                    mTraining.id = mTrainingId;
                    training = getWebServicesModule().provideRestApiTraining().updateActivity(mTraining);
                }
            } catch (GenericException e) {
                LogUtils.LOGE(TAG, "Failed to save the activity " + e.getMessage());
                errorMessage = e.getMessage();
            }
            EventBus.getDefault().post(mTrainingId == null
                    ? new AddTrainingEvent(training, mTraining.state, mTraining.date, mDateTime, errorMessage)
                    : new UpdateTrainingEvent(training, errorMessage));
        }
    }

    /**
     * Saves the training in the diary when it has a name (finish), to show its resume, then forgets
     * it if it is still the training in progress
     */
    private static class EndTrainingJob extends BaseJob {
        private final String mTrainingId;
        private final String mTrainingName;
        private final long mStartedAt;
        private final long mUserTargetId;

        EndTrainingJob(String trainingId, String trainingName, long startedAt, long userTargetId) {
            mTrainingId = trainingId;
            mTrainingName = trainingName;
            mStartedAt = startedAt;
            mUserTargetId = userTargetId;
        }

        @Override
        public void onRun() {
            boolean canceled = mTrainingName == null;
            if (!canceled) {
                String date = new LocalDate(mStartedAt).toString();
                try {
                    getWebServicesModule().provideRestApiTraining().addTrainingToDiary(mTrainingName, date);
                } catch (GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to addTrainingToDiary() " + e.getMessage());
                    EventBus.getDefault().post(new EndTrainingEvent(mTrainingId, false, false, e.getMessage()));
                    return;
                }
                // The screen that comes back in front shows its resume
                MyApplication.getInstance().getDataHolder().setCurrentTrainingIdToShowResume(mTrainingId);
            }
            DataHolder dataHolder = MyApplication.getInstance().getDataHolder();
            if (StringUtils.equals(dataHolder.getCurrentTrainingId(), mTrainingId)
                    && dataHolder.getCurrentTrainingUserTargetId() == mUserTargetId) {
                dataHolder.clearCurrentTraining();
            }
            EventBus.getDefault().post(new EndTrainingEvent(mTrainingId, canceled, true, null));
        }
    }

    /**
     * The training has ended: canceled (left) or finished and saved; on failure it is still in
     * progress
     */
    public static class EndTrainingEvent {
        public final String mTrainingId;
        public final boolean mIsCanceled;
        public final boolean mIsSuccessful;
        public final String mErrorMessage;

        public EndTrainingEvent(String trainingId, boolean isCanceled, boolean isSuccessful, String errorMessage) {
            mTrainingId = trainingId;
            mIsCanceled = isCanceled;
            mIsSuccessful = isSuccessful;
            mErrorMessage = errorMessage;
        }
    }

    /**
     * A training's state was set: the training that the server holds; on failure, why
     */
    public static class UpdateTrainingEvent {
        public final boolean mIsSuccessful;
        public final Training mTraining;
        public final String mErrorMessage;
        public final String mTrainingId;
        /** the training was left for another one */
        public final boolean mForcedCancelTraining;

        public UpdateTrainingEvent(String trainingId, Training training, boolean forcedCancelTraining, String errorMessage) {
            mIsSuccessful = training != null;
            mTraining = training;
            mErrorMessage = errorMessage;
            mTrainingId = trainingId;
            mForcedCancelTraining = forcedCancelTraining;
        }

        /**
         * An activity of the diary was changed: the training that the server holds; on failure, why
         */
        public UpdateTrainingEvent(Training training, String errorMessage) {
            this(training == null ? null : training.id, training, false, errorMessage);
        }
    }

    /**
     * An activity was added to the diary: the training that the server holds; on failure, why
     */
    public static class AddTrainingEvent {
        public final boolean mIsSuccessful;
        public final Training mTraining;
        public final String mTrainingDate;
        public final ContentState mTrainingState;
        public final String mErrorMessage;
        private final DateTime mDateTime;

        public AddTrainingEvent(Training training, ContentState trainingState, String trainingDate, DateTime dateTime, String errorMessage) {
            mIsSuccessful = training != null;
            mTraining = training;
            mTrainingDate = trainingDate;
            mTrainingState = trainingState;
            mDateTime = dateTime;
            mErrorMessage = errorMessage;
        }

        /**
         * @return when the activity takes place
         */
        public DateTime getDateTime() {
            return mDateTime;
        }
    }

}
