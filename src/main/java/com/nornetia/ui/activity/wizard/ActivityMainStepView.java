/*
 * First wizard step of an activity: collects its date, time, type, name, duration, distance with a
 * metres/kilometres switch, steps and energy, and reads them back for the wizard. A new activity
 * starts at the current time, and setTraining fills the fields from an activity being edited. The
 * type is chosen in a screen that the host opens through OnActivityListener. isValidStep accepts
 * the step only when the date and time parse, a type is set and the name is not empty.
 */
package com.nornetia.ui.activity.wizard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.nornetia.R;
import com.nornetia.model.training.ActivityType;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * The first step of the activity wizard: date and time, type, name, duration, distance, steps and
 * energy
 */
public class ActivityMainStepView extends WizardBaseStepView {

    /**
     * The screen that hosts the step: it opens the list of the activity types
     */
    public interface OnActivityListener {
        void editActivityTypes();
    }

    private ActivityType mActivityType;

    public ActivityMainStepView(Context context) {
        super(context);
        inflate(context, R.layout.view_activity_main_step, this);
        setText(R.id.activity_time, LocalTime.now().toString("HH:mm"));
        // The hosting context must implement OnActivityListener; otherwise the cast fails with
        // ClassCastException when the type field is touched.
        findViewById(R.id.activity_type).setOnClickListener(v -> ((OnActivityListener) getContext()).editActivityTypes());
    }

    /**
     * @param date yyyy-MM-dd; empty for today
     */
    public void setDate(String date) {
        // LocalDate.toString gives ISO yyyy-MM-dd, the same form that getDateTime parses back.
        setText(R.id.activity_date, TextUtils.isEmpty(date) ? LocalDate.now().toString() : date);
    }

    /**
     * Shows the activity to edit; null: a new activity
     */
    public void setTraining(TrainingPreview training, boolean forceToFinish) {
        // With null nothing is set, so the current time and any date already set stay.
        if (training != null) {
            setText(R.id.activity_date, training.date);
            setText(R.id.activity_time, training.time);
            setActivityType(training.activityType);
            setText(R.id.activity_name, training.title);
            setText(R.id.activity_duration, training.duration);
            setText(R.id.activity_distance, training.distance);
            ((CheckBox) findViewById(R.id.activity_meters)).setChecked(training.meters);
            setText(R.id.activity_steps, training.steps);
            setText(R.id.activity_energy, training.energy);
        }
    }

    public void setActivityType(ActivityType activityType) {
        // Kept because the view shows only the title while getActivityTypeId needs the id; null
        // clears both.
        mActivityType = activityType;
        setText(R.id.activity_type, activityType != null ? activityType.title : null);
    }

    @Override
    public boolean isValidStep() {
        try {
            // Called only for its parse: an unreadable date or time, such as 25:00, throws
            // IllegalArgumentException and fails the step.
            getDateTime();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return getActivityTypeId() != null && !TextUtils.isEmpty(getName());
    }

    @Override
    public String getValidationErrorMessage() {
        return getContext().getString(R.string.activity_main_step_validation_error);
    }

    /**
     * @return the date and the time of the activity
     */
    public DateTime getDateTime() {
        // Combines the date with the time in the default time zone.
        return LocalDate.parse(getDate()).toDateTime(LocalTime.parse(getText(R.id.activity_time)));
    }

    /**
     * @return yyyy-MM-dd
     */
    public String getDate() {
        return getText(R.id.activity_date);
    }

    public String getActivityTypeId() {
        return mActivityType != null ? mActivityType.id : null;
    }

    public String getName() {
        return getText(R.id.activity_name);
    }

    /**
     * @return minutes
     */
    public int getDuration() {
        // The cast drops any fraction, so 45.9 becomes 45; steps and energy below do the same.
        return (int) getNumber(R.id.activity_duration);
    }

    /**
     * @return in metres if isMeters, else in kilometres
     */
    public float getDistance() {
        return getNumber(R.id.activity_distance);
    }

    public boolean isMeters() {
        return ((CheckBox) findViewById(R.id.activity_meters)).isChecked();
    }

    public int getSteps() {
        return (int) getNumber(R.id.activity_steps);
    }

    /**
     * @return kcal
     */
    public int getEnergy() {
        return (int) getNumber(R.id.activity_energy);
    }
}
