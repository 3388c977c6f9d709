/*
 * Holds the food wizard's first step. Name and brand are edited in place, while the barcode and
 * the category are text rows that the wizard fills through setBarcodeValue and setCategoryName
 * after its reader or its list returns. The constructor casts its context to
 * OnFoodMainInformationListener for those two clicks, so that context must implement it.
 */
package com.nornetia.ui.food.wizard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.R;
import com.nornetia.model.food.Food;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;

/**
 * The food's name, brand, barcode and category; the wizard, its context, scans the barcode and
 * shows the categories
 */
public class FoodMainStepView extends WizardBaseStepView {

    public interface OnFoodMainInformationListener {
        void onRunBarcodeReader();

        void onShowFoodCategories();
    }

    private final EditText mNameEditText;
    private final EditText mBrandEditText;
    private final TextView mBarcodeTextView;
    private final TextView mCategoryTextView;

    public FoodMainStepView(Context context) {
        super(context);
        inflate(context, R.layout.view_food_main_step, this);
        mNameEditText = findViewById(R.id.name);
        mBrandEditText = findViewById(R.id.brand);
        mBarcodeTextView = findViewById(R.id.barcode);
        mCategoryTextView = findViewById(R.id.category);
        OnFoodMainInformationListener listener = (OnFoodMainInformationListener) context;
        mBarcodeTextView.setOnClickListener(v -> listener.onRunBarcodeReader());
        mCategoryTextView.setOnClickListener(v -> listener.onShowFoodCategories());
    }

    /**
     * @param food the food to update, or null for a new one
     */
    public void setFood(Food food) {
        // A null food leaves the fields as laid out, so a new food starts blank. The barcode is
        // never filled from the food here.
        if (food != null) {
            setName(food.name);
            mBrandEditText.setText(food.brand);
            // A food without a category clears the category row instead of keeping an earlier
            // name.
            setCategoryName(food.category != null ? food.category.name : "");
        }
    }

    public void setBarcodeValue(String barcode) {
        mBarcodeTextView.setText(barcode);
    }

    public void setName(String name) {
        mNameEditText.setText(name);
    }

    public String getName() {
        // The name is trimmed, so a name of only spaces is empty and fails isValidStep.
        return mNameEditText.getText().toString().trim();
    }

    public String getBrand() {
        return mBrandEditText.getText().toString().trim();
    }

    public void setCategoryName(String name) {
        mCategoryTextView.setText(name);
    }

    @Override
    public boolean isValidStep() {
        return !TextUtils.isEmpty(getName());
    }

    @Override
    public String getValidationErrorMessage() {
        return getContext().getString(R.string.food_name_required);
    }
}
