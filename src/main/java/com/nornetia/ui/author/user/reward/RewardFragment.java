package com.nornetia.ui.author.user.reward;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.Reward;
import com.nornetia.ui.base.BaseFragment;

/**
 * Shows a reward: its name and its description
 */
public class RewardFragment extends BaseFragment {

    private static final String BUNDLE_KEY_REWARD = "reward";

    /**
     * @param requesterId the id of the screen that asks; this screen does not use it
     */
    public static Bundle createBundle(Reward reward, long requesterId) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_REWARD, reward);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Reward reward = getParcelableArgument(BUNDLE_KEY_REWARD, Reward.CREATOR);
        setText(R.id.title, reward.name);
        setText(R.id.text, reward.description);
    }
}
