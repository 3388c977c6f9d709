/*
 * createBundle builds the arguments and newInstance attaches them to a new fragment; the user id
 * goes into the following URL's query.
 */
package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users whom a user follows, from the server
 */
public class FollowingListFragment extends GenericItemsListFragment {

    public static FollowingListFragment newInstance(Bundle args) {
        return newInstance(new FollowingListFragment(), args);
    }

    public static Bundle createBundle(long userId) {
        // For user id 42, getBaseServerUrl receives network/following?userId=42.
        return createBundle(NetworkUtils.getBaseServerUrl("network/following?userId=" + userId), null, false);
    }
}
