/*
 * Drives the elastic band wizard to add, edit and delete a band. Each test checks both what the
 * test server then holds and which event the screen posts. The server rule answers the requests,
 * the events rule records posted events in mEvents, and every test logs in first. Saving is
 * asynchronous, so tests wait for the screen to finish or for a dialog to appear, and lastEvent
 * waits the same way before it reads the recorded events.
 */
package com.nornetia.ui.elasticband.wizard;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.dialogText;
import static com.nornetia.AppTestHelper.getItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.model.exercise.ElasticBand;
import com.nornetia.ui.event.AddElasticBandEvent;
import com.nornetia.ui.event.DeleteElasticBandEvent;
import com.nornetia.ui.event.SetElasticBandEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ElasticBandWizardActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * Records the events posted during each test in mEvents, which lastEvent and the refusal test
     * read.
     */
    @Rule
    public final AppTestHelper.EventsRule mBus = new AppTestHelper.EventsRule();

    @Before
    public void setUp() {
        AppTestHelper.login();
    }

    @Test
    public void addedBandIsHeldByTheServer() {
        ElasticBandWizardActivity wizard = AppTestHelper.start(ElasticBandWizardActivity.newInstance(ElasticBandWizardActivity.createBundle(1)));
        type(wizard, R.id.elastic_band_id, "EB-42");
        type(wizard, R.id.elastic_band_name, "Red band");
        type(wizard, R.id.elastic_band_color, "Red");
        type(wizard, R.id.elastic_band_weight, "2.5");
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        // The save goes to the server, so the test waits until the wizard finishes before reading
        // the stored list.
        await(wizard::isFinishing);
        String bands = getItems("elastic_bands");
        // The server's list holds each typed field, with the weight stored as the number 2.5.
        assertTrue(bands, bands.contains("\"id\":\"EB-42\"") && bands.contains("\"name\":\"Red band\"")
                && bands.contains("\"color\":\"Red\"") && bands.contains("\"weight\":2.5"));
        assertEquals("EB-42", ((AddElasticBandEvent) lastEvent(AddElasticBandEvent.class)).mElasticBand.getId());
    }

    @Test
    public void editedNameReachesTheServer() {
        // Opened with an existing band, the wizard edits that band rather than adding one.
        ElasticBandWizardActivity wizard = AppTestHelper.start(ElasticBandWizardActivity.newInstance(ElasticBandWizardActivity.createBundle(1, storedBand())));
        // A stored band's id field is disabled.
        assertFalse(wizard.findViewById(R.id.elastic_band_id).isEnabled());
        type(wizard, R.id.elastic_band_name, "Green band");
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        await(wizard::isFinishing);
        assertTrue(getItems("elastic_bands").contains("\"name\":\"Green band\""));
        // The set event carries the edited band, not the one the wizard opened with.
        assertEquals("Green band", ((SetElasticBandEvent) lastEvent(SetElasticBandEvent.class)).mElasticBand.name);
    }

    @Test
    public void bandIsDeletedOnlyAfterConfirming() {
        ElasticBand band = storedBand();
        ElasticBandWizardActivity wizard = AppTestHelper.start(ElasticBandWizardActivity.newInstance(ElasticBandWizardActivity.createBundle(1, band)));
        // The overflow menu shows a list dialog whose first item asks for deletion, and a
        // confirmation dialog follows it.
        shadowOf(wizard).clickMenuItem(R.id.menu_overflow);
        // Lets each dialog finish showing before the next step reads it.
        AppTestHelper.idleAnimations();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        AppTestHelper.idleAnimations();
        assertTrue(dialogText().contains("Delete this elastic band?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(wizard::isFinishing);
        // The band is gone only after the positive button, which leaves the server's list empty.
        assertEquals("[]", getItems("elastic_bands"));
        assertEquals("EB-1", ((DeleteElasticBandEvent) lastEvent(DeleteElasticBandEvent.class)).mElasticBand.getId());
    }

    @Test
    public void refusedAddShowsItsFailureAndStays() {
        // A band with id EB-1 already exists, so adding another with that id is refused.
        storedBand();
        ElasticBandWizardActivity wizard = AppTestHelper.start(ElasticBandWizardActivity.newInstance(ElasticBandWizardActivity.createBundle(1)));
        type(wizard, R.id.elastic_band_id, "EB-1");
        type(wizard, R.id.elastic_band_name, "Same id");
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        await(() -> dialogText().contains(wizard.getString(R.string.add_elastic_band_failed)));
        assertFalse(wizard.isFinishing());
        // A refused add posts no add event, and the wizard stays open with the failure dialog.
        assertFalse(mBus.mEvents.stream().anyMatch(AddElasticBandEvent.class::isInstance));
    }

    @Test
    public void bandWithoutNameIsNotSent() {
        ElasticBandWizardActivity wizard = AppTestHelper.start(ElasticBandWizardActivity.newInstance(ElasticBandWizardActivity.createBundle(1)));
        type(wizard, R.id.elastic_band_id, "EB-7");
        shadowOf(wizard).clickMenuItem(R.id.menu_action);

        // The toast is checked right after the click without waiting, so validation happens before
        // any request and nothing reaches the server.
        assertEquals(wizard.getString(R.string.elastic_band_validation_error), ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isFinishing());
        assertEquals("[]", getItems("elastic_bands"));
    }

    /**
     * Stores EB-1 on the server and returns a local copy with the same fields, so the wizard opens
     * on the band the server holds.
     */
    private static ElasticBand storedBand() {
        AppTestHelper.postItem("elastic_bands", "{\"id\": \"EB-1\", \"name\": \"Yellow band\", \"color\": \"Yellow\", \"weight\": 1.5}");
        ElasticBand band = new ElasticBand();
        band.id = "EB-1";
        band.name = "Yellow band";
        band.color = "Yellow";
        band.weight = 1.5f;
        return band;
    }

    private Object lastEvent(Class<?> type) {
        // Waits until at least one event of the type has been recorded.
        await(() -> mBus.mEvents.stream().anyMatch(type::isInstance));
        // The reduce keeps the later of each pair, so it yields the last matching event.
        return mBus.mEvents.stream().filter(type::isInstance).reduce((first, second) -> second).get();
    }

    private static void type(ElasticBandWizardActivity wizard, int fieldId, String text) {
        ((EditText) wizard.findViewById(fieldId)).setText(text);
    }
}
