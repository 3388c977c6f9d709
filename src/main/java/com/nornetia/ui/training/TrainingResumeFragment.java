/*
 * Congratulates the user named in its arguments and, once the server returns the training for the
 * stored id, lists that training's name, activity type, duration and distance. When that training
 * is the one the DataHolder holds as current, it also queues a background job that marks it
 * FINISHED. The request started in onViewCreated is kept in mPendingRequest so that onDestroyView
 * can cancel it.
 */
package com.nornetia.ui.training;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.DataHolder;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.training.Training;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiTraining;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;

/**
 * Shown when a training is over: congratulates the user who did it and shows the training, as
 * the server holds it
 */
public class TrainingResumeFragment extends BaseFragment {

    private static final String TAG = LogUtils.makeLogTag(TrainingResumeFragment.class);
    private static final String BUNDLE_KEY_USER = "user";
    private static final String BUNDLE_KEY_TRAINING_ID = "training_id";

    private Object mPendingRequest;

    /**
     * Overload for callers that hold a Training: only its id is kept, and onViewCreated fetches
     * the rest from the server.
     */
    public static Bundle createBundle(Training training, int mode, User user, boolean flag, long requesterId) {
        return createBundle(training.getId(), mode, user, flag, requesterId);
    }

    /**
     * Only the training and the user are shown; the other values are not used by this screen
     *
     * @param trainingId  the training that is over
     * @param user        the user who did the training
     * @param requesterId the id of the screen that asks
     */
    public static Bundle createBundle(String trainingId, int mode, User user, boolean flag, long requesterId) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_USER, user);
        bundle.putString(BUNDLE_KEY_TRAINING_ID, trainingId);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User user = getParcelableArgument(BUNDLE_KEY_USER, User.CREATOR);
        setText(R.id.title, getString(R.string.training_resume_title));
        // A missing user and a user with an empty first name both fall back to the text without a
        // name.
        setText(R.id.text, user == null || TextUtils.isEmpty(user.firstname)
                ? getString(R.string.training_resume_text_no_name)
                : getString(R.string.training_resume_text, user.firstname));
        // The answer arrives in the listener below; the returned handle is kept only so that
        // onDestroyView can cancel the request.
        mPendingRequest = MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiTraining().getTraining(new RestApiTraining.OnGetTrainingListener() {
            @Override
            public void onResult(Training training) {
                // The training is over: still in progress, it ends as finished
                DataHolder dataHolder = MyApplication.getInstance().getDataHolder();
                // Only the training that the DataHolder records as current is marked FINISHED,
                // with that holder's user target id; an answer for any other training only fills
                // the subtitle.
                if (StringUtils.equals(dataHolder.getCurrentTrainingId(), training.getId())) {
                    MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob.updateTrainingState(training, ContentState.FINISHED, true, false,
                            dataHolder.getCurrentTrainingUserTargetId()));
                }
                // The activity type adds its own line only when present: with type "Cardio" the
                // subtitle shows name, Cardio, duration and distance on four lines; without a type
                // it has three lines and no blank one.
                String type = training.activityType != null ? training.activityType.title + "\n" : "";
                // training.meters picks the metre or the kilometre string for the same distance
                // value.
                setText(R.id.subtitle, training.getName() + "\n" + type + getString(R.string.training_resume_duration, training.duration) + "\n"
                        + getString(training.meters ? R.string.training_resume_distance_m : R.string.training_resume_distance_km, training.distance));
            }

            @Override
            public void onFailure(GenericException exception) {
                // A failure is only logged, and the subtitle keeps whatever the layout shows.
                LogUtils.LOGE(TAG, "Failed to getTraining() " + exception.getMessage());
            }
        }, requireArguments().getString(BUNDLE_KEY_TRAINING_ID));
    }

    @Override
    public void onDestroyView() {
        // Cancels the server request through the handle kept in onViewCreated before the view
        // goes.
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestCore().cancelPendingRequests(mPendingRequest);
        super.onDestroyView();
    }
}
