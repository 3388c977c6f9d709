package com.nornetia.ui.settings;

import com.nornetia.R;

/**
 * Whether the app saves the battery by synchronizing less often
 */
public class OptimizationPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "OptimizationPreferenceFragment";

    /**
     * @param fromDefault true when the settings screen opens on this one; it shows the same
     */
    public static OptimizationPreferenceFragment newInstance(boolean fromDefault) {
        return new OptimizationPreferenceFragment();
    }

    @Override
    protected void addPreferences() {
        addSwitch(R.string.setting_battery_optimization, settings -> settings.batteryOptimization, (settings, enabled) -> {
            settings.batteryOptimization = enabled;
            if (enabled) {
                mSettingsListener.showMessageAlert(getString(R.string.setting_battery_optimization_message));
            }
        });
    }
}
