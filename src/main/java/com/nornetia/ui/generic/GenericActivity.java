/*
 * Hosts one screen per launch. newInstance packs the GenericType name, the title, the subtitle and
 * the fragment's own arguments into a single intent. onCreate turns the type back into a fragment
 * through createFragment and adds it under FRAGMENT_TAG. The fragment's arguments are the whole
 * extras bundle, so its keys sit beside the activity's generic_ keys. A fragment is only created
 * on the first creation; after a recreation the fragment manager restores the one already added.
 */
package com.nornetia.ui.generic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.activity.wizard.ActivityTypesFragment;
import com.nornetia.ui.author.user.badge.BadgeFragment;
import com.nornetia.ui.author.user.network.BlockedUsersListFragment;
import com.nornetia.ui.author.user.body.BodyDataCategoriesFragment;
import com.nornetia.ui.author.user.reward.RewardFragment;
import com.nornetia.ui.author.user.validation.ClubAthleteValidationFragment;
import com.nornetia.ui.author.user.validation.ConflictSessionFragment;
import com.nornetia.ui.author.user.validation.ERPValidationFragment;
import com.nornetia.ui.author.user.validation.EmailValidationFragment;
import com.nornetia.ui.author.user.validation.PolicyValidationFragment;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.exercise.ExerciseForm;
import com.nornetia.ui.food.BrowseFoodsListByCategoryFragment;
import com.nornetia.ui.food.FoodForm;
import com.nornetia.ui.meal.MealForm;
import com.nornetia.ui.message.PushMessageForm;
import com.nornetia.ui.more.MoreFragment;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.premium.PremiumWelcomeFragment;
import com.nornetia.ui.settings.EmailPasswordPreferenceFragment;
import com.nornetia.ui.training.ProgramResumeFragment;
import com.nornetia.ui.training.TrainingResumeFragment;
import com.nornetia.ui.upgrade.UpgradePresentationFragment;
import com.nornetia.ui.util.DebugTraceFragment;
import com.nornetia.ui.util.PermissionFragment;
import com.nornetia.ui.webview.WebViewFragment;
import com.nornetia.util.NetworkUtils;

/**
 * Hosts one screen, a fragment chosen by its type, under a toolbar with a back action and the
 * title if one is given. The fragment's arguments are the intent's extras, so BaseActivity also
 * finds there the keys that it reads (the caller's unique id, a notification id)
 */
public class GenericActivity extends BaseActivity {

    /**
     * These keys live in the same bundle as the fragment's own arguments, so a fragment must not
     * use these names for its own keys.
     */
    private static final String BUNDLE_KEY_TYPE = "generic_type";
    private static final String BUNDLE_KEY_TITLE = "generic_title";
    private static final String BUNDLE_KEY_SUBTITLE = "generic_subtitle";
    private static final String FRAGMENT_TAG = "generic_fragment";

    /**
     * The screens that this activity can host
     */
    public enum GenericType {
        PERMISSION,
        TRAINING_RESUME,
        PREMIUM,
        PREMIUM_WELCOME,
        DEBUG_TRACE,
        UPGRADE,
        CONFLICT_SESSION,
        CLUB_ATHLETE_VALIDATION,
        POLICY_VALIDATION,
        EMAIL_VALIDATION,
        ERP_VALIDATION,
        PUSH_MESSAGE,
        BADGE_DETAILS,
        REWARD_DETAILS,
        PROGRAM_RESUME,
        BODY_DATA_CATEGORIES,
        WEB_VIEW,
        MORE,
        EXERCISE,
        BROWSE_FOODS_BY_CATEGORY,
        FOOD,
        /**
         * SETTINGS_PASSWORD and SETTINGS_EMAIL both map to the same fragment in createFragment.
         */
        MY_SUBSCRIPTIONS_ITEMS, MY_CREDITS_ITEMS, AUTOMATIC_TRACKING, GENERIC_ITEMS, SETTINGS_PASSWORD, SETTINGS_EMAIL, BLOCKED_USERS,
        ACTIVITY_TYPES,
        MEAL,
        CHAT
    }

    public static Intent newInstance(GenericType type) {
        // The cast is needed because a bare null would match both the String overload and the
        // Bundle overload.
        return newInstance(type, (Bundle) null);
    }

    /**
     * @param title shown in the toolbar, if not empty
     */
    public static Intent newInstance(GenericType type, String title) {
        return newInstance(type, null, title, null);
    }

    /**
     * @param args the arguments of the hosted fragment, made by its createBundle
     */
    public static Intent newInstance(GenericType type, Bundle args) {
        return newInstance(type, args, null, null);
    }

    /**
     * @param title    shown in the toolbar, if not empty
     * @param subtitle shown in the toolbar, if not empty
     */
    public static Intent newInstance(GenericType type, Bundle args, String title, String subtitle) {
        Intent intent = new Intent(MyApplication.getInstance(), GenericActivity.class);
        if (args != null) {
            // The fragment's arguments go in first, so the type, title and subtitle put after them
            // replace any same-named key.
            intent.putExtras(args);
        }
        intent.putExtra(BUNDLE_KEY_TYPE, type.name());
        // A null title is stored as an explicit null. Bundle.getString with a default then returns
        // that default "", so the toolbar title stays blank.
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_SUBTITLE, subtitle);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_generic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // Without a title, the toolbar shows none rather than the app's name
        setTitle(extras.getString(BUNDLE_KEY_TITLE, ""));
        // An empty or missing subtitle leaves the toolbar without a subtitle.
        String subtitle = extras.getString(BUNDLE_KEY_SUBTITLE);
        if (!TextUtils.isEmpty(subtitle)) {
            setSubtitle(subtitle);
        }
        addBackActionToolbar();

        // When the activity is recreated, the fragment manager restores the fragment
        if (savedInstanceState == null) {
            // valueOf throws IllegalArgumentException if the name is unknown. The extras always
            // hold the type when the intent comes from newInstance.
            Fragment fragment = createFragment(GenericType.valueOf(extras.getString(BUNDLE_KEY_TYPE)));
            // A list that the caller gives no URL for has its own
            if (fragment.getArguments() != null) {
                // The fragment's preset keys override the caller's: for MY_CREDITS_ITEMS, the
                // credits URL replaces any URL the caller put in the extras.
                extras.putAll(fragment.getArguments());
            }
            // setArguments replaces the fragment's bundle, which is why its presets are merged
            // into the extras first rather than being lost.
            fragment.setArguments(extras);
            addFragment(fragment, FRAGMENT_TAG, false);
        }
    }

    /**
     * Each type maps to a new fragment. MY_SUBSCRIPTIONS_ITEMS, MY_CREDITS_ITEMS,
     * AUTOMATIC_TRACKING and CHAT are lists preset with a fixed server path. GENERIC_ITEMS gets
     * its arguments only from the caller's extras.
     */
    private static Fragment createFragment(GenericType type) {
        // A switch expression over the enum without a default must cover every constant, so adding
        // a GenericType without a case here does not compile.
        return switch (type) {
            case PERMISSION -> new PermissionFragment();
            case TRAINING_RESUME -> new TrainingResumeFragment();
            case PREMIUM -> new PremiumFragment();
            case PREMIUM_WELCOME -> new PremiumWelcomeFragment();
            case DEBUG_TRACE -> new DebugTraceFragment();
            case UPGRADE -> new UpgradePresentationFragment();
            case CONFLICT_SESSION -> new ConflictSessionFragment();
            case CLUB_ATHLETE_VALIDATION -> new ClubAthleteValidationFragment();
            case POLICY_VALIDATION -> new PolicyValidationFragment();
            case EMAIL_VALIDATION -> new EmailValidationFragment();
            case ERP_VALIDATION -> new ERPValidationFragment();
            case PUSH_MESSAGE -> new PushMessageForm();
            case BADGE_DETAILS -> new BadgeFragment();
            case REWARD_DETAILS -> new RewardFragment();
            case PROGRAM_RESUME -> new ProgramResumeFragment();
            case BODY_DATA_CATEGORIES -> new BodyDataCategoriesFragment();
            case WEB_VIEW -> new WebViewFragment();
            case MORE -> new MoreFragment();
            case EXERCISE -> new ExerciseForm();
            case BROWSE_FOODS_BY_CATEGORY -> new BrowseFoodsListByCategoryFragment();
            case FOOD -> new FoodForm();
            case MY_SUBSCRIPTIONS_ITEMS -> GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("subscriptions"), null));
            case MY_CREDITS_ITEMS -> GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("credits"), null));
            case AUTOMATIC_TRACKING -> GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("trackers"), null));
            case GENERIC_ITEMS -> new GenericItemsListFragment();
            case SETTINGS_PASSWORD, SETTINGS_EMAIL -> new EmailPasswordPreferenceFragment();
            case BLOCKED_USERS -> new BlockedUsersListFragment();
            case ACTIVITY_TYPES -> new ActivityTypesFragment();
            case MEAL -> new MealForm();
            case CHAT -> GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("conversations"), null));
        };
    }
}
