/*
 * Runs SettingsActivity end to end against the server of the ServerRule. Each test logs in, opens
 * the settings, taps preferences by title and answers dialogs. It then checks the screen, the
 * toasts, the data holder and what the server now returns. The helpers click and clickDialogButton
 * play the taps and idle the main looper, so that posted work runs before the next step. The
 * helpers get and status call the server directly through open, with the logged user's bearer
 * token.
 */
package com.nornetia.ui.settings;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.dialogText;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cometchat.chatuikit.shared.cometchatuikit.CometChatUIKit;
import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Settings;
import com.nornetia.model.user.Subscription;
import com.nornetia.model.user.User;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.intro.tour.TourActivity;
import com.nornetia.util.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * A JUnit rule from AppTestHelper, applied around every test in this class.
     */
    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void aChangedUnitIsSavedOnTheServerAndSurvivesARestartAndNoChangeSendsNothing() {
        AppTestHelper.login();
        Activity more = AppTestHelper.start(GenericActivity.newInstance(GenericActivity.GenericType.MORE));
        // On the MORE screen, button2 is what opens the settings here; next returns the activity
        // that this click started.
        more.findViewById(R.id.button2).performClick();
        SettingsActivity settings = next(more);

        // Opening the unit system subscreen and leaving it with no change must send nothing, so
        // the server's settings stay an empty object.
        click(settings, "Unit system");
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Sending opens a quiet window for the settings fetched from elsewhere
        assertTrue(SettingsActivity.isGetSettingsOrDiaryParamsTreatmentEnable());
        assertEquals("{}", get("users/me/settings"));

        // The same subscreen again, this time picking position 1 in the weights dialog. The server
        // then holds this as weightScale 1 and the main list shows it as lb with km.
        click(settings, "Unit system");
        click(settings, "Weights");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Lets the dialog's choice be handled before back leaves the subscreen and sends it.
        ShadowLooper.idleMainLooper();
        settings.onBackPressed();
        // Once a change has been sent the flag reads false, the reverse of the no-change case
        // above.
        assertFalse(SettingsActivity.isGetSettingsOrDiaryParamsTreatmentEnable());
        await(() -> get("users/me/settings").contains("\"weightScale\":1"));
        assertTrue(screenText(settings).contains("lb, km"));

        // A restarted app reads its settings from the device
        await(() -> {
            // Clearing the cached settings makes getSettings load them again. This sits inside the
            // wait because the device copy may be written later, so every try clears the cache
            // again.
            MyApplication.getInstance().getDataHolder().setSettings(null);
            return Settings.getSettings().weightScale == Settings.SCALE_IMPERIAL;
        });
    }

    @Test
    public void aSaveThatTheServerRefusesIsRolledBackOnTheDevice() {
        AppTestHelper.login();
        SettingsActivity settings = startSettings(SettingsActivity.createBundle());
        // Set after the screen has loaded, so only the save goes out with a token the server
        // refuses.
        MyApplication.getInstance().getDataHolder().setUserAccessToken("expired");

        click(settings, "Unit system");
        click(settings, "Distances");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        // The device takes the new distance at once, before anything is sent; position 1 again
        // gives imperial.
        assertEquals(Settings.SCALE_IMPERIAL, Settings.getSettings().distanceScale);
        settings.onBackPressed();

        await(() -> settings.getString(R.string.setting_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the distance returns to metric on the device, and the list summary
        // goes back to kg, km.
        await(() -> Settings.getSettings().distanceScale == Settings.SCALE_METRIC && screenText(settings).contains("kg, km"));
        assertTrue(SettingsActivity.isGetSettingsOrDiaryParamsTreatmentEnable());
    }

    @Test
    public void anEditedFirstNameIsSavedAndShownInTheMainList() {
        AppTestHelper.login();
        SettingsActivity settings = startSettings(SettingsActivity.createBundle());

        // The main list shows the profile under the user's full name; tapping it opens the profile
        // subscreen where First name is listed.
        click(settings, "Demo User");
        EditTextPreference firstName = (EditTextPreference) click(settings, "First name");
        firstName.getEditText().setText("Alex");
        // The positive button closes the edit dialog and starts the save that the next wait looks
        // for on the server.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> get("users/me").contains("\"firstname\":\"Alex\""));

        settings.onBackPressed();
        // Back in the main list, the title built from first and last name now carries the new
        // first name.
        await(() -> screenText(settings).contains("Alex User"));
    }

    @Test
    public void aChangedEmailShowsTheServersMessage() {
        AppTestHelper.login();
        SettingsActivity settings = startSettings(SettingsActivity.createBundle());

        click(settings, "E-mail address");
        // The e-mail change runs in its own activity, with a value field and a submit button.
        Activity email = next(settings);
        ((EditText) email.findViewById(R.id.value)).setText("alex@example.org");
        email.findViewById(R.id.submit).performClick();

        // The dialog carries the server's answer naming the new address, and by then the e-mail
        // screen is finishing.
        await(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("Your e-mail address is now alex@example.org"));
        assertTrue(email.isFinishing());
    }

    @Test
    public void logoutAfterConfirmingOpensTheIntroAndLogsTheChatUserOutAndCancellingKeepsTheUser() {
        AppTestHelper.login();
        assertNotNull(CometChatUIKit.getLoggedInUser());
        SettingsActivity settings = startSettings(SettingsActivity.createBundle());

        click(settings, "Log out");
        // Cancelling first: the app user and the chat kit's user both stay logged in.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        AppTestHelper.idleAnimations();
        assertNotNull(User.getLoggedUser());
        assertNotNull(CometChatUIKit.getLoggedInUser());

        click(settings, "Log out");
        assertTrue(dialogText().contains("Do you want to log out?"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming opens the tour and clears both users.
        assertTrue(next(settings) instanceof TourActivity);
        assertNull(CometChatUIKit.getLoggedInUser());
        assertNull(User.getLoggedUser());
    }

    @Test
    public void deletingTheAccountWithAReasonRemovesItFromTheServerAndOpensTheIntro() {
        AppTestHelper.login();
        SettingsActivity settings = startSettings(SettingsActivity.createBundle());

        click(settings, "Delete my account");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Position 2 of the reasons list was picked just above; this first positive button sends
        // it on, and the second one confirms the warning.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText().contains("Delete your account for good?"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(next(settings) instanceof TourActivity);
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());
        // Logging in again with the deleted account's credentials must now get 401 from the
        // server.
        assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, status("POST", "login", "{\"email\": \"demo@example.org\", \"password\": \"demo1234\"}"));
    }

    @Test
    public void renewingASubscriptionNeverBoughtFailsAndCancellingABoughtOneSucceeds() {
        AppTestHelper.login();
        // Opens straight on the subscription info of one plan; premium_monthly is the one never
        // bought.
        SettingsActivity settings = startSettings(SettingsActivity.createBundle(SettingsActivity.Preference.SUBSCRIPTION_INFO, new Subscription("premium_monthly", "Premium monthly")));

        click(settings, "Renew");
        assertTrue(dialogText().contains("Renew your subscription Premium monthly?"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // A failed renewal is shown only as a toast.
        await(() -> settings.getString(R.string.purchase_renew_failed).equals(ShadowToast.getTextOfLatestToast()));

        SettingsActivity bought = startSettings(SettingsActivity.createBundle(SettingsActivity.Preference.SUBSCRIPTION_INFO, new Subscription("premium_yearly", "Premium yearly")));
        click(bought, "Cancel the subscription");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> bought.getString(R.string.purchase_cancel_successful).equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the yearly plan, but with renewal turned off.
        assertTrue(get("subscriptions/premium_yearly").contains("\"autoRenewing\":false"));
    }

    @Test
    public void theOrdersAndBlockedUsersListsShowTheUsersItemsFromTheServer() {
        AppTestHelper.login();
        SettingsActivity settings = startSettings(SettingsActivity.createBundle());

        click(settings, "My orders");
        // next returns the orders screen, whose items load later, hence the wait.
        Activity orders = next(settings);
        await(() -> screenText(orders).contains("Yoga mat"));
        AppTestHelper.idleAnimations();
        // click looks up the list of the settings activity passed in, not that of the orders
        // screen still on top.
        click(settings, "Blocked users");
        Activity blocked = next(settings);
        await(() -> screenText(blocked).contains("Sam Rivers"));
    }

    @Test
    public void openingOnTheProfileShowsThatSubScreenOnly() {
        AppTestHelper.login();
        String profile = screenText(startSettings(SettingsActivity.createBundle(SettingsActivity.Preference.USER_PROFILE)));
        // The screen text is the assert message, so a failure shows what was on screen; the
        // profile fields must show and the main list's Log out must not.
        assertTrue(profile, profile.contains("First name") && profile.contains("Demo"));
        assertFalse(profile, profile.contains("Log out"));
    }

    private static SettingsActivity startSettings(android.os.Bundle bundle) {
        return AppTestHelper.start(SettingsActivity.newInstance(bundle));
    }

    /**
     * Clicks the preference of that title in the list on screen, as a tap would
     */
    private static Preference click(Activity activity, String title) {
        // Every item of this list's adapter is cast to Preference, so a row of any other type
        // would throw ClassCastException.
        ListView list = activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Preference preference = (Preference) adapter.getItem(i);
            // String.valueOf turns a null title into the text null. The first matching title wins,
            // so a duplicate title further down is never reached.
            if (title.contentEquals(String.valueOf(preference.getTitle()))) {
                // No view is passed; the list's click handling gets only the position and the
                // adapter's id.
                list.performItemClick(null, i, adapter.getItemId(i));
                // Runs what the click posted, such as a dialog or a subscreen, so the caller sees
                // it on return.
                ShadowLooper.idleMainLooper();
                return preference;
            }
        }
        fail("No preference " + title + " in " + screenText(activity));
        // Never reached, since fail throws; the compiler still needs a return.
        return null;
    }

    private static void clickDialogButton(int button) {
        // Handles both the framework AlertDialog and the androidx one; any other latest dialog
        // would throw ClassCastException on the cast.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)).performClick();
        // Lets the button's handler and what it posts run before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static String get(String path) {
        try {
            HttpURLConnection connection = open("GET", path);
            // HttpURLConnection throws IOException here on an error status, so a refused GET fails
            // the test instead of returning the error body.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Wrapped in AssertionError, so any network failure fails the test and callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private static int status(String method, String path, String body) {
        try {
            HttpURLConnection connection = open(method, path);
            connection.setDoOutput(true);
            // The body goes out as UTF-8 bytes; setDoOutput must come first, or getOutputStream
            // throws.
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // Unlike get, a 4xx answer comes back as a code instead of being thrown, which the 401
            // check relies on.
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static HttpURLConnection open(String method, String path) throws IOException {
        // The URL is built by NetworkUtils.getBaseServerUrl from the path.
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.getBaseServerUrl(path)).openConnection();
        connection.setRequestMethod(method);
        // Sends whatever token the data holder holds at call time, so a call made after a token
        // change or a logout sends that value.
        connection.setRequestProperty("Authorization", "Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken());
        return connection;
    }
}
