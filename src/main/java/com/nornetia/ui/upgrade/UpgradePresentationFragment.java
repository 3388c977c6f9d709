package com.nornetia.ui.upgrade;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Tells the user that a new version of the app is available
 */
public class UpgradePresentationFragment extends BaseFragment {

    /**
     * @return true while this screen is shown
     */
    public static boolean isActive() {
        return isStarted(UpgradePresentationFragment.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.title, getString(R.string.upgrade_title));
        setText(R.id.text, getString(R.string.upgrade_text));
        setButton(R.id.button, R.string.generic_later, v -> close());
    }
}
