package com.nornetia.jobs.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.birbit.android.jobqueue.Job;
import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.PhotoEditor;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Scales the picked pictures into output files that can be sent, and tells the screen that asked
 */
public class PhotoProcessingJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(PhotoProcessingJob.class);
    /** The longest side of an output picture, in pixels */
    private static final int MAX_SIZE = 1280;

    private final long mUniqueId;
    private final int mActionType;
    private final ArrayList<PhotoEditor> mPhotos;
    private final int mPosition;
    private final ArrayList<Uri> mSources;
    private final Bitmap mShot;

    private PhotoProcessingJob(long uniqueId, int actionType, ArrayList<PhotoEditor> photos, int position, ArrayList<Uri> sources, Bitmap shot) {
        mUniqueId = uniqueId;
        mActionType = actionType;
        mPhotos = photos;
        mPosition = position;
        mSources = sources;
        mShot = shot;
    }

    /**
     * @param photos   the pictures already picked, given back with the new ones; may be null
     * @param position the picture that the new one replaces, or -1 to add the new ones
     * @param sources  the addresses of the picked pictures
     * @param shot     the camera's picture, or null
     */
    public static Job generateOutputFiles(long uniqueId, int actionType, ArrayList<PhotoEditor> photos, int position, ArrayList<Uri> sources, Bitmap shot) {
        return new PhotoProcessingJob(uniqueId, actionType, photos, position, sources, shot);
    }

    /**
     * @return a job that removes the pictures' output files
     */
    public static Job clean(ArrayList<PhotoEditor> photos) {
        ArrayList<PhotoEditor> files = new ArrayList<>(photos);
        return new BaseJob() {
            @Override
            public void onRun() {
                for (PhotoEditor photo : files) {
                    photo.clearContext(true);
                }
            }
        };
    }

    @Override
    public void onRun() {
        ArrayList<PhotoEditor> files = mPhotos != null ? new ArrayList<>(mPhotos) : new ArrayList<>();
        try {
            ArrayList<PhotoEditor> added = new ArrayList<>();
            for (Uri source : mSources) {
                added.add(write(source.toString(), decode(source)));
            }
            if (mShot != null) {
                added.add(write("", mShot));
            }
            if (mPosition >= 0 && mPosition < files.size() && added.size() == 1) {
                files.set(mPosition, added.get(0)).clearContext(true);
            } else {
                files.addAll(added);
            }
            EventBus.getDefault().post(new GenerateOutputFilesEvent(true, mUniqueId, mActionType, files));
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Failed to generateOutputFiles() " + e.getMessage());
            EventBus.getDefault().post(new GenerateOutputFilesEvent(false, mUniqueId, mActionType, null));
        }
    }

    /**
     * Reads the picture at the size nearest above MAX_SIZE that a power of two gives
     */
    private static Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = MyApplication.getInstance().getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = MyApplication.getInstance().getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + source);
            }
            return bitmap;
        }
    }

    private static PhotoEditor write(String source, Bitmap bitmap) throws IOException {
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        int id = HelpUtils.generateUniqueInteger();
        File output = new File(MyApplication.getInstance().getCacheDir(), "photo_" + id + ".jpg");
        try (OutputStream out = new FileOutputStream(output)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return new PhotoEditor(id, source, output.getPath());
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
