package com.nornetia.ui.activity.wizard;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.dialogText;
import static com.nornetia.AppTestHelper.getItems;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.model.training.ActivityType;
import com.nornetia.model.training.Training;
import com.nornetia.ui.event.RefreshDiaryDieteticEvent;
import com.nornetia.ui.event.RefreshDiaryTrainingEvent;
import com.nornetia.ui.generic.GenericActivity;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityWizardActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * Collects the events posted on the bus into mEvents, which the tests search for refresh and
     * job events.
     */
    @Rule
    public final AppTestHelper.EventsRule mBus = new AppTestHelper.EventsRule();

    /**
     * Each test starts logged in, so the wizard's saves go to the stub server as that user.
     */
    @Before
    public void setUp() {
        AppTestHelper.login();
    }

    @Test
    public void finishedActivityOfYesterdayIsStoredAndTheDiaryRefreshed() {
        // LocalDate.toString gives the yyyy-MM-dd form that both the stored JSON and the event's
        // mDate are matched against.
        String yesterday = LocalDate.now().minusDays(1).toString();
        ActivityWizardActivity wizard = fillMainStep(yesterday, "Evening run");
        type(wizard, R.id.activity_notes, "Legs heavy");
        // This second menu action submits the activity; the save is asynchronous, hence the wait
        // for the wizard to finish.
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        await(wizard::isFinishing);
        String diary = getItems("diary");
        // Each field traces fillMainStep's input: the type picked from row 1, 45 minutes, the
        // typed "8" stored as 8.0 with meters false, plus the notes typed above.
        assertTrue(diary, diary.contains("\"title\":\"Evening run\"") && diary.contains("\"date\":\"" + yesterday + "\"")
                && diary.contains("\"id\":\"at2\"") && diary.contains("\"duration\":45") && diary.contains("\"distance\":8.0")
                && diary.contains("\"meters\":false") && diary.contains("\"description\":\"Legs heavy\"") && diary.contains("\"state\":\"FINISHED\""));
        assertTrue(mBus.mEvents.stream().anyMatch(e -> e instanceof RefreshDiaryTrainingEvent && yesterday.equals(((RefreshDiaryTrainingEvent) e).mDate)));
    }

    @Test
    public void finishedActivityRefreshesTheDieteticDiaryEvenWithoutThePostScreen() {
        // Turning the flag off skips the post screen; the finally block removes the key so other
        // tests read the default again.
        RemoteSetup.getSetup().params.put("FEATURE_ADD_TRAINING_POST_ENABLED", false);
        try {
            String yesterday = LocalDate.now().minusDays(1).toString();
            ActivityWizardActivity wizard = fillMainStep(yesterday, "Evening walk");
            shadowOf(wizard).clickMenuItem(R.id.menu_action);

            await(wizard::isFinishing);
            assertTrue(mBus.mEvents.stream().anyMatch(e -> e instanceof RefreshDiaryDieteticEvent && yesterday.equals(((RefreshDiaryDieteticEvent) e).mDate)));
        } finally {
            RemoteSetup.getSetup().params.remove("FEATURE_ADD_TRAINING_POST_ENABLED");
        }
    }

    @Test
    public void aFailureHeardInTheBackgroundClosesTheWaitingPopupOnResume() {
        // Opens the wizard in edit mode on a ride whose id was never posted to the stub server,
        // unlike in editedActivityReachesTheServer.
        ActivityController<ActivityWizardActivity> controller = Robolectric.buildActivity(ActivityWizardActivity.class,
                ActivityWizardActivity.newInstance(ActivityWizardActivity.createBundle(1, ride("gone"), false))).setup();
        ActivityWizardActivity wizard = controller.get();
        // The first click leaves the main step and the second submits, leaving the waiting popup
        // up.
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        // Pausing before the job's event arrives makes the wizard hear it in the background.
        controller.pause();
        await(() -> mBus.mEvents.stream().anyMatch(e -> e instanceof TrainingJob.UpdateTrainingEvent));
        // Idling the main looper runs the queued UI work, so the waiting popup is the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        // On resume the wizard acts on what it heard while paused: the popup closes and the wizard
        // stays open.
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void activityOfTomorrowIsStoredAsToDo() {
        ActivityWizardActivity wizard = fillMainStep(LocalDate.now().plusDays(1).toString(), "Swim later");
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        await(wizard::isFinishing);
        String diary = getItems("diary");
        assertTrue(diary, diary.contains("\"title\":\"Swim later\"") && diary.contains("\"state\":\"TODO\""));
    }

    @Test
    public void activityOfNowIsStoredAsTheUserAnswers() {
        ActivityWizardActivity wizard = fillMainStep(LocalDate.now().toString(), "Yoga now");
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        await(() -> dialogText().contains(wizard.getString(R.string.activity_finish_confirmation)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(wizard::isFinishing);
        assertTrue(getItems("diary").contains("\"state\":\"TODO\""));
    }

    @Test
    public void editedActivityReachesTheServer() {
        // Seeding t1 lets the later check prove the edit replaced the old entry instead of adding
        // another.
        AppTestHelper.postItem("diary", "{\"id\": \"t1\", \"title\": \"Ride\", \"date\": \"2026-01-10\", \"time\": \"08:00\", \"state\": \"FINISHED\", \"activityType\": {\"id\": \"at2\", \"title\": \"Cycling\"}}");
        // The bundle with a training and false opens that training for editing, so its type is
        // already on screen.
        ActivityWizardActivity wizard = AppTestHelper.start(ActivityWizardActivity.newInstance(ActivityWizardActivity.createBundle(1, ride("t1"), false)));
        assertTrue(screenText(wizard).contains("Cycling"));
        type(wizard, R.id.activity_name, "Long ride");
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        await(wizard::isFinishing);
        String diary = getItems("diary");
        assertTrue(diary, diary.contains("\"title\":\"Long ride\"") && !diary.contains("\"title\":\"Ride\""));
    }

    @Test
    public void mainStepWithoutNameStaysWithItsMessage() {
        // With an empty name the menu action in fillMainStep is refused: a toast explains why and
        // the pager stays on page 0.
        ActivityWizardActivity wizard = fillMainStep(LocalDate.now().toString(), "");

        assertEquals(wizard.getString(R.string.activity_main_step_validation_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) wizard.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void addWithoutConnectivityShowsItsMessage() {
        ActivityWizardActivity wizard = fillMainStep(LocalDate.now().minusDays(1).toString(), "Offline run");
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connectivity, so submitting shows the no-internet dialog
        // and the wizard stays open.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        await(() -> dialogText().contains(wizard.getString(R.string.no_internet_connection_subtitle)));
        assertFalse(wizard.isFinishing());
    }

    /**
     * @return a finished ride of 2026-01-10 at 08:00, that id
     */
    private static Training ride(String id) {
        // Fixed date, time and type let edit tests check the screen against known values.
        Training training = new Training();
        training.id = id;
        training.title = "Ride";
        training.date = "2026-01-10";
        training.time = "08:00";
        training.state = ContentState.FINISHED;
        training.activityType = new ActivityType();
        training.activityType.id = "at2";
        training.activityType.title = "Cycling";
        return training;
    }

    /**
     * Opens the wizard for that day, picks Cycling, names the activity, 45 min, 8 km, and goes on
     */
    private static ActivityWizardActivity fillMainStep(String date, String name) {
        // A bundle with only a date opens the wizard for a new activity on that day.
        ActivityWizardActivity wizard = AppTestHelper.start(ActivityWizardActivity.newInstance(ActivityWizardActivity.createBundle(1, date)));
        // Picking a type opens another activity; next returns it so its list can be clicked.
        GenericActivity types = AppTestHelper.next(wizard);
        RecyclerView list = types.findViewById(R.id.list);
        // The four types load from the server asynchronously, so the click waits for the rows.
        await(() -> list.getChildCount() == 4);
        // Row 1 must be Cycling, as the next check confirms; picking a row closes the list and
        // returns to the wizard.
        list.getChildAt(1).performClick();
        assertTrue(types.isFinishing());
        assertTrue(screenText(wizard).contains("Cycling"));

        type(wizard, R.id.activity_name, name);
        type(wizard, R.id.activity_duration, "45");
        type(wizard, R.id.activity_distance, "8");
        // This menu action tries to leave the main step, which is where its validation runs.
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        return wizard;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(ActivityWizardActivity wizard, int fieldId, String text) {
        ((EditText) wizard.findViewById(fieldId)).setText(text);
    }
}
