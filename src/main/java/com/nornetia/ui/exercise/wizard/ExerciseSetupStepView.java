/*
 * Shows the exercise wizard's setup step as rows that each read "label: values", and hands each
 * row's click to the wizard through OnExerciseSetupListener. setExercise stores the exercise in
 * mExercise, then fills every row and both switches. The wizard reads the switches back through
 * isDoubleWeight and isUnilateral. isValidStep reads mExercise, so setExercise must run before the
 * step is validated.
 */
package com.nornetia.ui.exercise.wizard;

import android.content.Context;
import android.widget.CompoundButton;

import com.nornetia.R;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.exercise.ExerciseFieldType;
import com.nornetia.model.exercise.ExerciseType;
import com.nornetia.model.user.User;

import java.util.ArrayList;

/**
 * The second step of the exercise wizard: the categories, the type, the tension type, the level,
 * the movement type, and whether the weight is double and the exercise unilateral
 */
public class ExerciseSetupStepView extends ExerciseStepView {

    /**
     * The wizard, which is the step's context
     */
    public interface OnExerciseSetupListener {
        void onShowCategory();

        void onShowType();

        void onShowTensionType();

        void onShowLevel();

        void onShowMovementType();
    }

    public ExerciseSetupStepView(Context context) {
        super(context, R.layout.view_exercise_setup_step);
        // The cast throws ClassCastException unless the context implements the listener, so only
        // such a context can create this step.
        OnExerciseSetupListener listener = (OnExerciseSetupListener) context;
        onClick(R.id.exercise_category, listener::onShowCategory);
        onClick(R.id.exercise_type, listener::onShowType);
        onClick(R.id.exercise_tension_type, listener::onShowTensionType);
        onClick(R.id.exercise_level, listener::onShowLevel);
        onClick(R.id.exercise_movement_type, listener::onShowMovementType);
    }

    /**
     * isUpdating is not read; the rows are filled the same way for a new exercise and an existing
     * one.
     */
    public void setExercise(Exercise exercise, boolean isUpdating) {
        mExercise = exercise;
        setCategories(exercise);
        setType(exercise);
        setTensionType(exercise);
        setLevel(exercise);
        setMovementType(exercise);
        ((CompoundButton) findViewById(R.id.exercise_double_weight)).setChecked(exercise.isDoubleWeight);
        ((CompoundButton) findViewById(R.id.exercise_unilateral)).setChecked(exercise.isUnilateral);
    }

    public void setCategories(Exercise exercise) {
        ArrayList<String> categories = new ArrayList<>();
        // Each category is an index into the names that ExerciseType gives for the logged user's
        // gender: categories {0, 2} show the first and third names as "A, C". An index outside
        // that array throws, and no categories leave the row as "label: ".
        for (int category : exercise.getCategories()) {
            categories.add(ExerciseType.toStringArray(User.getLoggedUserGender())[category]);
        }
        setRow(R.id.exercise_category, R.string.category, String.join(", ", categories));
    }

    public void setType(Exercise exercise) {
        // A negative type means none is chosen and shows an empty value rather than being looked
        // up.
        setRow(R.id.exercise_type, R.string.type, exercise.getType() >= 0 ? ExerciseFieldType.fromInteger(exercise.getType()).toString() : "");
    }

    public void setTensionType(Exercise exercise) {
        setRow(R.id.exercise_tension_type, R.string.tension_type, exercise.tensionType.name);
    }

    public void setLevel(Exercise exercise) {
        setRow(R.id.exercise_level, R.string.level, exercise.levelv2.name);
    }

    public void setMovementType(Exercise exercise) {
        setRow(R.id.exercise_movement_type, R.string.movement_type, exercise.movementv2.name);
    }

    public boolean isDoubleWeight() {
        return ((CompoundButton) findViewById(R.id.exercise_double_weight)).isChecked();
    }

    public boolean isUnilateral() {
        return ((CompoundButton) findViewById(R.id.exercise_unilateral)).isChecked();
    }

    @Override
    public boolean isValidStep() {
        // Only the categories are checked, which is why the error message below asks for a
        // category alone.
        return mExercise.getCategories().length > 0;
    }

    @Override
    public String getValidationErrorMessage() {
        return getContext().getString(R.string.exercise_category_required);
    }
}
