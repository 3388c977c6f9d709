/*
 * Tests the form screen against the test server after logging in before each test. Pages of the
 * ViewPager are reached with page, which waits for the view tagged for a position, and next taps a
 * page's submit button. Dialog buttons are pressed through click. fetch reads the form back
 * through RestApiForm to check what the server kept. Answering, deleting answers, unknown or empty
 * forms, leaving midway and a form lost by a change of session are covered.
 */
package com.nornetia.ui.form;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.dialogText;
import static com.nornetia.AppTestHelper.viewText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.ContentState;
import com.nornetia.model.form.Form;
import com.nornetia.model.form.FormPreview;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiForm;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.presentation.HPresentationPagesFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

    /**
     * Ends with a comma and a space so that more steps can follow it inside a steps array. ENDING
     * has none and so closes the array.
     */
    private static final String WELCOME = "{\"type\": \"WELCOME\", \"title\": \"Hello\"}, ";
    private static final String ENDING = "{\"type\": \"ENDING\", \"title\": \"Bye\"}";

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Before
    public void login() {
        AppTestHelper.login();
    }

    @Test
    public void answersOfTheThreeQuestionsAreSentAfterConfirmingAndTheEndingPageShows() {
        FormActivity form = open("f1");
        assertTrue(viewText(page(form, 0)).contains("Three questions"));
        next(form, 0);
        ((EditText) page(form, 1).findViewById(R.id.answer)).setText("Run a 10k");
        next(form, 1);
        RadioGroup choices = page(form, 2).findViewById(R.id.choices);
        choices.getChildAt(1).performClick();
        next(form, 2);
        ((EditText) page(form, 3).findViewById(R.id.answer)).setText("7.5");
        next(form, 3);
        // The last question's submit keeps the pager on page 3 until the reply is confirmed.
        assertEquals(3, pager(form).getCurrentItem());

        assertTrue(dialogText().contains(form.getString(R.string.form_reply_confirmation)));
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirming sends the answers; the ending page at position 4 shows only after the reply.
        await(() -> pager(form).getCurrentItem() == 4);
        assertEquals(form.getString(R.string.form_reply_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(viewText(page(form, 4)).contains("Thank you"));

        // If the request fails, fetch returns the exception and this cast fails the test.
        Form saved = (Form) fetch("f1");
        assertEquals(ContentState.FINISHED, saved.state);
        assertEquals("Run a 10k", saved.steps.get(1).answer);
        // The second choice is stored as its text, "Weekly".
        assertEquals("Weekly", saved.steps.get(2).answer);
        assertEquals("7.5", saved.steps.get(3).answer);
    }

    @Test
    public void answeredFormOffersDeleteAndShowsAgainUnansweredAfterConfirming() {
        AppTestHelper.postItem("forms", "{\"id\": \"f2\", \"state\": \"FINISHED\", \"steps\": [" + WELCOME
                + "{\"type\": \"TEXT\", \"title\": \"Goal?\", \"answer\": \"Swim\"}, " + ENDING + "]}");
        FormActivity form = open("f2");
        Toolbar toolbar = form.findViewById(R.id.toolbar_actionbar);
        // The overflow item is shown only once the answered form is loaded, so the test waits for
        // it.
        await(() -> toolbar.getMenu().findItem(R.id.menu_overflow) != null
                && toolbar.getMenu().findItem(R.id.menu_overflow).isVisible());
        next(form, 0);
        assertEquals("Swim", ((EditText) page(form, 1).findViewById(R.id.answer)).getText().toString());

        toolbar.getMenu().performIdentifierAction(R.id.menu_overflow, 0);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Delete must be the first option of the overflow list.
        assertEquals(form.getString(R.string.delete), options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        assertTrue(dialogText().contains(form.getString(R.string.delete_form_confirmation)));
        click(DialogInterface.BUTTON_POSITIVE);

        await(() -> form.getString(R.string.form_delete_successful).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> ((EditText) page(form, 1).findViewById(R.id.answer)).getText().length() == 0);
        assertFalse(form.isFinishing());
        Form unanswered = (Form) fetch("f2");
        assertEquals(ContentState.TODO, unanswered.state);
        assertNull(unanswered.steps.get(1).answer);
    }

    @Test
    public void unknownFormAndFormWithoutQuestionsAreTold() {
        FormActivity unknown = open("nothing");
        await(unknown::isFinishing);
        assertEquals(unknown.getString(R.string.form_not_found), ShadowToast.getTextOfLatestToast());

        // A form with only welcome and ending pages has no questions, so it closes with the
        // no-steps message.
        AppTestHelper.postItem("forms", "{\"id\": \"f3\", \"state\": \"TODO\", \"steps\": [" + WELCOME + ENDING + "]}");
        FormActivity empty = open("f3");
        await(empty::isFinishing);
        assertEquals(empty.getString(R.string.form_invalid_no_steps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAHalfAnsweredFormAsksFirst() {
        FormActivity form = open("f1");
        next(form, 0);
        form.onBackPressed();
        assertTrue(dialogText().contains(form.getString(R.string.form_exit_confirmation)));
        // The negative button keeps the form open; a second back press with the positive button
        // closes it.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(form.isFinishing());

        form.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    @Test
    public void replyToAFormGoneFromTheServerTellsItChangedAndCloses() {
        FormActivity form = open("f1");
        // Submitting pages 0 to 3 reaches the reply confirmation.
        for (int position = 0; position < 4; position++) {
            next(form, position);
        }
        // The server gives the form no more: the session is now a new account's
        AppTestHelper.signUp("other@example.org", "Other", null);
        click(DialogInterface.BUTTON_POSITIVE);
        await(form::isFinishing);
        assertEquals(form.getString(R.string.form_steps_count_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formFoundGoneByOneScreenClosesTheOtherScreenShowingIt() {
        FormActivity first = open("f1");
        page(first, 0);
        // The server gives the form no more: the session is now a new account's
        AppTestHelper.signUp("other@example.org", "Other", null);
        FormActivity second = open("f1");
        await(second::isFinishing);
        // Finding the form gone in the second screen also finishes the first screen, which was
        // already showing the form.
        assertTrue(first.isFinishing());
    }

    /**
     * The client comes from the application's data holder, so it uses the same session as the
     * screens.
     */
    private static RestApiForm restApiForm() {
        return MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiForm();
    }

    private static FormActivity open(String id) {
        return AppTestHelper.start(FormActivity.newInstance(FormActivity.createBundle(new FormPreview(id))));
    }

    private static ViewPager pager(FormActivity form) {
        return form.findViewById(R.id.pager);
    }

    /**
     * A one-element array stands in for a variable the lambda can write. The page is awaited
     * because the pager builds page views only near its current item.
     */
    private static View page(FormActivity form, int position) {
        View[] page = new View[1];
        await(() -> (page[0] = pager(form).findViewWithTag(HPresentationPagesFactory.getPageTagName(position))) != null);
        return page[0];
    }

    private static void next(FormActivity form, int position) {
        page(form, position).findViewById(R.id.submit).performClick();
        AppTestHelper.idleAnimations();
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppTestHelper.idleAnimations();
    }

    /**
     * @return the user's form on the server, or the GenericException of the request
     */
    private static Object fetch(String id) {
        // Either callback fills the reference, and the wait ends on whichever comes first. The
        // form is asked for under the logged user's id.
        AtomicReference<Object> result = new AtomicReference<>();
        restApiForm().getForm(new RestApiForm.OnGetFormListener() {
            @Override
            public void onResult(Form form) {
                result.set(form);
            }

            @Override
            public void onFailure(GenericException e) {
                result.set(e);
            }
        }, id, User.getLoggedUser().id);
        await(() -> result.get() != null);
        return result.get();
    }
}
