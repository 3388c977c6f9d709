package com.nornetia.ui.food;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.nornetia.R;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.meal.MealType;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The food form: the food's name and brand. Its name is what CloseActivitiesEvent matches to
 * close it
 */
public class FoodForm extends BaseFragment {

    public static final String NAME = "FoodForm";

    private static final String BUNDLE_KEY_FOOD = "food";

    /**
     * @param mealDate, mealType, mealId the meal that the food is shown for; not read by the form
     * @param editable  not read by the form
     */
    public static Bundle createBundle(FoodPreview food, String mealDate, MealType mealType, boolean editable, long mealId) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_FOOD, food);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A food is marshalled as its JSON, so a preview reads as a food with only the preview's fields
        Food food = getParcelableArgument(BUNDLE_KEY_FOOD, Food.CREATOR);
        setText(R.id.title, food.name);
        setText(R.id.subtitle, food.brand);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivitiesEvent event) {
        if (event.find(NAME)) {
            close();
        }
    }
}
