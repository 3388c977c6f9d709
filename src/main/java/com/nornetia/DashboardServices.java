package com.nornetia;

import android.view.View;

import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.more.MoreFragment;
import com.nornetia.util.UIUtils;
import com.nornetia.whitelabel.DashboardDefaultServices;

/**
 * Dashboard hooks for this build: the premium menu is always hidden, and the avatar opens the More
 * screen.
 */
public class DashboardServices extends DashboardDefaultServices {

    @Override
    public void setPremiumMenuVisibility(View navigationView, String upgradeSubscriptionId, BaseFragment fragment) {
        navigationView.setVisibility(View.GONE);
    }

    @Override
    public void onAvatarClick(BaseFragment fragment) {
        UIUtils.startActivityFade(fragment.getActivity(), GenericActivity.newInstance(GenericActivity.GenericType.MORE, MoreFragment.createBundle()));
    }
}
