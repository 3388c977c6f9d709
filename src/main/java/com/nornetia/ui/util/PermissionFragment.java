package com.nornetia.ui.util;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.PermissionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Explains why the app needs a permission, asks the system for it, and answers the screen that
 * opened it with a PermissionEvent
 */
public class PermissionFragment extends BaseFragment {

    // The key that BaseActivity reads in its intent: the hosting screen takes the caller's id too
    private static final String BUNDLE_KEY_UNIQUE_ID = "unique_id";
    private static final String BUNDLE_KEY_TARGET = "permission_target";

    /**
     * What is asked, with its explanation and the system permissions that it asks for (those that
     * BaseActivity's canAccess... methods check; the read ones for health)
     */
    public enum PermissionTarget {
        NOTIFICATIONS(R.string.permission_notifications_title, R.string.permission_notifications_text,
                Manifest.permission.POST_NOTIFICATIONS),
        BLUETOOTH(R.string.permission_bluetooth_title, R.string.permission_bluetooth_text,
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}
                        : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_ADVERTISE,
                                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}),
        CAMERA(R.string.permission_camera_title, R.string.permission_camera_text,
                Manifest.permission.CAMERA),
        RECOGNITION(R.string.permission_recognition_title, R.string.permission_recognition_text,
                Manifest.permission.ACTIVITY_RECOGNITION),
        STORAGE(R.string.permission_storage_title, R.string.permission_storage_text,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES),
        CONTACTS(R.string.permission_contacts_title, R.string.permission_contacts_text,
                Manifest.permission.READ_CONTACTS),
        LOCATION(R.string.permission_location_title, R.string.permission_location_text,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        HEALTH(R.string.permission_health_title, R.string.permission_health_text,
                "android.permission.health.READ_WEIGHT", "android.permission.health.READ_HEIGHT",
                "android.permission.health.READ_TOTAL_CALORIES_BURNED", "android.permission.health.READ_SLEEP",
                "android.permission.health.READ_EXERCISE", "android.permission.health.READ_STEPS");

        final int mTitleResId;
        final int mTextResId;
        final String[] mPermissions;

        PermissionTarget(int titleResId, int textResId, String... permissions) {
            mTitleResId = titleResId;
            mTextResId = textResId;
            mPermissions = permissions;
        }
    }

    // Success when every permission asked is granted
    private final ActivityResultLauncher<String[]> mPermissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> answer(!result.isEmpty() && !result.containsValue(false)));

    /**
     * @param uniqueId the id of the screen that asks; the answer carries it
     */
    public static Bundle createBundle(long uniqueId, PermissionTarget target) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);
        bundle.putString(BUNDLE_KEY_TARGET, target.name());
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PermissionTarget target = getTarget();
        setText(R.id.title, getString(target.mTitleResId));
        setText(R.id.text, getString(target.mTextResId));
        setButton(R.id.button, R.string.permission_allow, v -> mPermissionsLauncher.launch(target.mPermissions));
        setButton(R.id.button2, R.string.permission_not_now, v -> answer(false));
    }

    private PermissionTarget getTarget() {
        return PermissionTarget.valueOf(requireArguments().getString(BUNDLE_KEY_TARGET));
    }

    /**
     * Answers the screen that asked, and closes this one
     */
    private void answer(boolean granted) {
        EventBus.getDefault().post(new PermissionEvent(requireArguments().getLong(BUNDLE_KEY_UNIQUE_ID), getTarget(), granted));
        close();
    }
}
