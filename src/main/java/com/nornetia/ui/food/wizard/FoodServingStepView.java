/*
 * Shows the food wizard's serving step: a food type row, plus a custom serving made of a checkbox,
 * a name, a value and a unit row. The constructor casts its context to OnFoodServingListener for
 * the two row clicks. It also starts loading the food types into the shared FoodTypesList when
 * that list holds none yet. The wizard writes its choices back through setFoodType and
 * setCustomServingType, and reads the custom serving through the getters.
 */
package com.nornetia.ui.food.wizard;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodType;
import com.nornetia.model.food.FoodTypesList;
import com.nornetia.model.nutrition.CustomServing;
import com.nornetia.model.nutrition.CustomServingType;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiNutrition;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;
import com.nornetia.util.LogUtils;

import java.util.List;

/**
 * The food's type and the user's own serving; the wizard, its context, shows the choices. The
 * food types are loaded from the server here when they are not yet
 */
public class FoodServingStepView extends WizardBaseStepView {

    private static final String TAG = LogUtils.makeLogTag(FoodServingStepView.class);

    public interface OnFoodServingListener {
        void onShowFoodType();

        void onShowCustomServingType();
    }

    private final TextView mFoodTypeTextView;
    private final CheckBox mCustomServingCheckBox;
    private final EditText mCustomServingNameEditText;
    private final EditText mCustomServingValueEditText;
    private final TextView mCustomServingTypeTextView;

    public FoodServingStepView(Context context) {
        super(context);
        inflate(context, R.layout.view_food_serving_step, this);
        mFoodTypeTextView = findViewById(R.id.food_type);
        mCustomServingCheckBox = findViewById(R.id.custom_serving);
        mCustomServingNameEditText = findViewById(R.id.custom_serving_name);
        mCustomServingValueEditText = findViewById(R.id.custom_serving_value);
        mCustomServingTypeTextView = findViewById(R.id.custom_serving_type);
        OnFoodServingListener listener = (OnFoodServingListener) context;
        mFoodTypeTextView.setOnClickListener(v -> listener.onShowFoodType());
        mCustomServingTypeTextView.setOnClickListener(v -> listener.onShowCustomServingType());

        // The types load only while the shared list is null. A failure is only logged, so the list
        // stays null and the next step created tries again.
        if (FoodTypesList.get() == null) {
            MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiNutrition().getFoodTypes(new RestApiNutrition.OnGetFoodTypesListener() {
                @Override
                public void onResult(RestApiBase.ResultCode resultCode, List<FoodType> foodTypes) {
                    // The result code is not read, and any list returned replaces the shared one.
                    FoodTypesList.set(new FoodTypesList(foodTypes));
                }

                @Override
                public void onFailure(GenericException exception) {
                    LogUtils.LOGE(TAG, "Failed to getFoodTypes() " + exception.getMessage());
                }
            });
        }
    }

    /**
     * @param food the food to update, whose own serving is shown, or null for a new one
     */
    public void setFood(Food food) {
        // A null food, or a food without its own serving, leaves the checkbox unchecked and both
        // fields as laid out.
        CustomServing serving = food != null ? food.getMineServing() : null;
        if (serving != null) {
            mCustomServingCheckBox.setChecked(true);
            mCustomServingNameEditText.setText(serving.name);
            // toText drops the fraction from whole numbers: 250.0 shows "250", while 12.5 stays
            // "12.5".
            mCustomServingValueEditText.setText(FoodNutrientsStepView.toText(serving.quantity));
        }
    }

    public void setFoodType(FoodType foodType) {
        // A null type clears the row.
        mFoodTypeTextView.setText(foodType != null ? foodType.name : "");
    }

    public void setCustomServingType(CustomServingType customServingType) {
        // customServingType must not be null, since its abbreviation is read directly.
        mCustomServingTypeTextView.setText(customServingType.toAbbrString());
    }

    public void setFoodTypeVisibility(int visibility) {
        mFoodTypeTextView.setVisibility(visibility);
    }

    public boolean isCustomServingUsed() {
        return mCustomServingCheckBox.isChecked();
    }

    public String getCustomServingName() {
        return mCustomServingNameEditText.getText().toString().trim();
    }

    public double getCustomServingValue() {
        // An empty field reads as 0, and text that is not a number makes Double.parseDouble throw
        // NumberFormatException.
        return FoodNutrientsStepView.toDouble(mCustomServingValueEditText);
    }
}
