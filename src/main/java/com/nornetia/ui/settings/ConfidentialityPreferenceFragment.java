/*
 * The type travels in the arguments as the enum constant's name and is turned back into the
 * constant when the screen builds its single switch. addSwitch binds that switch to bodyPrivate,
 * trainingPrivate or nutritionPrivate and saves each change on the device.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;

import com.nornetia.R;

/**
 * Whether the other users see the user's body data, trainings or nutrition, as the type says
 */
public class ConfidentialityPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "ConfidentialityPreferenceFragment";
    private static final String BUNDLE_KEY_TYPE = "type";

    public static ConfidentialityPreferenceFragment newInstance(SettingsActivity.Preference preferenceType) {
        ConfidentialityPreferenceFragment fragment = new ConfidentialityPreferenceFragment();
        Bundle bundle = new Bundle();
        // Stored by name(), so valueOf in addPreferences gets back the same constant.
        bundle.putString(BUNDLE_KEY_TYPE, preferenceType.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void addPreferences() {
        switch (SettingsActivity.Preference.valueOf(getArguments().getString(BUNDLE_KEY_TYPE))) {
            case USER_BODY_CONFIDENTIALITY -> addSwitch(R.string.setting_confidentiality_body_private, settings -> settings.bodyPrivate, (settings, hidden) -> settings.bodyPrivate = hidden);
            case TRAINING_CONFIDENTIALITY -> addSwitch(R.string.setting_confidentiality_training_private, settings -> settings.trainingPrivate, (settings, hidden) -> settings.trainingPrivate = hidden);
            // Any type other than the two above, such as NUTRITION_CONFIDENTIALITY, gets the
            // nutrition switch.
            default -> addSwitch(R.string.setting_confidentiality_nutrition_private, settings -> settings.nutritionPrivate, (settings, hidden) -> settings.nutritionPrivate = hidden);
        }
    }
}
