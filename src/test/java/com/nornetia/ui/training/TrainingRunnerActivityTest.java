/*
 * Checks what TrainingRunnerActivity does when a training ends, either from its finish button or
 * from the inactivity alert. In each case the data holder's in-progress flag clears, and the
 * training shows up in the diary or on a resume screen. Each test logs in and starts the runner
 * from a MainActivity with startTrainingRunner, directly or through startRunner. It then waits for
 * the results, which come asynchronously.
 */
package com.nornetia.ui.training;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.dialogText;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornetia.AppTestHelper;
import com.nornetia.DataHolder;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.service.training.TrainingTimersService;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrainingRunnerActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void finishedTrainingGoesToTheDiary() {
        AppTestHelper.login();
        MainActivity main = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));
        TrainingRunnerActivity runner = startRunner(main);
        assertTrue(screenText(runner).contains("Leg day"));

        runner.findViewById(R.id.training_finish).performClick();
        // Finishing is asynchronous, so the test waits until the runner is finishing before
        // checking the flag.
        await(runner::isFinishing);
        assertFalse(dataHolder().isTrainingInProgress());

        // A fresh main screen is opened to show the diary tab, where the finished training is
        // listed once it has loaded.
        MainActivity again = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));
        ((BottomNavigationView) again.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_diary);
        await(() -> screenText(again).contains("Leg day"));
    }

    @Test
    public void theMainScreenBackInFrontShowsTheFinishedTrainingsResume() {
        AppTestHelper.login();
        // Built through a controller, so the test can pause and resume the main screen itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.newInstance(MainActivity.createBundle())).setup();
        TrainingRunnerActivity.startTrainingRunner(main.get(), "v1", "Tempo run", System.currentTimeMillis(), -1);
        TrainingRunnerActivity runner = next(main.get());
        // Paused, so the main screen is in the background while the training ends.
        main.pause();
        runner.findViewById(R.id.training_finish).performClick();
        await(runner::isFinishing);

        // When it comes back to the front, the main screen opens the resume; the expected text has
        // the name, type and duration on separate lines.
        main.resume();
        GenericActivity resume = next(main.get());
        await(() -> screenText(resume).contains("Tempo run\nRunning\n40 min"));
    }

    @Test
    public void inactiveTrainingIsLeftFromTheAlert() {
        AppTestHelper.login();
        MainActivity main = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));
        startRunner(main);

        // Posted directly, as the timers service would post it, to bring up the alert without
        // waiting.
        EventBus.getDefault().post(new TrainingTimersService.InactivityTrainingEvent());
        await(() -> dialogText().contains("Your training Leg day is still in progress"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The alert's negative button leaves the training, so the in-progress flag clears.
        await(() -> !dataHolder().isTrainingInProgress());
    }

    private static TrainingRunnerActivity startRunner(MainActivity main) {
        TrainingRunnerActivity.startTrainingRunner(main, "t1", "Leg day", System.currentTimeMillis(), -1);
        TrainingRunnerActivity runner = next(main);
        // The flag is set as soon as the runner has started.
        assertTrue(dataHolder().isTrainingInProgress());
        return runner;
    }

    private static DataHolder dataHolder() {
        return MyApplication.getInstance().getDataHolder();
    }
}
