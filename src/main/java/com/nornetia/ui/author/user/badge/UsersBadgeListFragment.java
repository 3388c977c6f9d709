package com.nornetia.ui.author.user.badge;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users who have a badge, from the server
 */
public class UsersBadgeListFragment extends GenericItemsListFragment {

    /**
     * @param tabIndex the tab that shows the list, not read by the list
     */
    public static UsersBadgeListFragment newInstance(int tabIndex, long badgeId) {
        return newInstance(new UsersBadgeListFragment(), createBundle(NetworkUtils.getBaseServerUrl("badges/users?badgeId=" + badgeId), null, false));
    }
}
