/*
 * Drives the note editor screen through Robolectric and checks what it hands back to its caller.
 * The typed text is capped at the maximum length given when the screen opens. Save finishes with
 * RESULT_OK and the text in an extra, while Back finishes with RESULT_CANCELED and no intent.
 * Read-only mode disables the field and hides the intro and Save. Each test opens a fresh screen
 * through open, so no state passes between them.
 */
package com.nornetia.ui.author.user;

import static com.nornetia.AppTestHelper.screenText;
import static com.nornetia.AppTestHelper.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.nornetia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {

    /**
     * Opens the editor with starting text "Hello" and a maximum of 20 characters; only the
     * read-only flag differs between tests.
     */
    private static NoteEditorActivity open(boolean isReadOnly) {
        return start(NoteEditorActivity.newInstance("Note", "Profile", "Hello", "Tell about you", 20, false, isReadOnly));
    }

    @Test
    public void savingHandsTheEditedTextBackCutAtTheMaximum() {
        NoteEditorActivity activity = open(false);
        String screen = screenText(activity);
        // The expected screen text lists title, subtitle, Save item, intro, counter and content in
        // that order; the counter reads 5/20 because "Hello" has five characters.
        assertTrue(screen, screen.startsWith("Note\nProfile\nSave\nTell about you\n5/20\nHello\n"));
        EditText content = activity.findViewById(R.id.text_content);
        content.getText().append(", I like running a lot");
        assertEquals("Hello, I like runnin", content.getText().toString());
        assertTrue(screenText(activity).contains("20/20"));

        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra holds the capped text, not the full typed string.
        assertEquals("Hello, I like runnin", shadowOf(activity).getResultIntent().getStringExtra(NoteEditorActivity.BUNDLE_KEY_NOTE_CONTENT));
    }

    @Test
    public void backHandsNothingBack() {
        NoteEditorActivity activity = open(false);
        ((EditText) activity.findViewById(R.id.text_content)).setText("Changed");
        // The field was changed first, so the cancelled result with no intent shows that Back
        // drops edits rather than returning them.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void readOnlyOffersNoSave() {
        NoteEditorActivity activity = open(true);
        assertFalse(activity.findViewById(R.id.text_content).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.intro_layout).getVisibility());
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.menu_save).isVisible());
        // In read-only mode the screen text holds only the title, subtitle and content, with no
        // Save, intro or counter.
        assertEquals("Note\nProfile\nHello\n", screenText(activity));
    }
}
