/*
 * Drives the exercise wizard through its steps. The tests create a new exercise with a picked
 * photo, edit one, remove an image, hit the premium gate for an account that may not create
 * exercises, and trigger the validation messages. They move on with action, which clicks the menu
 * action and lets the main looper and animations run. Results are read from the page the wizard
 * opens last and from the exercises that serverExercises fetches from the test server. The photo
 * test subscribes this instance to the EventBus so that onEvent records when photo processing has
 * produced its output.
 */
package com.nornetia.ui.exercise.wizard;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.photo.PhotoProcessingJob;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.ui.photo.PhotoActivity;
import com.nornetia.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ExerciseWizardActivityTest {

    /**
     * An exercise stored on the server in three tests and turned into an Exercise with Gson.
     */
    private static final String SQUAT = "{\"id\": \"e1\", \"name\": \"Squat\", \"setup\": \"repetitions\", \"level\": \"beginner\", \"isCardio\": true, \"primaryMuscles\": [\"glutes\"]}";

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * Set by onEvent once photo processing posts its output event; null until then.
     */
    private PhotoProcessingJob.GenerateOutputFilesEvent mPhoto;

    @Test
    public void createsTheExerciseWithItsPhotoAndOpensItsPage() throws Exception {
        AppTestHelper.login();
        // Granted up front so the photo screen does not stop on a permission request.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ExerciseWizardActivity wizard = AppTestHelper.start(ExerciseWizardActivity.newInstance(null));
        // Registered only for the photo step and unregistered once the event has arrived.
        EventBus.getDefault().register(this);

        ((EditText) wizard.findViewById(R.id.exercise_name)).setText("Plank row");
        wizard.findViewById(R.id.exercise_image_1).performClick();
        PhotoActivity photo = next(wizard);
        // The photo screen starts a chooser for a result, which the test answers below.
        Intent chooser = shadowOf(photo).getNextStartedActivityForResult().intent;
        // Takes the photo screen's next started activity off its queue.
        shadowOf(photo).getNextStartedActivity();
        // A real 40 by 30 PNG on disk, so processing has an image to decode.
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Processing runs off the main thread and ends by posting the event that sets mPhoto.
        await(() -> mPhoto != null);
        // Runs the main-thread work queued after processing before moving on.
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        action(wizard);

        // In the category dialog, the item at position 2 is checked and confirmed; together with
        // the type and level chosen next, these choices are what the final checks on the stored
        // exercise verify.
        tap(wizard, R.id.exercise_category);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(wizard, R.id.exercise_type, 1);
        choose(wizard, R.id.exercise_level, 0);
        action(wizard);

        // The muscles step opens a dialog once the looper has run; Chest is clicked by its text
        // and the dialog is dismissed.
        wizard.findViewById(R.id.exercise_primary_muscles).performClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Chest");
        ShadowDialog.getLatestDialog().dismiss();
        // The last action saves the exercise and opens its page.
        action(wizard);

        String page = screenText(next(wizard));
        assertTrue(page, page.contains("Plank row\nCardio\nLevel: Beginner\nPrimary muscles: Chest"));
        JsonObject stored = serverExercises().get(0).getAsJsonObject();
        assertEquals("Plank row", stored.get("name").getAsString());
        assertEquals("duration", stored.get("setup").getAsString());
        assertEquals("beginner", stored.get("level").getAsString());
        assertTrue(stored.get("isCardio").getAsBoolean() && !stored.get("isBodybuilding").getAsBoolean());
        assertEquals("[\"chest\"]", stored.get("primaryMuscles").toString());
        // The picked PNG is stored as a JPEG data URI.
        assertTrue(stored.get("maleImage").getAsString().startsWith("data:image/jpeg;base64,"));
    }

    @Test
    public void updatesTheExerciseAndReplacesItsPage() {
        AppTestHelper.login();
        AppTestHelper.postItem("exercises", SQUAT);
        Exercise squat = new Gson().fromJson(SQUAT, Exercise.class);
        // Opened on the stored squat to edit it; the name field starts with its name.
        ExerciseWizardActivity wizard = AppTestHelper.start(ExerciseWizardActivity.newInstance(squat, true, null));
        EditText name = wizard.findViewById(R.id.exercise_name);
        assertEquals("Squat", name.getText().toString());

        name.setText("Goblet squat");
        // Three actions pass through the steps and save on the last one.
        action(wizard);
        action(wizard);
        action(wizard);

        String page = screenText(next(wizard));
        assertTrue(page, page.contains("Goblet squat\nCardio"));
        assertEquals("Goblet squat", serverExercises().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void deletingTheFirstImageOfAnExerciseKeepsTheSecond() {
        AppTestHelper.login();
        String squat = SQUAT.replace("}", ", \"maleImage\": \"squat-front.jpg\", \"femaleImage\": \"squat-side.jpg\"}");
        AppTestHelper.postItem("exercises", squat);
        ExerciseWizardActivity wizard = AppTestHelper.start(ExerciseWizardActivity.newInstance(new Gson().fromJson(squat, Exercise.class), true, null));
        tap(wizard, R.id.exercise_delete_image_1);
        action(wizard);
        action(wizard);
        action(wizard);

        next(wizard);
        JsonObject stored = serverExercises().get(0).getAsJsonObject();
        // Deleting the first image stores an empty string in its place while the second image
        // stays.
        assertEquals("", stored.get("maleImage").getAsString());
        assertEquals("squat-side.jpg", stored.get("femaleImage").getAsString());
    }

    @Test
    public void anAccountThatCantCreateExercisesGetsThePremiumScreen() {
        AppTestHelper.signUp("new@example.org", "New", null);
        ExerciseWizardActivity wizard = AppTestHelper.start(ExerciseWizardActivity.newInstance(new Gson().fromJson(SQUAT, Exercise.class), false, null));
        // Opened this way, the wizard works on a copy and prefixes the name.
        assertEquals("Copy of Squat", ((EditText) wizard.findViewById(R.id.exercise_name)).getText().toString());
        action(wizard);
        action(wizard);
        action(wizard);

        String page = screenText(next(wizard));
        assertTrue(page, page.contains(wizard.getString(R.string.premium_title)));
        // Nothing reaches the server; the premium screen opens instead.
        assertEquals(0, serverExercises().size());
    }

    @Test
    public void aStepLeftInvalidOrAWrongVideoLinkIsTold() {
        AppTestHelper.login();
        ExerciseWizardActivity wizard = AppTestHelper.start(ExerciseWizardActivity.newInstance(null));
        // Moving on with an empty name is refused with a toast.
        action(wizard);
        assertEquals(wizard.getString(R.string.exercise_name_required), ShadowToast.getTextOfLatestToast());

        ((EditText) wizard.findViewById(R.id.exercise_video)).setText("https://example.org/video");
        wizard.findViewById(R.id.exercise_show_video).performClick();
        // A link that is not a YouTube link is refused when the video is shown.
        assertEquals(wizard.getString(R.string.invalid_youtube_link), ShadowToast.getTextOfLatestToast());

        ((EditText) wizard.findViewById(R.id.exercise_name)).setText("Plank");
        // With a name, the first step passes; the second action is refused because no category was
        // picked.
        action(wizard);
        action(wizard);
        assertEquals(wizard.getString(R.string.exercise_category_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itsIntentResolvesToAnActivityOfThePackage() {
        // Resolving the wizard's own intent shows that the manifest declares it under its class
        // name.
        ResolveInfo resolved = MyApplication.getInstance().getPackageManager().resolveActivity(ExerciseWizardActivity.newInstance(null), 0);
        assertNotNull("not declared in the manifest", resolved);
        assertEquals(ExerciseWizardActivity.class.getName(), resolved.activityInfo.name);
    }

    /** The wizard's action: the next step, or the save on the last one */
    private static void action(Activity wizard) {
        // Settles animations first so the step is ready to take the click.
        AppTestHelper.idleAnimations();
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        // Runs the work the click posts, such as the step change or the save result, before the
        // caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Picks the choice at that position in the list that the step's row opens */
    private static void choose(Activity wizard, int rowId, int position) {
        // Opens the row's list dialog, where the item click picks the choice at the given
        // position.
        tap(wizard, rowId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** Clicks the view, a while after the last click, which the screen would drop */
    private static void tap(Activity wizard, int viewId) {
        AppTestHelper.idleAnimations();
        wizard.findViewById(viewId).performClick();
    }

    /**
     * Searches depth first for a TextView whose text equals the given text and clicks the first
     * match; returns true to stop the search, or false if nothing matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // A view that is not a ViewGroup ends the loop at once, so only groups are descended.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onEvent(PhotoProcessingJob.GenerateOutputFilesEvent event) {
        mPhoto = event;
    }

    /** The logged user's exercises that the server keeps */
    private static JsonArray serverExercises() {
        try {
            // Asks the test server for the exercises, using the logged user's access token as a
            // bearer token.
            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.getBaseServerUrl("exercises")).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken());
            return new Gson().fromJson(new InputStreamReader(connection.getInputStream()), JsonArray.class);
        } catch (java.io.IOException e) {
            // Any I/O failure fails the test.
            throw new AssertionError(e);
        }
    }
}
