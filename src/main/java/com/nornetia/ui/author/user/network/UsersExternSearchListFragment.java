package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users whom the logged user may find and follow, from the server
 */
public class UsersExternSearchListFragment extends GenericItemsListFragment {

    public static UsersExternSearchListFragment newInstance(Bundle args) {
        return newInstance(new UsersExternSearchListFragment(), args);
    }

    public static Bundle createBundle() {
        return createBundle(NetworkUtils.getBaseServerUrl("profiles"), null, false);
    }
}
