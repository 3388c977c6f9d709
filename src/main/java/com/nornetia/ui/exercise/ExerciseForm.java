/*
 * Shows one exercise taken from the fragment arguments: its male picture, its name, its category
 * labels as a subtitle, and a text block with its level and primary muscles. createBundle packs
 * the exercise and an ExercisesContext into the arguments. onCreate reads the exercise back and
 * registers on the EventBus, and onViewCreated fills every view from it. The fragment stays
 * registered from onCreate to onDestroy, so a matching CloseActivitiesEvent closes it even while
 * another screen covers it.
 */
package com.nornetia.ui.exercise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.Muscle;
import com.nornetia.model.PhysicalLevel;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.exercise.ExerciseType;
import com.nornetia.model.exercise.ExercisesContext;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The page of an exercise: its picture, its name, its categories, its level and the muscles that
 * it works. It closes when asked to, by a CloseActivitiesEvent for its exercise.
 */
public class ExerciseForm extends BaseFragment {

    /**
     * A CloseActivitiesEvent must list this name before its item id is even compared.
     */
    public static final String NAME = "ExerciseForm";
    private static final String BUNDLE_KEY_EXERCISE = "exercise";
    private static final String BUNDLE_KEY_EXERCISE_CONTEXT = "exercise_ctx";

    private Exercise mExercise;

    public static Bundle createBundle(Exercise exercise, ExercisesContext exercisesContext) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_EXERCISE, exercise);
        putParcelable(bundle, BUNDLE_KEY_EXERCISE_CONTEXT, exercisesContext);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onViewCreated, which reads mExercise for every view it fills.
        mExercise = getParcelableArgument(BUNDLE_KEY_EXERCISE, Exercise.CREATOR);
        // Also while another screen is over it
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setImage(R.id.image, mExercise.maleImage);
        setText(R.id.title, mExercise.name);
        ArrayList<String> categories = new ArrayList<>();
        // Each category is an index into the label array for the logged user's gender, and it must
        // be in range. For example, categories 0 and 2 give the labels at positions 0 and 2,
        // joined as "first, third".
        for (int category : mExercise.getCategories()) {
            categories.add(ExerciseType.toStringArray(User.getLoggedUserGender())[category]);
        }
        setText(R.id.subtitle, TextUtils.join(", ", categories));
        ArrayList<String> details = new ArrayList<>();
        // The level line is left out when the level id is null or empty. levelv2 itself must not
        // be null.
        if (!TextUtils.isEmpty(mExercise.levelv2.id)) {
            details.add(getString(R.string.level) + ": " + PhysicalLevel.fromString(mExercise.levelv2.id));
        }
        ArrayList<String> muscles = new ArrayList<>();
        for (String muscle : mExercise.primaryMuscles) {
            muscles.add(Muscle.fromString(muscle).toString());
        }
        // With no primary muscles there is no muscles line. With a level and two muscles the text
        // is two lines joined by a newline; with neither, the text is empty.
        if (!muscles.isEmpty()) {
            details.add(getString(R.string.exercise_primary_muscles) + ": " + TextUtils.join(", ", muscles));
        }
        setText(R.id.text, TextUtils.join("\n", details));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivitiesEvent event) {
        // Both tests must pass: the event must name this screen, and its item id must equal this
        // exercise's id, so closing one exercise page leaves pages of other exercises open.
        if (event.find(NAME) && StringUtils.equals(event.mItemId, mExercise.id)) {
            close();
        }
    }
}
