/*
 * createBundle builds the arguments and newInstance attaches them to a new fragment; the user id
 * goes into the followers URL's query.
 */
package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users who follow a user, from the server
 */
public class FollowersListFragment extends GenericItemsListFragment {

    public static FollowersListFragment newInstance(Bundle args) {
        return newInstance(new FollowersListFragment(), args);
    }

    public static Bundle createBundle(long userId) {
        // For user id 42, getBaseServerUrl receives network/followers?userId=42.
        return createBundle(NetworkUtils.getBaseServerUrl("network/followers?userId=" + userId), null, false);
    }
}
