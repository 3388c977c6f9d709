/*
 * Plays the video class of a training or of a workout preview in a full-screen WebView, and moves
 * the training through its states while it plays. The intent carries either a marshalled Training
 * or a WorkoutPreview; onCreate unpacks it and decides whether this launch may start the training
 * and whether it is a tutorial. setupView then checks the network and the video URL, and either
 * shows the player at once or first marks the training as in progress, after asking to cancel
 * another training if one is running. Back presses, EventBus events and dialog choices lead to the
 * resume screen, a cancel job or exit. In landscape the toolbar hides itself after a timer, and a
 * touch on the player shows it again.
 */
package com.nornetia.ui.training;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.training.Training;
import com.nornetia.model.user.User;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ExtendAlertDialogFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.EmailValidationEvent;
import com.nornetia.ui.event.FinishLiveEvent;
import com.nornetia.ui.event.OpenUrlEvent;
import com.nornetia.ui.event.PolicyValidationEvent;
import com.nornetia.ui.event.RefreshChatNotificationsCountEvent;
import com.nornetia.ui.event.UpgradeAppEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.vimeo.HTML5WebView;
import com.nornetia.util.CompatUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingVideoClassRunnerActivity extends BaseActivity implements HTML5WebView.HTML5WebViewListener {

    public static final String NAME = "TrainingVideoClassRunnerActivity";

    public static final String BUNDLE_KEY_USER_TARGET_ID = "user_target_id";

    private static final String BUNDLE_KEY_WORKOUT = "workout_preview";
    private static final String BUNDLE_KEY_TRAINING = "training";
    private static final String BUNDLE_KEY_IS_RUNNING = "force_running";

    /**
     * Delay handed to crossFadeViews when the loader gives way to the player.
     */
    private final int DELAY_TO_SHOW_PLAYER = 1750;
    /**
     * Milliseconds before the toolbar hides in landscape, used with Handler.postDelayed.
     */
    private final int DELAY_TO_HIDE_TOOLBAR = 3000;

    private Training mTraining;
    /**
     * True only when a Training was passed and either the caller forced running or the training is
     * already IN_PROGRESS; setupView uses it to decide whether this launch starts the training.
     */
    private boolean mIsCanRunning;

    private WorkoutPreview mWorkout;
    private boolean mIsTutorial;

    /**
     * Stays -1 unless the caller passes another value; refreshItemsMenu shows the chat icon only
     * while it is -1.
     */
    private long mUserTargetId = -1;

    protected HTML5WebView mVideoPlayerView;
    protected View mLoaderView;

    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

    private MenuItem mItemMenuChat;

    private final Handler mToolBarFadeOutHandler = new Handler(Looper.getMainLooper());

    /**
     * Orientation is checked again when the timer fires, because the device may have turned back
     * to portrait while the callback was pending.
     */
    private final Runnable mToolBarFadeOutRunnable = () -> {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            hideToolbar();
        }
    };

    /**
     * Workout-only form: no Training is stored, so onCreate takes the workout branch and
     * mIsCanRunning stays false.
     */
    public static Bundle createBundle(WorkoutPreview workout, long userTargetId) {
        return createBundle(null, workout, false, userTargetId);
    }

    public static Bundle createBundle(Training training, WorkoutPreview workout, boolean forceRunning,
            long userTargetId) {
        Bundle bundle = new Bundle();
        if (training != null) {
            // Each object is stored as marshalled bytes and only when present; onCreate tells
            // which kind was passed by which key exists, and the Training key is checked first.
            bundle.putByteArray(BUNDLE_KEY_TRAINING, ParcelableUtils.marshall(training));
        }
        if (workout != null) {
            bundle.putByteArray(BUNDLE_KEY_WORKOUT, ParcelableUtils.marshall(workout));
        }

        bundle.putBoolean(BUNDLE_KEY_IS_RUNNING, forceRunning);
        bundle.putLong(BUNDLE_KEY_USER_TARGET_ID, userTargetId);

        return bundle;
    }

    public static Intent newInstance(Bundle intentBundle) {
        Intent intent = new Intent(MyApplication.getInstance(), TrainingVideoClassRunnerActivity.class);
        intent.putExtras(intentBundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVideoPlayerView = findViewById(R.id.webview);
        mLoaderView = findViewById(R.id.loader);

        setToolBarBackgroundColor();
        setTitle("");
        setSubtitle("");

        Bundle bundle = getIntent().getExtras();
        // screen should stay awake even if idle
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The toolbar close icon goes through the same back logic as the system back button,
        // flagged as coming from the user.
        addBackActionToolbar(R.drawable.ic_close_white_tb, v -> onBackPressed(true));

        if (bundle.containsKey(BUNDLE_KEY_TRAINING)) {
            mTraining = ParcelableUtils.unmarshall(bundle.getByteArray(BUNDLE_KEY_TRAINING), Training.CREATOR);
            // Non-short-circuit OR of the force flag and the current state: with forceRunning
            // false and state IN_PROGRESS the result is true, and with forceRunning true it is
            // true whatever the state.
            mIsCanRunning = bundle.getBoolean(BUNDLE_KEY_IS_RUNNING) | (mTraining.state == ContentState.IN_PROGRESS);
        } else if (bundle.containsKey(BUNDLE_KEY_WORKOUT)) {
            mWorkout = ParcelableUtils.unmarshall(bundle.getByteArray(BUNDLE_KEY_WORKOUT), WorkoutPreview.CREATOR);
            mIsCanRunning = false;
            mIsTutorial = mWorkout.isTutorial();
        }

        mUserTargetId = bundle.getLong(BUNDLE_KEY_USER_TARGET_ID, -1);

        // Close the running player except if the user tests the tutorial
        if (!mIsTutorial) {
            EventBus.getDefault().post(new CloseActivitiesEvent(new String[]{TrainingRunnerActivity.NAME}));
        }

        // Player setup is left to setupView, which the base class's runSetupViewHandler triggers.
        runSetupViewHandler(50);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_training_video_class_runner;
    }

    private void setToolBarBackgroundColor() {
        getActionBarToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
    }

    @Override
    protected int getToolbarIconColor() {
        return R.color.toolbar_icon_white;
    }

    @Override
    protected void showToolbar() {
        startFadeOutViewTimer();
        super.showToolbar();
    }

    @Override
    protected void hideToolbar() {
        removeFadeOutViewTimer();
        super.hideToolbar();
    }

    @Override
    protected void setupView() {
        if (!NetworkUtils.isConnectivityAvailable()) {
            showTipMessage(getString(R.string.no_internet_connection_subtitle));
            exit();
        } else if (!TextUtils.isEmpty(getVideoClassUrl())) {
            if (mIsTutorial || !mIsCanRunning || mTraining.state != ContentState.TODO) {
                showPlayer();
            } else {
                startTrainingStepCheckAnotherTrainingInProgress();
            }
        } else {
            showTipMessage(getString(R.string.play_video_failed));
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending hide callback is removed so it cannot fire after the activity is destroyed;
        // the WebView is destroyed and cleared for the same reason.
        removeFadeOutViewTimer();

        if (mVideoPlayerView != null) {
            mVideoPlayerView.destroy();
            mVideoPlayerView = null;
        }

        super.onDestroy();
    }

    private String getVideoClassUrl() {
        // A workout takes priority; otherwise a live training gives its live URL and any other
        // training its video class URL. With neither object the result is null, and setupView
        // shows the play failure tip and exits.
        return mWorkout != null ?
                mWorkout.getVideoClassUrl() :
                mTraining != null ? mTraining.isLive() ? mTraining.getLiveUrl() : mTraining.getVideoClassUrl() : null;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean forceOnlyPortraitOrientation() {
        return false;
    }

    @Override
    protected void setupStatusBarAppearance() {
        CompatUtils.setStatusBarTranslucent(this);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(false);
    }

    @Override
    protected void onBackPressed(boolean fromUser) {
        // Exits at once unless a non-live, non-tutorial training is IN_PROGRESS; only that case
        // asks whether to finish, leave or stay.
        if (mIsTutorial || mTraining == null || mTraining.state != ContentState.IN_PROGRESS || mTraining.isLive()) {
            exit();
        } else {
            mCurrentDialogFragment = new WeakReference<>(
                    new ExtendAlertDialogFragment.Builder(this)
                            .setContent(getString(R.string.finish_training_confirmation))
                            .setPositiveButtonText(getString(R.string.finish))
                            .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                            .setChoice1ButtonText(getString(R.string.leave))
                            .setChoice2ButtonText(getString(R.string.cancel))
                            .setOnActionDialogSelectedListener(new ExtendAlertDialogFragment.OnActionDialogSelectedListener() {
                                @Override
                                public void onChoice1Click() {
                                    // Leave queues a job that sets the training to CANCELED before
                                    // exiting, without waiting for the job to finish.
                                    MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob
                                            .updateTrainingState(mTraining, ContentState.CANCELED, true, false,
                                                    mUserTargetId));
                                    exit();
                                }

                                @Override
                                public void onChoice2Click() {
                                }

                                @Override
                                public void onChoice3Click() {
                                }

                                @Override
                                public void onPositiveClick() {
                                    // Finish opens the resume screen, which also closes this one.
                                    showResume();
                                }

                                @Override
                                public void onNegativeClick() {
                                }

                                @Override
                                public void onCancelClick() {
                                }

                            })
                            .create());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies orientation handling each time focus changes, for example after a dialog
        // closes or the user returns to the app.
        applyCurrentOrientation();
    }

    private void setStatusBarVisibility(boolean show) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getActionBarToolbar().getLayoutParams();
        // The toolbar is pushed below the status bar in portrait and sits at the top edge in
        // landscape, where the status bar is hidden.
        layoutParams.setMargins(0, show ? UIUtils.getStatusBarHeight() : 0, 0, 0);
    }

    @Override
    protected void switchToLandscape() {
        setStatusBarVisibility(false);
        // Showing the toolbar also starts the auto-hide timer, which only runs outside portrait.
        showToolbar();
        getWindow().getDecorView().setSystemUiVisibility(getLandscapeFlags());
    }

    @Override
    protected void switchToPortrait() {
        setStatusBarVisibility(true);
        showToolbar();
        // Clear the landscape flags to show the status bar and navigation bar again
        View decorView = getWindow().getDecorView();
        // Only the landscape bits are cleared, so any other system UI flags set on the decor view
        // are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~getLandscapeFlags());
    }

    private void startTrainingStepCheckAnotherTrainingInProgress() {
        // A conflict exists only when the data holder reports a running training whose id differs
        // from this one; resuming the same training skips the dialog.
        if (MyApplication.getInstance().getDataHolder().isTrainingInProgress() && !StringUtils
                .equals(MyApplication.getInstance().getDataHolder().getCurrentTrainingId(), mTraining.getId())) {
            LogUtils.LOGD(TAG, "Another training is in progress #" + MyApplication.getInstance().getDataHolder()
                    .getCurrentTrainingId());
            mCurrentDialogFragment = new WeakReference<>(
                    new AlertDialogFragment.Builder(this)
                            .setContent(getString(R.string.training_in_progress_already_exists,
                                    MyApplication.getInstance().getDataHolder().getCurrentTrainingName(),
                                    mTraining.getName()))
                            .setPositiveButtonText(getString(R.string.leave))
                            .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                            .setNegativeButtonText(getString(R.string.no))
                            .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                                @Override
                                public void onPositiveClick() {
                                    // Leave force-cancels the other training, using the id and
                                    // user target id stored in the data holder, then starts this
                                    // one without waiting for the cancel job.
                                    MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob
                                            .forceToCancelTraining(MyApplication.getInstance().getDataHolder()
                                                            .getCurrentTrainingId(),
                                                    MyApplication.getInstance().getDataHolder()
                                                            .getCurrentTrainingUserTargetId()));
                                    startTraining();
                                }

                                @Override
                                public void onNegativeClick() {
                                    // Declining means this training cannot start, so the screen
                                    // closes.
                                    exit();
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            })
                            .create());
        } else {
            startTraining();
        }
    }

    private void startTraining() {
        // The IN_PROGRESS update is queued in the background and the player is shown at once,
        // without waiting for the job.
        MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob
                .updateTrainingState(ContentState.IN_PROGRESS, mTraining, mUserTargetId));
        showPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingJob.UpdateTrainingEvent event) {
        // Only events for this training matter; tutorials ignore them.
        if (!mIsTutorial && mTraining != null && mTraining.getId().equals(event.mTrainingId)) {
            LogUtils.LOGD(TAG, "UpdateTrainingEventJob received #" + mTraining.getId());
            if (event.mForcedCancelTraining) {
                exit();
            } else {
                // The training is replaced by the event's copy, so later state checks such as
                // those in onBackPressed see the latest state.
                mTraining = event.mTraining;
            }
        }
    }

    private void showPlayer() {
        // A live training that is not embedded is opened elsewhere through OpenUrlEvent, and this
        // screen closes 4000 ms later, posted on the player view; tutorials and embedded lives
        // play in the WebView.
        if (!mIsTutorial && mTraining != null && mTraining.isLive() && !mTraining.isEmbeddedLive()) {
            EventBus.getDefault().post(new OpenUrlEvent(mTraining.getLiveUrl()));
            mVideoPlayerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit();
                }
            }, 4000L);
        } else {
            // WebView sends these headers only with this one loadUrl request, not with requests
            // the page makes itself. The token goes only to the app's own server.
            Map<String, String> extraHeaders = new HashMap<>();
            if (NetworkUtils.isServerUrl(getVideoClassUrl())) {
                extraHeaders
                        .put("Authorization", "Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken());
            }
            mVideoPlayerView.loadUrl(getVideoClassUrl(), extraHeaders);
            // The auto-hide timer starts as the cross-fade's callback, once the player is shown.
            UIUtils.crossFadeViews(mLoaderView, mVideoPlayerView, this::startFadeOutViewTimer, DELAY_TO_SHOW_PLAYER);
        }
    }

    private void showResume() {
        UIUtils.startActivityFade(this,
                GenericActivity
                        .newInstance(GenericActivity.GenericType.TRAINING_RESUME,
                                TrainingResumeFragment
                                        .createBundle(mTraining, 1, User.getLoggedUser(), false, mUserTargetId)));
        exit();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishLiveEvent event) {
        LogUtils.LOGD(TAG, "FinishLiveEvent received");
        // Matches the finished live by comparing the training's source id with the event's workout
        // id; a training with no source is ignored.
        if (!mIsTutorial && mTraining != null && mTraining.source != null && mTraining.source.id == event.mWorkoutId) {
            showResume();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeAppEvent event) {
        // These handlers override the base class's and do not call super, so on this screen the
        // event is only logged.
        LogUtils.LOGD(TAG, "UpgradeAppEvent received");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(PolicyValidationEvent event) {
        LogUtils.LOGD(TAG, "PolicyValidationEvent received");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmailValidationEvent event) {
        LogUtils.LOGD(TAG, "EmailValidationEvent received");
    }

    //// AutoHide ToolBar ////

    private void startFadeOutViewTimer() {
        // The timer runs only outside portrait; the previous callback is removed first, so only
        // one hide is ever pending and each call restarts the delay.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            removeFadeOutViewTimer();
            mToolBarFadeOutHandler.postDelayed(mToolBarFadeOutRunnable, DELAY_TO_HIDE_TOOLBAR);
        }
    }

    private void removeFadeOutViewTimer() {
        mToolBarFadeOutHandler.removeCallbacks(mToolBarFadeOutRunnable);
    }

    @Override
    public void onTouchUpEvent() {
        // Called by the player view on touch up; showing the toolbar also restarts its hide timer.
        showToolbar();
    }

    /// MENU ///

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_training_video_class, menu);
        mItemMenuChat = menu.findItem(R.id.menu_chat);

        // Applies the chat icon's visibility and badge as soon as the menu exists, since earlier
        // refresh calls did nothing while mItemMenuChat was null.
        refreshItemsMenu();
        return true;
    }

    private void refreshItemsMenu() {
        if (mItemMenuChat != null) {
            // Hide chat icon if the user cannot access them
            mItemMenuChat.setVisible(mUserTargetId == -1 && User.getLoggedUser().isChatEnabled());
        }
        refreshNotificationsCounter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The multi-click filter drops taps that come too soon, so the chat screen is not opened
        // twice.
        if (mMultiClicksFilter.isClickEnable()) {
            switch (item.getItemId()) {
                case R.id.menu_chat:
                    // The badge is cleared before opening the chat; the list itself is not
                    // refreshed here.
                    refreshNotificationsCounter(0);
                    UIUtils.startActivityBottomToTop(this,
                            GenericActivity.newInstance(GenericActivity.GenericType.CHAT,
                                    getString(R.string.conversations)));
                    return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshChatNotificationsCountEvent event) {
        LogUtils.LOGD(TAG, "RefreshChatNotificationsCountEvent received");

        refreshNotificationsCounter(event.mCount);
    }

    private void refreshNotificationsCounter() {
        // Uses the unseen chat notification count from the shared data holder.
        refreshNotificationsCounter(MyApplication.getInstance().getDataHolder().getNbUnseenChatNotifs());
    }

    private void refreshNotificationsCounter(int count) {
        if (mItemMenuChat != null) {
            RelativeLayout actionView = (RelativeLayout) mItemMenuChat.getActionView();
            // The badge shows only for a positive count; zero or a negative value hides it.
            actionView.findViewById(R.id.count_layout).setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            // A custom action view does not route its clicks to onOptionsItemSelected, so the same
            // chat-opening logic is attached here again, once for each refresh.
            actionView.setOnClickListener(view -> {
                if (mMultiClicksFilter.isClickEnable()) {
                    refreshNotificationsCounter(0);
                    UIUtils.startActivityBottomToTop(this,
                            GenericActivity.newInstance(GenericActivity.GenericType.CHAT,
                                    getString(R.string.conversations)));
                }
            });
        }
    }

    /**
     * Immersive landscape flags.
     *
     * @see View#SYSTEM_UI_FLAG_HIDE_NAVIGATION
     * @see View#SYSTEM_UI_FLAG_FULLSCREEN
     * @see View#SYSTEM_UI_FLAG_LAYOUT_STABLE
     * @see View#SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
     * @see View#SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
     * @see View#SYSTEM_UI_FLAG_IMMERSIVE_STICKY
     */
    private int getLandscapeFlags() {
        // IMMERSIVE_STICKY lets a swipe reveal the bars for a moment before they hide again,
        // without clearing the other flags.
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
