/*
 * Lists the points ranking of a club's athletes, which the generic list fragment loads from a
 * server address built with the club id.
 */
package com.nornetia.ui.author.club.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The points ranking of a club's athletes, from the server
 */
public class ClubUsersRankingFragment extends GenericItemsListFragment {

    public static ClubUsersRankingFragment newInstance(Bundle args) {
        return newInstance(new ClubUsersRankingFragment(), args);
    }

    public static Bundle createBundle(long clubId) {
        // The club id goes into the query, so clubId 7 gives clubs/ranking?clubId=7 under the
        // server base.
        return createBundle(NetworkUtils.getBaseServerUrl("clubs/ranking?clubId=" + clubId), null, false);
    }
}
