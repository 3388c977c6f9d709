package com.nornetia.ui.alert;

import androidx.fragment.app.FragmentActivity;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Presents the local alerts that wait for the user. The app keeps no local alerts yet, so there is
 * never anything to present
 */
public class AlertPresentationFragment extends BaseFragment {

    /**
     * Called by every screen when it comes to the front
     *
     * @return the fragment that presents the pending alerts, or null when there are none (always,
     * for now)
     */
    public static AlertPresentationFragment build(FragmentActivity activity) {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }
}
