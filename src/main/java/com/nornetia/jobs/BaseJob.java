/*
 * Gives every app job the same parameters and tag, and access to the shared WebServicesModule. A
 * job that throws out of onRun is cancelled rather than rerun, and it posts no event.
 */
package com.nornetia.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.TagConstraint;
import com.nornetia.MyApplication;
import com.nornetia.network.WebServicesModule;

/**
 * A background job of the app: run once, never kept over a restart
 */
public abstract class BaseJob extends Job {

    /**
     * Every BaseJob carries this tag, which is how cancelAllJobs reaches them all.
     */
    private static final String TAG_ALL_JOBS = "all_jobs";

    protected BaseJob() {
        // Priority 1, with only the shared tag added to the parameters.
        super(new Params(1).addTags(TAG_ALL_JOBS));
    }

    /**
     * Cancels every job that is waiting or running
     */
    public static void cancelAllJobs() {
        // No callback is passed; TagConstraint.ANY matches each job that has this one tag.
        MyApplication.getInstance().getJobManager().cancelJobsInBackground(null, TagConstraint.ANY, TAG_ALL_JOBS);
    }

    protected static WebServicesModule getWebServicesModule() {
        return MyApplication.getInstance().getDataHolder().getWebServicesModule();
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // CANCEL stops any further run after a throw; because onCancel is empty, subscribers get
        // no event in that case.
        return RetryConstraint.CANCEL;
    }
}
