package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users whose name holds the text searched in SearchActivity, from the server
 */
public class UsersListBySearchFragment extends GenericItemsListFragment {

    public static UsersListBySearchFragment newInstance(Bundle args) {
        return newInstance(new UsersListBySearchFragment(), args);
    }

    /**
     * @param isForSuggestion whether the search was opened from the suggestions; not read by the list
     */
    public static Bundle createBundle(boolean isForSuggestion) {
        return createBundle(NetworkUtils.getBaseServerUrl("profiles"), null, false);
    }
}
