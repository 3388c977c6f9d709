package com.nornetia.model;

import com.nornetia.MyApplication;

/**
 * The user's settings, kept on the device
 */
public class Settings {
    public boolean audioSound = true;

    public Settings() {
    }

    public Settings(Settings settings) {
        audioSound = settings.audioSound;
    }

    public static Settings getSettings() {
        return MyApplication.getInstance().getDataHolder().getSettings();
    }
}
