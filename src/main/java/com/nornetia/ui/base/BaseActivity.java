/*
 * Abstract base for the app's screens, holding the setup, event handling and helpers they share.
 * onCreate applies the remote dark-mode setting, picks a per-instance unique id, locks portrait
 * unless overridden, styles the system bars, registers on the EventBus and inflates the subclass
 * layout. Subclasses customise through small overridable hooks such as getLayoutResource,
 * isBillingEnable, isFullScreen and the doAccess…Treatment callbacks. Most EventBus handlers act
 * only while mIsActivityInFront is true (set in onResume, cleared in onPause), so only the visible
 * screen shows toasts or opens a GenericActivity page; results of purchases and permission
 * requests are instead matched on mUniqueId. The dialog last created or given to it is held
 * through one weak reference, and a dismissal or waiting popup asked for in the background is
 * deferred until onResume.
 */
package com.nornetia.ui.base;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.BaseJob;
import com.nornetia.jobs.newsfeed.NewsFeedJob;
import com.nornetia.jobs.nutrition.FoodJob;
import com.nornetia.jobs.nutrition.MealJob;
import com.nornetia.jobs.nutrition.RecipeJob;
import com.nornetia.jobs.photo.UserPhotoJob;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.jobs.util.ConnectionJob;
import com.nornetia.jobs.util.LinkJob;
import com.nornetia.jobs.util.PurchaseJob;
import com.nornetia.jobs.util.ShareContentJob;
import com.nornetia.model.Badge;
import com.nornetia.model.Settings;
import com.nornetia.model.program.EndOfProgram;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserAccountType;
import com.nornetia.network.WebServicesModule;
import com.nornetia.network.error.GenericException;
import com.nornetia.service.training.TrainingTimersService;
import com.nornetia.tool.MemoryLeakWrapper;
import com.nornetia.ui.alert.AlertPresentationFragment;
import com.nornetia.ui.author.user.badge.BadgeFragment;
import com.nornetia.ui.author.user.body.BodyDataCategoriesFragment;
import com.nornetia.ui.author.user.reward.RewardFragment;
import com.nornetia.ui.author.user.validation.ClubAthleteValidationFragment;
import com.nornetia.ui.author.user.validation.ConflictSessionFragment;
import com.nornetia.ui.author.user.validation.ERPValidationFragment;
import com.nornetia.ui.author.user.validation.EmailValidationFragment;
import com.nornetia.ui.author.user.validation.PolicyValidationFragment;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.PurchaseDialogFragment;
import com.nornetia.ui.dialog.WaitingDialogFragment;
import com.nornetia.ui.event.BillingSetupFailed;
import com.nornetia.ui.event.CheckoutCartResultEvent;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.ClubAthleteActivatedEvent;
import com.nornetia.ui.event.ClubAthleteValidationEvent;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.ui.event.ConflictSessionEvent;
import com.nornetia.ui.event.DebugTraceEvent;
import com.nornetia.ui.event.DeleteNewsFeedEvent;
import com.nornetia.ui.event.EmailActivatedEvent;
import com.nornetia.ui.event.EmailValidationEvent;
import com.nornetia.ui.event.FinishLiveEvent;
import com.nornetia.ui.event.OpenUrlEvent;
import com.nornetia.ui.event.LocationPermissionEvent;
import com.nornetia.ui.event.LogoutEvent;
import com.nornetia.ui.event.PermissionEvent;
import com.nornetia.ui.event.PolicyValidationEvent;
import com.nornetia.ui.event.RefreshUserAccountTypeEvent;
import com.nornetia.ui.event.RefreshUserEvent;
import com.nornetia.ui.event.ShowBadgeEvent;
import com.nornetia.ui.event.ShowBookingErrorEvent;
import com.nornetia.ui.event.ShowEndOfProgramEvent;
import com.nornetia.ui.event.ShowPushMessageEvent;
import com.nornetia.ui.event.ShowRewardEvent;
import com.nornetia.ui.event.TrainingNotFoundEvent;
import com.nornetia.ui.event.UpdateClubLiveEvent;
import com.nornetia.ui.event.UpdateCoachLiveEvent;
import com.nornetia.ui.event.UpgradeAppEvent;
import com.nornetia.ui.food.FoodForm;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.intro.tour.TourActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.message.PushMessageForm;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.premium.PremiumWelcomeFragment;
import com.nornetia.ui.training.ProgramResumeFragment;
import com.nornetia.ui.training.TrainingResumeFragment;
import com.nornetia.ui.training.TrainingRunnerActivity;
import com.nornetia.ui.upgrade.UpgradePresentationFragment;
import com.nornetia.ui.util.DebugTraceFragment;
import com.nornetia.ui.util.PermissionFragment;
import com.nornetia.ui.widget.BackPressedCallback;
import com.nornetia.ui.widget.ToastWrapper;
import com.nornetia.ui.widget.youtube.YoutubeDialogFragment;
import com.nornetia.util.ColorUtils;
import com.nornetia.util.CompatUtils;
import com.nornetia.util.GlideApp;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LinkManager;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;
import com.nornetia.util.billing.BillingManager;
import com.nornetia.util.connector.device.healthconnect.HealthConnect;
import com.nornetia.util.connector.signup.ConnectUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Subclasses must supply getLayoutResource; returning NO_LAYOUT_RESOURCE skips setContentView, the
 * API 35 inset setup and the dropshadow and YouTube container lookups, which then stay null.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared log tag; the EventBus handlers below log with it directly and do not go through
     * getTag.
     */
    protected static final String TAG = LogUtils.makeLogTag(BaseActivity.class);
    /**
     * Bundle key under which mUniqueId survives recreation; it is private and separate from
     * BUNDLE_KEY_UNIQUE_ID, which a caller puts into the launch intent.
     */
    private static final String BUNDLE_KEY_DEFAULT_UNIQUE_ID = "default_unique_id";
    /**
     * Intent extra holding a push notification id; onCreate treats -1, or a missing extra, as no
     * notification.
     */
    public static final String BUNDLE_KEY_NOTIF_ID = "notif_id";
    public static final String BUNDLE_KEY_MANDATORY = "mandatory";
    public static final String BUNDLE_KEY_UNIQUE_ID = "unique_id";
    /**
     * Sentinel returned by getLayoutResource when the subclass builds its content itself.
     */
    protected static final int NO_LAYOUT_RESOURCE = -1;

    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult dispatches only codes
     * 1 to 4 (camera, contacts, location, storage); the other codes reach only the superclass.
     */
    public static final int CAMERA_REQUEST_PERMS = 1;
    public static final int CONTACTS_REQUEST_PERMS = 2;
    public static final int LOCATION_REQUEST_PERMS = 3;
    public static final int STORAGE_REQUEST_PERMS = 4;
    public static final int RECOGNITION_REQUEST_PERMS = 5;
    public static final int NOTIFICATION_REQUEST_PERMS = 6;
    public static final int HEALTH_REQUEST_PERMS = 7;

    /**
     * Permission sets handed to requestPermissions by the checkAccess…Perms methods, each paired
     * with the matching request code above.
     */
    public static final String[] NOTIFICATION_PERMS = {Manifest.permission.POST_NOTIFICATIONS};
    public static final String[] LOCATION_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Requested when checkAccessCameraPerms is called with alsoCheckStorage and denied both true;
     * the system request then asks for the camera and both storage permissions together.
     */
    public static final String[] CAMERA_PERMS_WITH_STORAGE =
        {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] CAMERA_PERMS_WITH_STORAGE_OLD =
        {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMS = {Manifest.permission.CAMERA};
    public static final String[] CONTACTS_PERMS = {Manifest.permission.READ_CONTACTS};

    public static final String[] RECOGNITION_PERMS = {Manifest.permission.ACTIVITY_RECOGNITION};
    /**
     * Health Connect permissions written as plain strings. canAccessHealth reads the same names on
     * API 34 and above, and revokeAccessHealth uses the read ones.
     */
    public static final String[] HEALTH_PERMS =
        {"android.permission.health.READ_WEIGHT", "android.permission.health.READ_HEIGHT", "android.permission.health.WRITE_WEIGHT", "android.permission.health.WRITE_HEIGHT",
            "android.permission.health.READ_TOTAL_CALORIES_BURNED", "android.permission.health.WRITE_TOTAL_CALORIES_BURNED", "android.permission.health.READ_SLEEP", "android.permission.health.READ_EXERCISE",
            "android.permission.health.WRITE_EXERCISE", "android.permission.health.READ_STEPS"};
    /**
     * canAccessBluetooth checks BLUETOOTH and BLUETOOTH_ADMIN up to API 30 and all five names from
     * API 31 onward.
     */
    public static final String[] BLUETOOTH_PERMS = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
    /**
     * Both storage names are listed for the request, but canAccessStorage tests only one of them,
     * chosen by SDK level.
     */
    public static final String[] STORAGE_PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * Overridable log tag; the base returns the shared TAG.
     */
    protected String getTag() {
        return TAG;
    }

    /**
     * Created in onCreate only when isBillingEnable() returns true and null otherwise, so every
     * use below checks it for null first.
     */
    protected BillingManager mBillingManager;
    /**
     * Set to true by exit() just before the activity is finished.
     */
    protected boolean mExitDone;
    /**
     * Back callbacks held weakly, so registering one does not keep it alive.
     * addBackPressedCallbacks skips duplicates by identity, entries are not removed here, and
     * onBackPressed treats the list as non-empty whether or not its references are still alive.
     */
    private final ArrayList<WeakReference<BackPressedCallback>> mBackPressedCallbacks = new ArrayList<>();
    /**
     * Cached toolbar. getActionBarToolbar fills it on first lookup and installs it as the support
     * action bar; a reset or a failed lookup makes the next call search again.
     */
    protected Toolbar mActionBarToolbar;
    /**
     * Weak reference to the dialog this activity treats as current. Each new dialog overwrites it,
     * so destroyCurrentDialog can dismiss only the most recent one.
     */
    protected WeakReference<AppCompatDialogFragment> mCurrentDialogFragment;
    /**
     * Kept from onCreateOptionsMenu so applyColorMenuItems can tint the items again later.
     */
    private Menu mOptionsMenu;
    /**
     * Handler created on the thread that builds the activity, which is the main thread. It posts
     * mInitRunnable, and onDestroy removes those posts so setupView never runs on a destroyed
     * screen.
     */
    private final Handler mLoadingHandler = new Handler();
    /**
     * Identifies this activity instance in events and jobs. It is freshly generated on first
     * creation, restored after recreation, and replaced by the intent's BUNDLE_KEY_UNIQUE_ID extra
     * when one is present.
     */
    protected long mUniqueId;
    /**
     * Both views are looked up right after setContentView and stay null when the layout lacks them
     * or there is no layout.
     */
    FrameLayout mFragmentYoutubeContainer;
    View mDropshadowView;
    protected LinkManager mLinkManager;
    /**
     * Request tag cancelled in onDestroy through cancelPendingGetRequest; null means nothing is
     * cancelled.
     */
    protected Object mNetworkPendingGetRequest;
    /**
     * Player for short sound effects. startPlayer replaces it and stopPlayer releases it and sets
     * it back to null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Pending-dismiss flag. It is set by destroyCurrentDialog() and cleared only while the
     * activity is in front, so a dismissal asked for in the background is carried out by onResume.
     */
    private boolean mDestroyCurrentDialog;
    /**
     * Posted by runSetupViewHandler to call setupView after a delay.
     */
    private final Runnable mInitRunnable = () -> setupView();
    /**
     * True between onResume and onPause; most event handlers check it so that only the visible
     * screen reacts.
     */
    private boolean mIsActivityInFront;
    /**
     * Set when showWaitingPopup is asked for in the background. onResume shows the popup, and
     * every destroyCurrentDialog(boolean) call clears the flag.
     */
    private boolean mShowWaitingPopupAfterOnResume;
    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED. The first onStart therefore sees
     * portrait (1) or landscape (2) as a change and calls the matching switchTo… hook.
     */
    private int mLastScreenOrientation;


    /**
     * Writes the unique id and the last orientation into the same bundle; onCreate reads the id
     * back and onRestoreInstanceState reads the orientation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(BUNDLE_KEY_DEFAULT_UNIQUE_ID, mUniqueId);
        super.onSaveInstanceState(outState);
        outState.putInt("mLastScreenOrientation", mLastScreenOrientation);
    }


    /**
     * The platform calls this after onStart. The onStart orientation check on a recreated activity
     * therefore still compares against the default 0, and the saved value only applies to later
     * checks.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLastScreenOrientation = savedInstanceState.getInt("mLastScreenOrientation");
    }


    /**
     * This activity allow to set the dark mode
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The night mode, the LinkManager and the unique id are set before any view exists; the
        // order below matters because the later steps use mUniqueId and the inflated layout.
        super.onCreate(savedInstanceState);

        //set dark mode
        CompatUtils.setNightMode(RemoteSetup.getSetup().isDarkMode());

        //Deep Links
        mLinkManager = new LinkManager(BaseActivity.this);

        // The first creation gets a fresh id. After recreation the saved id is kept, and if the
        // key is missing the field keeps its default 0 until the intent extra below overrides it.
        if (savedInstanceState == null) {
            mUniqueId = HelpUtils.generateUniqueInteger();
        } else if (savedInstanceState.containsKey(BUNDLE_KEY_DEFAULT_UNIQUE_ID)) {
            mUniqueId = savedInstanceState.getLong(BUNDLE_KEY_DEFAULT_UNIQUE_ID);
        }

        // forceOnlyPortraitOrientation returns true by default, so every screen is locked to
        // portrait unless a subclass overrides it.
        if (forceOnlyPortraitOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Styles the status bar before the content exists; on API 35 and above
        // applyFitsSystemWindowsToRootLayout applies the colour again after layout.
        setupStatusBarAppearance();

        // From here until unregister in onDestroy, every @Subscribe method of this class and its
        // subclasses receives posts. The handlers guard on mIsActivityInFront or mUniqueId because
        // every live screen is registered at once.
        EventBus.getDefault().register(this);

        // Hook for window flags, empty by default; it runs before setContentView.
        setFlagsScreen();


        // display layout
        if (getLayoutResource() != NO_LAYOUT_RESOURCE) {
            // getLayoutResource is called twice, so a subclass must return the same id both times.
            setContentView(getLayoutResource());
            // On API 35 and above the root padding, the navigation bar colour and the inset
            // handling are set up here; older versions keep the default window layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

                // Must follow setContentView, because it reads the first child of
                // android.R.id.content, which exists only once the layout has been inflated.
                applyFitsSystemWindowsToRootLayout();

                // Customize the navigation bar after setContentView()
                customizeNavigationBar();

                // Force the display of the navigation bars
                WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
                // ViewCompat can return null when no controller is available, so the navigation
                // bars are shown only when it exists.
                if (windowInsetsController != null) {
                    windowInsetsController.show(WindowInsetsCompat.Type.navigationBars());
                }

                // Full-screen activities are skipped by applyFitsSystemWindowsToRootLayout, so
                // here they get their bottom padding from the inset listener instead.
                if (isFullScreen()) {
                    adjustForSystemBars();
                }
            }

            // Both views are optional; later code tests them for null before using them.
            mDropshadowView = findViewById(R.id.dropshadow);
            mFragmentYoutubeContainer = findViewById(R.id.fragment_youtube_container);
        }

        // Parse the intent
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            // An id passed by the launcher wins over the generated or restored one, which ties
            // this screen to the events of the screen that started it. For example, a unique_id
            // extra of 42 makes mUniqueId 42 even after recreation.
            mUniqueId = intentBundle.getLong(BUNDLE_KEY_UNIQUE_ID, mUniqueId);

            // Check if some of the intent values has to be treated
            long notifId = intentBundle.getLong(BUNDLE_KEY_NOTIF_ID, -1);
            // -1 is the default for a missing extra, so only a real notification id is handed to
            // HelpUtils.treatPushNotification.
            if (notifId != -1) {
                HelpUtils.treatPushNotification(notifId);
                // getExtras gives a copy: the intent itself forgets the id, so that a recreated
                // screen does not treat the notification again.
                getIntent().putExtra(BUNDLE_KEY_NOTIF_ID, -1L);
            }
        }

        // Read before getActionBarToolbar installs the toolbar below, so it sees only an action
        // bar that already existed before that call.
        ActionBar actionBar = isActionBarToolbarUsed() ? getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Called for its side effect: it finds R.id.toolbar_actionbar and installs it as the
        // support action bar.
        if (isActionBarToolbarUsed()) {
            // Set up the action bar
            getActionBarToolbar();
        }

        // The default -1 from getDropshadowBackground keeps the background set in the layout.
        if (mDropshadowView != null && getDropshadowBackground() != -1) {
            mDropshadowView.setBackgroundResource(getDropshadowBackground());
        }

        // Initiate youtube fragment
        if (savedInstanceState == null && mFragmentYoutubeContainer != null && isYoutubeContainerEnable()) {
            // Added only on first creation, because the fragment manager restores it after
            // recreation and adding it again would duplicate it. The screen is kept on while this
            // window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            addFragment(YoutubeDialogFragment.newInstance(mUniqueId), YoutubeDialogFragment.TAG, R.id.fragment_youtube_container);
        }

        // Created after mUniqueId is final for this instance; the BillingManager receives the id
        // and the listener from getBillingProcessListener, which subclasses may replace.
        if (isBillingEnable()) {
            mBillingManager = new BillingManager(mUniqueId, this, getBillingProcessListener());
        }
    }

    /**
     * Custom navigation bar
     */
    private void customizeNavigationBar() {
        // Runs only on API 35 and above, after setContentView, from onCreate.
        Window window = getWindow();

        //convert in rgb the bottom_nav color from colors.xml
        int colorBottomNav = ContextCompat.getColor(BaseActivity.this, R.color.bottom_nav);
        int red = Color.red(colorBottomNav);
        int green = Color.green(colorBottomNav);
        int blue = Color.blue(colorBottomNav);
        // Rebuilding the colour from its red, green and blue parts drops the alpha, so the bar is
        // always opaque. For example, 0x80FF0000 becomes 0xFFFF0000.
        int rgbColor = Color.rgb(red, green, blue);
        window.setNavigationBarColor(rgbColor);

        //remove the divider line in the navigation bar
        window.setNavigationBarDividerColor(Color.TRANSPARENT);

        //Update the navigation bar's icon colors based on the contrast with the bar color
        WindowInsetsController insetsController = window.getInsetsController();

        if (insetsController != null) {
            // The result of ColorUtils.isContrastActivated for the bar colour against white
            // decides the icon style.
            boolean isContrastActivated = ColorUtils.isContrastActivated(colorBottomNav, Color.WHITE, BaseActivity.this);
            if (isContrastActivated) {
                // so that the navigation bar buttons are color black
                int appearanceLightColor = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
                // setSystemBarsAppearance changes only the bits in the mask (the second argument);
                // here the light-navigation-bar bit is set to 1.
                insetsController.setSystemBarsAppearance(appearanceLightColor, appearanceLightColor);
            } else {
                // so that the navigation bar buttons are color white
                int appearanceLightColor = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
                // The same mask with a value of 0 clears the light-navigation-bar bit and leaves
                // the other appearance bits untouched.
                insetsController.setSystemBarsAppearance(0, appearanceLightColor);
            }
        }
    }

    /**
     * Pads the bottom of the root view with the system window bottom inset, for full screen activities.
     */
    private void adjustForSystemBars() {
        // A listener on the decor view is called instead of the view's own inset handling, and it
        // runs again on each inset dispatch, so the padding follows changes such as a different
        // navigation bar height.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            // Only the bottom inset is used. For example, a 48 px navigation bar gives the root a
            // bottom padding of 48 while its left, top and right padding stay as they were.
            int inset = insets.getSystemWindowInsetBottom();
            // Looked up on each dispatch; layouts without R.id.root2 get no padding but still
            // reach the hook below.
            ViewGroup root = findViewById(R.id.root2);
            if (root != null) {
                root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), inset);
            }
            // The subclass hook runs after the base padding so it can adjust on top of it.
            specificAdjustForSystemBars();
            // The insets are returned as they are and not consumed, so child views still receive
            // them.
            return insets;
        });
    }

    /**
     * Makes the root layout fit the system windows when the activity is not full screen.
     */
    private void applyFitsSystemWindowsToRootLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Full-screen activities are left alone here, because adjustForSystemBars pads them
            // instead.
            if (!isFullScreen()) {
                ViewGroup contentView = findViewById(android.R.id.content);
                // The first child of the content frame is the root of the subclass layout; with no
                // layout there is no child and nothing is changed.
                if (contentView != null && contentView.getChildCount() > 0) {
                    View view = contentView.getChildAt(0);
                    // fitsSystemWindows makes that root pad itself by the system bar insets, so
                    // the content does not draw under the bars.
                    view.setFitsSystemWindows(true);

                    // Apply the status bar color once the view is laid out
                    view.post(() -> CompatUtils.setStatusBarColor(
                        BaseActivity.this, getStatusBarColor(), isStatusBarColorLight()));
                }
            }
        }
    }

    /**
     * The order matters. The front flag is set first, because showWaitingPopup,
     * destroyCurrentDialog and each show… call below act only while it is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Must come before the deferred-dialog handling just below; with the flag still false,
        // both calls would only defer again.
        mIsActivityInFront = true;

        // A waiting popup requested in the background takes precedence over a pending dismissal,
        // since showing it replaces the current dialog reference anyway.
        if (mShowWaitingPopupAfterOnResume) {
            showWaitingPopup();
        } else if (mDestroyCurrentDialog) {
            destroyCurrentDialog();
        }

        // Lets the BillingManager react to the screen coming back, for example to purchases made
        // while it was away.
        if (mBillingManager != null) {
            mBillingManager.resume();
        }

        // Show new badge
        if (MyApplication.getInstance().getDataHolder().getBadge() != null) {
            // A badge left in the DataHolder, for example because no screen was in front when it
            // arrived, is shown now; showNewBadge clears it so the next onResume does not repeat
            // it.
            showNewBadge(MyApplication.getInstance().getDataHolder().getBadge());
        }

        // Show end of program
        if (MyApplication.getInstance().getDataHolder().getEndOfProgram() != null) {
            // Same pattern for a pending end of program; showEndOfProgram clears it from the
            // DataHolder.
            showEndOfProgram(MyApplication.getInstance().getDataHolder().getEndOfProgram());
        }

        // Show Welcome Premium
        if (MyApplication.getInstance().getDataHolder().getWelcomePremium()) {
            // showWelcomePremium clears the flag only when the logged user is premium, so
            // otherwise the check repeats on each onResume.
            showWelcomePremium();
        }

        // Train reminder
        if (!TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getCurrentTrainingIdToShowResume())) {
            String trainingId = MyApplication.getInstance().getDataHolder().getCurrentTrainingIdToShowResume();
            // The id is cleared before the resume screen opens, so returning to this screen does
            // not open it a second time.
            MyApplication.getInstance().getDataHolder().setCurrentTrainingIdToShowResume(null);
            // -1 is passed as the requester id, as in the FinishLiveEvent handler.
            showTrainingResume(trainingId, -1);
        }

        // Check if some local alerts needs to be presented
        AlertPresentationFragment.build(BaseActivity.this);
    }

    /**
     * Subclasses that add items before calling this get them tinted; the return value decides
     * whether the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that applyColorMenuItems can be called again after items change.
        mOptionsMenu = menu;

        // Default tint all menu item actions (based on app theme toolbar icon color)
        applyColorMenuItems();

        // An empty or null menu returns false, so no overflow or empty menu is shown.
        return menu != null && menu.size() > 0;
    }

    /**
     * Each item is styled by the first case that fits: an action view with an R.id.icon child,
     * then a plain icon, then a text title.
     */
    protected void applyColorMenuItems() {
        if (mOptionsMenu != null) {
            for (int i = 0; i < mOptionsMenu.size(); i++) {
                MenuItem item = mOptionsMenu.getItem(i);
                View actionView = item.getActionView();
                if (actionView != null) {
                    View menuIcon = actionView.findViewById(R.id.icon);
                    // The view with R.id.icon is cast to ImageView, so custom action layouts must
                    // use an ImageView for that id.
                    if (menuIcon != null) {
                        ((ImageView) menuIcon).setColorFilter(ContextCompat.getColor(this, R.color.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (item.getIcon() != null) {
                    // SRC_ATOP keeps the icon's shape and paints it with the toolbar icon colour.
                    item.getIcon().setColorFilter(ContextCompat.getColor(this, R.color.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
                    // Alpha is reset to 255 so an icon faded elsewhere appears fully opaque again.
                    item.getIcon().setAlpha(255);
                } else if (item.getTitle() != null) {
                    String title = item.getTitle().toString();
                    SpannableString spanTitle = new SpannableString(title);
                    // The span covers the whole title, from 0 to its length, so text-only items
                    // take the ItemMenuTextAppearance style.
                    spanTitle.setSpan(new TextAppearanceSpan(this, R.style.ItemMenuTextAppearance), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    item.setTitle(spanTitle);
                }
            }
        }
    }

    /**
     * Opens the training resume page inside a GenericActivity for the logged user; both callers
     * pass -1 as the requester id.
     */
    private void showTrainingResume(String trainingId, long requesterId) {
        Bundle bundle = TrainingResumeFragment.createBundle(trainingId, 1, User.getLoggedUser(), false, requesterId);
        UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.TRAINING_RESUME, bundle));
    }

    /**
     * Catches an orientation that changed while this activity was stopped; the hooks run only when
     * it differs from mLastScreenOrientation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkScreenOrientationChanged();
    }

    /**
     * Clearing the front flag first means that, from here on, events are ignored and any dialog
     * request is deferred to onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityInFront = false;
        // mIsActivityInFront is already false here. This call therefore only drops the pending
        // waiting-popup request; it does not dismiss a dialog that is showing.
        destroyCurrentDialog(true);
    }

    /**
     * Pending setupView posts are removed first, so the delayed setup cannot run during or after
     * teardown.
     */
    @Override
    protected void onDestroy() {
        mLoadingHandler.removeCallbacks(mInitRunnable);
        destroyCurrentDialog(true);
        EventBus.getDefault().unregister(this);

        //Cancel pending get requests
        cancelPendingGetRequest();
        // GlideApp.get returns Glide's single instance, so this clears the memory cache of the
        // whole app, not only the images of this screen.
        GlideApp.get(this).clearMemory();
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }

        stopPlayer();
        // Player release and billing teardown happen before super.onDestroy, while the activity is
        // still valid.
        super.onDestroy();
        // The instance is handed to MemoryLeakWrapper.watch only after super.onDestroy has
        // finished.
        MemoryLeakWrapper.watch(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the system trim level so Glide can shrink its caches to match.
        GlideApp.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideApp.get(this).clearMemory();
    }

    /**
     * Does nothing for a null intent, a missing LinkManager, an intent without data, or data whose
     * string form is empty; otherwise the full URI string goes to LinkManager.treatDeepLink.
     */
    protected void handleDeepLink(Intent intentDeepLink) {
        if (intentDeepLink != null && mLinkManager != null) {
            Uri data = intentDeepLink.getData();
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                mLinkManager.treatDeepLink(data.toString());
            }
        }
    }

    /**
     * The default delay is 450 ms.
     */
    protected void runSetupViewHandler() {
        runSetupViewHandler(450);
    }

    protected void runSetupViewHandler(int msec) {
        // Each call posts the runnable again, so two calls within the delay run setupView twice.
        // onDestroy removes any posts still pending.
        mLoadingHandler.postDelayed(mInitRunnable, msec);
    }

    /**
     * The default listener forwards billing callbacks to the hooks below; a subclass returning its
     * own listener replaces all four routes.
     */
    protected BillingManager.BillingProcessListener getBillingProcessListener() {
        return mBillingProcessListener;
    }

    /**
     * Built as a field initialiser, so it already exists when onCreate hands it to the
     * BillingManager.
     */
    private final BillingManager.BillingProcessListener mBillingProcessListener = new BillingManager.BillingProcessListener() {
        @Override
        public void onBillingClientSetupFinished(boolean successful, int errorCode) {
            BaseActivity.this.onBillingClientSetupFinished(successful, errorCode);
        }

        @Override
        public void onPurchasesUpdatedSuccessful() {
            // A waiting popup covers the time until the PurchaseResultEvent for this unique id
            // arrives; that handler calls destroyCurrentDialog to remove it.
            showWaitingPopup();
        }

        @Override
        public void onPurchasesUpdatedFailed(int responseCode) {
            // A user cancellation goes to showBillingUserCanceledMessage, which is empty by
            // default and so stays silent; every other failure code shows the generic
            // purchase-failed toast.
            if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                showTipMessage(getString(R.string.purchase_failed));
            } else {
                showBillingUserCanceledMessage();
            }
        }

        @Override
        public void onGetSkuDetails(List<SkuDetails> skuDetailsList) {
            BaseActivity.this.onGetSkuDetails(skuDetailsList);
        }
    };

    /**
     * Billing is off unless a subclass returns true, in which case onCreate creates
     * mBillingManager.
     */
    protected boolean isBillingEnable() {
        return false;
    }

    /**
     * Called in onCreate before setContentView; empty by default.
     */
    protected void setFlagsScreen() {
    }

    //Implement it if isBillingEnable() is at true
    protected void onBillingClientSetupFinished(boolean successful, int errorCode) {
    }

    //Implement it if isBillingEnable() is at true
    protected void onGetSkuDetails(List<SkuDetails> skuDetailsList) {
    }

    /**
     * Target of runSetupViewHandler; empty by default.
     */
    protected void setupView() {
    }

    public boolean isActivityInFront() {
        return mIsActivityInFront;
    }

    /**
     * Lets a dialog built elsewhere be dismissed by destroyCurrentDialog; it replaces any previous
     * reference.
     */
    public void setCurrentDialogFragment(AppCompatDialogFragment dialogFragment) {
        mCurrentDialogFragment = new WeakReference<>(dialogFragment);
    }

    public long getUniqueId() {
        return mUniqueId;
    }

    protected WebServicesModule getWebServicesModule() {
        return MyApplication.getInstance().getDataHolder().getWebServicesModule();
    }

    /**
     * Sets the pending flag before trying. In front, the private call dismisses at once and clears
     * the flag; in the background the flag stays set. For example, a call while paused is carried
     * out by onResume.
     */
    protected void destroyCurrentDialog() {
        mDestroyCurrentDialog = true;
        destroyCurrentDialog(false);
    }

    protected void showBillingUserCanceledMessage() {
    }

    /**
     * Dismisses only while the activity is in front and the referenced dialog is still alive and
     * added. dismissAllowingStateLoss avoids the exception a plain dismiss throws after state has
     * been saved. The waiting-popup request is cleared on every call; in the background the dismiss
     * stays pending, so that onResume does it.
     */
    private void destroyCurrentDialog(boolean force) {
        if (mIsActivityInFront && mCurrentDialogFragment != null && mCurrentDialogFragment.get() != null && mCurrentDialogFragment.get().isAdded() && dismissCurrentDialogFragment()) {
            mCurrentDialogFragment.get().dismissAllowingStateLoss();
            // Clearing the reference makes a second call find nothing and do nothing.
            mCurrentDialogFragment.clear();
        }

        if (mIsActivityInFront) {
            mDestroyCurrentDialog = false;
        }
        mShowWaitingPopupAfterOnResume = false;
    }

    /**
     * Returns false once the reference has been cleared, has been collected, or points to a dialog
     * that is not visible.
     */
    protected boolean isCurrentDialogVisible() {
        return mCurrentDialogFragment != null && mCurrentDialogFragment.get() != null && mCurrentDialogFragment.get().isVisible();
    }

    protected void cancelPendingGetRequest() {
        cancelPendingGetRequest(mNetworkPendingGetRequest);
    }

    /**
     * A call needs both a rest core and a non-null tag; only requests sharing that tag are
     * cancelled.
     */
    protected void cancelPendingGetRequest(Object tag) {
        if (getWebServicesModule().provideRestCore() != null && tag != null) {
            getWebServicesModule().provideRestCore().cancelPendingRequests(tag);
        }
    }

    /**
     * Changes only the given bits and leaves the other window flags as they were. For example,
     * flags 0x480 with bits 0x400 and on false become 0x080.
     */
    public void setWindowFlag(int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The attributes must be set back on the window for the change to take effect.
        win.setAttributes(winParams);
    }

    /**
     * Only the front screen passes a scanned code to its LinkManager, so a code is handled once
     * even though every live screen is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeReaderEvent event) {
        if (isActivityInFront()) {
            mLinkManager.treatCode(event);
        }
    }

    /**
     * Shown as a dialog with the string resource "error" as title and the event's message as
     * content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BillingSetupFailed event) {
        if (isActivityInFront()) {
            showErrorMessage(getString(R.string.error), event.mMessage);
        }
    }

    /**
     * No front check, so every registered screen passes the result to its own LinkManager together
     * with itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LinkJob.GetContentResultEvent event) {
        mLinkManager.treatResult(event, this);
    }

    /**
     * The message is chosen in three steps: the success string, otherwise the server's error
     * message when it is not empty, otherwise the generic cancel-failed string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.CancelSubscriptionResultEvent event) {
        LOGD(TAG, "CancelSubscriptionResultEvent received");
        if (mIsActivityInFront) {
            showTipMessage(
                event.mIsSuccessful ? getString(R.string.purchase_cancel_successful) :
                    !TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage :
                        getString(R.string.purchase_cancel_failed), Toast.LENGTH_LONG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.RenewSubscriptionResultEvent event) {
        LOGD(TAG, "RenewSubscriptionResultEvent received");
        if (mIsActivityInFront) {
            showTipMessage(
                event.mIsSuccessful ? getString(R.string.purchase_renew_successful) :
                    !TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage :
                        getString(R.string.purchase_renew_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Matched on mUniqueId, not on the front flag, so the screen that started the purchase handles
     * the result even if it is in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseJob.PurchaseResultEvent event) {
        LOGD(TAG, "PurchaseResultEvent received:");
        if (event.mUniqueId == mUniqueId) {
            // Removes the waiting popup shown by onPurchasesUpdatedSuccessful; in the background
            // the dismissal waits for onResume.
            destroyCurrentDialog();
            if (event.mIsSuccessful) {
                LOGD(TAG, "PurchaseResultEvent() successful SKU#" + event.mSkuId);
                onPurchaseSuccessful(event.mSkuId);

                // Consuming needs both the hook's approval and a BillingManager; without billing
                // enabled mBillingManager is null and the token is not consumed.
                if (markPurchasedItemAsConsumed() && mBillingManager != null) {
                    mBillingManager.consumeAsync(event.mPurchaseToken);
                }
            } else {
                LOGE(TAG, "PurchaseResultEvent() failed SKU#" + event.mSkuId);
                showTipMessage(event.mErrorMessage);
            }
        }
    }

    /**
     * Default true, which consumes every successful purchase; Play Billing allows a consumed item
     * to be bought again.
     */
    protected boolean markPurchasedItemAsConsumed() {
        return true;
    }

    protected void onPurchaseSuccessful(String skuId) {
    }

    /**
     * Builds a feature purchase dialog and records it as the current dialog. Only the subscription
     * choice acts, opening the premium page with -1 as its bundle argument; the in-app and cancel
     * choices do nothing.
     */
    public void unlockFeature(String title, String description) {
        AppCompatDialogFragment dialog =
            new PurchaseDialogFragment.Builder(this).setTitle(title).setDescription(description).setType(PurchaseDialogFragment.Type.FEATURE, null, true).setOnActionDialogSelectedListener(new PurchaseDialogFragment.OnActionDialogSelectedListener() {
                @Override
                public void onSubscriptionClick() {
                    UIUtils.startActivityBottomToTop(BaseActivity.this, GenericActivity.newInstance(GenericActivity.GenericType.PREMIUM, PremiumFragment.createBundle(-1)));
                }

                @Override
                public void onInAppClick() {
                }

                @Override
                public void onCancelClick() {
                }
            }).create();
        mCurrentDialogFragment = new WeakReference<>(dialog);
    }

    /**
     * Delegates to showWelcomePremium, which applies the front and premium checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserAccountTypeEvent event) {
        LOGD(TAG, "RefreshUserAccountTypeEvent received");
        showWelcomePremium();
    }

    /**
     * Both the front flag and a premium account type are needed. When either is missing the
     * DataHolder flag stays set, so onResume tries again later; getLoggedUser() is expected to
     * return a user here.
     */
    private void showWelcomePremium() {
        // Show welcome premium
        if (mIsActivityInFront && User.getLoggedUser().accountType == UserAccountType.PREMIUM) {
            // Cleared before the page opens, so the next onResume does not show it again.
            MyApplication.getInstance().getDataHolder().setWelcomePremium(false);
            UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.PREMIUM_WELCOME, PremiumWelcomeFragment.createBundle(-1)));
        }
    }

    /**
     * Only the front screen reports. A success rebroadcasts a RefreshUserEvent with the event's
     * own unique id, so the screen that saved the user can recognise the update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserEventJob event) {
        LOGD(TAG, "SetUserEventJob received");

        if (mIsActivityInFront) {
            if (event.mIsSuccessful) {
                // notify local users
                EventBus.getDefault().post(new RefreshUserEvent(event.mUniqueId, User.getLoggedUser()));
            } else {
                showTipMessage(getString(R.string.setting_save_failed));
            }
        }
    }

    /**
     * A non-empty server message takes precedence even on success; otherwise the success or
     * failure string is chosen from mIsSuccessful.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.BlockUserEventJob event) {
        LOGD(TAG, "BlockUserEventJob received");
        if (mIsActivityInFront) {
            showTipMessage(
                !TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage :
                    getString(event.mIsSuccessful ? R.string.block_user_success : R.string.block_user_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Same message precedence as the block handler above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.UnblockUserEventJob event) {
        LOGD(TAG, "UnblockUserEventJob received");
        if (mIsActivityInFront) {
            showTipMessage(
                !TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage :
                    getString(event.mIsSuccessful ? R.string.unblock_user_success : R.string.unblock_user_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Only the front screen shows the share result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareContentJob.ShareContentResultEvent event) {
        LOGD(TAG, "ShareContentResultEvent received");

        if (mIsActivityInFront) {
            if (event.mIsSuccessful) {
                showTipMessage(getString(R.string.share_content_successful));
            } else {
                showTipMessage(getString(R.string.share_content_failed));
            }
        }
    }

    /**
     * Only the front screen shows the post result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsFeedJob.PostNewsFeedEvent event) {
        LOGD(TAG, "PostNewsFeedEvent received");

        if (mIsActivityInFront) {
            if (event.mIsSuccessful) {
                showTipMessage(getString(R.string.news_feed_post_done));
            } else {
                showTipMessage(getString(R.string.news_feed_post_failed));
            }
        }
    }

    /**
     * Shown only when the event asks for a message. A failure with HTTP 404 stays silent; any
     * other failure shows the update-failed string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsFeedJob.UpdateNewsFeedEvent event) {
        LOGD(TAG, "UpdateNewsFeedEvent received");

        if (mIsActivityInFront && event.mShowMessage) {
            if (event.mIsSuccessful) {
                showTipMessage(getString(R.string.news_feed_update_post_done));
            } else if (event.mHttpCodeStatus != HttpURLConnection.HTTP_NOT_FOUND) {
                showTipMessage(getString(R.string.news_feed_update_post_failed));
            }
        }
    }

    /**
     * Same rule as the post update handler: 404 failures are silent, without the mShowMessage
     * gate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsFeedJob.UpdateNewsFeedCommentEvent event) {
        LOGD(TAG, "UpdateNewsFeedCommentEvent received");

        if (mIsActivityInFront) {
            if (event.mIsSuccessful) {
                showTipMessage(getString(R.string.news_feed_update_comment_done));
            } else if (event.mHttpCodeStatus != HttpURLConnection.HTTP_NOT_FOUND) {
                showTipMessage(getString(R.string.news_feed_update_comment_failed));
            }
        }
    }

    /**
     * Successful comments are not reported. A 404 failure shows the not-found string and any other
     * failure the generic comment failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsFeedJob.CommentNewsFeedEvent event) {
        LOGD(TAG, "CommentNewsFeedEvent received");

        if (mIsActivityInFront && !event.mIsSuccessful) {
            showTipMessage(getString(event.mHttpCodeStatus == HttpURLConnection.HTTP_NOT_FOUND ? R.string.news_feed_not_found : R.string.comment_newsfeed_failed));
        }
    }

    /**
     * Shown while a post is still being sent, before its PostNewsFeedEvent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsFeedJob.PostNewsFeedInProgressEvent event) {
        LOGD(TAG, "PostNewsFeedInProgressEvent received");

        if (mIsActivityInFront) {
            showTipMessage(getString(R.string.news_feed_post_in_progress));
        }
    }

    /**
     * Opens the debug trace page with the event's message when in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DebugTraceEvent event) {
        LOGD(TAG, "DebugTraceEvent received");

        if (mIsActivityInFront) {
            Bundle bundle = DebugTraceFragment.createBundle(event.mMessage);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.DEBUG_TRACE, bundle));
        }
    }

    /**
     * Overridable logout step used for a mandatory upgrade; it calls ConnectUtils.logout with
     * false, where the LogoutEvent handler passes true.
     */
    protected void logoutFromUpgradeApp() {
        ConnectUtils.logout(this, false);
    }

    /**
     * Acts only in front, with the upgrade view enabled, no training in progress and no mandatory
     * upgrade already recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeAppEvent event) {
        LOGD(TAG, "UpgradeAppEvent received");

        if (mIsActivityInFront && UIUtils.isUpgradeAppViewEnable()) {
            // display upgrade presentation
            if (!MyApplication.getInstance().getDataHolder().isTrainingInProgress() && !MyApplication.getInstance().getDataHolder().getMandatoryUpgradeApp()) {
                if (event.mIsMandatory) {
                    // Recorded before logging out, so later UpgradeAppEvents fail the check above
                    // and do nothing.
                    MyApplication.getInstance().getDataHolder().setMandatoryUpgradeApp(true);
                    logoutFromUpgradeApp();
                } else if (!UpgradePresentationFragment.isActive()) {
                    // Opened only when no upgrade presentation is already active, so repeated
                    // events do not stack pages.
                    UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.UPGRADE));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConflictSessionEvent event) {
        LOGD(TAG, "ConflictSessionEvent received");
        // isActive keeps a second conflict page from opening over one that is already showing.
        if (mIsActivityInFront && !ConflictSessionFragment.isActive()) {
            Bundle bundle = ConflictSessionFragment.createBundle(event.mStatusError, event.mUniqueId);
            UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.CONFLICT_SESSION, bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClubAthleteValidationEvent event) {
        LOGD(TAG, "ClubAthleteValidationEvent received");

        if (mIsActivityInFront && !ClubAthleteValidationFragment.isActive()) {
            // getLoggedUser(false) can return null, so it is checked before the getLoggedUser()
            // calls that assume a user.
            if (User.getLoggedUser(false) != null) {
                // The validation page opens only for users who finished setup while the app is in
                // nominal mode.
                if (User.getLoggedUser().iSetupDone && MyApplication.getInstance().getDataHolder().isAppOnNominalMode()) {
                    // display club athlete validation
                    UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.CLUB_ATHLETE_VALIDATION));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PolicyValidationEvent event) {
        LOGD(TAG, "PolicyValidationEvent received");

        // The page opens only when UIUtils reports the policy view as enabled; the event's
        // mandatory flag is passed on in the bundle.
        if (mIsActivityInFront && UIUtils.isPolicyValidationViewEnable()) {
            // display policy validation
            Bundle bundle = PolicyValidationFragment.createBundle(event.mIsMandatory);
            UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.POLICY_VALIDATION, bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmailValidationEvent event) {
        LOGD(TAG, "EmailValidationEvent received");

        // The bypass flag can stand in for the enabled-view check, but GFit mode always blocks the
        // page.
        if (mIsActivityInFront && (UIUtils.isEmailValidationViewEnable() || event.mByPassEnabled) && !HelpUtils.isGFitMode()) {
            // display email validation

            Bundle bundle = EmailValidationFragment.createBundle(event.mIsMandatory);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.EMAIL_VALIDATION, bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowBookingErrorEvent event) {
        LOGD(TAG, "ShowBookingErrorEvent received");

        // Shows the ERP validation page for the event's club when that view is enabled.
        if (mIsActivityInFront && UIUtils.isERPValidationViewEnable()) {
            // display erp validation
            Bundle bundle = ERPValidationFragment.createBundle(event.mClub);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.ERP_VALIDATION, bundle));
        }
    }

    /**
     * Greets the logged user by first name in a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmailActivatedEvent event) {
        LOGD(TAG, "EmailActivatedEvent received");

        if (mIsActivityInFront) {
            showTipMessage(getString(R.string.email_activated, User.getLoggedUser().firstname));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClubAthleteActivatedEvent event) {
        LOGD(TAG, "ClubAthleteActivatedEvent received");

        if (mIsActivityInFront) {
            showTipMessage(getString(R.string.club_athlete_activated, User.getLoggedUser().firstname));
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, which need not be
     * the main thread.
     */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        LOGD(TAG, "LogoutEvent received");
        if (mIsActivityInFront) {
            ConnectUtils.logout(this, true);
        }
    }

    /**
     * Every registered screen reacts. The front one runs logout, which opens the tour and finishes
     * itself; screens behind it finish directly when isFinishActivityFromLogoutEnable allows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionJob.LogoutEvent event) {
        LOGD(TAG, "LogoutJob.LogoutEvent received");
        if (mIsActivityInFront) {
            logout(event.mFromAutomaticLogout, event.mShowLogin);
        } else if (isFinishActivityFromLogoutEnable()) {
            finishActivity();
        }
    }

    /**
     * Default true; a subclass returning false is neither finished by a logout event nor replaced
     * by the tour screen.
     */
    protected boolean isFinishActivityFromLogoutEnable() {
        return true;
    }

    protected void logout(boolean fromAutomaticLogout, boolean showLogin) {
        // Jobs are cancelled even when the subclass disables finishing.
        BaseJob.cancelAllJobs();
        // The tour is started before this screen finishes, so a screen is always on top during the
        // switch.
        if (isFinishActivityFromLogoutEnable()) {
            UIUtils.startActivityFade(this, TourActivity.newInstance(fromAutomaticLogout, showLogin));
            finishActivity();
        }
    }

    /**
     * destroyCurrentDialog runs before the front check, so background screens also mark their
     * dialog for dismissal on their next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingTimersService.InactivityTrainingEvent event) {
        LOGD(TAG, "InactivityTrainingEvent received");
        destroyCurrentDialog();
        if (mIsActivityInFront) {
            AppCompatDialogFragment dialog =
                new AlertDialogFragment.Builder(this).setContent(getString(R.string.training_in_progress_inactive, MyApplication.getInstance().getDataHolder().getCurrentTrainingName())).setPositiveButtonTextColor(ContextCompat.getColor(this,
                    R.color.red)).setPositiveButtonText(getString(R.string.resume)).setNegativeButtonText(getString(R.string.leave)).setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onNegativeClick() {
                        // Leaving queues a background job that force-cancels the training, using
                        // its id and user target id from the DataHolder.
                        MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob.forceToCancelTraining(
                            MyApplication.getInstance().getDataHolder().getCurrentTrainingId(), MyApplication.getInstance().getDataHolder().getCurrentTrainingUserTargetId()));
                    }

                    @Override
                    public void onPositiveClick() {
                        // Resuming finishes this screen (unless it is MainActivity) and reopens
                        // the training runner.
                        restartTrainingInProgress(true, -1);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).create();
            // Recorded so later destroyCurrentDialog calls can dismiss the inactivity alert.
            mCurrentDialogFragment = new WeakReference<>(dialog);
        }
    }

    /**
     * MainActivity is never finished here. The runner is started with the training id, name, start
     * time and user target id stored in the DataHolder.
     */
    protected void restartTrainingInProgress(boolean finishActivity, long userTargetId) {
        if (finishActivity && !(this instanceof MainActivity)) {
            finishActivity();
        }
        TrainingRunnerActivity.startTrainingRunner(this, MyApplication.getInstance().getDataHolder().getCurrentTrainingId(), MyApplication.getInstance().getDataHolder().getCurrentTrainingName(),
            MyApplication.getInstance().getDataHolder().getCurrentTrainingStartedAt(), MyApplication.getInstance().getDataHolder().getCurrentTrainingUserTargetId());
    }

    /**
     * Not shown when the training was force-cancelled, since that cancellation already explains
     * why the training is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingNotFoundEvent event) {
        LOGD(TAG, "TrainingNotFoundEvent received #" + event.mTrainingId);
        if (mIsActivityInFront && !event.mForcedCancelTraining) {
            showTipMessage(getString(R.string.training_not_found));
        }
    }

    /**
     * Opens the push message page with all the event's fields when in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowPushMessageEvent event) {
        LOGD(TAG, "ShowClubMessagePushEvent received");
        if (mIsActivityInFront) {
            Bundle bundle = PushMessageForm.createBundle(event.mClub, event.mMessage, event.mImage, event.mUrl, event.mUrlTitle, event.mDateTime, event.mNotificationId);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PUSH_MESSAGE, bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateClubLiveEvent event) {
        LOGD(TAG, "ShowClubLiveUpdateEvent received");
        if (mIsActivityInFront) {
            // The raw date value is wrapped in a Joda DateTime before being passed to the bundle.
            Bundle bundle = PushMessageForm.createBundle(event.mClub, event.mMessage, event.mImage, new DateTime(event.mDateTime), event.mNotificationId);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PUSH_MESSAGE, bundle));
        }
    }

    /**
     * Same as the club live update, but the sender is a user instead of a club.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCoachLiveEvent event) {
        LOGD(TAG, "ShowCoachLiveUpdateEvent received");
        if (mIsActivityInFront) {
            Bundle bundle = PushMessageForm.createBundle(event.mUser, event.mMessage, event.mImage, new DateTime(event.mDateTime), event.mNotificationId);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PUSH_MESSAGE, bundle));
        }
    }

    /**
     * When not in front showNewBadge does nothing and this handler does not store the badge;
     * onResume shows only a badge that is held in the DataHolder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowBadgeEvent event) {
        LOGD(TAG, "ShowBadgeEvent received");
        showNewBadge(event.mBadge);
    }

    /**
     * Shows the badge page only in front and for a non-null badge.
     */
    private void showNewBadge(Badge badge) {
        if (mIsActivityInFront && badge != null) {
            // Cleared before opening, so onResume does not open the same badge again.
            MyApplication.getInstance().getDataHolder().setBadge(null);
            Bundle bundle = BadgeFragment.createBundle(true, badge);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.BADGE_DETAILS, bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRewardEvent event) {
        LOGD(TAG, "ShowRewardEvent received");
        if (mIsActivityInFront) {
            // -1 is passed to RewardFragment.createBundle together with the reward.
            Bundle bundle = RewardFragment.createBundle(event.mReward, -1);
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.REWARD_DETAILS, bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowEndOfProgramEvent event) {
        LOGD(TAG, "ShowEndOfProgramEvent received");
        showEndOfProgram(event.mEndOfProgram);
    }

    /**
     * Same pattern as showNewBadge: only in front and non-null, clearing the DataHolder copy
     * first.
     */
    private void showEndOfProgram(EndOfProgram endOfProgram) {
        if (mIsActivityInFront && endOfProgram != null) {
            MyApplication.getInstance().getDataHolder().setEndOfProgram(null);
            Bundle bundle = ProgramResumeFragment.createBundle(endOfProgram.title, endOfProgram.description, -1);
            UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM_RESUME, bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.AddFoodIntoDiaryEvent event) {
        LOGD(TAG, "AddFoodIntoDiaryEvent received:");
        if (mIsActivityInFront) {
            // The meal type is lower-cased with the default locale and inserted into the success
            // string.
            showTipMessage(
                event.mIsSuccessful ? getString(R.string.add_food_into_diary_success, event.mMealType.toString().toLowerCase()) :
                    getString(R.string.add_food_into_diary_failed));
        }
    }

    /**
     * Same message choice as the food handler, using the recipe strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecipeJob.AddRecipeIntoDiaryEvent event) {
        LOGD(TAG, "AddRecipeIntoDiaryEvent received:");
        if (mIsActivityInFront) {
            showTipMessage(
                event.mIsSuccessful ? getString(R.string.add_recipe_into_diary_success, event.mMealType.toString().toLowerCase()) :
                    getString(R.string.add_recipe_into_diary_failed));
        }
    }

    /**
     * Only failures are reported; a successful update stays silent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.UpdateFoodIntoDiaryEvent event) {
        LOGD(TAG, "UpdateFoodIntoDiaryEvent received:");
        if (mIsActivityInFront && !event.mIsSuccessful) {
            showTipMessage(getString(R.string.update_food_from_diary_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecipeJob.UpdateRecipeIntoDiaryEvent event) {
        LOGD(TAG, "UpdateRecipeIntoDiaryEvent received:");
        if (mIsActivityInFront && !event.mIsSuccessful) {
            showTipMessage(getString(R.string.update_recipe_from_diary_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.ReplaceFoodIntoDiaryEvent event) {
        LOGD(TAG, "ReplaceFoodIntoDiaryEvent received:");
        if (mIsActivityInFront && !event.mIsSuccessful) {
            showTipMessage(getString(R.string.replace_food_into_diary_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.DeleteFoodIntoDiaryEvent event) {
        LOGD(TAG, "DeleteFoodIntoDiaryEvent received:");
        if (mIsActivityInFront && !event.mIsSuccessful) {
            showTipMessage(getString(R.string.delete_food_from_diary_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecipeJob.DeleteRecipeIntoDiaryEvent event) {
        LOGD(TAG, "DeleteRecipeIntoDiaryEvent received:");
        if (mIsActivityInFront && !event.mIsSuccessful) {
            showTipMessage(getString(R.string.delete_recipe_from_diary_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MealJob.AddMealIntoDiaryEvent event) {
        LOGD(TAG, "AddMealIntoDiaryEvent received:");
        if (mIsActivityInFront) {
            showTipMessage(event.mIsSuccessful ? getString(R.string.add_meal_into_diary_success, event.mMealType.toString().toLowerCase()) : getString(R.string.add_meal_into_diary_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.DeleteFoodEvent event) {
        LOGD(TAG, "DeleteFoodEvent received:");
        if (mIsActivityInFront) {
            // On failure the HTTP status picks the message; on success this screen closes the food
            // form screens instead.
            if (!event.mIsSuccessful) {
                // 422: the food is already in use
                showTipMessage(getString(event.mHttpStatusCode == 422 ? R.string.food_to_delete_failed_already_used : R.string.food_to_delete_failed));
            } else {
                // The event carries this screen's unique id and FoodForm.NAME as the name of the
                // screens to close.
                EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, new String[]{FoodForm.NAME}));
            }
        }
    }

    /**
     * Only failures are reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MealJob.DeleteMealEvent event) {
        LOGD(TAG, "DeleteMealEvent received:");
        if (mIsActivityInFront && !event.mIsSuccessful) {
            showTipMessage(getString(R.string.meal_to_delete_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserPhotoJob.PostUserAvatarEvent event) {
        if (mIsActivityInFront && event.mIsSuccessful) {
            // Only the front screen handles the upload, so the cached user is updated, saved and
            // rebroadcast from that one screen; a failed upload changes nothing.
            User.getLoggedUser().picture = event.mPicture.images;
            // Save user into local database
            MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.setUserToDb(User.getLoggedUser()));
            // Notify local users
            EventBus.getDefault().post(new RefreshUserEvent(mUniqueId, User.getLoggedUser()));
        }
    }

    /**
     * 404 failures stay silent; otherwise the server's message is shown, or the generic delete
     * failure when that message is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteNewsFeedEvent event) {
        LOGD(TAG, "DeleteNewsFeedEvent received:");
        if (mIsActivityInFront && !event.mSuccessful && event.mHttpCodeStatus != HttpURLConnection.HTTP_NOT_FOUND) {
            showTipMessage(!TextUtils.isEmpty(event.mFailedMessage) ? event.mFailedMessage : getString(R.string.news_feed_delete_post_failed));
        }
    }

    /**
     * Passes the URL to LinkManager.treatDeepLink as if it were an incoming deep link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenUrlEvent event) {
        if (mIsActivityInFront) {
            mLinkManager.treatDeepLink(event.mUrl);
        }
    }

    /**
     * The resume page is opened for the event's training id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishLiveEvent event) {
        LOGD(TAG, "FinishLiveEvent received");
        // Only the screen in front opens the resume, not every screen behind it.
        if (mIsActivityInFront) {
            showTrainingResume(event.mTrainingId, -1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserJob.SetUserBodyEvent event) {
        LOGD(TAG, "SetUserBodyEvent received:");
        // Reacts only to a successful save that came from a device, and only in front.
        if (mIsActivityInFront && event.mIsSuccessful && event.mFromDevice) {
            // The sync sound plays only when audio is enabled in the settings; the measurements
            // page opens either way.
            if (Settings.getSettings().audioSound) {
                startPlayer(R.raw.synchronization_done);
            }
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.BODY_DATA_CATEGORIES, BodyDataCategoriesFragment.createBundle(User.getLoggedUser(), BodyDataCategoriesFragment.Category.MEASUREMENTS)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckoutCartResultEvent event) {
        LOGD(TAG, "CheckoutCartResultEvent received:");
        if (mIsActivityInFront) {
            showTipMessage(getString(event.mSuccessful ? R.string.cart_payment_successful : R.string.cart_payment_failed));
            // The toast is shown first, then exit() marks mExitDone and finishes this screen.
            exit();
        }
    }

    /**
     * Any earlier sound is stopped and released before the new one starts, so at most one player
     * exists.
     */
    private void startPlayer(int resId) {
        if (mMediaPlayer != null) {
            stopPlayer();
        }
        // MediaPlayer.create returns null when the resource cannot be prepared; in that case no
        // sound plays.
        mMediaPlayer = MediaPlayer.create(this, resId);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        }
    }

    /**
     * release frees the player's native resources; the field is set to null so a released player
     * is never reused.
     */
    private void stopPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The YouTube container is off by default; onCreate and closeYoutubeDialogFragment both check
     * it.
     */
    protected boolean isYoutubeContainerEnable() {
        return false;
    }

    /**
     * Returns true when an open YouTube fragment was told to exit, which tells onBackPressed that
     * the back press has been consumed.
     */
    protected boolean closeYoutubeDialogFragment() {
        if (mFragmentYoutubeContainer != null && isYoutubeContainerEnable()) {
            YoutubeDialogFragment youtubeFragment = (YoutubeDialogFragment) getFragment(YoutubeDialogFragment.TAG);
            if (youtubeFragment != null && youtubeFragment.isOpen()) {
                youtubeFragment.exit(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Set up status bar appearance
     * - can be overriden by methods to adjust it
     */
    protected void setupStatusBarAppearance() {
        // Set Status Bar color
        CompatUtils.setStatusBarColor(this, getStatusBarColor(), isStatusBarColorLight());
    }

    /**
     * Default status bar colour from resources; used by setupStatusBarAppearance and by the post
     * in applyFitsSystemWindowsToRootLayout.
     */
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.status_bar);
    }

    /**
     * Indicates if the status bar color is a brighter color than the rest of the activity.
     * Override if the default doesn't look good for some activities
     *
     * @return True if the status bar is lighter than the rest of the activity
     */
    protected boolean isStatusBarColorLight() {
        // Defaults to the opposite of the remote dark-mode setting.
        return !RemoteSetup.getSetup().isDarkMode();
    }


    /**
     * Default true; returning false skips the action bar and toolbar setup in onCreate.
     */
    protected boolean isActionBarToolbarUsed() {
        return true;
    }

    /**
     * -1 means the layout's own dropshadow background is kept.
     */
    protected int getDropshadowBackground() {
        return -1;
    }

    /**
     * INVISIBLE hides the shadow but keeps its space in the layout, so the content below does not
     * move.
     */
    protected void setDropshadowVisibility(boolean show) {
        if (mDropshadowView != null) {
            mDropshadowView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Goes through getActionBarToolbar, so it installs the toolbar first if that has not happened
     * yet.
     */
    public void setSubtitle(String subTitle) {
        Toolbar toolbar = getActionBarToolbar();
        if (toolbar != null) {
            toolbar.setSubtitle(subTitle);
        }
    }

    /**
     * Forwards to the superclass unchanged.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    private AppCompatTextView getActionBarTitleTextView() {
        return getActionBarTextView("mTitleTextView");
    }

    private AppCompatTextView getActionBarSubtitleTextView() {
        return getActionBarTextView("mSubtitleTextView");
    }

    private AppCompatTextView getActionBarTextView(String reflectAttribute) {
        return getActionBarTextView(getActionBarToolbar(), reflectAttribute);
    }

    /**
     * Reads a private field of the toolbar by name through reflection; any failure, including a
     * missing field, returns null instead of throwing.
     */
    private AppCompatTextView getActionBarTextView(Toolbar toolbar, String reflectAttribute) {
        if (toolbar != null) {
            try {
                // getDeclaredField looks only at the runtime class of the toolbar, not its
                // superclasses.
                Field f = toolbar.getClass().getDeclaredField(reflectAttribute);
                f.setAccessible(true);
                return (AppCompatTextView) f.get(toolbar);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The overloads fill in defaults: the ic_up_tb icon, a click that calls exit(), the
     * R.id.toolbar_actionbar id and no toolbar reset.
     */
    protected Toolbar addBackActionToolbar() {
        return addBackActionToolbar(R.drawable.ic_up_tb);
    }

    protected Toolbar addBackActionToolbar(int iconResId) {
        return addBackActionToolbar(iconResId, v -> exit());
    }

    public Toolbar addBackActionToolbar(View.OnClickListener clickListener) {
        return addBackActionToolbar(R.drawable.ic_up_tb, clickListener);
    }

    public Toolbar addBackActionToolbar(int iconResId, View.OnClickListener clickListener) {
        return addBackActionToolbar(R.id.toolbar_actionbar, iconResId, clickListener, false);
    }

    /**
     * With resetInternalToolbar true the cached toolbar is looked up again by id; the public
     * overloads pass false.
     */
    private Toolbar addBackActionToolbar(int toolbarId, int iconResId, View.OnClickListener clickListener, boolean resetInternalToolbar) {
        return addBackActionToolbar(getActionBarToolbar(toolbarId, resetInternalToolbar), iconResId, clickListener);
    }

    /**
     * A null toolbar returns null and changes nothing. A null click listener keeps whatever
     * navigation listener the toolbar already has.
     */
    public Toolbar addBackActionToolbar(Toolbar toolbar, int iconResId, View.OnClickListener clickListener) {
        if (toolbar != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // getToolbarIconColor supplies a colour resource id, which the static method resolves.
            setNavigationActionToolbar(toolbar, iconResId, getToolbarIconColor());

            if (clickListener != null) {
                toolbar.setNavigationOnClickListener(clickListener);
            }

        }
        return toolbar;
    }

    public void setNavigationActionToolbar(int iconResId) {
        setNavigationActionToolbar(R.id.toolbar_actionbar, iconResId);
    }

    private void setNavigationActionToolbar(int toolbarId, int iconResId) {
        setNavigationActionToolbar(getActionBarToolbar(toolbarId, false), iconResId, getToolbarIconColor());
    }

    /**
     * Static, so other code can style any toolbar. An icon id of -1 leaves the navigation icon
     * unchanged, and the colour is resolved through the application's base context rather than an
     * activity.
     */
    public static void setNavigationActionToolbar(Toolbar toolbar, int iconResId, int colorResId) {
        if (toolbar != null && iconResId != -1) {
            toolbar.setNavigationIcon(iconResId);
            toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(MyApplication.getInstance().getBaseContext(), colorResId), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Returns a colour resource id, not a colour, chosen from the remote dark-mode setting.
     */
    protected int getToolbarIconColor() {
        return RemoteSetup.getSetup().isDarkMode() ? R.color.toolbar_icon_dark : R.color.toolbar_icon_light;
    }

    public void removeBackActionToolbar() {
        removeBackActionToolbar(getActionBarToolbar());
    }

    /**
     * The toolbar argument is only tested for null; the change is made on the support action bar.
     */
    public void removeBackActionToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    /**
     * Duplicates are found by identity, so the same callback object is stored once; two equal but
     * distinct objects are both stored.
     */
    public void addBackPressedCallbacks(BackPressedCallback callback) {
        for (WeakReference<BackPressedCallback> wrc : mBackPressedCallbacks) {
            if (wrc.get() == callback) {
                return;
            }
        }
        mBackPressedCallbacks.add(new WeakReference<>(callback));
    }

    /**
     * Order of handling: an open YouTube fragment takes the press, then every live callback is
     * told, and the default back runs only when no callback was ever registered.
     */
    @SuppressWarnings("WeakerAccess")
    protected void onBackPressed(boolean toolbarBack) {
        // Close youtube dialog fragment if necessary
        if (closeYoutubeDialogFragment()) {
            return;
        }

        // References whose callbacks have been collected are skipped.
        for (WeakReference<BackPressedCallback> wrc : mBackPressedCallbacks) {
            if (wrc.get() != null) {
                wrc.get().onBackPressed(toolbarBack);
            }
        }

        if (mBackPressedCallbacks.isEmpty()) {
            super.onBackPressed();
        }
    }

    /**
     * A system back press passes false as the toolbarBack argument.
     */
    @Override
    public void onBackPressed() {
        onBackPressed(false);
    }


    /**
     * Exit the application
     */
    protected void exitApplication() {
        // finishAffinity finishes this activity and the ones below it with the same affinity in
        // the task.
        finishAffinity();
    }

    /**
     * Marks mExitDone before finishing, so a subclass can tell a deliberate exit from other
     * finishes.
     */
    public void exit() {
        mExitDone = true;
        finishActivity();
    }

    /**
     * Finishing goes through UIUtils.finishActivity.
     */
    protected void finishActivity() {
        UIUtils.finishActivity(this);
    }

    protected void showErrorMessage(String error) {
        showErrorMessage(null, error);
    }

    /**
     * An empty or null title falls back to the "oups" string. The dialog becomes the current
     * dialog, so destroyCurrentDialog can dismiss it.
     */
    private void showErrorMessage(String title, String error) {
        AppCompatDialogFragment dialog = new AlertDialogFragment.Builder(this).setContent(error).setTitle(TextUtils.isEmpty(title) ? getString(R.string.oups) : title).setPositiveButtonText(
            getString(R.string.ok)).create();
        mCurrentDialogFragment = new WeakReference<>(dialog);
    }

    /**
     * The exception's message wins when it is present and not empty; otherwise the given message
     * is shown.
     */
    public void showTipMessage(GenericException exception, String message) {
        showTipMessage(exception != null && !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : message, Toast.LENGTH_SHORT);
    }

    /**
     * A null or empty message falls back to the default.
     */
    public void showTipMessage(String message, String defaultMessage) {
        showTipMessage(TextUtils.isEmpty(message) ? defaultMessage : message, Toast.LENGTH_SHORT);
    }

    public void showTipMessage(String message) {
        showTipMessage(message, Toast.LENGTH_SHORT);
    }

    /**
     * All overloads end here and show the text through ToastWrapper.
     */
    public void showTipMessage(String message, int length) {
        ToastWrapper.showToast(this, message, length);
    }

    /**
     * The id is used only when nothing is cached or reset is true; with a cached toolbar a
     * different id is ignored and the cached one is returned.
     */
    private Toolbar getActionBarToolbar(int toolbarId, boolean reset) {
        if (reset) {
            mActionBarToolbar = null;
        }
        if (mActionBarToolbar == null) {
            mActionBarToolbar = findViewById(toolbarId);
            if (mActionBarToolbar != null) {
                // A newly found toolbar is installed as the support action bar; when none is found
                // the field stays null and the next call searches again.
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    public Toolbar getActionBarToolbar() {
        return getActionBarToolbar(R.id.toolbar_actionbar, false);
    }

    /**
     * The toolbar is set to GONE at once; hideToolbar() is the sliding version.
     */
    protected void hideToolbar(boolean animated) {
        getActionBarToolbar().setVisibility(View.GONE);
    }

    protected void hideToolbar() {
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar.getVisibility() == View.VISIBLE) {
            // Moving it up by its bottom coordinate slides the whole bar off the top; it becomes
            // GONE only when the slide ends.
            toolbar.animate().translationY(-toolbar.getBottom()).setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    toolbar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Show the top toolbar
     */
    protected void showToolbar() {
        // Runs only when the toolbar is GONE, which is the state hideToolbar leaves it in.
        final Toolbar toolbar = getActionBarToolbar();
        if (toolbar.getVisibility() == View.GONE) {
            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible at the start so the slide back to 0 can be seen.
                    toolbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    protected void toggleToolBarVisibility() {
        Toolbar toolbar = getActionBarToolbar();
        // Any running slide is stopped before the visibility is read, so a half-finished animation
        // does not decide the direction.
        UIUtils.cancelAnimation(toolbar);
        if (toolbar.getVisibility() == View.VISIBLE) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    /**
     * Returns null when no fragment has that tag.
     */
    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * True as soon as any of the tags is found; with no tags it returns false.
     */
    protected boolean isFragmentAvailable(String... tags) {
        FragmentManager fm = getSupportFragmentManager();
        for (String tag : tags) {
            if (fm.findFragmentByTag(tag) != null) {
                return true;
            }
        }
        return false;
    }

    protected void addFragment(Fragment fragment, String tag, Fragment hiddenFragment) {
        if (hiddenFragment != null) {
            // The back stack entry is named after the tag, so popping it removes the added
            // fragment and shows the hidden one again.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, tag).hide(hiddenFragment).addToBackStack(tag).commitAllowingStateLoss();
        } else {
            addFragment(fragment, tag);
        }
    }

    /**
     * The overloads below default to R.id.fragment_container, no animations (0) and adding to the
     * back stack unless told otherwise.
     */
    protected void addFragment(Fragment fragment, String tag) {
        addFragment(fragment, tag, R.id.fragment_container);
    }

    protected void addFragment(Fragment fragment, String tag, boolean addToStack) {
        addFragment(fragment, tag, R.id.fragment_container, addToStack, false);
    }

    protected void addFragment(Fragment fragment, String tag, int enter, int exit) {
        addFragment(fragment, tag, R.id.fragment_container, enter, exit, 0, 0, true, false);
    }

    protected void addFragment(Fragment fragment, String tag, int enter, int exit, int popEnter, int popExit) {
        addFragment(fragment, tag, R.id.fragment_container, enter, exit, popEnter, popExit, true, false);
    }

    protected void addFragment(Fragment fragment, String tag, int enter, int exit, boolean addBackStack) {
        addFragment(fragment, tag, R.id.fragment_container, enter, exit, 0, 0, addBackStack, false);
    }

    protected void addFragment(Fragment fragment, String tag, int enter, int exit, int popEnter, int popExit, boolean addBackStack) {
        addFragment(fragment, tag, R.id.fragment_container, enter, exit, popEnter, popExit, addBackStack, false);
    }

    /**
     * Public overload used by onCreate to place the YouTube fragment in its own container.
     */
    public void addFragment(Fragment fragment, String tag, int containerId) {
        addFragment(fragment, tag, containerId, 0, 0, 0, 0, true, false);
    }

    private void addFragment(Fragment fragment, String tag, int containerId, boolean addToStack, boolean hidden) {
        addFragment(fragment, tag, containerId, 0, 0, 0, 0, addToStack, hidden);
    }

    /**
     * Animation ids of 0 mean no animation. hidden adds the fragment and hides it in the same
     * transaction, so it is attached but not shown. commitAllowingStateLoss lets this run after
     * state has been saved, but the change is lost if the activity is then recreated.
     */
    private void addFragment(Fragment fragment, String tag, int containerId, int enter, int exit, int popEnter, int popExit, boolean addToStack, boolean hidden) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit).add(containerId, fragment, tag);
        if (addToStack) {
            // The entry has no name, so it can only be undone by a plain popBackStack, not by a
            // popBackStack that targets a name.
            transaction.addToBackStack(null);
        } else {
            // Marks the transaction as never going on the back stack; calling addToBackStack on it
            // afterwards throws.
            transaction.disallowAddToBackStack();
        }

        // Hiding in the same transaction attaches the fragment without ever drawing it.
        if (hidden) {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    protected void replaceFragment(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, R.id.fragment_container);
    }

    protected void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        replaceFragment(fragment, tag, R.id.fragment_container, addToBackStack);
    }

    protected void replaceFragment(Fragment fragment, String tag, int enter, int out) {
        replaceFragment(fragment, tag, R.id.fragment_container, enter, out, 0, 0, true);
    }

    protected void replaceFragment(Fragment fragment, String tag, int enter, int out, int popEnter, int popExit) {
        replaceFragment(fragment, tag, R.id.fragment_container, enter, out, popEnter, popExit, true);
    }

    protected void replaceFragment(Fragment fragment, String tag, int enter, int out, boolean addBackStack) {
        replaceFragment(fragment, tag, R.id.fragment_container, enter, out, 0, 0, addBackStack);
    }

    protected void replaceFragment(Fragment fragment, String tag, int enter, int out, int popEnter, int popExit, boolean addBackStack) {
        replaceFragment(fragment, tag, R.id.fragment_container, enter, out, popEnter, popExit, addBackStack);
    }

    private void replaceFragment(Fragment fragment, String tag, int containerId) {
        replaceFragment(fragment, tag, containerId, 0, 0, 0, 0, true);
    }

    private void replaceFragment(Fragment fragment, String tag, int containerId, boolean addBackStack) {
        replaceFragment(fragment, tag, containerId, 0, 0, 0, 0, addBackStack);
    }

    /**
     * replace removes every fragment in the container before adding the new one; a back stack
     * entry lets a back press bring them back.
     */
    private void replaceFragment(Fragment fragment, String tag, int containerId, int enter, int out, int popEnter, int popExit, boolean addBackStack) {
        if (addBackStack) {
            getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(enter, out, popEnter, popExit)
                .replace(containerId, fragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(enter, out, popEnter, popExit)
                .replace(containerId, fragment, tag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment fragment) {
        showFragment(fragment, 0, 0, 0, 0);
    }

    /**
     * Shows an already-added fragment; animation ids of 0 mean no animation.
     */
    private void showFragment(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit).show(fragment).commitAllowingStateLoss();
    }

    private void hideFragment(Fragment fragment) {
        hideFragment(fragment, 0, 0, 0, 0);
    }

    private void hideFragment(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit).hide(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows first, then hides, in separate commits; when both arguments are the same fragment it
     * is only shown.
     */
    protected void swapFragments(Fragment fragmentToAdd, Fragment fragmentToHide) {
        if (fragmentToAdd != null) {
            showFragment(fragmentToAdd);
        }
        if (fragmentToHide != null && fragmentToAdd != fragmentToHide) {
            hideFragment(fragmentToHide);
        }
    }

    private boolean dismissCurrentDialogFragment() {
        return true;
    }

    protected boolean removeFragment(String tag) {
        return removeFragment(tag, true);
    }

    /**
     * Removes every fragment whose tag matches. With forceToPop it also pops the back stack once
     * per match, for example twice when two fragments share the tag.
     */
    private boolean removeFragment(String tag, boolean forceToPop) {
        boolean fragmentRemoved = false;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getTag() != null && fragment.getTag().equals(tag)) {
                    LOGD(TAG, "Remove fragment " + tag);
                    // Each removal is its own transaction, allowed after state saving.
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    if (forceToPop) {
                        fragmentManager.popBackStack();
                    }
                    fragmentRemoved = true;
                }
            }

            if (fragmentRemoved) {
                // popBackStack and the commits are asynchronous; executing them here means the
                // fragments are gone when this method returns true.
                fragmentManager.executePendingTransactions();
            }
        }
        return fragmentRemoved;
    }

    /**
     * Number of entries on the fragment back stack.
     */
    @SuppressWarnings("unused")
    protected int getBackStackFragmentCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Goes through getActionBarToolbar, so it installs the toolbar first if needed.
     */
    public void clearAllMenu() {
        if (getActionBarToolbar().getMenu() != null) {
            getActionBarToolbar().getMenu().clear();
        }
    }

    /**
     * Orientation hooks called by applyCurrentOrientation; empty by default.
     */
    protected void switchToPortrait() {
    }

    protected void switchToLandscape() {
    }

    /**
     * The platform calls this only when the activity handles orientation changes itself; otherwise
     * the activity is recreated and onStart checks the orientation instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyCurrentOrientation(newConfig.orientation);
    }

    /**
     * Compares with the last applied value, so the hooks run only on a real change.
     */
    private void checkScreenOrientationChanged() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != mLastScreenOrientation) {
            applyCurrentOrientation(orientation);
        }
    }

    /**
     * Reads the configuration after a 50 ms delay on the UI thread, which gives a pending
     * configuration change time to land first.
     */
    protected void applyCurrentOrientation() {
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            int orientation = getResources().getConfiguration().orientation;
            applyCurrentOrientation(orientation);
        }, 50));
    }

    /**
     * Landscape and portrait call their hook. Any other value, such as 0 for undefined, is only
     * recorded.
     */
    private void applyCurrentOrientation(int orientation) {
        // remember it
        mLastScreenOrientation = orientation;

        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            switchToLandscape();
        } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            switchToPortrait();
        }
    }

    public void checkAccessLocationPerms() {
        checkAccessLocationPerms(true);
    }

    /**
     * When the permission is granted the location callback gets true; otherwise it gets false only
     * when withRequest is true. No permission request is made here.
     */
    private void checkAccessLocationPerms(boolean withRequest) {
        if (canAccessLocation()) {
            doAccessLocationTreatment(true);
        } else if (withRequest) {
            doAccessLocationTreatment(false);
        }
    }

    private void doAccessLocationTreatment(boolean permissionAllowed) {
    }

    /**
     * Delivered on the posting thread, and only handled by the screen whose unique id started the
     * request.
     */
    @Subscribe
    public void onEvent(LocationPermissionEvent event) {
        LOGD(TAG, "LocationPermissionEvent received");
        if (event.mUniqueId == mUniqueId) {
            doAccessLocationTreatment(event.mIsPermissionSuccess);
        }
    }

    /**
     * Sent back by the permission page, which was opened with this screen's mUniqueId; other
     * screens ignore it.
     */
    @Subscribe
    public void onEvent(PermissionEvent event) {
        LOGD(TAG, "PermissionEvent received");
        if (event.mUniqueId == mUniqueId) {
            // Each target goes to its own doAccess…Treatment with the event's success flag.
            switch (event.mTarget) {
                case NOTIFICATIONS -> doAccessNotificationTreatment(event.mIsPermissionSuccess);
                case BLUETOOTH -> doAccessBluetoothTreatment(event.mIsPermissionSuccess);
                case CAMERA -> doAccessCameraTreatment(event.mIsPermissionSuccess);
                case RECOGNITION -> doAccessRecognitionTreatment(event.mIsPermissionSuccess);
                case STORAGE -> doAccessStorageTreatment(event.mIsPermissionSuccess);
                case CONTACTS -> doAccessContactsTreatment(event.mIsPermissionSuccess);
                case LOCATION -> doAccessLocationTreatment(event.mIsPermissionSuccess);
                case HEALTH -> doAccessHealthTreatment(event.mIsPermissionSuccess);
            }
        }
    }

    /**
     * Full-screen subclasses get their bottom padding from the inset listener instead of
     * fitsSystemWindows, on API 35 and above.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Called from the inset listener after the root padding has been applied; empty by default.
     */
    protected void specificAdjustForSystemBars() {
    }

    /**
     * The no-argument form also requires storage access, and the one-argument form starts with
     * denied false, so the permission page comes first.
     */
    protected void checkAccessCameraPerms() {
        checkAccessCameraPerms(true);
    }

    protected void checkAccessCameraPerms(boolean alsoCheckStorage) {
        checkAccessCameraPerms(alsoCheckStorage, false);
    }

    /**
     * There are three outcomes: granted goes straight to the callback; not yet denied opens the
     * permission page, whose PermissionEvent returns here through onEvent; denied asks the system
     * with code 1, answered in onRequestPermissionsResult.
     */
    protected void checkAccessCameraPerms(boolean alsoCheckStorage, boolean denied) {
        // With alsoCheckStorage true, a granted camera with missing storage access still counts as
        // not granted.
        if (canAccessCamera() && (!alsoCheckStorage || canAccessStorage())) {
            doAccessCameraTreatment(true);
        } else if (!denied) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PERMISSION, PermissionFragment.createBundle(mUniqueId, PermissionFragment.PermissionTarget.CAMERA)));
        } else {
            // The storage variant asks for the camera together with both storage names.
            requestPermissions(alsoCheckStorage ? CAMERA_PERMS_WITH_STORAGE : CAMERA_PERMS, CAMERA_REQUEST_PERMS);
        }
    }

    /**
     * Contacts, notifications and storage follow the same three steps as the camera: grant,
     * permission page, then the system request once denied is true.
     */
    public void checkAccessContactsPerms() {
        checkAccessContactsPerms(false);
    }

    public void checkAccessContactsPerms(boolean denied) {
        if (canAccessContacts()) {
            doAccessContactsTreatment(true);
        } else if (!denied) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PERMISSION, PermissionFragment.createBundle(mUniqueId, PermissionFragment.PermissionTarget.CONTACTS)));
        } else {
            requestPermissions(CONTACTS_PERMS, CONTACTS_REQUEST_PERMS);
        }
    }

    public void checkAccessNotificationPerms() {
        checkAccessNotificationPerms(false);
    }

    public void checkAccessNotificationPerms(boolean denied) {
        if (canAccessNotification()) {
            doAccessNotificationTreatment(true);
        } else if (!denied) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PERMISSION, PermissionFragment.createBundle(mUniqueId, PermissionFragment.PermissionTarget.NOTIFICATIONS)));
        } else {
            requestPermissions(NOTIFICATION_PERMS, NOTIFICATION_REQUEST_PERMS);
        }
    }

    public void checkAccessStoragePerms() {
        checkAccessStoragePerms(false);
    }

    public void checkAccessStoragePerms(boolean denied) {
        if (canAccessStorage()) {
            doAccessStorageTreatment(true);
        } else if (!denied) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PERMISSION, PermissionFragment.createBundle(mUniqueId, PermissionFragment.PermissionTarget.STORAGE)));
        } else {
            requestPermissions(STORAGE_PERMS, STORAGE_REQUEST_PERMS);
        }
    }

    /**
     * Layout id inflated in onCreate, or NO_LAYOUT_RESOURCE to skip inflation.
     */
    protected abstract int getLayoutResource();

    protected boolean isPermissionPresentation() {
        return false;
    }

    /**
     * Both fine and coarse location must be granted.
     */
    public static boolean canAccessLocation() {
        return canAccessPermission(Manifest.permission.ACCESS_FINE_LOCATION) && canAccessPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean canAccessCamera() {
        return canAccessPermission(Manifest.permission.CAMERA);
    }

    /**
     * Up to API 30 (R) two permissions are enough; from API 31 all five must be granted.
     */
    public static boolean canAccessBluetooth() {
        //Permissions BLUETOOTH_CONNECT, BLUETOOTH_SCAN and BLUETOOTH_ADVERTISE are required for SDK versions 31 and above
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return canAccessPermission(Manifest.permission.BLUETOOTH) && canAccessPermission(Manifest.permission.BLUETOOTH_ADMIN);
        } else {
            return canAccessPermission(Manifest.permission.BLUETOOTH) &&
                canAccessPermission(Manifest.permission.BLUETOOTH_ADVERTISE) &&
                canAccessPermission(Manifest.permission.BLUETOOTH_ADMIN) &&
                canAccessPermission(Manifest.permission.BLUETOOTH_CONNECT) &&
                canAccessPermission(Manifest.permission.BLUETOOTH_SCAN);
        }
    }

    public static boolean canAccessContacts() {
        return canAccessPermission(Manifest.permission.READ_CONTACTS);
    }

    public static boolean canAccessNotification() {
        return canAccessPermission(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Below API 33 (TIRAMISU) READ_EXTERNAL_STORAGE decides; from API 33 READ_MEDIA_IMAGES does.
     */
    public static boolean canAccessStorage() {
        return canAccessPermission(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES);
    }

    public static boolean canAccessRecognition() {
        return false;
    }

    /**
     * Any single grant is enough. Below API 34 the static read flags kept by HealthConnect decide;
     * from API 34 the ten permission names are checked directly.
     */
    public static boolean canAccessHealth(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return HealthConnect.sHealthConnectGrantedReadHeightPermission ||
                HealthConnect.sHealthConnectGrantedReadWeightPermission ||
                HealthConnect.sHealthConnectGrantedReadTotalCaloriesBurnedPermission ||
                HealthConnect.sHealthConnectGrantedReadExercisePermission ||
                HealthConnect.sHealthConnectGrantedReadSleepPermission ||
                HealthConnect.sHealthConnectGrantedReadStepsPermission;
        } else {
            return canAccessPermission("android.permission.health.READ_WEIGHT") ||
                canAccessPermission("android.permission.health.WRITE_WEIGHT") ||
                canAccessPermission("android.permission.health.READ_HEIGHT") ||
                canAccessPermission("android.permission.health.WRITE_HEIGHT") ||
                canAccessPermission("android.permission.health.READ_TOTAL_CALORIES_BURNED") ||
                canAccessPermission("android.permission.health.WRITE_TOTAL_CALORIES_BURNED") ||
                canAccessPermission("android.permission.health.READ_SLEEP") ||
                canAccessPermission("android.permission.health.READ_EXERCISE") ||
                canAccessPermission("android.permission.health.WRITE_EXERCISE") ||
                canAccessPermission("android.permission.health.READ_STEPS");
        }
    }

    /**
     * Only the six read permissions are revoked; the write permissions are left as they are.
     */
    public static void revokeAccessHealth() {
        revokeAccessPermission("android.permission.health.READ_WEIGHT");
        revokeAccessPermission("android.permission.health.READ_HEIGHT");
        revokeAccessPermission("android.permission.health.READ_TOTAL_CALORIES_BURNED");
        revokeAccessPermission("android.permission.health.READ_SLEEP");
        revokeAccessPermission("android.permission.health.READ_EXERCISE");
        revokeAccessPermission("android.permission.health.READ_STEPS");
    }

    /**
     * Checks against the application context, so static callers need no activity.
     */
    public static boolean canAccessPermission(String permission) {
        return ContextCompat.checkSelfPermission(MyApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * revokeSelfPermissionOnKill exists from API 33, and the platform applies it when the app
     * process is killed; any failure is logged and ignored.
     */
    private static void revokeAccessPermission(String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                MyApplication.getInstance().revokeSelfPermissionOnKill(permission);
            }
        } catch (Exception e) {
            LOGE(TAG, "revokeAccessPermission failed.", e);
        }
    }

    private void doAccessHealthTreatment(boolean permissionAllowed) {
    }

    protected void doAccessCameraTreatment(boolean permissionAllowed) {
    }

    private void doAccessContactsTreatment(boolean permissionAllowed) {
    }

    protected void doAccessBluetoothTreatment(boolean permissionAllowed) {
    }

    protected void doAccessRecognitionTreatment(boolean permissionAllowed) {
    }

    protected void doAccessNotificationTreatment(boolean permissionAllowed) {
    }

    private void doAccessStorageTreatment(boolean permissionAllowed) {
    }

    /**
     * The outcome is read again with the canAccess… checks rather than from grantResults. For
     * example, a camera request made together with storage reports only canAccessCamera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A failure inside a callback is logged, so the superclass call below still runs.
        try {
            LOGD("onRequestPermissionsResult", "onRequestPermissionsResult=" + requestCode);
            switch (requestCode) {
                case LOCATION_REQUEST_PERMS -> doAccessLocationTreatment(canAccessLocation());
                case CONTACTS_REQUEST_PERMS -> doAccessContactsTreatment(canAccessContacts());
                case STORAGE_REQUEST_PERMS -> doAccessStorageTreatment(canAccessStorage());
                case CAMERA_REQUEST_PERMS -> doAccessCameraTreatment(canAccessCamera());
            }
        } catch (Exception e) {
            LOGE(TAG, "onRequestPermissionsResult treatment failed.", e);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Default true; onCreate locks the screen to portrait.
     */
    protected boolean forceOnlyPortraitOrientation() {
        return true;
    }

    protected void showWaitingPopup() {
        showWaitingPopup(false);
    }

    /**
     * In the background without hideCurrentDialog the request is only recorded for onResume.
     * Otherwise the popup is created now, even off-screen when hideCurrentDialog is true, and
     * replaces the current-dialog reference.
     */
    protected void showWaitingPopup(boolean hideCurrentDialog) {
        if (!mIsActivityInFront && !hideCurrentDialog) {
            mShowWaitingPopupAfterOnResume = true;
        } else {
            mShowWaitingPopupAfterOnResume = false;
            // The waiting dialog becomes the current dialog, so a later destroyCurrentDialog
            // removes it.
            AppCompatDialogFragment dialog = new WaitingDialogFragment.Builder(this).create();
            mCurrentDialogFragment = new WeakReference<>(dialog);
        }
    }
}
