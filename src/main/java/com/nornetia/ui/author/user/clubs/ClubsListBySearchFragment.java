package com.nornetia.ui.author.user.clubs;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The clubs whose name holds the text searched in SearchActivity, from the server
 */
public class ClubsListBySearchFragment extends GenericItemsListFragment {

    public static ClubsListBySearchFragment newInstance(Bundle args) {
        return newInstance(new ClubsListBySearchFragment(), args);
    }

    public static Bundle createBundle() {
        return createBundle(NetworkUtils.getBaseServerUrl("clubs"), null, false);
    }
}
