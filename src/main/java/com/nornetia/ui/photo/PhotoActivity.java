package com.nornetia.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.photo.PhotoProcessingJob;
import com.nornetia.model.PhotoEditor;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;

/**
 * Picks pictures from the device's gallery, or takes one with its camera, through the system's
 * pickers. The pictures are scaled by a PhotoProcessingJob, whose GenerateOutputFilesEvent carries
 * the caller's unique id and action type.
 */
public class PhotoActivity extends BaseActivity {

    private static final String BUNDLE_KEY_MULTIPLE = "photo_multiple";
    private static final String BUNDLE_KEY_PHOTOS = "photo_files";
    private static final String BUNDLE_KEY_POSITION = "photo_position";
    private static final String BUNDLE_KEY_ACTION_TYPE = "photo_action_type";
    private static final int REQUEST_CODE_PICK = 100;

    public static Intent newInstance(Bundle bundle) {
        return new Intent(MyApplication.getInstance(), PhotoActivity.class).putExtras(bundle);
    }

    /**
     * @param uniqueId   the caller's unique id, given back in the event
     * @param multiple   true to let several pictures be picked at once
     * @param actionType what the caller does with the pictures, given back in the event
     */
    public static Bundle createBundle(long uniqueId, boolean multiple, int actionType) {
        return createBundle(uniqueId, multiple, null, -1, actionType);
    }

    public static Bundle createBundle(long uniqueId, boolean multiple, ArrayList<PhotoEditor> photos, int actionType) {
        return createBundle(uniqueId, multiple, photos, -1, actionType);
    }

    /**
     * @param photos   the pictures already picked, given back in the event with the new ones
     * @param position the picture to replace, or -1 to add pictures
     */
    public static Bundle createBundle(long uniqueId, boolean multiple, ArrayList<PhotoEditor> photos, int position, int actionType) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);
        bundle.putBoolean(BUNDLE_KEY_MULTIPLE, multiple);
        bundle.putParcelableArrayList(BUNDLE_KEY_PHOTOS, photos);
        bundle.putInt(BUNDLE_KEY_POSITION, position);
        bundle.putInt(BUNDLE_KEY_ACTION_TYPE, actionType);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return NO_LAYOUT_RESOURCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is already open when the activity is recreated
        if (savedInstanceState == null) {
            checkAccessCameraPerms(false);
        }
    }

    /**
     * Opens the gallery's picker, with the camera beside it when it may be used
     */
    @Override
    protected void doAccessCameraTreatment(boolean permissionAllowed) {
        Bundle extras = getIntent().getExtras();
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, extras.getBoolean(BUNDLE_KEY_MULTIPLE) && extras.getInt(BUNDLE_KEY_POSITION) < 0);
        Intent chooser = Intent.createChooser(gallery, getString(R.string.photo_choose));
        if (permissionAllowed) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> sources = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    sources.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                sources.add(data.getData());
            }
            // The camera gives its picture itself when no output address was given to it
            Bitmap shot = data.getExtras() != null ? data.getExtras().getParcelable("data") : null;
            Bundle extras = getIntent().getExtras();
            MyApplication.getInstance().getJobManager().addJobInBackground(PhotoProcessingJob.generateOutputFiles(mUniqueId,
                    extras.getInt(BUNDLE_KEY_ACTION_TYPE), extras.getParcelableArrayList(BUNDLE_KEY_PHOTOS), extras.getInt(BUNDLE_KEY_POSITION), sources, shot));
        }
        UIUtils.finishActivity(this);
    }
}
