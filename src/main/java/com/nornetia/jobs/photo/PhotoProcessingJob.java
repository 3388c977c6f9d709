package com.nornetia.jobs.photo;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.PhotoEditor;

import java.util.ArrayList;

/**
 * Stands for the issue-10 class until it lands: only the members that the news feed calls
 */
public class PhotoProcessingJob extends BaseJob {

    private final ArrayList<PhotoEditor> mPhotos;

    private PhotoProcessingJob(ArrayList<PhotoEditor> photos) {
        mPhotos = new ArrayList<>(photos);
    }

    /**
     * @return a job that removes the pictures' output files
     */
    public static Job clean(ArrayList<PhotoEditor> photos) {
        return new PhotoProcessingJob(photos);
    }

    @Override
    public void onRun() {
        for (PhotoEditor photo : mPhotos) {
            photo.clearContext(true);
        }
    }

    /**
     * The output files are ready (or could not be made) for the screen mUniqueId
     */
    public static class GenerateOutputFilesEvent {
        public final boolean mIsSuccessful;
        public final long mUniqueId;
        public final int mActionType;
        public final ArrayList<PhotoEditor> mFiles;

        public GenerateOutputFilesEvent(boolean isSuccessful, long uniqueId, int actionType, ArrayList<PhotoEditor> files) {
            mIsSuccessful = isSuccessful;
            mUniqueId = uniqueId;
            mActionType = actionType;
            mFiles = files;
        }
    }
}
