/*
 * Runs a training in progress. It records the training as the DataHolder's current one, shows its
 * name and a chronometer counting from its start, and offers finish and leave buttons that queue
 * TrainingJob work. Finishing waits for a TrainingJob.EndTrainingEvent with this training id,
 * which either closes the screen or shows an error. Leaving queues a cancel and exits at once. The
 * timers service is stopped whenever this screen starts, and started again when it stops without
 * finishing while a training is in progress.
 */
package com.nornetia.ui.training;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Chronometer;
import android.widget.TextView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.service.training.TrainingTimersService;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The training in progress: its name and the time since it started. Finish adds it to the
 * diary, leave forgets it; while this screen is away, TrainingTimersService watches for
 * inactivity.
 */
public class TrainingRunnerActivity extends BaseActivity {

    /**
     * The name that a CloseActivitiesEvent must list to close this screen.
     */
    public static final String NAME = "TrainingRunnerActivity";

    private static final String BUNDLE_KEY_TRAINING_ID = "training_id";
    private static final String BUNDLE_KEY_TRAINING_NAME = "training_name";
    private static final String BUNDLE_KEY_STARTED_AT = "started_at";
    private static final String BUNDLE_KEY_USER_TARGET_ID = "user_target_id";

    /**
     * Both buttons share this filter, so a finish tap followed by a leave tap within the filter's
     * 600 ms acts only once.
     */
    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

    private String mTrainingId;
    private String mTrainingName;
    private long mStartedAt;
    private long mUserTargetId;
    /** True while the finish job runs */
    private boolean mIsSaving;

    /**
     * Opens the training in progress; a runner already open below is brought back instead of
     * opening a second one
     *
     * @param startedAt when the training started, in milliseconds since the epoch
     */
    public static void startTrainingRunner(Activity activity, String trainingId, String trainingName, long startedAt, long userTargetId) {
        Intent intent = new Intent(MyApplication.getInstance(), TrainingRunnerActivity.class);
        intent.putExtra(BUNDLE_KEY_TRAINING_ID, trainingId);
        intent.putExtra(BUNDLE_KEY_TRAINING_NAME, trainingName);
        intent.putExtra(BUNDLE_KEY_STARTED_AT, startedAt);
        intent.putExtra(BUNDLE_KEY_USER_TARGET_ID, userTargetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        UIUtils.startActivityFade(activity, intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_training_runner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mTrainingId = extras.getString(BUNDLE_KEY_TRAINING_ID);
        mTrainingName = extras.getString(BUNDLE_KEY_TRAINING_NAME);
        mStartedAt = extras.getLong(BUNDLE_KEY_STARTED_AT);
        // A missing target id reads as -1.
        mUserTargetId = extras.getLong(BUNDLE_KEY_USER_TARGET_ID, -1);
        // The DataHolder keeps this training as current; TrainingResumeFragment compares that id
        // with the id of the training it shows.
        MyApplication.getInstance().getDataHolder().setCurrentTraining(mTrainingId, mTrainingName, mUserTargetId, mStartedAt);

        setTitle("");
        addBackActionToolbar();
        ((TextView) findViewById(R.id.training_name)).setText(mTrainingName);
        Chronometer chronometer = findViewById(R.id.training_time);
        // The chronometer counts on the elapsedRealtime clock, so its base is moved back by the
        // wall-clock time already spent: a training started 90,000 ms ago gets base
        // elapsedRealtime - 90000 and shows 01:30.
        chronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - mStartedAt));
        chronometer.start();

        findViewById(R.id.training_finish).setOnClickListener(v -> {
            // mIsSaving stays true until an EndTrainingEvent reports a failure, so repeated taps
            // queue only one finish job, and leave is blocked meanwhile.
            if (mMultiClicksFilter.isClickEnable() && !mIsSaving) {
                mIsSaving = true;
                showWaitingPopup();
                MyApplication.getInstance().getJobManager().addJobInBackground(
                        TrainingJob.finishTraining(mTrainingId, mTrainingName, mStartedAt, mUserTargetId));
            }
        });
        findViewById(R.id.training_leave).setOnClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable() && !mIsSaving) {
                // Leave does not wait for the job's answer: the cancel is queued and the screen
                // exits right away.
                MyApplication.getInstance().getJobManager().addJobInBackground(
                        TrainingJob.forceToCancelTraining(mTrainingId, mUserTargetId));
                exit();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timers service does not run while this screen is started; onStop may start it again.
        stopService(new Intent(this, TrainingTimersService.class));
    }

    @Override
    protected void onStop() {
        // The training stays in progress while the user is elsewhere
        if (!isFinishing() && MyApplication.getInstance().getDataHolder().isTrainingInProgress()) {
            startService(new Intent(this, TrainingTimersService.class));
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingJob.EndTrainingEvent event) {
        // Only events for this screen's training id are handled.
        if (!StringUtils.equals(event.mTrainingId, mTrainingId)) {
            return;
        }
        if (event.mIsSuccessful) {
            // A successful cancel exits without the saved tip.
            if (!event.mIsCanceled) {
                destroyCurrentDialog();
                showTipMessage(getString(R.string.training_saved));
            }
            exit();
        } else {
            // On failure the finish button works again, and the job's own message is shown in
            // place of the generic one when it has one.
            mIsSaving = false;
            destroyCurrentDialog();
            showErrorMessage(TextUtils.isEmpty(event.mErrorMessage) ? getString(R.string.training_save_failed) : event.mErrorMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivitiesEvent event) {
        if (event.find(NAME)) {
            exit();
        }
    }
}
