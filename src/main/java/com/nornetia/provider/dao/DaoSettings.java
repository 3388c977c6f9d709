package com.nornetia.provider.dao;

import com.nornetia.model.Settings;

/**
 * Keeps the settings on the device
 */
public class DaoSettings extends BaseDao<Settings> {

    public DaoSettings() {
        super("settings.json", Settings.class);
    }
}
