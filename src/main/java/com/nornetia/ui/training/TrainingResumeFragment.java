package com.nornetia.ui.training;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseFragment;

/**
 * Shown when a training is over: congratulates the user who did it
 */
public class TrainingResumeFragment extends BaseFragment {

    private static final String BUNDLE_KEY_USER = "user";

    /**
     * Only the user is shown; the other values are not used by this screen
     *
     * @param trainingId  the training that is over
     * @param user        the user who did the training
     * @param requesterId the id of the screen that asks
     */
    public static Bundle createBundle(String trainingId, int mode, User user, boolean flag, long requesterId) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_USER, user);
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
        setText(R.id.text, user == null || TextUtils.isEmpty(user.firstname)
                ? getString(R.string.training_resume_text_no_name)
                : getString(R.string.training_resume_text, user.firstname));
    }
}
