package com.nornetia;

import android.app.Application;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

/**
 * The application: what the screens reach through it
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;

    private DataHolder mDataHolder;
    private JobManager mJobManager;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mDataHolder = new DataHolder(this);
        mJobManager = new JobManager(new Configuration.Builder(this).build());
    }

    public DataHolder getDataHolder() {
        return mDataHolder;
    }

    public JobManager getJobManager() {
        return mJobManager;
    }
}
