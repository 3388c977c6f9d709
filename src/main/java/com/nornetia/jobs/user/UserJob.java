package com.nornetia.jobs.user;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.user.User;
import com.nornetia.provider.dao.DaoUser;

/**
 * The jobs on the user and their results
 */
public class UserJob {

    private UserJob() {
    }

    /**
     * @return a job that keeps the user on the device
     */
    public static Job setUserToDb(User user) {
        return new ReadWriteFileJob<>(new DaoUser(), user);
    }

    public static class SetUserEventJob {
        public final boolean mIsSuccessful;
        public final long mUniqueId;

        public SetUserEventJob(boolean isSuccessful, long uniqueId) {
            mIsSuccessful = isSuccessful;
            mUniqueId = uniqueId;
        }
    }

    public static class BlockUserEventJob {
        public final boolean mIsSuccessful;
        public final String mErrorMessage;

        public BlockUserEventJob(boolean isSuccessful, String errorMessage) {
            mIsSuccessful = isSuccessful;
            mErrorMessage = errorMessage;
        }
    }

    public static class UnblockUserEventJob {
        public final boolean mIsSuccessful;
        public final String mErrorMessage;

        public UnblockUserEventJob(boolean isSuccessful, String errorMessage) {
            mIsSuccessful = isSuccessful;
            mErrorMessage = errorMessage;
        }
    }

    public static class SetUserBodyEvent {
        public final boolean mIsSuccessful;
        public final boolean mFromDevice;

        public SetUserBodyEvent(boolean isSuccessful, boolean fromDevice) {
            mIsSuccessful = isSuccessful;
            mFromDevice = fromDevice;
        }
    }
}
