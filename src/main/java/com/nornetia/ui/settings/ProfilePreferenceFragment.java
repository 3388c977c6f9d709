/*
 * Two text preferences show the logged user's first name and last name. An edit builds a full
 * request from the logged user's current names, replaces just the edited one with the trimmed new
 * value, and hands the request to the listener's saveUserProfileSettings.
 */
package com.nornetia.ui.settings;

import android.preference.EditTextPreference;
import android.text.TextUtils;

import com.nornetia.R;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;

import java.util.function.BiConsumer;

/**
 * The names of the logged user; a change is saved on the server at once
 */
public class ProfilePreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "ProfilePreferenceFragment";

    /**
     * @param fromDefault true when the settings screen opens on this one; it shows the same
     */
    public static ProfilePreferenceFragment newInstance(boolean fromDefault) {
        return new ProfilePreferenceFragment();
    }

    @Override
    protected void addPreferences() {
        User user = User.getLoggedUser();
        addName(R.string.form_firstname, user.firstname, (params, name) -> params.firstname = name);
        addName(R.string.form_lastname, user.lastname, (params, name) -> params.lastname = name);
    }

    private void addName(int titleResId, String name, BiConsumer<SetUserRequestParams, String> setter) {
        EditTextPreference preference = add(new EditTextPreference(getActivity()), titleResId);
        preference.setText(name);
        preference.setSummary(name);
        preference.setOnPreferenceChangeListener((changed, value) -> {
            // Blank input is refused: returning false keeps the old text and summary, and nothing
            // is sent.
            if (TextUtils.isEmpty(((String) value).trim())) {
                return false;
            }
            User user = User.getLoggedUser();
            SetUserRequestParams params = new SetUserRequestParams();
            // Both names are copied so that the request always carries a complete pair; e.g. for
            // "Ann Smith", changing the last name to "Lee" sends "Ann" and "Lee".
            params.firstname = user.firstname;
            params.lastname = user.lastname;
            setter.accept(params, ((String) value).trim());
            // The summary shows the trimmed value, while the preference's own text keeps what was
            // typed.
            changed.setSummary(((String) value).trim());
            mSettingsListener.saveUserProfileSettings(params);
            return true;
        });
    }
}
