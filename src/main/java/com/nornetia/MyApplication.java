/*
 * Exposes the single Application object through a static accessor and builds the shared DataHolder
 * and JobManager when the process starts. Jobs and the DataHolder reach each other through
 * getInstance(), so the instance is published before anything else is built. The white label
 * services stay null until setupWhiteLabelWrapper is called.
 */
package com.nornetia;

import android.app.Application;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.nornetia.ui.chat.Chat;
import com.nornetia.whitelabel.DashboardDefaultServices;
import com.nornetia.whitelabel.MainDefaultServices;
import com.nornetia.whitelabel.UserFormDefaultServices;

/**
 * The application: what the screens reach through it
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs; getInstance() returns it without checking.
     */
    private static MyApplication sInstance;

    private DataHolder mDataHolder;
    private JobManager mJobManager;
    private MainDefaultServices mMainServices;
    private DashboardDefaultServices mDashboardServices;
    private UserFormDefaultServices mUserFormServices;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything reached from the following steps can already call
        // getInstance().
        sInstance = this;
        mDataHolder = new DataHolder(this);
        // The job queue uses the library's default configuration; every BaseJob is added here.
        mJobManager = new JobManager(new Configuration.Builder(this).build());
        WhiteLabelWrapper.setup(this);
        Chat.setup(this);
    }

    /**
     * Installs the white label's services
     *
     * @param otherServices a fourth service, which this build does not have
     */
    public void setupWhiteLabelWrapper(MainDefaultServices mainServices, DashboardDefaultServices dashboardServices, UserFormDefaultServices userFormServices, Object otherServices) {
        // Only the three typed services are kept; otherServices is dropped.
        mMainServices = mainServices;
        mDashboardServices = dashboardServices;
        mUserFormServices = userFormServices;
    }

    public MainDefaultServices getMainServices() {
        return mMainServices;
    }

    public DashboardDefaultServices getDashboardServices() {
        return mDashboardServices;
    }

    public UserFormDefaultServices getUserFormServices() {
        return mUserFormServices;
    }

    public DataHolder getDataHolder() {
        return mDataHolder;
    }

    public JobManager getJobManager() {
        return mJobManager;
    }
}
