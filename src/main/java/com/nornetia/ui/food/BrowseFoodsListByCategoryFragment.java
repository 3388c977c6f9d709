package com.nornetia.ui.food;

import android.os.Bundle;

import com.nornetia.model.GenericItem;
import com.nornetia.model.food.FoodCategory;
import com.nornetia.model.meal.MealType;
import com.nornetia.ui.event.SelectFoodCategoryEvent;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The foods of a category, from the server; without a category, the categories, where choosing one
 * posts SelectFoodCategoryEvent and closes the screen
 */
public class BrowseFoodsListByCategoryFragment extends GenericItemsListFragment {

    private static final String BUNDLE_KEY_CATEGORY = "food_category";
    static final String BUNDLE_KEY_MEAL_TYPE = "meal_type";
    static final String BUNDLE_KEY_MEAL_ID = "data_id";

    /**
     * @param foodCategory      the category whose foods are shown, or null to choose a category
     * @param currentCategoryId the category chosen so far (Long.MAX_VALUE for none); not read by the list
     */
    public static Bundle createBundle(FoodCategory foodCategory, MealType mealType, long currentCategoryId, long mealId) {
        Bundle bundle = createBundle(NetworkUtils.getBaseServerUrl(foodCategory == null ? "food_categories" : "foods?categoryId=" + foodCategory.id), null, false);
        putParcelable(bundle, BUNDLE_KEY_CATEGORY, foodCategory);
        if (mealType != null) {
            bundle.putInt(BUNDLE_KEY_MEAL_TYPE, mealType.getValue());
        }
        bundle.putLong(BUNDLE_KEY_MEAL_ID, mealId);
        return bundle;
    }

    static FoodCategory toFoodCategory(GenericItem item) {
        FoodCategory foodCategory = new FoodCategory();
        foodCategory.id = Long.parseLong(item.id);
        foodCategory.name = item.title;
        return foodCategory;
    }

    @Override
    protected void onItemClick(GenericItem item) {
        if (getParcelableArgument(BUNDLE_KEY_CATEGORY, FoodCategory.CREATOR) == null) {
            EventBus.getDefault().post(new SelectFoodCategoryEvent(toFoodCategory(item)));
            close();
        }
    }
}
