/*
 * Builds the top settings list in code: an identity entry, then entries that each call one method
 * of the listener set by the hosting activity, which does the navigation or the action. Two
 * entries are kept in fields so they can be rewritten later: updateAccountIdentity fills the
 * identity entry and refresh sets the unit system summary. Both methods use those fields, so they
 * work only after addPreferences has run from onCreate.
 */
package com.nornetia.ui.settings;

import android.preference.Preference;

import com.nornetia.R;
import com.nornetia.model.Settings;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.Subscription;
import com.nornetia.model.user.User;

/**
 * The main settings list: the account's identity, then one entry a sub-screen, screen or action
 */
public class MainPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "MainPreferenceFragment";

    /**
     * Added with title id 0, which add leaves untitled; updateAccountIdentity gives it its title
     * and summary.
     */
    private Preference mIdentityPreference;
    /**
     * Kept so that refresh can set its summary after a settings change.
     */
    private Preference mUnitSystemPreference;

    /**
     * What the settings screens ask of the activity that hosts them
     */
    public interface OnSettingsListener {
        /**
         * Called by ProfilePreferenceFragment with both names filled, one of them changed.
         */
        void saveUserProfileSettings(SetUserRequestParams userParams);

        void moveToSubscriptions();

        void moveToCredits();

        void moveToAutomaticTracking();

        void moveToOrders();

        void moveToSubscription(Subscription subscription);

        /**
         * Gets the product id of the subscription shown by SubscriptionPreferenceFragment.
         */
        void openGooglePlaySubscriptions(String productId);

        /**
         * Gets the subscription's product id and description, as does cancelSubscription.
         */
        void renewSubscription(String productId, String description);

        void cancelSubscription(String productId, String description);

        void openUrl(String url);

        void moveToPremiumSubscription();

        void moveToPasswordSettings();

        void moveToEmailSettings();

        /**
         * This list passes false, as it does for the club and optimization screens.
         */
        void moveToUserProfileSettings(boolean fromDefault);

        void moveToUnitSystemSettings();

        void moveToBlockedUsersList();

        void moveToDietDiarySettings();

        void moveToNotificationsSettings();

        /**
         * The type picks which switch ConfidentialityPreferenceFragment shows.
         */
        void moveToConfidentialitySettings(SettingsActivity.Preference preferenceType);

        void moveToClubSettings(boolean fromDefault);

        void moveToAudioSettings();

        void moveToPermissionsSettings();

        /**
         * Called by PermissionsPreferenceFragment with the switch's new value.
         */
        void setNotificationsPermissionEnabled(boolean isEnabled);

        void moveToOptimizationSettings(boolean fromDefault);

        void showToBlog();

        void contactUs();

        void showToTermsOfUse();

        void showToLegal();

        void showToCopyright();

        void logout();

        void cancel();

        void deleteAccount();

        /**
         * Called by OptimizationPreferenceFragment when battery optimization is turned on.
         */
        void showMessageAlert(String message);
    }

    public static MainPreferenceFragment newInstance() {
        return new MainPreferenceFragment();
    }

    @Override
    protected void addPreferences() {
        // The listener is read at each click: a re-created activity sets itself again
        mIdentityPreference = addEntry(0, () -> mSettingsListener.moveToUserProfileSettings(false));
        // Must follow the identity entry's creation, since it writes into mIdentityPreference.
        updateAccountIdentity(User.getLoggedUser());
        addEntry(R.string.setting_account_email_title, () -> mSettingsListener.moveToEmailSettings());
        addEntry(R.string.setting_account_password_title, () -> mSettingsListener.moveToPasswordSettings());
        // Kept in a field; the other entries are never changed after they are added.
        mUnitSystemPreference = addEntry(R.string.setting_unit_system_title, () -> mSettingsListener.moveToUnitSystemSettings());
        addEntry(R.string.setting_notifications_title, () -> mSettingsListener.moveToNotificationsSettings());
        // The three confidentiality entries open the same screen, each with its own type.
        addEntry(R.string.setting_confidentiality_body_title, () -> mSettingsListener.moveToConfidentialitySettings(SettingsActivity.Preference.USER_BODY_CONFIDENTIALITY));
        addEntry(R.string.setting_confidentiality_training_title, () -> mSettingsListener.moveToConfidentialitySettings(SettingsActivity.Preference.TRAINING_CONFIDENTIALITY));
        addEntry(R.string.setting_confidentiality_nutrition_title, () -> mSettingsListener.moveToConfidentialitySettings(SettingsActivity.Preference.NUTRITION_CONFIDENTIALITY));
        addEntry(R.string.setting_club_title, () -> mSettingsListener.moveToClubSettings(false));
        addEntry(R.string.setting_audio_title, () -> mSettingsListener.moveToAudioSettings());
        addEntry(R.string.setting_permissions_title, () -> mSettingsListener.moveToPermissionsSettings());
        addEntry(R.string.setting_optimization_title, () -> mSettingsListener.moveToOptimizationSettings(false));
        addEntry(R.string.setting_diet_diary_title, () -> mSettingsListener.moveToDietDiarySettings());
        addEntry(R.string.setting_security_blocked_users_title, () -> mSettingsListener.moveToBlockedUsersList());
        addEntry(R.string.my_subscriptions, () -> mSettingsListener.moveToSubscriptions());
        addEntry(R.string.my_credits, () -> mSettingsListener.moveToCredits());
        addEntry(R.string.setting_tracking_title, () -> mSettingsListener.moveToAutomaticTracking());
        addEntry(R.string.main_menu_item_orders, () -> mSettingsListener.moveToOrders());
        addEntry(R.string.main_menu_item_premium, () -> mSettingsListener.moveToPremiumSubscription());
        addEntry(R.string.setting_blog_title, () -> mSettingsListener.showToBlog());
        addEntry(R.string.setting_contact_us_title, () -> mSettingsListener.contactUs());
        addEntry(R.string.setting_terms_of_use_title, () -> mSettingsListener.showToTermsOfUse());
        addEntry(R.string.setting_legal_title, () -> mSettingsListener.showToLegal());
        addEntry(R.string.setting_copyright_title, () -> mSettingsListener.showToCopyright());
        addEntry(R.string.setting_logout_title, () -> mSettingsListener.logout());
        addEntry(R.string.setting_cancel_title, () -> mSettingsListener.cancel());
        addEntry(R.string.setting_delete_account_title, () -> mSettingsListener.deleteAccount());
        // Runs last, once mUnitSystemPreference exists, so that the summary shows the current
        // units at once.
        refresh(Settings.getSettings());
    }

    /**
     * Shows the user's name and e-mail address at the top of the list
     */
    public void updateAccountIdentity(User user) {
        // The names are joined with one space, e.g. "Ann" and "Lee" give "Ann Lee".
        mIdentityPreference.setTitle(user.firstname + " " + user.lastname);
        mIdentityPreference.setSummary(user.email);
    }

    /**
     * Shows the settings' values in the summaries of their entries
     */
    public void refresh(Settings settings) {
        // Uses UnitSystemPreferenceFragment's format, so this summary matches the choices on that
        // screen.
        mUnitSystemPreference.setSummary(UnitSystemPreferenceFragment.getSummary(getActivity(), settings));
    }
}
