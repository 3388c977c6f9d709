package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users that the server suggests to the logged user to follow
 */
public class UsersSuggestionListFragment extends GenericItemsListFragment {

    public static UsersSuggestionListFragment newInstance(Bundle args) {
        return newInstance(new UsersSuggestionListFragment(), args);
    }

    public static Bundle createBundle(long userId) {
        return createBundle(NetworkUtils.getBaseServerUrl("network/suggestions?userId=" + userId), null, false);
    }
}
