package com.nornetia.ui.food.wizard;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nornetia.R;
import com.nornetia.model.food.Food;
import com.nornetia.model.nutrition.Nutrients;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;

import java.util.ArrayList;

/**
 * The food's energy and proximates, for 100 g or 100 ml, or for the user's own serving
 */
public class FoodNutrientsStepView extends WizardBaseStepView {

    // The proximates, by name, and the fields that give them
    private static final String[] PROXIMATES = {"proteins", "carbohydrates", "lipids"};
    private static final int[] PROXIMATE_IDS = {R.id.proteins, R.id.carbohydrates, R.id.lipids};

    private final CheckBox mPerServingCheckBox;

    public FoodNutrientsStepView(Context context) {
        super(context);
        inflate(context, R.layout.view_food_nutrients_step, this);
        mPerServingCheckBox = findViewById(R.id.per_serving);
    }

    /**
     * @param food the food to update, whose nutrients are shown, or null for a new one
     */
    public void setFood(Food food) {
        if (food != null && food.nutrients != null) {
            ((EditText) findViewById(R.id.energy)).setText(toText(food.nutrients.energy));
            for (Nutrients.Proximate proximate : food.nutrients.proximates) {
                for (int i = 0; i < PROXIMATES.length; i++) {
                    if (PROXIMATES[i].equals(proximate.name)) {
                        ((EditText) findViewById(PROXIMATE_IDS[i])).setText(toText(proximate.quantity));
                    }
                }
            }
        }
    }

    public Nutrients getNutrients() {
        Nutrients nutrients = new Nutrients();
        nutrients.energy = toDouble(findViewById(R.id.energy));
        nutrients.proximates = new ArrayList<>();
        for (int i = 0; i < PROXIMATES.length; i++) {
            nutrients.proximates.add(new Nutrients.Proximate(PROXIMATES[i], toDouble(findViewById(PROXIMATE_IDS[i]))));
        }
        return nutrients;
    }

    public boolean isCustomServing() {
        return mPerServingCheckBox.isChecked();
    }

    /**
     * @return the number typed in the field, or 0 when there is none
     */
    static double toDouble(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    static String toText(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }
}
