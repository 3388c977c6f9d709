/*
 * Shows the user's meals from the server as a generic item list with no title. Its static
 * addFoodIntoMeal lets a list screen turn a chosen item into a food. It asks for a number of
 * servings, posts the food as an AddFoodIntoMealEvent and finishes the hosting activity.
 */
package com.nornetia.ui.meal;

import androidx.fragment.app.Fragment;

import com.nornetia.R;
import com.nornetia.model.GenericItem;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.meal.MealType;
import com.nornetia.model.nutrition.Serving;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.event.AddFoodIntoMealEvent;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.stream.IntStream;

/**
 * The user's meals, from the server
 */
public class BrowseMealsFragment extends GenericItemsListFragment {

    public static final String NAME = "BrowseMealsFragment";

    /**
     * The servings dialog offers every whole number from 1 up to this value.
     */
    private static final int MAX_SERVINGS = 10;

    /**
     * @param visible, mealDate, mealId, mealType, withMealSelection not read by the list
     */
    public static BrowseMealsFragment newInstance(boolean visible, String mealDate, long mealId, MealType mealType, boolean withMealSelection) {
        // All parameters are ignored; every instance lists the same meals URL.
        return newInstance(new BrowseMealsFragment(), createBundle(NetworkUtils.getBaseServerUrl("meals"), null, false));
    }

    /**
     * Asks for the number of servings of the food chosen in the fragment's list, then hands the
     * food to the meal wizard as AddFoodIntoMealEvent and closes the list's screen
     */
    public static void addFoodIntoMeal(Fragment fragment, GenericItem item) {
        // The values 1 to 10, used both as the dialog's choices and, turned to strings, as their
        // labels.
        int[] servings = IntStream.rangeClosed(1, MAX_SERVINGS).toArray();
        new ListDialogFragment.Builder<>(fragment.requireActivity())
                .setTitle(fragment.getString(R.string.servings))
                .setItems(IntStream.of(servings).mapToObj(String::valueOf).toArray(String[]::new), servings)
                .setCurrentSelection(1)
                .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onChoiceSelected(int nbOfServings) {
                        FoodPreview food = new FoodPreview();
                        // The item's id must be a number, since Long.parseLong throws on anything
                        // else.
                        food.id = Long.parseLong(item.id);
                        food.name = item.title;
                        food.serving = new Serving();
                        // The serving points at the same server id as the food.
                        food.serving.foodServerId = food.id;
                        food.serving.nbOfServings = (double) nbOfServings;
                        // The food is posted before the screen closes.
                        EventBus.getDefault().post(new AddFoodIntoMealEvent(food));
                        UIUtils.finishActivity(fragment.requireActivity());
                    }

                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onClearClick() {
                    }
                })
                .create();
    }
}
