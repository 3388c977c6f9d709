package com.nornetia.whitelabel;

import android.view.View;

import com.nornetia.ui.base.BaseFragment;

/**
 * What a white label does on the dashboard
 */
public abstract class DashboardDefaultServices {

    public abstract void setPremiumMenuVisibility(View navigationView, String upgradeSubscriptionId, BaseFragment fragment);

    public abstract void onAvatarClick(BaseFragment fragment);
}
