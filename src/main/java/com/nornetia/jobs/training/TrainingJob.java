package com.nornetia.jobs.training;

import com.birbit.android.jobqueue.Job;
import com.nornetia.DataHolder;
import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

/**
 * The jobs that end the training in progress, and their result
 */
public class TrainingJob {

    private static final String TAG = LogUtils.makeLogTag(TrainingJob.class);

    private TrainingJob() {
    }

    /**
     * @return a job that forgets the training in progress without saving it
     */
    public static Job forceToCancelTraining(String trainingId, long userTargetId) {
        return new EndTrainingJob(trainingId, null, 0, userTargetId);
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
     * Saves the training in the diary when it has a name (finish), then forgets it if it is still
     * the training in progress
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
}
