/*
 * Robolectric tests of the dietetic screen's two views, foods and meals. They cover which view the
 * screen opens on, how the spinner switches between them, and how a strict bundle hides the
 * spinner. The test object subscribes to EventBus and records each ChangeDieteticViewEvent the
 * screen posts.
 */
package com.nornetia.ui.nutrition;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.viewText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.model.meal.MealType;
import com.nornetia.ui.event.ChangeDieteticViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DieteticActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    /**
     * View constants from the events, in arrival order. JUnit builds a new test object for each
     * test, so the list starts empty.
     */
    private final List<Integer> mViews = new ArrayList<>();

    @Subscribe
    public void onEvent(ChangeDieteticViewEvent event) {
        mViews.add(event.mView);
    }

    @Test
    public void opensOnTheGivenViewAndTheSpinnerShowsTheOther() {
        AppTestHelper.login();
        AppTestHelper.postItem("meals", "{\"name\":\"Lunch\",\"foods\":[{\"foodId\":1,\"nbOfServings\":1}]}");
        // Registered before the screen starts, so the event for the opening view is caught.
        EventBus.getDefault().register(this);
        DieteticActivity dietetic = AppTestHelper.start(DieteticActivity.newInstance(
                DieteticActivity.createBundle(DieteticActivity.MEALS, "", -1L, null)));
        AppTestHelper.idleAnimations();
        View foods = dietetic.findViewById(R.id.foods_fragment_container);
        View meals = dietetic.findViewById(R.id.meals_fragment_container);
        await(() -> viewText(meals).contains("Lunch") && foods.getVisibility() == View.GONE);
        assertEquals(List.of(DieteticActivity.MEALS), mViews);

        ((Spinner) dietetic.findViewById(R.id.spinner)).setSelection(DieteticActivity.FOODS);
        AppTestHelper.idleAnimations();
        await(() -> viewText(foods).contains("Fruits\nDairy products") && meals.getVisibility() == View.GONE);
        assertEquals(List.of(DieteticActivity.MEALS, DieteticActivity.FOODS), mViews);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void strictViewHidesTheSpinnerAndNamesTheScreen() {
        AppTestHelper.login();
        DieteticActivity dietetic = AppTestHelper.start(DieteticActivity.newInstance(
                DieteticActivity.createBundle(DieteticActivity.FOODS, "", Integer.MIN_VALUE, MealType.LUNCH, true, true)));
        // With this bundle the spinner is gone, yet the foods list still loads, and the title text
        // leads the screen.
        assertEquals(View.GONE, dietetic.findViewById(R.id.spinner).getVisibility());
        await(() -> viewText(dietetic.findViewById(R.id.foods_fragment_container)).contains("Fruits"));
        assertTrue(AppTestHelper.screenText(dietetic).startsWith("Meal\nFoods\n"));
    }
}
