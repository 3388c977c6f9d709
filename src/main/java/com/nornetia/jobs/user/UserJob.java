package com.nornetia.jobs.user;

import com.birbit.android.jobqueue.Job;
import com.nornetia.MyApplication;
import com.nornetia.jobs.RequestJob;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.Settings;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiUser;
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

    /**
     * @return a job that saves the settings on the server, and posts SetSettingEvent
     */
    public static Job setSettings(Settings settings, boolean needDiaryParamsUpdate) {
        Settings sent = new Settings(settings);
        return new RequestJob<>(services -> services.provideRestApiUser().setSettings(sent, needDiaryParamsUpdate),
                (answer, error) -> new SetSettingEvent(error == null, sent));
    }

    /**
     * @return a job that saves the fields of the logged user on the server, keeps the user that
     * the server answers as the logged user, and posts SetUserEventJob
     */
    public static Job saveUser(long uniqueId, SetUserRequestParams params) {
        return new RequestJob<>(services -> services.provideRestApiUser().setUser(params),
                (user, error) -> {
                    if (error == null) {
                        MyApplication.getInstance().getDataHolder().setLoggedUser(user);
                    }
                    return new SetUserEventJob(error == null, uniqueId);
                });
    }

    /**
     * @return a job that changes the logged user's e-mail address or password, and posts
     * SetEmailEventJob with the server's answer
     */
    public static Job setCredentials(boolean isPassword, String value) {
        return new RequestJob<>(services -> services.provideRestApiUser().setCredentials(isPassword, value),
                (response, error) -> new SetEmailEventJob(error == null, response));
    }

    public static class SetSettingEvent {
        public final boolean mIsSuccessful;
        public final Settings mSettings;

        public SetSettingEvent(boolean isSuccessful, Settings settings) {
            mIsSuccessful = isSuccessful;
            mSettings = settings;
        }
    }

    /**
     * The result of a change of the e-mail address or of the password
     */
    public static class SetEmailEventJob {
        public final boolean mIsSuccessful;
        public final RestApiUser.MessageResponse mResponse;

        public SetEmailEventJob(boolean isSuccessful, RestApiUser.MessageResponse response) {
            mIsSuccessful = isSuccessful;
            mResponse = response;
        }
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
