package com.nornetia.ui.photo;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.model.PhotoEditor;
import com.nornetia.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Stands for the issue-10 screen until it lands: only the members that the news feed calls
 */
public abstract class PhotoActivity extends BaseActivity {

    public static Intent newInstance(Bundle bundle) {
        return new Intent(MyApplication.getInstance(), PhotoActivity.class).putExtras(bundle);
    }

    public static Bundle createBundle(long uniqueId, boolean multiple, ArrayList<PhotoEditor> photos, int actionType) {
        return createBundle(uniqueId, multiple, photos, -1, actionType);
    }

    public static Bundle createBundle(long uniqueId, boolean multiple, ArrayList<PhotoEditor> photos, int position, int actionType) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photo_files", photos);
        bundle.putInt("photo_position", position);
        return bundle;
    }
}
