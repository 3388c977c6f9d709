/*
 * Builds the first step of the exercise wizard: a name field, a video link field and two picture
 * slots. The constructor casts the context to OnExerciseMainInformationListener and routes every
 * click to it. Tapping a picture asks the wizard for a new one, while a delete tap empties the
 * slot in the view before telling the wizard. setExercise fills the fields from an exercise, and
 * the getters read back what the user typed, so the wizard sees the edited values rather than the
 * model's.
 */
package com.nornetia.ui.exercise.wizard;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.nornetia.R;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.user.Gender;
import com.nornetia.model.user.User;
import com.nornetia.util.GlideApp;

/**
 * The first step of the exercise wizard: the name, the video link and two pictures
 */
public class ExerciseMainStepView extends ExerciseStepView {

    /**
     * The wizard, which is the step's context
     */
    public interface OnExerciseMainInformationListener {
        void onUpdateImage1();

        void onDeleteImage1();

        void onUpdateImage2();

        void onDeleteImage2();

        void onShowVideo(String url);
    }

    public ExerciseMainStepView(Context context) {
        super(context, R.layout.view_exercise_main_step);
        // The cast throws ClassCastException unless the step is built with a context that
        // implements the listener.
        OnExerciseMainInformationListener listener = (OnExerciseMainInformationListener) context;
        onClick(R.id.exercise_image_1, listener::onUpdateImage1);
        onClick(R.id.exercise_image_2, listener::onUpdateImage2);
        // The slot is emptied in the view before the wizard is told to drop its picture.
        onClick(R.id.exercise_delete_image_1, () -> {
            setImage1(null);
            listener.onDeleteImage1();
        });
        onClick(R.id.exercise_delete_image_2, () -> {
            setImage2(null);
            listener.onDeleteImage2();
        });
        // Passes the link as it stands in the field at the time of the tap, not the value stored
        // in the exercise.
        onClick(R.id.exercise_show_video, () -> listener.onShowVideo(getVideo1()));
    }

    /**
     * The video shown is the one of the logged user's gender
     */
    public void setExercise(Exercise exercise, boolean isUpdating) {
        mExercise = exercise;
        setText(R.id.exercise_name, exercise.name);
        // Only a male logged user gets the male video; any other gender gets the female one. The
        // male image goes into slot 1 and the female image into slot 2.
        setText(R.id.exercise_video, User.getLoggedUserGender() == Gender.MALE ? exercise.maleVideo : exercise.femaleVideo);
        setImage1(exercise.maleImage);
        setImage2(exercise.femaleImage);
    }

    public String getName() {
        return getText(R.id.exercise_name);
    }

    public String getVideo1() {
        return getText(R.id.exercise_video);
    }

    /**
     * @param path the picture's file or address; null for none
     */
    public void setImage1(String path) {
        // The delete handlers pass null here to empty the slot.
        GlideApp.with(this).load(path).into((ImageView) findViewById(R.id.exercise_image_1));
    }

    public void setImage2(String path) {
        GlideApp.with(this).load(path).into((ImageView) findViewById(R.id.exercise_image_2));
    }

    @Override
    public boolean isValidStep() {
        // The name is the only required field; the video and both pictures may stay empty.
        return !getName().isEmpty();
    }

    @Override
    public String getValidationErrorMessage() {
        return getContext().getString(R.string.exercise_name_required);
    }

    @Override
    public void setFocus(Activity activity) {
        findViewById(R.id.exercise_name).requestFocus();
    }
}
