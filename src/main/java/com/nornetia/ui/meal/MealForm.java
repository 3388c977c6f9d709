/*
 * Shows one meal from its arguments: its name, one line per food and then its nutrients, with an
 * update button and a delete button. Update opens the meal wizard with the meal and its date.
 * Delete queues a background job, and the form closes itself only when that job's DeleteMealEvent
 * reports success. Events are received between onViewCreated and onDestroyView, so they can close
 * the form while its view exists.
 */
package com.nornetia.ui.meal;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.nutrition.MealJob;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.meal.Meal;
import com.nornetia.model.meal.MealType;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.meal.wizard.MealMainStepView;
import com.nornetia.ui.meal.wizard.MealWizardActivity;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The meal form: the meal's name, its foods and its nutrients, with its update and its deletion.
 * Its name is what CloseActivitiesEvent matches to close it
 */
public class MealForm extends BaseFragment {

    /**
     * The name that a CloseActivitiesEvent must contain to close this form.
     */
    public static final String NAME = "MealForm";

    private static final String BUNDLE_KEY_MEAL = "meal";
    private static final String BUNDLE_KEY_MEAL_DATE = "meal_date";

    /**
     * @param mealType, isCreated not read by the form
     */
    public static Bundle createBundle(Meal meal, String mealDate, MealType mealType, boolean isCreated) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_MEAL, meal);
        bundle.putString(BUNDLE_KEY_MEAL_DATE, mealDate);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold the meal put in by createBundle.
        Meal meal = getParcelableArgument(BUNDLE_KEY_MEAL, Meal.CREATOR);
        setText(R.id.title, meal.name);
        StringBuilder foods = new StringBuilder();
        // Each food gives one line made of its name, a space, and its text from MealMainStepView;
        // the nutrients follow the last newline.
        for (FoodPreview food : meal.foods) {
            foods.append(food.name).append(' ').append(MealMainStepView.toText(requireContext(), food)).append('\n');
        }
        setText(R.id.text, foods.append(MealMainStepView.toText(requireContext(), meal.nutrients)));
        setButton(R.id.button, R.string.update, v -> UIUtils.startActivityFade(requireActivity(),
                MealWizardActivity.newInstance(meal, requireArguments().getString(BUNDLE_KEY_MEAL_DATE))));
        // The job runs in the background; success arrives later as DeleteMealEvent.
        setButton(R.id.button2, R.string.delete, v -> MyApplication.getInstance().getJobManager().addJobInBackground(MealJob.deleteMeal(meal.id)));
        // Registered here and unregistered in onDestroyView, so a view made again registers only
        // once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivitiesEvent event) {
        // Closes only when this form's name is among the event's names.
        if (event.find(NAME)) {
            close();
        }
    }

    /**
     * A deleted meal, or an updated one that the form would show as it was, closes the form
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MealJob.DeleteMealEvent event) {
        // A failed deletion leaves the form open.
        if (event.mIsSuccessful) {
            close();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MealJob.RefreshMealEvent event) {
        // A failed refresh leaves the form open with the meal as it was.
        if (event.mIsSuccessful) {
            close();
        }
    }
}
