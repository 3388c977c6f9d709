/*
 * One switch bound to the settings' notificationsEnabled flag. Each toggle writes the flag and
 * saves the settings on the device, and leaves the system permission unchanged.
 */
package com.nornetia.ui.settings;

import com.nornetia.R;

/**
 * Whether the app sends notifications
 */
public class NotificationsPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "NotificationsPreferenceFragment";

    public static NotificationsPreferenceFragment newInstance() {
        return new NotificationsPreferenceFragment();
    }

    @Override
    protected void addPreferences() {
        addSwitch(R.string.setting_notifications_enabled, settings -> settings.notificationsEnabled, (settings, enabled) -> settings.notificationsEnabled = enabled);
    }
}
