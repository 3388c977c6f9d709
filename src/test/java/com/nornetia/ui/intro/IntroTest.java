/*
 * Tests the intro screens: the launcher tour, sign-up, sign-in and a kept session, all against the
 * test server. startTour starts the app's launcher intent. openForm taps a tour button and returns
 * the screen it opened. submit fills the email, password and, for sign-up only, first name fields,
 * then taps submit and runs the main looper. Outcomes are read from the logged user, the access
 * token and the error dialogs.
 */
package com.nornetia.ui.intro;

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

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.nornetia.AppTestHelper;
import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.intro.login.LoginActivity;
import com.nornetia.ui.intro.signup.SignupActivity;
import com.nornetia.ui.intro.tour.TourActivity;
import com.nornetia.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void launcherShowsTheIntroPagesAndTheSignInAndSignUpButtons() {
        TourActivity tour = startTour();
        // The tour pager holds as many pages as BuildConfig.INTRO_SCREENS_COUNT.
        assertEquals(BuildConfig.INTRO_SCREENS_COUNT, ((ViewPager) tour.findViewById(R.id.pager)).getAdapter().getCount());
        String screen = screenText(tour);
        assertTrue(screen, screen.contains("Sign in\n"));
        assertTrue(screen, screen.contains("Sign up\n"));
    }

    @Test
    public void newUserSignsUpOnceAndTheSameEmailIsRefusedAfter() {
        SignupActivity signup = openForm(R.id.signup);
        submit(signup, "new@example.org", "secret12", "Nina");
        // A successful sign-up opens the next screen and logs in as Nina with an access token.
        next(signup);
        assertEquals("Nina", User.getLoggedUser().firstname);
        assertTrue(MyApplication.getInstance().getDataHolder().getUserAccessToken() != null);
        assertTrue(signup.isFinishing());

        // Clearing the session lets a second sign-up with the same email be tried; the server
        // refuses it and the form stays open.
        MyApplication.getInstance().getDataHolder().clearSession();
        SignupActivity again = openForm(R.id.signup);
        submit(again, "new@example.org", "other123", "Nina");
        await(() -> dialogText().contains("This email address is already used"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void userSignsInAndAWrongPasswordOrAnEmptyFieldIsRefused() {
        LoginActivity login = openForm(R.id.signin);
        submit(login, "demo@example.org", "", null);
        // The empty password is flagged on the field as soon as submit has run, without waiting
        // for the server.
        assertEquals(login.getString(R.string.form_field_required), ((EditText) login.findViewById(R.id.password)).getError());

        submit(login, "demo@example.org", "wrong", null);
        await(() -> dialogText().contains("Wrong email or password"));
        assertFalse(login.isFinishing());
        // A refused password stores no token.
        assertNull(MyApplication.getInstance().getDataHolder().getUserAccessToken());

        submit(login, "demo@example.org", "demo1234", null);
        next(login);
        assertEquals("Demo", User.getLoggedUser().firstname);
    }

    @Test
    public void keptSessionOpensTheMainScreenAndARefusedTokenClearsIt() {
        AppTestHelper.login();
        // With a kept session the launcher goes straight to the main screen.
        assertTrue(next(startTour()) instanceof MainActivity);

        // The server rejects this token, so the tour clears the token and the user and starts no
        // other screen.
        MyApplication.getInstance().getDataHolder().setUserAccessToken("refused");
        TourActivity tour = startTour();
        await(() -> MyApplication.getInstance().getDataHolder().getUserAccessToken() == null && User.getLoggedUser(false) == null);
        assertNull(shadowOf(tour).getNextStartedActivity());
    }

    private static TourActivity startTour() {
        Intent launcher = MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
        return AppTestHelper.start(launcher);
    }

    /**
     * The caller picks the returned type; a wrong pick fails at the caller's assignment with a
     * ClassCastException.
     */
    private static <T extends Activity> T openForm(int buttonId) {
        TourActivity tour = startTour();
        tour.findViewById(buttonId).performClick();
        idleAnimations();
        return next(tour);
    }

    private static void submit(Activity form, String email, String password, String firstname) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        if (firstname != null) {
            ((EditText) form.findViewById(R.id.firstname)).setText(firstname);
        }
        form.findViewById(R.id.submit).performClick();
        // Runs the work posted by the click on the main looper, so its result can be checked right
        // after.
        shadowOf(form.getMainLooper()).idle();
    }
}
