/*
 * One switch bound to the settings' audioSound flag. Through addSwitch it starts from the current
 * value, and each toggle writes the flag and saves the settings.
 */
package com.nornetia.ui.settings;

import com.nornetia.R;

/**
 * Whether the app plays sounds
 */
public class AudioPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "AudioPreferenceFragment";

    public static AudioPreferenceFragment newInstance() {
        return new AudioPreferenceFragment();
    }

    @Override
    protected void addPreferences() {
        addSwitch(R.string.setting_audio_sound, settings -> settings.audioSound, (settings, enabled) -> settings.audioSound = enabled);
    }
}
