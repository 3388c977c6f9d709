/*
 * Drives the food and recipe wizards step by step against the test server. type fills a field
 * inside one step's view. action taps the menu action, which moves to the next step or sends after
 * the last one. The tests then read what the server stored, as JSON, through
 * AppTestHelper.getItems. Creation, category choice, barcode scanning, a refused update with its
 * force confirmation, recipes and step validation are each covered.
 */
package com.nornetia.ui.food.wizard;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.dialogText;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.zxing.client.android.Intents;
import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodTypesList;
import com.nornetia.ui.codereader.CodeReaderActivity;
import com.nornetia.ui.recipe.wizard.RecipeWizardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoodWizardActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void createdFoodIsHeldByTheServerAndOpensInItsForm() {
        AppTestHelper.login();
        FoodWizardActivity wizard = AppTestHelper.start(FoodWizardActivity.newInstance("2026-12-16", null, -1L, ""));
        type(wizard, R.id.food_main_step, R.id.name, "Apple pie");
        type(wizard, R.id.food_main_step, R.id.brand, "Homemade");
        action(wizard);

        // The type picker is used only once the types list has come from the server.
        await(() -> FoodTypesList.get() != null);
        // Choosing the first entry of the type dialog gives the "typeId":"1" checked at the end.
        wizard.findViewById(R.id.food_type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((CheckBox) wizard.findViewById(R.id.custom_serving)).setChecked(true);
        type(wizard, R.id.food_serving_step, R.id.custom_serving_name, "Slice");
        // A custom serving of "100" is stored as quantity 100.0 with unit "g".
        type(wizard, R.id.food_serving_step, R.id.custom_serving_value, "100");
        action(wizard);

        type(wizard, R.id.food_nutrients_step, R.id.energy, "237");
        type(wizard, R.id.food_nutrients_step, R.id.proteins, "2.4");
        type(wizard, R.id.food_nutrients_step, R.id.carbohydrates, "34");
        type(wizard, R.id.food_nutrients_step, R.id.lipids, "11");
        action(wizard);

        // After the last step, next returns the screen the wizard opened, which must show the new
        // food's name.
        Activity form = next(wizard);
        assertTrue(screenText(form).contains("Apple pie"));
        String food = AppTestHelper.getItems("foods?name=Apple%20pie");
        // Numbers typed as text are held as doubles, e.g. "237" becomes 237.0 and "34" becomes
        // 34.0.
        assertTrue(food, food.contains("\"brand\":\"Homemade\"") && food.contains("\"typeId\":\"1\"")
                && food.contains("\"mineServing\":{\"name\":\"Slice\",\"quantity\":100.0,\"unit\":\"g\"}")
                && food.contains("\"energy\":237.0") && food.contains("{\"name\":\"proteins\",\"quantity\":2.4}")
                && food.contains("{\"name\":\"carbohydrates\",\"quantity\":34.0}") && food.contains("{\"name\":\"lipids\",\"quantity\":11.0}"));
    }

    @Test
    public void categoryChosenFromTheServersListHidesTheTypeAndIsSentWithTheFood() {
        AppTestHelper.login();
        FoodWizardActivity wizard = AppTestHelper.start(FoodWizardActivity.newInstance("", null, -1L, "Kiwi"));
        wizard.findViewById(R.id.category).performClick();
        Activity categories = next(wizard);
        RecyclerView list = categories.findViewById(R.id.list);
        // The category list fills from the server, so the test waits for both rows. The first row
        // is "Fruits".
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();

        assertTrue(categories.isFinishing());
        AppTestHelper.idleAnimations();
        // Once a category is picked, the food type field is hidden.
        assertEquals("Fruits", ((TextView) wizard.findViewById(R.id.category)).getText().toString());
        assertEquals(View.GONE, wizard.findViewById(R.id.food_type).getVisibility());
        // Three actions pass the three steps; the last one sends. next waits for the screen opened
        // afterwards.
        action(wizard);
        action(wizard);
        action(wizard);
        next(wizard);
        String kiwi = AppTestHelper.getItems("foods?name=Kiwi");
        assertTrue(kiwi.contains("\"categoryId\":\"1\""));

        // Reopening the wizard with the stored food, the first element of the server's JSON array,
        // must restore the category and keep the type hidden.
        FoodWizardActivity update = AppTestHelper.start(FoodWizardActivity.newInstance("", null, new Gson().fromJson(kiwi, Food[].class)[0], -1L));
        assertEquals("Fruits", ((TextView) update.findViewById(R.id.category)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.food_type).getVisibility());
    }

    @Test
    public void scannedBarcodeComesBackToTheWizardThatAskedIt() {
        AppTestHelper.login();
        FoodWizardActivity wizard = AppTestHelper.start(FoodWizardActivity.newInstance("", null, -1L, "Spread"));
        wizard.findViewById(R.id.barcode).performClick();
        // The reader is built from the intent the wizard started, and its own capture request is
        // taken so that a scan result can be answered to it.
        ActivityController<CodeReaderActivity> reader = Robolectric.buildActivity(CodeReaderActivity.class, shadowOf(wizard).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult capture = shadowOf(reader.get()).getNextStartedActivityForResult();
        // The capture manager answers a scan as the library does
        shadowOf(reader.get()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "3017620422003"));
        // The barcode field is read only after the reader is closed and pending work has run.
        reader.pause().stop().destroy();
        AppTestHelper.idleAnimations();

        assertEquals("3017620422003", ((TextView) wizard.findViewById(R.id.barcode)).getText().toString());
    }

    @Test
    public void energyThatTheServerRefusesIsKeptAfterTheForceUpdateConfirmation() {
        AppTestHelper.login();
        // Stores an oat bar with energy 400 and three proximates, so that startUpdate can find it
        // by name.
        AppTestHelper.postItem("foods", "{\"name\": \"Oat bar\", \"nutrients\": {\"energy\": 400, \"proximates\": ["
                + "{\"name\": \"proteins\", \"quantity\": 8}, {\"name\": \"carbohydrates\", \"quantity\": 60}, {\"name\": \"lipids\", \"quantity\": 14}]}}");
        // A first update to 410 is accepted and the wizard closes.
        FoodWizardActivity wizard = startUpdate("410");
        await(() -> AppTestHelper.getItems("foods?name=Oat%20bar").contains("\"energy\":410.0"));
        await(wizard::isFinishing);

        // The energy 150 is refused: a dialog shows the values error, and the server keeps 410
        // until the positive button forces the update.
        wizard = startUpdate("150");
        String message = wizard.getString(R.string.food_to_update_values_errors);
        await(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains(message));
        assertTrue(AppTestHelper.getItems("foods?name=Oat%20bar").contains("\"energy\":410.0"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> AppTestHelper.getItems("foods?name=Oat%20bar").contains("\"energy\":150.0"));
        await(wizard::isFinishing);
    }

    @Test
    public void recipeOpenedWithAScannedCodeShowsTheCodeAndNoName() {
        AppTestHelper.login();
        // The code passed here lands in the barcode field and leaves the name empty.
        RecipeWizardActivity wizard = AppTestHelper.start(RecipeWizardActivity.newInstance("", null, -1L, "3017620422003"));
        View step = wizard.findViewById(R.id.food_main_step);
        assertEquals("3017620422003", ((TextView) step.findViewById(R.id.barcode)).getText().toString());
        assertEquals("", ((TextView) step.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void recipeCreatedThroughItsWizardIsHeldByTheServer() {
        AppTestHelper.login();
        // This overload takes its arguments in another order than the food wizard's first calls.
        RecipeWizardActivity wizard = AppTestHelper.start(RecipeWizardActivity.newInstance("", null, "", -1L));
        type(wizard, R.id.food_main_step, R.id.name, "Pancakes");
        action(wizard);
        // The second step is passed with nothing entered.
        action(wizard);
        type(wizard, R.id.food_nutrients_step, R.id.energy, "227");
        action(wizard);

        assertTrue(screenText(next(wizard)).contains("Pancakes"));
        assertTrue(AppTestHelper.getItems("foods?name=Pancakes").contains("\"energy\":227.0"));
    }

    @Test
    public void stepWithoutANameShowsItsValidationMessageAndStays() {
        AppTestHelper.login();
        FoodWizardActivity wizard = AppTestHelper.start(FoodWizardActivity.newInstance("", null, -1L, ""));
        // With an empty name the first step shows the required message and the pager stays on page
        // 0.
        action(wizard);

        assertEquals(wizard.getString(R.string.food_name_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) wizard.findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Opens the server's oat bar in the wizard and sends it with that energy
     */
    private static FoodWizardActivity startUpdate(String energy) {
        // Reads the first stored food named Oat bar, opens the wizard on it and passes two steps.
        // It then types the energy and sends with the third action.
        Food food = new Gson().fromJson(AppTestHelper.getItems("foods?name=Oat%20bar"), Food[].class)[0];
        FoodWizardActivity wizard = AppTestHelper.start(FoodWizardActivity.newInstance("", null, food, -1L));
        action(wizard);
        action(wizard);
        type(wizard, R.id.food_nutrients_step, R.id.energy, energy);
        action(wizard);
        return wizard;
    }

    /**
     * The field is searched inside the given step's view, so it comes from that step only.
     */
    private static void type(Activity wizard, int stepId, int fieldId, String text) {
        ((TextView) wizard.findViewById(stepId).findViewById(fieldId)).setText(text);
    }

    /**
     * Pending work and animations are run so the next step is ready before it is touched.
     */
    private static void action(Activity wizard) {
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        AppTestHelper.idleAnimations();
    }
}
