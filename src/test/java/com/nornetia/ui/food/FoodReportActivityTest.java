/*
 * Checks the food report screen against the test server held by the rule. Each test logs in and
 * opens a report for a preview made by startReport. It then ticks items or types a note and taps
 * the send menu item. Last, it checks the toast and what the server holds under "food_reports".
 * Sending is awaited through the toast, and the server list is read only afterwards.
 */
package com.nornetia.ui.food;

import static com.nornetia.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.ui.widget.ReportItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodReportActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void reportWithTwoItemsAndANoteIsHeldByTheServer() {
        AppTestHelper.login();
        FoodReportActivity report = startReport(1);
        ((ReportItemView) report.findViewById(R.id.name)).setChecked(true);
        ((ReportItemView) report.findViewById(R.id.search)).setChecked(true);
        ((EditText) report.findViewById(R.id.compl_info)).setText("  Sold as Golden apple  ");
        // The counter counts the raw text with its spaces: two leading, 20 in "Sold as Golden
        // apple" and two trailing give 24.
        assertEquals("24/1000", ((android.widget.TextView) report.findViewById(R.id.nb_characters)).getText().toString());
        shadowOf(report).clickMenuItem(R.id.menu_send);

        assertTrue(report.isFinishing());
        String message = report.getString(R.string.content_report_sent_successful);
        // The toast comes only once sending is done, so it is polled with await rather than read
        // at once.
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        String reports = AppTestHelper.getItems("food_reports");
        // The unticked nutrients item is sent as false. The note reaches the server trimmed,
        // without the spaces counted above.
        assertTrue(reports, reports.contains("\"foodId\":1,") && reports.contains("\"name\":true,\"nutrients\":false,\"search\":true")
                && reports.contains("\"info\":\"Sold as Golden apple\""));
    }

    @Test
    public void reportOfAFoodThatTheServerLacksFails() {
        AppTestHelper.login();
        // The server holds no food with this id, so sending must end in the failure toast.
        FoodReportActivity report = startReport(999);
        ((ReportItemView) report.findViewById(R.id.nutrients)).setChecked(true);
        shadowOf(report).clickMenuItem(R.id.menu_send);

        String message = report.getString(R.string.content_report_sent_failed);
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyReportClosesWithoutSending() {
        AppTestHelper.login();
        FoodReportActivity report = startReport(1);
        ((EditText) report.findViewById(R.id.compl_info)).setText("   ");
        shadowOf(report).clickMenuItem(R.id.menu_send);

        assertTrue(report.isFinishing());
        // Pending work is run first, so that the missing toast and the empty "[]" list mean
        // nothing was sent, not that sending was still under way.
        AppTestHelper.idleAnimations();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[]", AppTestHelper.getItems("food_reports"));
    }

    /**
     * Only the id and the name are set on the preview. The id picks the server food that the
     * report refers to.
     */
    private static FoodReportActivity startReport(long foodId) {
        FoodPreview food = new FoodPreview();
        food.id = foodId;
        food.name = "Apple";
        return AppTestHelper.start(FoodReportActivity.newInstance(food));
    }
}
