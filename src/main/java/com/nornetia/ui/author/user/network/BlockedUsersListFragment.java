package com.nornetia.ui.author.user.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users whom a user has blocked, as the server lists them
 */
public class BlockedUsersListFragment extends GenericItemsListFragment {

    public static Bundle createBundle(long userId) {
        return createBundle(NetworkUtils.getBaseServerUrl("blocked_users?userId=" + userId), null);
    }
}
