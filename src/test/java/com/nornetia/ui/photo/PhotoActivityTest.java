/*
 * Drives PhotoActivity from a two-photo bundle through the system chooser to the event it posts
 * for its caller. The test subscribes itself on the default EventBus before starting the activity.
 * It then answers the chooser with a PNG written to a temp file and waits until onEvent has stored
 * the posted GenerateOutputFilesEvent. Last, it checks the event's id, its action type, its file
 * list and the size of the new scaled file.
 */
package com.nornetia.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.jobs.photo.PhotoProcessingJob;
import com.nornetia.model.PhotoEditor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * Written by onEvent when EventBus delivers the event, and read by the waiting test; it stays
     * null until the activity posts.
     */
    private PhotoProcessingJob.GenerateOutputFilesEvent mEvent;

    @Subscribe
    public void onEvent(PhotoProcessingJob.GenerateOutputFilesEvent event) {
        mEvent = event;
    }

    /** A picture of the gallery replaces the second one; the camera is offered once allowed */
    @Test
    public void pickedPictureIsScaledIntoAnOutputFileForTheCaller() throws Exception {
        // Granted before the activity starts, so that its chooser can carry the camera intent
        // checked below.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // Registered before the start, so no event posted after the result is lost; unregistered
        // once the event has arrived.
        EventBus.getDefault().register(this);
        ArrayList<PhotoEditor> photos = new ArrayList<>();
        photos.add(new PhotoEditor(1, "", "first.jpg"));
        photos.add(new PhotoEditor(2, "", "second.jpg"));
        PhotoActivity activity = AppTestHelper.start(PhotoActivity.newInstance(PhotoActivity.createBundle(42, true, photos, 1, 3)));

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());

        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 3000 by 1500 picture, wider than the output: the asserts expect it shrunk to 1280
            // wide, and 1500 × 1280 / 3000 = 640 high, keeping the 2:1 ratio.
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The output file is written after the result arrives, so the test waits for the event
        // rather than checking at once.
        AppTestHelper.await(() -> mEvent != null);
        EventBus.getDefault().unregister(this);

        assertTrue(mEvent.mIsSuccessful && activity.isFinishing());
        assertEquals(42, mEvent.mUniqueId);
        assertEquals(3, mEvent.mActionType);
        assertEquals(2, mEvent.mFiles.size());
        // The first photo is left as it was: its output path is still its own file name.
        assertEquals("first.jpg", mEvent.mFiles.get(0).outputFilePath);
        Bitmap output = BitmapFactory.decodeFile(mEvent.mFiles.get(1).outputFilePath);
        assertEquals(1280, output.getWidth());
        assertEquals(640, output.getHeight());
    }
}
