/*
 * Two list preferences choose the weight and distance scales. Each list takes its entries from a
 * string array; its values are the metric and imperial scale constants as strings. The current
 * scale picks the selected index, and a choice is parsed back to an int, written into the settings
 * and saved on the device. getSummary reads the same arrays for the main list's summary.
 */
package com.nornetia.ui.settings;

import android.content.Context;
import android.preference.ListPreference;

import com.nornetia.R;
import com.nornetia.model.Settings;

import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

/**
 * The units in which weights and distances are shown
 */
public class UnitSystemPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "UnitSystemPreferenceFragment";

    public static UnitSystemPreferenceFragment newInstance() {
        return new UnitSystemPreferenceFragment();
    }

    /**
     * @return the units of the settings, as "kg, km"
     */
    static String getSummary(Context context, Settings settings) {
        // Both here and in setValueIndex the stored scale serves as the position in the entries
        // array, so the scale constants must match the arrays' order.
        return context.getResources().getStringArray(R.array.setting_weight_scales)[settings.weightScale] + ", "
                + context.getResources().getStringArray(R.array.setting_distance_scales)[settings.distanceScale];
    }

    @Override
    protected void addPreferences() {
        addScale(R.string.setting_weight_scale_title, R.array.setting_weight_scales, settings -> settings.weightScale, (settings, scale) -> settings.weightScale = scale);
        addScale(R.string.setting_distance_scale_title, R.array.setting_distance_scales, settings -> settings.distanceScale, (settings, scale) -> settings.distanceScale = scale);
    }

    private void addScale(int titleResId, int entriesResId, ToIntFunction<Settings> getter, ObjIntConsumer<Settings> setter) {
        ListPreference preference = add(new ListPreference(getActivity()), titleResId);
        preference.setDialogTitle(titleResId);
        preference.setEntries(entriesResId);
        // The values are the constants as strings, e.g. SCALE_IMPERIAL gives
        // Integer.toString(SCALE_IMPERIAL), which the listener parses back with Integer.parseInt.
        preference.setEntryValues(new String[] {Integer.toString(Settings.SCALE_METRIC), Integer.toString(Settings.SCALE_IMPERIAL)});
        preference.setValueIndex(getter.applyAsInt(Settings.getSettings()));
        // "%s" makes the ListPreference show the chosen entry's text as its summary.
        preference.setSummary("%s");
        preference.setOnPreferenceChangeListener((changed, value) -> {
            setter.accept(Settings.getSettings(), Integer.parseInt((String) value));
            saveSettingsOnDevice();
            return true;
        });
    }
}
