/*
 * Lists the food categories from the server and, when one is chosen, opens GenericActivity hosting
 * BrowseFoodsListByCategoryFragment for that category's foods. The meal type and meal id given to
 * newInstance travel in the arguments under that fragment's keys, and are copied into the next
 * screen's bundle.
 */
package com.nornetia.ui.food;

import android.os.Bundle;

import com.nornetia.model.GenericItem;
import com.nornetia.model.food.FoodCategory;
import com.nornetia.model.meal.MealType;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.UIUtils;

/**
 * The food categories, from the server; choosing one shows its foods
 */
public class BrowseFoodsFragment extends GenericItemsListFragment {

    public static final String NAME = "BrowseFoodsFragment";

    /**
     * @param visible  not read by the list
     * @param mealDate not read by the list
     * @param mealType the meal that the foods are browsed for, or null
     */
    public static BrowseFoodsFragment newInstance(boolean visible, String mealDate, long mealId, MealType mealType) {
        Bundle bundle = createBundle(NetworkUtils.getBaseServerUrl("food_categories"), null, false);
        // The meal type is stored only when given, so a missing key is what marks "no meal type"
        // in onItemClick.
        if (mealType != null) {
            bundle.putInt(BrowseFoodsListByCategoryFragment.BUNDLE_KEY_MEAL_TYPE, mealType.getValue());
        }
        bundle.putLong(BrowseFoodsListByCategoryFragment.BUNDLE_KEY_MEAL_ID, mealId);
        BrowseFoodsFragment fragment = new BrowseFoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onItemClick(GenericItem item) {
        Bundle args = requireArguments();
        FoodCategory foodCategory = BrowseFoodsListByCategoryFragment.toFoodCategory(item);
        // containsKey is needed because getInt returns 0 for a missing key, which would be read as
        // a real meal type.
        MealType mealType = args.containsKey(BrowseFoodsListByCategoryFragment.BUNDLE_KEY_MEAL_TYPE)
                ? MealType.fromInteger(args.getInt(BrowseFoodsListByCategoryFragment.BUNDLE_KEY_MEAL_TYPE)) : null;
        // The chosen category's own id is passed as the current category id, and the meal id is
        // copied unchanged.
        Bundle bundle = BrowseFoodsListByCategoryFragment.createBundle(foodCategory, mealType, foodCategory.id,
                args.getLong(BrowseFoodsListByCategoryFragment.BUNDLE_KEY_MEAL_ID));
        UIUtils.startActivityFade(requireActivity(), GenericActivity.newInstance(GenericActivity.GenericType.BROWSE_FOODS_BY_CATEGORY, bundle, foodCategory.name, null));
    }
}
