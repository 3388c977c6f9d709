/*
 * Wraps a single DAO write in a queued job: writeFile builds the job and hands it to the
 * application's job manager, and onRun later writes the stored object through the DAO.
 */
package com.nornetia.jobs.util;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.provider.dao.BaseDao;

/**
 * Writes an object on the device in the background
 */
public class ReadWriteFileJob<T> extends BaseJob {

    private final BaseDao<T> mDao;
    private final T mObject;

    public ReadWriteFileJob(BaseDao<T> dao, T object) {
        mDao = dao;
        mObject = object;
    }

    public static <T> void writeFile(BaseDao<T> dao, T object) {
        MyApplication.getInstance().getJobManager().addJobInBackground(new ReadWriteFileJob<>(dao, object));
    }

    @Override
    public void onRun() {
        mDao.write(mObject);
    }
}
