package com.nornetia.ui.ranking;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The users by points, from the server
 */
public class PointUsersRankingListFragment extends GenericItemsListFragment {

    public enum Type {
        GENERAL,
        FOLLOWING
    }

    public static PointUsersRankingListFragment newInstance(Bundle args) {
        return newInstance(new PointUsersRankingListFragment(), args);
    }

    /**
     * @param type all the users, or those whom the logged user follows
     */
    public static Bundle createBundle(Type type) {
        return createBundle(NetworkUtils.getBaseServerUrl(type == Type.GENERAL ? "ranking/points" : "ranking/following"), null, false);
    }
}
