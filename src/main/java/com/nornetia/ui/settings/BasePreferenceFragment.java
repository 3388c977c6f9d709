package com.nornetia.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.Settings;
import com.nornetia.provider.dao.DaoSettings;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * Base of the settings screens: a list of preferences built in code. A changed setting is kept on
 * the device at once; SettingsActivity sends the settings to the server when the screen is left.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    protected MainPreferenceFragment.OnSettingsListener mSettingsListener;

    public void setSettingsListener(MainPreferenceFragment.OnSettingsListener settingsListener) {
        mSettingsListener = settingsListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        addPreferences();
    }

    protected abstract void addPreferences();

    protected <T extends Preference> T add(T preference, int titleResId) {
        preference.setPersistent(false);
        if (titleResId != 0) {
            preference.setTitle(titleResId);
        }
        getPreferenceScreen().addPreference(preference);
        return preference;
    }

    /**
     * Adds an entry whose click runs the action
     */
    protected Preference addEntry(int titleResId, Runnable action) {
        Preference preference = add(new Preference(getActivity()), titleResId);
        preference.setOnPreferenceClickListener(clicked -> {
            action.run();
            return true;
        });
        return preference;
    }

    /**
     * Adds a switch that shows and changes a boolean of the settings
     */
    protected SwitchPreference addSwitch(int titleResId, Predicate<Settings> getter, BiConsumer<Settings, Boolean> setter) {
        SwitchPreference preference = add(new SwitchPreference(getActivity()), titleResId);
        preference.setChecked(getter.test(Settings.getSettings()));
        preference.setOnPreferenceChangeListener((changed, value) -> {
            setter.accept(Settings.getSettings(), (Boolean) value);
            saveSettingsOnDevice();
            return true;
        });
        return preference;
    }

    protected static void saveSettingsOnDevice() {
        ReadWriteFileJob.writeFile(new DaoSettings(), Settings.getSettings());
    }
}
