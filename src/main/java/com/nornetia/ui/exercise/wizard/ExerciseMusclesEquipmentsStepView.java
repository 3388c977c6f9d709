/*
 * Builds the last step of the exercise wizard, with three rows: equipment, primary muscles and
 * secondary muscles. The constructor casts the context to OnExerciseMusclesEquipmentsListener and
 * makes each row open the matching picker in the wizard. setExercise keeps the exercise in
 * mExercise and redraws all three rows. Each set method redraws one row, turning tag strings into
 * names through the matching fromString. isValidStep reads mExercise, not the rows, to require at
 * least one primary muscle.
 */
package com.nornetia.ui.exercise.wizard;

import android.content.Context;

import com.nornetia.R;
import com.nornetia.model.Equipment;
import com.nornetia.model.Muscle;
import com.nornetia.model.exercise.Exercise;

/**
 * The last step of the exercise wizard: the equipment and the primary and secondary muscles
 */
public class ExerciseMusclesEquipmentsStepView extends ExerciseStepView {

    /**
     * The wizard, which is the step's context
     */
    public interface OnExerciseMusclesEquipmentsListener {
        void onShowEquipments();

        void onShowMuscles(boolean isPrimary);
    }

    public ExerciseMusclesEquipmentsStepView(Context context) {
        super(context, R.layout.view_exercise_muscles_equipments_step);
        // The cast throws ClassCastException unless the context is a wizard that implements this
        // listener.
        OnExerciseMusclesEquipmentsListener listener = (OnExerciseMusclesEquipmentsListener) context;
        onClick(R.id.exercise_equipments, listener::onShowEquipments);
        onClick(R.id.exercise_primary_muscles, () -> listener.onShowMuscles(true));
        onClick(R.id.exercise_secondary_muscles, () -> listener.onShowMuscles(false));
    }

    public void setExercise(Exercise exercise, boolean isUpdating) {
        mExercise = exercise;
        setEquipments(exercise);
        setPrimaryMuscles(exercise);
        setSecondaryMuscles(exercise);
    }

    public void setEquipments(Exercise exercise) {
        // When noEquipment is set, the row shows the no-equipment label and the equipment tags are
        // not read. Otherwise each tag passes through Equipment.fromString to build the names
        // shown.
        setRow(R.id.exercise_equipments, R.string.exercise_equipments, exercise.noEquipment ? getContext().getString(R.string.exercise_no_equipment)
                : names(exercise.equipmentTags, Equipment::fromString));
    }

    public void setPrimaryMuscles(Exercise exercise) {
        setRow(R.id.exercise_primary_muscles, R.string.exercise_primary_muscles, names(exercise.primaryMuscles, Muscle::fromString));
    }

    public void setSecondaryMuscles(Exercise exercise) {
        setRow(R.id.exercise_secondary_muscles, R.string.exercise_secondary_muscles, names(exercise.secondaryMuscles, Muscle::fromString));
    }

    @Override
    public boolean isValidStep() {
        // setExercise must have run first, because this reads the stored exercise. A step with no
        // primary muscles fails with the muscles-required message.
        return !mExercise.primaryMuscles.isEmpty();
    }

    @Override
    public String getValidationErrorMessage() {
        return getContext().getString(R.string.exercise_primary_muscles_required);
    }
}
