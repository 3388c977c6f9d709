/*
 * Inflates a layout holding a photo, a step counter and a description, and gives the caller one
 * setter for each. Glide loads the photo from a URL into the image view. switchTo hides the
 * description in landscape and shows it again in portrait, leaving the photo and counter
 * untouched.
 */
package com.nornetia.ui.exercise;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.R;
import com.nornetia.util.GlideApp;

/**
 * A page of an exercise's how-to: the step's photo, its number and its description, which the
 * landscape screen leaves to the photo
 */
public class ExercisePhotoView extends FrameLayout {

    /**
     * Unlike the two text views, this field is package-visible, so classes in the same package can
     * reach the image view directly.
     */
    final ImageView mPhotoView;
    private final TextView mStepNum;
    private final TextView mDescription;

    public ExercisePhotoView(Context context) {
        super(context);
        inflate(context, R.layout.view_exercise_photo, this);
        mPhotoView = findViewById(R.id.exercise_photo);
        mStepNum = findViewById(R.id.exercise_step_num);
        mDescription = findViewById(R.id.exercise_step_description);
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public void setStepNum(int stepNumber, int total) {
        // The string resource is formatted with both numbers; step 2 of 5 passes 2 and then 5.
        mStepNum.setText(getContext().getString(R.string.exercise_step_num, stepNumber, total));
    }

    public void setImageUrl(String url) {
        GlideApp.with(this).load(url).into(mPhotoView);
    }

    public void switchTo(boolean landscape) {
        mDescription.setVisibility(landscape ? GONE : VISIBLE);
    }
}
