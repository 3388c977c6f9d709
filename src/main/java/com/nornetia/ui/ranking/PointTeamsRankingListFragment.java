/*
 * Builds the teams ranking list: createBundle points the generic list at the server's
 * "ranking/teams" address, and newInstance wraps those arguments into a new fragment.
 */
package com.nornetia.ui.ranking;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The teams by points, from the server
 */
public class PointTeamsRankingListFragment extends GenericItemsListFragment {

    public static PointTeamsRankingListFragment newInstance(Bundle args) {
        return newInstance(new PointTeamsRankingListFragment(), args);
    }

    public static Bundle createBundle() {
        return createBundle(NetworkUtils.getBaseServerUrl("ranking/teams"), null, false);
    }
}
