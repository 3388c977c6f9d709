/*
 * Exercises TrainingVideoClassRunnerActivity against the server of the ServerRule: starting,
 * finishing, leaving and replacing trainings, and playing a tutorial or an empty video. Tests read
 * each training's state straight from the server through training, open runners with open and
 * startedTraining, and answer the back confirmation with clickBackAnd. A counter goes up when the
 * app's job manager adds a job and down after that job has run. After each test, awaitJobs waits
 * for that count to reach zero and then idles the main looper.
 */
package com.nornetia.ui.training;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.dialogText;
import static com.nornetia.AppTestHelper.idleAnimations;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.ContentState;
import com.nornetia.model.training.Training;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.network.RestApiTraining;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TrainingVideoClassRunnerActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * Counts jobs added but not yet run; it is atomic because the job manager's callbacks may come
     * from its own threads.
     */
    private final AtomicInteger mJobsRunning = new AtomicInteger();

    @Before
    public void countJobs() {
        // Registered before every test; the count only balances out when each added job also
        // reports onAfterJobRun.
        MyApplication.getInstance().getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobAdded(Job job) {
                mJobsRunning.incrementAndGet();
            }

            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                mJobsRunning.decrementAndGet();
            }
        });
    }

    /**
     * Lets the jobs end and the screens hear their events: an event left for the main thread
     * would stop EventBus from delivering any in the next tests
     */
    @After
    public void awaitJobs() {
        await(() -> mJobsRunning.get() == 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTodoTrainingIsSetInProgressAndItsVideoOnAnotherSiteAskedWithoutTheToken() {
        AppTestHelper.login();
        TrainingVideoClassRunnerActivity runner = open(training("v1"));

        await(() -> training("v1").state == ContentState.IN_PROGRESS);
        ShadowWebView webView = shadowOf((WebView) runner.findViewById(R.id.webview));
        assertEquals("https://video.example.org/classes/tempo-run", webView.getLastLoadedUrl());
        // The video hosted on another site gets no Authorization header, so the user's token is
        // not sent there.
        assertNull(webView.getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void finishEndsTheTrainingAndShowsItsResumeSoThatAnotherStartsWithoutAsking() {
        AppTestHelper.login();
        TrainingVideoClassRunnerActivity runner = startedTraining("v1");
        // Back asks to finish; the positive button finishes the training and opens its resume.
        clickBackAnd(runner, DialogInterface.BUTTON_POSITIVE);
        String resume = resumeText(runner, "Tempo run");
        // The resume lists type, duration and distance line by line.
        assertTrue(resume, resume.contains("Running\n40 min\n8.0 km"));
        assertTrue(runner.isFinishing());
        await(() -> training("v1").state == ContentState.FINISHED && !MyApplication.getInstance().getDataHolder().isTrainingInProgress());

        // With nothing in progress any more, the second training starts without a leave dialog,
        // which startedTraining relies on.
        TrainingVideoClassRunnerActivity other = startedTraining("v2");
        clickBackAnd(other, DialogInterface.BUTTON_POSITIVE);
        assertTrue(resumeText(other, "Hill sprints").contains("25 min\n600 m"));
    }

    @Test
    public void leavingTheTrainingInProgressCancelsItAndStartsThisOne() {
        AppTestHelper.login();
        TrainingVideoClassRunnerActivity first = startedTraining("v1");

        open(training("v2"));
        // Opening a second training while the first is in progress asks first, naming both.
        assertTrue(dialogText().contains("Your training Tempo run is in progress. Leave it to start Hill sprints?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving cancels the first training, starts the second and makes it current; the first
        // runner then closes.
        await(() -> training("v1").state == ContentState.CANCELED && training("v2").state == ContentState.IN_PROGRESS);
        await(() -> "v2".equals(MyApplication.getInstance().getDataHolder().getCurrentTrainingId()));
        await(first::isFinishing);

        TrainingVideoClassRunnerActivity left = open(training("v2"));
        // Here the negative button of the back dialog is chosen, which cancels the training
        // instead of finishing it.
        clickBackAnd(left, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(left.isFinishing());
        await(() -> training("v2").state == ContentState.CANCELED && !MyApplication.getInstance().getDataHolder().isTrainingInProgress());
    }

    @Test
    public void aTutorialOfTheServerPlaysWithTheTokenWithoutATrainingAndAnEmptyVideoCloses() {
        AppTestHelper.login();
        WorkoutPreview tutorial = new WorkoutPreview();
        tutorial.tutorial = true;
        tutorial.videoClassUrl = NetworkUtils.getBaseServerUrl("videos/tutorial");
        // A tutorial has no training behind it.
        TrainingVideoClassRunnerActivity runner = open(tutorial);
        ShadowWebView webView = shadowOf((WebView) runner.findViewById(R.id.webview));
        assertEquals(tutorial.videoClassUrl, webView.getLastLoadedUrl());
        // A tutorial at the server's own URL is loaded with the user's bearer token, unlike the
        // external video above.
        assertEquals("Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken(),
                webView.getLastAdditionalHttpHeaders().get("Authorization"));
        runner.onBackPressed();
        assertTrue(runner.isFinishing());
        assertFalse(MyApplication.getInstance().getDataHolder().isTrainingInProgress());
        assertEquals(ContentState.TODO, training("v1").state);

        WorkoutPreview empty = new WorkoutPreview();
        // An empty URL cannot be played: the runner shows the failure toast and finishes.
        empty.videoClassUrl = "";
        TrainingVideoClassRunnerActivity failed = open(empty);
        assertEquals(failed.getString(R.string.play_video_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    private static TrainingVideoClassRunnerActivity open(Training training) {
        // Both overloads go through start, which idles animations so that the runner's first
        // screen is settled.
        return start(TrainingVideoClassRunnerActivity.createBundle(training, null, true, -1));
    }

    private static TrainingVideoClassRunnerActivity open(WorkoutPreview workout) {
        return start(TrainingVideoClassRunnerActivity.createBundle(workout, -1));
    }

    private static TrainingVideoClassRunnerActivity start(android.os.Bundle bundle) {
        TrainingVideoClassRunnerActivity runner = AppTestHelper.start(TrainingVideoClassRunnerActivity.newInstance(bundle));
        idleAnimations();
        return runner;
    }

    /**
     * Starts the training, then opens it again as the server now holds it: in progress
     */
    private static TrainingVideoClassRunnerActivity startedTraining(String id) {
        open(training(id));
        // The first open starts the training in a job, and the current training id is set once
        // that job has run.
        await(() -> id.equals(MyApplication.getInstance().getDataHolder().getCurrentTrainingId()));
        Training training = training(id);
        assertEquals(ContentState.IN_PROGRESS, training.state);
        // The fresh copy from the server is IN_PROGRESS, so this second runner opens a training
        // that is already running.
        return open(training);
    }

    private static void clickBackAnd(TrainingVideoClassRunnerActivity runner, int button) {
        runner.onBackPressed();
        // Here back always asks for confirmation; the chosen button then finishes or cancels the
        // training.
        assertTrue(dialogText().contains(runner.getString(R.string.finish_training_confirmation)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleAnimations();
    }

    /**
     * @return what the resume that the runner opened shows, once it shows the training's name
     */
    private static String resumeText(TrainingVideoClassRunnerActivity runner, String name) {
        GenericActivity resume = next(runner);
        // The resume opens before its content arrives, so the test waits for the name to show.
        await(() -> screenText(resume).contains(name));
        return screenText(resume);
    }

    /**
     * @return the training as the server holds it
     */
    private static Training training(String id) {
        // A holder the listener can set from whatever thread it answers on; a null result counts
        // as no answer yet.
        AtomicReference<Training> training = new AtomicReference<>();
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiTraining().getTraining(new RestApiTraining.OnGetTrainingListener() {
            @Override
            public void onResult(Training result) {
                training.set(result);
            }

            @Override
            public void onFailure(GenericException exception) {
                // A failed fetch is thrown from the listener as an AssertionError carrying the
                // exception's message.
                throw new AssertionError(exception.getMessage());
            }
        }, id);
        await(() -> training.get() != null);
        return training.get();
    }
}
