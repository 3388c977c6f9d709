package com.nornetia.ui.dashboard;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;
import com.nornetia.whitelabel.DashboardDefaultServices;

/**
 * The user's dashboard: the user's avatar and the premium menu over the dashboard's items. The
 * white label decides what they do.
 */
public class DashboardListFragment extends GenericItemsListFragment {

    public static DashboardListFragment newInstance() {
        DashboardListFragment fragment = new DashboardListFragment();
        fragment.setArguments(createBundle(NetworkUtils.getBaseServerUrl("dashboard"), null, false));
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DashboardDefaultServices services = MyApplication.getInstance().getDashboardServices();
        view.findViewById(R.id.avatar).setOnClickListener(v -> services.onAvatarClick(this));
        // This build sells no subscription to upgrade to
        services.setPremiumMenuVisibility(view.findViewById(R.id.premium), null, this);
    }
}
