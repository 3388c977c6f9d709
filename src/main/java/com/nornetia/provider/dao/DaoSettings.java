package com.nornetia.provider.dao;

import com.nornetia.MyApplication;
import com.nornetia.model.Settings;

/**
 * Keeps the settings on the device; what is written becomes the settings that the app reads
 */
public class DaoSettings extends BaseDao<Settings> {

    public DaoSettings() {
        super("settings.json", Settings.class);
    }

    @Override
    public void write(Settings settings) {
        super.write(settings);
        MyApplication.getInstance().getDataHolder().setSettings(settings);
    }
}
