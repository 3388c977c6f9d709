package com.nornetia.ui.author.user.badge;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users whom the logged user follows and who have a badge, from the server
 */
public class FollowingBadgeListFragment extends GenericItemsListFragment {

    /**
     * @param tabIndex the tab that shows the list, not read by the list
     */
    public static FollowingBadgeListFragment newInstance(int tabIndex, long badgeId) {
        return newInstance(new FollowingBadgeListFragment(), createBundle(NetworkUtils.getBaseServerUrl("badges/following?badgeId=" + badgeId), null, false));
    }
}
