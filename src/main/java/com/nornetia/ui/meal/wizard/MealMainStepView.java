/*
 * Shows and edits one meal as a wizard step. setMeal fills the name field, the type label, the
 * nutrients summary and one row per food from the given Meal, and keeps that meal for later
 * redraws and validation. Touches on the type label and on the food rows become OnMealTypeListener
 * calls to the hosting context, which decides what to show; the view never changes the meal's
 * foods itself. Nutrient totals can be refreshed later from a MealJob event without rebuilding the
 * rows. The step is valid only when the trimmed name is non-empty and the meal has at least one
 * food.
 */
package com.nornetia.ui.meal.wizard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.R;
import com.nornetia.jobs.nutrition.MealJob;
import com.nornetia.model.food.FoodCategory;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.meal.Meal;
import com.nornetia.model.nutrition.Nutrients;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;

import java.text.DecimalFormat;

/**
 * The meal's name, its type, its foods with their servings and the nutrients that they sum to;
 * the wizard, its context, chooses the type and acts on the foods
 */
public class MealMainStepView extends WizardBaseStepView {

    /**
     * The hosting context must implement this: the constructor casts the context to it, so any
     * other context fails with ClassCastException when the view is built.
     */
    public interface OnMealTypeListener {
        void onShowMealType();

        void showFood(FoodPreview foodPreview);

        void showOverflowMenu(View v, int position, FoodPreview foodPreview);

        void selectCategory(FoodCategory categoryData);
    }

    private final OnMealTypeListener mListener;
    private final EditText mNameEditText;
    private final TextView mTypeTextView;
    private final TextView mNutrientsTextView;
    private final LinearLayout mFoodsLayout;
    /**
     * Set by setMeal; refreshFeedList, isValidStep and getValidationErrorMessage read its foods,
     * so setMeal must be called before them.
     */
    private Meal mMeal;

    public MealMainStepView(Context context) {
        super(context);
        inflate(context, R.layout.view_meal_main_step, this);
        mListener = (OnMealTypeListener) context;
        mNameEditText = findViewById(R.id.name);
        mTypeTextView = findViewById(R.id.type);
        mNutrientsTextView = findViewById(R.id.nutrients);
        mFoodsLayout = findViewById(R.id.foods);
        mTypeTextView.setOnClickListener(v -> mListener.onShowMealType());
    }

    public void setMeal(Meal meal) {
        mMeal = meal;
        mNameEditText.setText(meal.name);
        // A meal with no type shows an empty label rather than the text "null".
        setMealTypeName(meal.type != null ? meal.type.toString() : "");
        mNutrientsTextView.setText(toText(getContext(), meal.nutrients));
        refreshFeedList();
    }

    public String getName() {
        return mNameEditText.getText().toString().trim();
    }

    public void setMealTypeName(String name) {
        mTypeTextView.setText(name);
    }

    /**
     * Shows the meal's foods again, one line each with its servings
     */
    public void refreshFeedList() {
        mFoodsLayout.removeAllViews();
        // Rows are rebuilt from scratch on each call, and the index is copied into an effectively
        // final local so each row's lambda keeps its own index; for example, the third row reports
        // position 2.
        for (int i = 0; i < mMeal.foods.size(); i++) {
            FoodPreview food = mMeal.foods.get(i);
            int position = i;
            // Inflating with a null root returns the row itself, not yet attached; addView below
            // attaches it.
            View row = inflate(getContext(), R.layout.item_generic, null);
            ((TextView) row.findViewById(R.id.title)).setText(food.name);
            ((TextView) row.findViewById(R.id.text)).setText(toText(getContext(), food));
            row.setOnClickListener(v -> mListener.showFood(food));
            row.setOnLongClickListener(v -> {
                mListener.showOverflowMenu(v, position, food);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            });
            mFoodsLayout.addView(row);
        }
    }

    public void refreshMealCharacteristics(MealJob.RefreshMealWizardNutrientsEvent event) {
        mNutrientsTextView.setText(toText(getContext(), event.mNutrients));
    }

    /**
     * @return the number of servings of the food
     */
    public static String toText(Context context, FoodPreview food) {
        // "0.##" prints at most two decimals and drops trailing zeros: 1.5 gives "1.5", 2.0 gives
        // "2" and 0.333 gives "0.33".
        return context.getString(R.string.meal_food_servings, new DecimalFormat("0.##").format(food.serving.nbOfServings));
    }

    /**
     * @return the energy and the proximates, one a line; "" for none
     */
    public static String toText(Context context, Nutrients nutrients) {
        StringBuilder text = new StringBuilder();
        // Energy is shown only when there is at least one proximate; null nutrients or a null or
        // empty proximate list give "".
        if (nutrients != null && nutrients.proximates != null && !nutrients.proximates.isEmpty()) {
            text.append(context.getString(R.string.meal_energy, nutrients.energy));
            for (Nutrients.Proximate proximate : nutrients.proximates) {
                text.append('\n').append(context.getString(R.string.meal_proximate, proximate.name, proximate.quantity));
            }
        }
        return text.toString();
    }

    @Override
    public boolean isValidStep() {
        return !TextUtils.isEmpty(getName()) && !mMeal.foods.isEmpty();
    }

    @Override
    public String getValidationErrorMessage() {
        // The name is checked first, so when both the name and the foods are missing, only the
        // name message is returned.
        return getContext().getString(TextUtils.isEmpty(getName()) ? R.string.meal_name_required : R.string.meal_foods_required);
    }
}
