/*
 * Robolectric tests that drive the meal wizard against the test server of ServerRule. They fill
 * the name and type, add foods through the dietetic and food-list screens, and press the toolbar
 * action. Then they read the server's "meals" and "foods" lists to check what was stored. The
 * helpers below build each step from view, menu and dialog clicks. Between steps they idle
 * animations or await a condition, so asynchronous loads finish before the screen is read.
 */
package com.nornetia.ui.meal.wizard;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.getItems;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.meal.Meal;
import com.nornetia.model.meal.MealType;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.meal.MealForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MealWizardActivityTest {

    /**
     * Two foods: id 1 with two servings and id 2 with one. The first test shows these are Apple
     * and semi-skimmed milk, so the wizard totals this meal at 150 kcal.
     */
    private static final String LUNCH = "{\"name\":\"Lunch\",\"foods\":[{\"foodId\":1,\"nbOfServings\":2},{\"foodId\":2,\"nbOfServings\":1}]}";

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void createdMealHoldsBothFoodsAndShowsTheirTotals() {
        AppTestHelper.login();
        MealWizardActivity wizard = AppTestHelper.start(MealWizardActivity.newInstance(null, "", null));
        type(wizard, "Lunch");
        wizard.findViewById(R.id.type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(screenText(wizard).contains("Lunch\nLunch\n"));

        // Servings position 1 gives two servings and position 0 gives one, as the food list text
        // checked below confirms.
        addFood(wizard, "Fruits", "Apple", 1);
        addFood(wizard, "Dairy products", "Semi-skimmed milk", 0);
        // 2 × (52 kcal, 0.3 g of proteins) + 1 × (46 kcal, 3.3 g)
        await(() -> screenText(wizard).contains("150 kcal\nproteins: 3.9 g\ncarbohydrates: 32.8 g\nlipids: 2.0 g\n"));
        assertTrue(screenText(wizard).contains("Apple\n× 2 servings\nSemi-skimmed milk\n× 1 servings\n"));

        // Saving opens the meal's form. The server then holds each food with its id, its name and
        // a serving whose nbOfServings is stored as a decimal.
        action(wizard);
        Activity form = next(wizard);
        assertTrue(screenText(form).contains("Lunch\nApple × 2 servings\nSemi-skimmed milk × 1 servings\n150 kcal"));
        String meals = getItems("meals");
        assertTrue(meals, meals.contains("\"name\":\"Lunch\"")
                && meals.contains("{\"id\":\"1\",\"name\":\"Apple\",\"brand\":\"\",\"serving\":{\"foodServerId\":\"1\",\"foodTypeServerId\":\"1\",\"nbOfServings\":2.0}}")
                && meals.contains("{\"id\":\"2\",\"name\":\"Semi-skimmed milk\",\"brand\":\"\",\"serving\":{\"foodServerId\":\"2\",\"foodTypeServerId\":\"2\",\"nbOfServings\":1.0}}"));
    }

    @Test
    public void updatedMealLosesTheRemovedFoodAndTakesTheNewName() {
        AppTestHelper.login();
        AppTestHelper.postItem("meals", LUNCH);
        Meal meal = new Gson().fromJson(getItems("meals"), Meal[].class)[0];
        // The meal form's first button opens the wizard on the saved meal, which shows the same
        // 150 kcal total.
        Activity form = AppTestHelper.start(GenericActivity.newInstance(GenericActivity.GenericType.MEAL, MealForm.createBundle(meal, "", null, true)));
        form.findViewById(R.id.button).performClick();
        MealWizardActivity wizard = next(form);
        assertTrue(screenText(wizard).contains("150 kcal"));

        ViewGroup foods = wizard.findViewById(R.id.foods);
        // Long-clicking the first row, Apple, opens a popup menu. The test calls its delete
        // listener directly, which leaves only milk's 46 kcal.
        foods.getChildAt(0).performLongClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.delete_food));
        await(() -> screenText(wizard).contains("46 kcal"));
        type(wizard, "Light lunch");
        action(wizard);

        // Saving an edited meal closes both the wizard and the form that opened it.
        await(() -> wizard.isFinishing() && form.isFinishing());
        String meals = getItems("meals");
        assertTrue(meals, meals.contains("\"name\":\"Light lunch\"") && !meals.contains("Apple") && meals.contains("Semi-skimmed milk"));
    }

    @Test
    public void deletedMealLeavesTheServerAndItsFormCloses() {
        AppTestHelper.login();
        AppTestHelper.postItem("meals", LUNCH);
        Meal meal = new Gson().fromJson(getItems("meals"), Meal[].class)[0];
        Activity form = AppTestHelper.start(GenericActivity.newInstance(GenericActivity.GenericType.MEAL, MealForm.createBundle(meal, "", null, true)));
        // The form's second button deletes the meal and closes the form; the meal list is empty
        // afterwards.
        form.findViewById(R.id.button2).performClick();
        await(form::isFinishing);
        assertEquals("[]", getItems("meals"));
    }

    @Test
    public void foodDeletedFromItsFormLeavesTheMeal() {
        AppTestHelper.login();
        MealWizardActivity wizard = AppTestHelper.start(MealWizardActivity.newInstance("Snack", MealType.SNACK));
        addFood(wizard, "Fruits", "Apple", 0);
        addFood(wizard, "Dairy products", "Semi-skimmed milk", 0);
        ((ViewGroup) wizard.findViewById(R.id.foods)).getChildAt(0).performClick();
        Activity form = next(wizard);
        form.findViewById(R.id.button2).performClick();
        await(form::isFinishing);
        assertEquals("Semi-skimmed milk\n× 1 servings\n", AppTestHelper.viewText(wizard.findViewById(R.id.foods)));
        assertTrue(!getItems("foods").contains("Apple"));
    }

    @Test
    public void mealWithAFoodGoneFromTheServerIsNotCreated() throws Exception {
        AppTestHelper.login();
        MealWizardActivity wizard = AppTestHelper.start(MealWizardActivity.newInstance("Snack", MealType.SNACK));
        addFood(wizard, "Fruits", "Apple", 0);
        // Deletes food 1 on the server through the app's REST client, so the save that follows
        // refers to a food that no longer exists there.
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiNutrition().deleteFood(1);
        action(wizard);
        await(() -> "The meal could not be created".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!wizard.isFinishing() && getItems("meals").equals("[]"));
    }

    @Test
    public void mealOfTwentyFoodsTakesNoMore() {
        AppTestHelper.login();
        AppTestHelper.postItem("meals", LUNCH);
        Meal meal = new Gson().fromJson(getItems("meals"), Meal[].class)[0];
        // Twenty copies of one food reach the limit, so the add button shows a dialog and starts
        // no screen.
        meal.foods = new ArrayList<>(Collections.nCopies(20, meal.foods.get(0)));
        MealWizardActivity wizard = AppTestHelper.start(MealWizardActivity.newInstance(meal, ""));
        clickAdd(wizard);
        assertTrue(AppTestHelper.dialogText().contains("A meal holds at most 20 foods"));
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }

    @Test
    public void mealCreatedAfterTheScreenIsRecreatedKeepsItsDate() {
        AppTestHelper.login();
        ActivityController<MealWizardActivity> controller = Robolectric.buildActivity(MealWizardActivity.class,
                MealWizardActivity.newInstance("Snack", "2026-03-02", MealType.SNACK)).setup();
        // Recreating before any food is added tests that the start date survives the saved-state
        // round trip. The form reached after saving passes the date on as the "meal_date" extra.
        controller.recreate();
        MealWizardActivity wizard = controller.get();
        addFood(wizard, "Fruits", "Apple", 0);
        action(wizard);

        Activity form = next(wizard);
        form.findViewById(R.id.button).performClick();
        assertEquals("2026-03-02", next(form).getIntent().getStringExtra("meal_date"));
    }

    @Test
    public void twoArgumentFormFillsTheNameAndChoosesTheType() {
        AppTestHelper.login();
        MealWizardActivity wizard = AppTestHelper.start(MealWizardActivity.newInstance("Sunday dinner", MealType.DINNER));
        assertEquals("Sunday dinner", ((TextView) wizard.findViewById(R.id.name)).getText().toString());
        assertEquals("Dinner", ((TextView) wizard.findViewById(R.id.type)).getText().toString());
    }

    @Test
    public void mealWithoutFoodIsNotSaved() {
        AppTestHelper.login();
        MealWizardActivity wizard = AppTestHelper.start(MealWizardActivity.newInstance("Snack", MealType.SNACK));
        action(wizard);
        assertEquals("Add at least one food to the meal", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", getItems("meals"));
    }

    /**
     * Adds a food of the server from the dietetic screen that the add button opens
     */
    static void addFood(MealWizardActivity wizard, String category, String food, int servingsPosition) {
        // The add button opens the dietetic screen, and a category opens its food list. A food
        // then opens the servings dialog, where position p chooses p + 1 servings.
        clickAdd(wizard);
        Activity dietetic = next(wizard);
        clickItem(dietetic, category);
        Activity foods = next(dietetic);
        clickItem(foods, food);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, servingsPosition, servingsPosition);
        // Choosing the servings closes the food list; idling lets the wizard redraw its list and
        // totals.
        assertTrue(foods.isFinishing());
        AppTestHelper.idleAnimations();
    }

    /**
     * Idling first runs pending animations so the menu's buttons are in place. Every
     * FloatingActionButton child is then clicked, and other children are skipped.
     */
    private static void clickAdd(MealWizardActivity wizard) {
        AppTestHelper.idleAnimations();
        ViewGroup fab = wizard.findViewById(R.id.floating_action_menu);
        for (int i = 0; i < fab.getChildCount(); i++) {
            if (fab.getChildAt(i) instanceof FloatingActionButton) {
                fab.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Waits for the list to show the item, and taps it
     */
    static void clickItem(Activity activity, String title) {
        // A one-element array lets the await lambda hand the found view out, since a lambda cannot
        // assign a local variable.
        View[] item = new View[1];
        // Polls until the text is shown in the window, then clicks its parent, the row holding it,
        // rather than the TextView.
        await(() -> (item[0] = find(activity.getWindow().getDecorView(), title)) != null);
        ((View) item[0].getParent()).performClick();
    }

    /**
     * Depth-first search that returns the first shown TextView, in child order, whose whole text
     * equals the given text. Text in hidden views is skipped, and null means no match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Replaces the whole name rather than typing at the cursor.
     */
    private static void type(Activity wizard, String name) {
        ((TextView) wizard.findViewById(R.id.name)).setText(name);
    }

    private static void action(Activity wizard) {
        AppTestHelper.idleAnimations();
        // Clicks the toolbar action that saves; idling after it lets the save's screen changes and
        // toasts happen before the assertions.
        shadowOf(wizard).clickMenuItem(R.id.menu_action);
        AppTestHelper.idleAnimations();
    }
}
