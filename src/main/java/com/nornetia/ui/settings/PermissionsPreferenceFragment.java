/*
 * A single switch shows whether the system lets the app post notifications. Toggling it leaves
 * Settings unchanged and saves nothing; it only passes the new value to the hosting activity's
 * listener.
 */
package com.nornetia.ui.settings;

import android.preference.SwitchPreference;

import androidx.core.app.NotificationManagerCompat;

import com.nornetia.R;

/**
 * The permissions that the user has given the app
 */
public class PermissionsPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "PermissionsPreferenceFragment";

    public static PermissionsPreferenceFragment newInstance() {
        return new PermissionsPreferenceFragment();
    }

    @Override
    protected void addPreferences() {
        // Uses add rather than addSwitch because its state comes from NotificationManagerCompat,
        // not from Settings.
        SwitchPreference notifications = add(new SwitchPreference(getActivity()), R.string.setting_permission_notifications);
        notifications.setChecked(NotificationManagerCompat.from(getActivity()).areNotificationsEnabled());
        // Returning true lets the switch take the new value at once, whatever the activity then
        // does.
        notifications.setOnPreferenceChangeListener((changed, enabled) -> {
            mSettingsListener.setNotificationsPermissionEnabled((Boolean) enabled);
            return true;
        });
    }
}
