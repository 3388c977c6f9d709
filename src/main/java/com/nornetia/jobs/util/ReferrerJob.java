package com.nornetia.jobs.util;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.BaseJob;
import com.nornetia.util.LogUtils;

/**
 * Handles the install referrer (where the app was installed from). That information comes from
 * the Play install referrer service, which this host does not have: the job has nothing to read.
 */
public class ReferrerJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(ReferrerJob.class);

    private ReferrerJob() {
    }

    public static Job get() {
        return new ReferrerJob();
    }

    @Override
    public void onRun() {
        LogUtils.LOGD(TAG, "No install referrer service: nothing to read");
    }
}
