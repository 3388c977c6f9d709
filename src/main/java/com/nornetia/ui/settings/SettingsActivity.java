/*
 * Hosts the settings screens: a main preference list and the sub-screens it opens, or one
 * sub-screen shown directly when a default Preference comes in the intent extras. Sub-screens call
 * back through MainPreferenceFragment.OnSettingsListener. This activity then swaps fragments,
 * launches other activities, opens dialogs or queues background jobs. A snapshot of the settings,
 * taken in onCreate, is compared with the current settings when the user leaves a sub-screen or
 * exits; a change is pushed as a UserJob. The job's result event either moves the snapshot forward
 * or writes it back to storage and refreshes the list. A static timestamp records the last push so
 * other code can hold off its own settings or diary-parameter processing for 3.5 seconds.
 */
package com.nornetia.ui.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.jobs.util.PurchaseJob;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.AccountDeletionReason;
import com.nornetia.model.Settings;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.Subscription;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.ui.author.user.network.BlockedUsersListFragment;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.chat.Chat;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.MultiSelectionListDialogFragment;
import com.nornetia.ui.event.RefreshUnitsEvent;
import com.nornetia.ui.event.RefreshUserLoggedEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.ui.nutrition.param.DietParamsActivity;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.ShareContentHelper;
import com.nornetia.util.UIUtils;
import com.nornetia.util.connector.signup.ConnectUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Works in two modes chosen by mDefaultPreference: null means the main list is the first back
 * stack entry and back returns to it, while non-null means one sub-screen was opened directly and
 * back exits. Settings are pushed on the way back to the list in the first mode, and in exit() in
 * the second.
 */
public class SettingsActivity extends BaseActivity
                              implements MainPreferenceFragment.OnSettingsListener {
    private static final String TAG = LogUtils.makeLogTag(SettingsActivity.class);

    /**
     * Holds the ordinal of a Preference, written by createBundle and read back in onCreate through
     * Preference.fromInteger.
     */
    private static final String BUNDLE_KEY_PREFERENCE = "preference";
    /**
     * Holds a Subscription marshalled to a byte array by ParcelableUtils rather than stored as a
     * Parcelable.
     */
    public static final String BUNDLE_KEY_SUBSCRIPTION = "subscription";
    public final static String BUNDLE_KEY_FROM_SETTINGS = "from_settings";

    /**
     * Minimum time in milliseconds after a settings push before
     * isGetSettingsOrDiaryParamsTreatmentEnable returns true again.
     */
    private static final long DELAY_BETWEEN_TWO_SETTING_UPDATE_PROCESS = 3500L;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one; 0 means no push is pending.
     */
    private static long sLastSaveSettingsDone = 0;

    /**
     * The ordinal is what travels in the bundle, so the sender and receiver rely on the same
     * constant order.
     */
    public enum Preference {
        CLUB,
        USER_BODY_CONFIDENTIALITY,
        TRAINING_CONFIDENTIALITY,
        NUTRITION_CONFIDENTIALITY,
        USER_PROFILE,
        SUBSCRIPTION_INFO,
        OPTIMIZATION;

        /**
         * Linear search by ordinal; any int outside 0..6 gives null, and onCreate then shows the
         * main list as if no preference had been passed.
         */
        static Preference fromInteger(int valueInt){
            for (Preference preferenceType : Preference.values()) {
                if (preferenceType.ordinal() == valueInt) {
                    return preferenceType;
                }
            }
            return null;
        }
    }

    /**
     * Set only in main-list mode, so it stays null when a sub-screen is opened directly; every use
     * checks both the reference and get() for null.
     */
    private WeakReference<MainPreferenceFragment> mMainPreferenceFragment;
    
    private Preference mDefaultPreference;
    /**
     * Baseline that saveSettings compares against and restoreSettings writes back; it moves
     * forward only when a SetSettingEvent reports success.
     */
    private Settings   mInitialSettings;
    /**
     * One filter is shared by all the launch and dialog actions below, so a quick second tap on
     * any of them is dropped, not just a repeat of the same one.
     */
    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

    /**
     * Called just before a settings job is queued, starting the quiet window that
     * isGetSettingsOrDiaryParamsTreatmentEnable checks.
     */
    public static void refreshLastSaveSettingsDone() {
        sLastSaveSettingsDone = DateTime.now().getMillis();
    }

    /**
     * True only when more than 3500 ms have passed since the last push: a push at 10000 ms gives
     * false at 12000 (2000 elapsed) and true at 14000 (4000 elapsed). After a reset to 0 it is
     * true at once.
     */
    public static boolean isGetSettingsOrDiaryParamsTreatmentEnable() {
        return DateTime.now().getMillis() - sLastSaveSettingsDone > DELAY_BETWEEN_TWO_SETTING_UPDATE_PROCESS;
    }

    public static Bundle createBundle() {
        return createBundle(null);
    }

    public static Bundle createBundle(Preference defaultPreference) {
        return createBundle(defaultPreference,null);
    }

    /**
     * Either argument may be null; a null argument leaves its key out, so onCreate treats it as
     * absent instead of reading a default.
     */
    public static Bundle createBundle(Preference defaultPreference, Subscription subscription) {
        Bundle bundle = new Bundle();
        if (defaultPreference!=null)
            bundle.putInt(BUNDLE_KEY_PREFERENCE, defaultPreference.ordinal());
        if (subscription!=null)
            bundle.putByteArray(BUNDLE_KEY_SUBSCRIPTION, ParcelableUtils.marshall(subscription));
        return bundle;
    }

    /**
     * Built on the application context, so the caller is expected to start it from an activity.
     */
    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), SettingsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_generic;
    }

    /**
     * Overrides the closing animation so this screen leaves top to bottom.
     */
    @Override
    protected void finishActivity() {
        UIUtils.finishActivityTopToBottom(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Subscription subscription = null;

        // Get parameters
        Bundle bundleParams = getIntent().getExtras();
        // Extras may be missing entirely when the activity is started without a bundle, so both
        // mode fields stay null.
        if (bundleParams!=null) {
            if (bundleParams.containsKey(BUNDLE_KEY_PREFERENCE))
                mDefaultPreference = Preference.fromInteger(bundleParams.getInt(BUNDLE_KEY_PREFERENCE));
            if (bundleParams.containsKey(BUNDLE_KEY_SUBSCRIPTION)) {
                // Only read here, and only used for SUBSCRIPTION_INFO; that case gets null when
                // the key was not sent.
                subscription = ParcelableUtils.unmarshall(bundleParams.getByteArray(BUNDLE_KEY_SUBSCRIPTION),Subscription.CREATOR);
            }
        }

        setTitle(getString(R.string.main_menu_item_settings));

        FragmentManager fragmentManager = getFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentByTag(MainPreferenceFragment.NAME);

        // On recreation the fragment manager may already hold the main list under its tag, so it
        // is reused instead of stacking a second copy.
        if (mDefaultPreference==null) {
            if (!(currentFragment instanceof MainPreferenceFragment)) {
                // Held here until the transaction holds it: the weak reference alone could lose it.
                MainPreferenceFragment fragment = MainPreferenceFragment.newInstance();
                mMainPreferenceFragment = new WeakReference<>(fragment);
                // The main list goes on the back stack too, so a back stack count of 1 means only
                // the list is showing; onInternalBackPressed depends on this.
                fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, MainPreferenceFragment.NAME).addToBackStack(null).commitAllowingStateLoss();
            }
            else {
                mMainPreferenceFragment = new WeakReference<>((MainPreferenceFragment)currentFragment);
            }

            // Safe to dereference here because either the local fragment above or the fragment
            // manager still holds the instance.
            mMainPreferenceFragment.get().setSettingsListener(this);
        }
        else {
            // Each direct case pushes a single sub-screen; because mDefaultPreference is set, back
            // from it calls exit() instead of returning to a list.
            switch (mDefaultPreference) {
                case USER_PROFILE:
                    moveToUserProfileSettings(true);
                    break;
                case CLUB:
                    moveToClubSettings(true);
                    break;
                case OPTIMIZATION:
                    moveToOptimizationSettings(true);
                    break;
                case SUBSCRIPTION_INFO:
                    moveToSubscription(subscription);
                    break;
                // The three confidentiality constants share one fragment class and are told apart
                // by the constant passed in.
                case USER_BODY_CONFIDENTIALITY:
                case NUTRITION_CONFIDENTIALITY:
                case TRAINING_CONFIDENTIALITY:
                    moveToConfidentialitySettings(mDefaultPreference);
                    break;
            }
        }

        // Taken after the fragments are created, so the baseline is the stored settings as they
        // were when the screen opened, before any edits made on it.
        mInitialSettings = new Settings(Settings.getSettings());

        // Toolbar back goes through the same path as the system back key.
        addBackActionToolbar(view -> onBackPressed(true));
        setNavigationActionToolbar(R.drawable.ic_close_tb);
    }

    /**
     * Result of the job queued by saveSettings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetSettingEvent event) {
        if (event.mIsSuccessful) {
            LogUtils.LOGD(TAG,"Successful to SetSettingEventJob()");
            // On success the server's settings become the new baseline, so the next comparison
            // only detects edits made after this point.
            mInitialSettings = new Settings(event.mSettings);
        }
        else {
            LogUtils.LOGE(TAG,"Failed to SetSettingEventJob()");
            showTipMessage(getString(R.string.setting_save_failed));
            // Clearing the timestamp makes isGetSettingsOrDiaryParamsTreatmentEnable true
            // immediately instead of waiting out the 3.5 s window.
            sLastSaveSettingsDone = 0L;
            // Writes the old baseline back to storage and redraws the list, undoing edits the
            // server did not accept.
            restoreSettings();
        }
    }

    /**
     * Returns true as soon as any one of the given tags is found in the fragment manager; no tags,
     * or none found, gives false.
     */
    @Override
    protected boolean isFragmentAvailable(String... fragmentTags) {
        // Check if viewed Fragment is always displayed
        final FragmentManager fragmentManager = getFragmentManager();
        
        for (String fragmentTag : fragmentTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment!=null)
                return true;
        }
        
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLoggedEvent event) {
        LogUtils.LOGD(TAG,"RefreshUserLoggedEvent received");

        // Any dialog built for the previous account state is dismissed before the list shows the
        // new identity.
        destroyCurrentDialog();
        
        if (mMainPreferenceFragment !=null && mMainPreferenceFragment.get()!=null)
            mMainPreferenceFragment.get().updateAccountIdentity(event.mUser);
    }

    @Override
    protected void onBackPressed(boolean toolbarBack) {
        onInternalBackPressed();
    }

    @Override
    public void onBackPressed() {
        onInternalBackPressed();
    }

    private void onInternalBackPressed() {
        // More than one entry means a sub-screen sits above the main list. In direct mode the
        // check always fails, so back exits even when entries remain.
        if (getFragmentManager().getBackStackEntryCount() > 1 && mDefaultPreference==null)
            backToChoiceSelection();
        else
            exit();
    }

    /**
     * Uses the parent's exit directly and so skips saveSettings, leaving the screen without
     * pushing the current settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUnitsEvent event) {
        LogUtils.LOGD(TAG,"RefreshUnitsEvent received:");
        super.exit();
    }

    @Override
    public void exit() {
        // Only in direct mode; in main-list mode pending changes were already pushed when leaving
        // each sub-screen.
        if (mDefaultPreference!=null)
            saveSettings();
        super.exit();
    }

    /**
     * Returns null when the back stack is empty; otherwise it looks up a fragment by the name of
     * the top back stack entry.
     */
    private BasePreferenceFragment getCurrentFragment() {
        int index = getFragmentManager().getBackStackEntryCount()-1;
        if (index>=0) {
            String tag = getFragmentManager().getBackStackEntryAt(index).getName();
            return (BasePreferenceFragment)getFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    private void backToChoiceSelection() {
        if (mDefaultPreference==null) {
            // popBackStack is asynchronous, so the count read below is still the count from before
            // the pop.
            getFragmentManager().popBackStack();
            setTitle(getString(R.string.main_menu_item_settings));
            // A pre-pop count of 2 means the main list plus one sub-screen, so the user is landing
            // back on the list: the close icon returns and edits from that sub-screen are pushed.
            if (getFragmentManager().getBackStackEntryCount() == 2) {
                setNavigationActionToolbar(R.drawable.ic_close_tb);
                saveSettings();
            }
        }
        else {
            exit();
        }
    }

    /**
     * Does nothing when nothing changed since the baseline, so leaving a sub-screen without edits
     * queues no job.
     */
    private void saveSettings() {
        Settings settings = Settings.getSettings();

        if (!settings.equals(mInitialSettings)) {
            // The list is redrawn with the new values before the network check, so offline the
            // list briefly shows them before restoreSettings puts the old ones back.
            refreshSettings(settings);

            if (NetworkUtils.isConnectivityAvailable()){
                // The timestamp is set before the job is queued so the quiet window already covers
                // the job's own run.
                refreshLastSaveSettingsDone();
                // Computed against the old baseline, so the job knows whether diary parameters
                // tied to the scales also need updating.
                boolean needDiaryParamsUpdate = mInitialSettings.isAtLeastOneScaleChanged(settings);
                MyApplication.getInstance().getJobManager()
                        .addJobInBackground(UserJob.setSettings(settings,
                                                                needDiaryParamsUpdate));
            }
            else {
                // Offline edits are not kept locally: the baseline is written back and shown
                // again, and the user gets a connectivity error.
                restoreSettings();
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            }
        }
    }

    /**
     * Storage gets a new Settings built from the baseline, while the list is refreshed from the
     * baseline itself.
     */
    private void restoreSettings() {
        ReadWriteFileJob.writeFile(new DaoSettings(), new Settings(mInitialSettings));
        this.refreshSettings(mInitialSettings);
    }

    /**
     * No-op in direct mode, where there is no main list to redraw.
     */
    private void refreshSettings(Settings settings) {
        if (mMainPreferenceFragment !=null && mMainPreferenceFragment.get()!=null)
            mMainPreferenceFragment.get().refresh(settings);
    }

    @Override
    public void saveUserProfileSettings(SetUserRequestParams userParams) {
        this.setUser(userParams);
    }

    /**
     * mUniqueId comes from the base activity; offline, the profile change is dropped after the
     * error message.
     */
    private void setUser(SetUserRequestParams userParams) {
        if (NetworkUtils.isConnectivityAvailable()){
            MyApplication.getInstance().getJobManager()
                    .addJobInBackground(UserJob.saveUser(mUniqueId, userParams));
        }
        else
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserEventJob tagEvent) {
        LogUtils.LOGD(TAG, "SetUserEventJob received");
        
        // The parent handles the event first, then the list shows the logged user as it stands
        // after the save.
        super.onEvent(tagEvent);

        if (tagEvent.mIsSuccessful) {
            if (mMainPreferenceFragment!=null && mMainPreferenceFragment.get()!=null)
                mMainPreferenceFragment.get().updateAccountIdentity(User.getLoggedUser());
        }
    }

    @Override
    public void moveToSubscriptions() {
        // Each activity launch below goes through the shared click filter, so a double tap starts
        // at most one activity.
        if (mMultiClicksFilter.isClickEnable()) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.MY_SUBSCRIPTIONS_ITEMS,
                            null,
                            getString(R.string.my_subscriptions),
                            null));
        }
    }

    @Override
    public void moveToCredits() {
        if (mMultiClicksFilter.isClickEnable()) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.MY_CREDITS_ITEMS,
                            null,
                            getString(R.string.my_credits),
                            null));
        }
    }

    @Override
    public void moveToAutomaticTracking() {
        if (mMultiClicksFilter.isClickEnable()) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.AUTOMATIC_TRACKING,
                            null,
                            getString(R.string.setting_tracking_title),
                            null));
        }
    }

    @Override
    public void moveToOrders() {
        if (mMultiClicksFilter.isClickEnable()) {
            // The orders list is a generic item list pointed at the server's orders endpoint.
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS,
                            GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("orders"), null),
                            getString(R.string.main_menu_item_orders),
                            null));
        }
    }

    /**
     * The subscription may be null when SUBSCRIPTION_INFO came in without one; it is passed on as
     * is.
     */
    @Override
    public void moveToSubscription(Subscription subscription) {
        SubscriptionPreferenceFragment subscriptionPreferenceFragment = SubscriptionPreferenceFragment.newInstance(subscription);
        subscriptionPreferenceFragment.setSettingsListener(this);
        showSelection(subscriptionPreferenceFragment, SubscriptionPreferenceFragment.NAME);
    }

    @Override
    public void openGooglePlaySubscriptions(String productId) {
        // Opens the store's subscription management page for productId and this app's package
        // name.
        HelpUtils.openUrl(SettingsActivity.this,"https://play.google.com/store/account/subscriptions?sku="+productId+"&package="+getPackageName());
    }

    @Override
    public void renewSubscription(String productId, String description) {
        // Connectivity is checked before the click filter, so an offline tap shows the error
        // without using up the filter.
        if (NetworkUtils.isConnectivityAvailable()) {
            if (mMultiClicksFilter.isClickEnable()) {
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
                // The dialog is kept in mCurrentDialogFragment so destroyCurrentDialog can dismiss
                // it when the renewal result event arrives.
                mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.purchase_renew_confirmation,description))
                        .setTitle(getString(R.string.purchase_renew_confirmation_title))
                        .setPositiveButtonText(getString(R.string.restore))
                        .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                        .setNegativeButtonText(getString(R.string.no))
                        .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick() {
                                // Only the positive button acts; negative and cancel just close
                                // the dialog.
                                showWaitingPopup();
                                MyApplication.getInstance().getJobManager().addJobInBackground(PurchaseJob.renewSubscription(mUniqueId,productId));
                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).create());
            }
        }
        else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    /**
     * Same flow as renewSubscription with the cancel strings and job;
     * CancelSubscriptionResultEvent dismisses the dialog.
     */
    @Override
    public void cancelSubscription(String productId,String description) {
        if (NetworkUtils.isConnectivityAvailable()) {
            if (mMultiClicksFilter.isClickEnable()) {
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
                mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.purchase_cancel_confirmation,description))
                        .setTitle(getString(R.string.purchase_cancel_confirmation_title))
                        .setPositiveButtonText(getString(R.string.resiliate))
                        .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                        .setNegativeButtonText(getString(R.string.keep))
                        .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick() {
                                showWaitingPopup();
                                MyApplication.getInstance().getJobManager().addJobInBackground(PurchaseJob.cancelSubscription(mUniqueId,productId));
                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).create());
            }
        }
        else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    @Override
    public void openUrl(String url) {
        HelpUtils.openUrl(this, url);
    }

    @Override
    public void moveToPremiumSubscription() {
        if (mMultiClicksFilter.isClickEnable()) {
            // The -1 passed to PremiumFragment.createBundle is forwarded unchanged.
            UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.PREMIUM,
                                                                               PremiumFragment.createBundle(-1L)));
        }
    }

    @Override
    public void moveToPasswordSettings() {
        if (mMultiClicksFilter.isClickEnable()) {
            if (TextUtils.isEmpty("")){
                UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.SETTINGS_PASSWORD,
                                EmailPasswordPreferenceFragment.createBundle(true),
                                getString(R.string.setting_account_password_title),
                                null));
            }
            else {
                HelpUtils.openUrl(this, "");
            }
        }
    }


    /**
     * Email and password screens share EmailPasswordPreferenceFragment; the false flag selects the
     * email form.
     */
    @Override
    public void moveToEmailSettings() {
        if (mMultiClicksFilter.isClickEnable()) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.SETTINGS_EMAIL,
                            EmailPasswordPreferenceFragment.createBundle(false),
                            getString(R.string.setting_account_email_title),
                            null));
        }
    }

    /**
     * Unlike the activity launches, fragment swaps through showSelection do not pass through the
     * click filter.
     */
    @Override
    public void moveToUserProfileSettings(boolean fromDefault) {
        ProfilePreferenceFragment profilePreferenceFragment = ProfilePreferenceFragment.newInstance(fromDefault);
        profilePreferenceFragment.setSettingsListener(this);
        showSelection(profilePreferenceFragment, ProfilePreferenceFragment.NAME);
    }

    @Override
    public void moveToUnitSystemSettings() {
        showSelection(UnitSystemPreferenceFragment.newInstance(), UnitSystemPreferenceFragment.NAME);
    }

    @Override
    public void moveToBlockedUsersList() {
        if (mMultiClicksFilter.isClickEnable()) {
            // Reads the logged user's id at tap time, so a logged user is expected here.
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.BLOCKED_USERS,
                    BlockedUsersListFragment.createBundle(User.getLoggedUser().id),
                    getString(R.string.setting_security_blocked_users_title),
                    null));
        }
    }

    @Override
    public void moveToDietDiarySettings() {
        if (mMultiClicksFilter.isClickEnable()) {
            UIUtils.startActivityFade(this,
                    DietParamsActivity.newInstance(DietParamsActivity.createBundle(true)));
        }
    }

    @Override
    public void moveToNotificationsSettings() {
        showSelection(NotificationsPreferenceFragment.newInstance(), NotificationsPreferenceFragment.NAME);
    }

    /**
     * The constant chosen decides which confidentiality section the shared fragment shows.
     */
    @Override
    public void moveToConfidentialitySettings(Preference preferenceType) {
        ConfidentialityPreferenceFragment confidentialityPreferenceFragment = ConfidentialityPreferenceFragment.newInstance(preferenceType);
        showSelection(confidentialityPreferenceFragment, ConfidentialityPreferenceFragment.NAME);
    }

    @Override
    public void moveToClubSettings(boolean fromDefault) {
        showSelection(ClubPreferenceFragment.newInstance(fromDefault), ClubPreferenceFragment.NAME);
    }

    @Override
    public void moveToAudioSettings() {
        showSelection(AudioPreferenceFragment.newInstance(), AudioPreferenceFragment.NAME);
    }

    /**
     * Only the profile, subscription, permissions and optimization fragments get this activity as
     * their listener here.
     */
    @Override
    public void moveToPermissionsSettings() {
        PermissionsPreferenceFragment permissionsPreferenceFragment = PermissionsPreferenceFragment.newInstance();
        permissionsPreferenceFragment.setSettingsListener(this);
        showSelection(permissionsPreferenceFragment, PermissionsPreferenceFragment.NAME);
    }

    /**
     * Turning the switch off does nothing here; only enabling it triggers the notification access
     * check.
     */
    @Override
    public void setNotificationsPermissionEnabled(boolean isEnabled) {
        if (isEnabled)
            checkAccessNotificationPerms();
    }

    /**
     * fromDefault tells the fragment whether it was opened directly from the intent rather than
     * from the main list.
     */
    @Override
    public void moveToOptimizationSettings(boolean fromDefault) {
        OptimizationPreferenceFragment optimizationPreferenceFragment = OptimizationPreferenceFragment.newInstance(fromDefault);
        optimizationPreferenceFragment.setSettingsListener(this);
        showSelection(optimizationPreferenceFragment, OptimizationPreferenceFragment.NAME);
    }

    @Override
    public void showToBlog() {
        HelpUtils.openBlog(this);
    }

    @Override
    public void contactUs() {
        ShareContentHelper.contactUs(this);
    }

    @Override
    public void showToTermsOfUse() {
        if (mMultiClicksFilter.isClickEnable()) {
            HelpUtils.openTermsOfUse(this);
        }
    }

    @Override
    public void showToLegal() {
        if (mMultiClicksFilter.isClickEnable()) {
            HelpUtils.openPrivacyPolicy(this);
        }
    }

    @Override
    public void showToCopyright() {
        if (mMultiClicksFilter.isClickEnable()) {
            HelpUtils.openCopyrights(this);
        }
    }

    @Override
    public void logout() {
        if (mMultiClicksFilter.isClickEnable()) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            // The confirmation text changes when a training is in progress, warning the user
            // before they log out in the middle of one.
            mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString((
                            MyApplication.getInstance().getDataHolder().isTrainingInProgress() ?
                            R.string.setting_logout_confirmation_with_training_in_progress :
                            R.string.setting_logout_confirmation)))
                    .setPositiveButtonText(getString(R.string.setting_logout_title))
                    .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                    .setNegativeButtonText(getString(R.string.no))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            // The app session is closed first, then the chat session; both chat
                            // callbacks are empty, so a chat logout error is ignored.
                            ConnectUtils.logout(SettingsActivity.this, false);

                            Chat.logout(new Chat.CallbackListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).create());
        }
    }

    /**
     * Same confirm-then-act pattern as logout, but confirming opens a web page and then logs out
     * with a different set of flags.
     */
    @Override
    public void cancel() {
        if (mMultiClicksFilter.isClickEnable()) {

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.setting_cancel_confirmation))
                    .setPositiveButtonText(getString(R.string.setting_cancel_title))
                    .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                    .setNegativeButtonText(getString(R.string.no))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            HelpUtils.openUrl(SettingsActivity.this,"https://cancel-page.example/2c45e0ef");

                            ConnectUtils.logout(SettingsActivity.this, true, false, true);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).create());
        }
    }

    @Override
    public void deleteAccount() {
        if (mMultiClicksFilter.isClickEnable()) {
            // First of two dialogs: the user picks deletion reasons, and only a confirmed
            // multi-selection moves on to the confirmation.
            MultiSelectionListDialogFragment.Builder builder = new MultiSelectionListDialogFragment.Builder(this);
            mCurrentDialogFragment = new WeakReference<>(builder.setTitle(getString(R.string.learn_more))
                    .setItems(AccountDeletionReason.toStringArray(),
                            AccountDeletionReason.getValues())
                    .setInfoMessage(getString(R.string.setting_delete_account_message))
                    .setOnActionDialogSelectedListener(new MultiSelectionListDialogFragment.OnActionDialogSelectedListener() {
                         @Override
                         public void onCancelClick() {
                         }

                         @Override
                         public void onChoiceSelected(int position) {
                         }

                         @Override
                         public void onClearClick() {
                         }

                         @Override
                         public void onChoicesSelected(int[] positions) {
                             // The selected positions are turned into one reason string that
                             // travels through the confirmation to the delete request.
                             askDeleteAccountConfirmation(AccountDeletionReason.formatReasons(positions));
                         }
                     }).create());
        }
    }

    /**
     * Second dialog; the reasons string is captured so the positive button can pass it on
     * unchanged.
     */
    private void askDeleteAccountConfirmation(final String reasons) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.setting_delete_account_confirmation))
                 .setPositiveButtonText(getString(R.string.validate))
                 .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                 .setNegativeButtonText(getString(R.string.cancel))
                 .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                         @Override
                         public void onPositiveClick() {
                             deleteAccount(reasons);
                         }

                         @Override
                         public void onNegativeClick() {

                         }

                         @Override
                         public void onCancelClick() {

                         }
                 }).create());
    }

    private void deleteAccount(String reasons) {
        // Dismisses the confirmation before anything else is shown.
        destroyCurrentDialog();

        if (NetworkUtils.isConnectivityAvailable()) {
            showWaitingPopup();

            // Test users skip the server call and go straight to the success message and local
            // logout.
            if (!User.getLoggedUser().isTest) {
                getWebServicesModule().provideRestApiUser().deleteUser(new RestApiUser.OnDeleteUserListener() {
                                                                                @Override
                                                                                public void onResult(RestApiBase.ResultCode resultCode) {
                                                                                    destroyCurrentDialog();

                                                                                    // Only ERROR counts as failure; any other result
                                                                                    // code is handled as a successful deletion.
                                                                                    if (resultCode == RestApiBase.ResultCode.ERROR) {
                                                                                        LogUtils.LOGE(TAG, "Failed to deleteUser() #"+User.getLoggedUser().id);
                                                                                        showTipMessage(getString(R.string.setting_delete_account_failed));
                                                                                    }
                                                                                    else {
                                                                                        LogUtils.LOGD(TAG, "Successful to deleteUser() #"+User.getLoggedUser().id);
                                                                                        showTipMessage(getString(R.string.setting_delete_account_successful));
                                                                                        // Logs out only after a successful deletion; on
                                                                                        // failure the user stays logged in.
                                                                                        ConnectUtils.logout(SettingsActivity.this, false, false, false);

                                                                                        // Open the company website
                                                                                        if (HelpUtils.isUjaiWhiteLabel())
                                                                                            HelpUtils.openUrl(SettingsActivity.this, "https://www.company.example");
                                                                                    }
                                                                                }

                                                                                // A thrown request failure gets the same message as
                                                                                // an ERROR result, and its details are logged.
                                                                                @Override
                                                                                public void onFailure(GenericException genericException) {
                                                                                    destroyCurrentDialog();
                                                                                    LogUtils.LOGE(TAG, "Failed to deleteUser() #"+User.getLoggedUser().id+" "+genericException.toString(), genericException);
                                                                                    showTipMessage(getString(R.string.setting_delete_account_failed));
                                                                                }
                                                                       }, reasons);
            }
            else {
                showTipMessage(getString(R.string.setting_delete_account_successful));
                ConnectUtils.logout(SettingsActivity.this, false, false, false);
            }
        }
        else {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    /**
     * Every sub-screen replaces the current one and is pushed on the back stack, which is what the
     * back stack counts in onInternalBackPressed and backToChoiceSelection rely on.
     */
    private void showSelection(PreferenceFragment preferenceFragment, String preferenceFragmentName) {

        // Allowing state loss lets the swap run even after state is saved, at the risk of the
        // transaction not being restored.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, preferenceFragment, preferenceFragmentName).addToBackStack(null).commitAllowingStateLoss();

        // The up arrow only makes sense in main-list mode, where back returns to the list; in
        // direct mode the close icon set in onCreate stays.
        if (mDefaultPreference==null)
            setNavigationActionToolbar(R.drawable.ic_up_tb);
    }

    /**
     * Plain message with a single OK button that only closes the dialog.
     */
    @Override
    public void showMessageAlert(String message) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        mCurrentDialogFragment = new WeakReference<>(builder.setContent(message)
                .setPositiveButtonText(getString(R.string.ok))
                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).create());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetEmailEventJob tagEvent) {
        LogUtils.LOGD(TAG, "SetPasswordEventJob received");
        // Shows the server's response message only on success; a failed result shows nothing here.
        if (tagEvent.mIsSuccessful) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            mCurrentDialogFragment = new WeakReference<>(builder.setContent(tagEvent.mResponse.message)
                    .setPositiveButtonText(getString(R.string.i_understood))
                    .setCanceledOnTouchOutside(false)
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).create());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.CancelSubscriptionResultEvent event) {
        LogUtils.LOGD(TAG, "CancelSubscriptionResultEvent received");
        // Dismisses the cancel confirmation before the parent handles the result.
        destroyCurrentDialog();
        super.onEvent(event);
    }

    /**
     * Mirror of the cancel handler for renewals: dismiss the confirmation, then let the parent
     * handle the result.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.RenewSubscriptionResultEvent event) {
        LogUtils.LOGD(TAG, "RenewSubscriptionResultEvent received");
        destroyCurrentDialog();
        super.onEvent(event);
    }
}
