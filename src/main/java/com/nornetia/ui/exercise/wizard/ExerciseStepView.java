package com.nornetia.ui.exercise.wizard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.nornetia.model.ValueEnum;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A step of the exercise wizard: its layout, the exercise that it shows, and rows that show a
 * label with the values chosen and open their choice on a click
 */
abstract class ExerciseStepView extends WizardBaseStepView {

    protected Exercise mExercise;

    ExerciseStepView(Context context, int layoutResId) {
        super(context);
        inflate(context, layoutResId, this);
    }

    /**
     * @return what the step's field with that id holds, trimmed
     */
    protected String getText(int viewId) {
        return ((TextView) findViewById(viewId)).getText().toString().trim();
    }

    /**
     * Puts the value in the step's field with that id; null leaves it empty
     */
    protected void setText(int viewId, Object value) {
        ((TextView) findViewById(viewId)).setText(value != null ? String.valueOf(value) : "");
    }

    protected void onClick(int viewId, Runnable action) {
        findViewById(viewId).setOnClickListener(v -> action.run());
    }

    protected void setRow(int viewId, int labelResId, String values) {
        setText(viewId, getContext().getString(labelResId) + ": " + values);
    }

    /**
     * @return the names of the choices of those string values, separated by commas
     */
    protected static <T> String names(List<T> values, Function<String, ValueEnum> fromString) {
        ArrayList<String> names = new ArrayList<>();
        for (T value : values) {
            names.add(fromString.apply(String.valueOf(value)).toString());
        }
        return TextUtils.join(", ", names);
    }
}
