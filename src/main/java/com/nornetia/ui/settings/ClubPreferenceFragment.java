package com.nornetia.ui.settings;

import com.nornetia.R;

/**
 * What the user shares with the club
 */
public class ClubPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "ClubPreferenceFragment";

    /**
     * @param fromDefault true when the settings screen opens on this one; it shows the same
     */
    public static ClubPreferenceFragment newInstance(boolean fromDefault) {
        return new ClubPreferenceFragment();
    }

    @Override
    protected void addPreferences() {
        addSwitch(R.string.setting_club_share_trainings, settings -> settings.clubShareTrainings, (settings, shared) -> settings.clubShareTrainings = shared);
    }
}
