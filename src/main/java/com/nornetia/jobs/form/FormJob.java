package com.nornetia.jobs.form;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.form.Form;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

/**
 * The jobs that reply to and delete a questionnaire, and their results
 */
public class FormJob {

    private static final String TAG = LogUtils.makeLogTag(FormJob.class);

    private FormJob() {
    }

    /**
     * @return a job that sends the answers held in the form's steps
     */
    public static Job replyForm(Form form) {
        return new BaseJob() {
            @Override
            public void onRun() {
                try {
                    getWebServicesModule().provideRestApiForm().replyForm(form);
                    EventBus.getDefault().post(new UpdateFormEvent(true, false));
                } catch (GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to replyForm() #" + form.id + " " + e.getMessage());
                    // The form is gone from the server: the copy on screen is out of date
                    EventBus.getDefault().post(new UpdateFormEvent(false,
                            e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND));
                }
            }
        };
    }

    /**
     * @return a job that deletes the form (the user's answered copy) on the server
     */
    public static Job deleteForm(Form form) {
        return new BaseJob() {
            @Override
            public void onRun() {
                boolean successful = true;
                try {
                    getWebServicesModule().provideRestApiForm().deleteForm(form.id);
                } catch (GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to deleteForm() #" + form.id + " " + e.getMessage());
                    successful = false;
                }
                EventBus.getDefault().post(new DeleteFormEvent(successful));
            }
        };
    }

    /**
     * The reply has been sent; on failure mMustUpdated tells that the form must be opened again
     */
    public static class UpdateFormEvent {
        public final boolean mIsSuccessful;
        public final boolean mMustUpdated;

        public UpdateFormEvent(boolean isSuccessful, boolean mustUpdated) {
            mIsSuccessful = isSuccessful;
            mMustUpdated = mustUpdated;
        }
    }

    public static class DeleteFormEvent {
        public final boolean mIsSuccessful;

        public DeleteFormEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }
}
