/*
 * Lists a club's athletes, which the generic list fragment loads from a server address built with
 * the club id.
 */
package com.nornetia.ui.author.club.network;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The athletes of a club, from the server
 */
public class ClubAthletesListFragment extends GenericItemsListFragment {

    public static ClubAthletesListFragment newInstance(Bundle args) {
        return newInstance(new ClubAthletesListFragment(), args);
    }

    public static Bundle createBundle(long clubId) {
        // The club id goes into the query, so clubId 7 gives clubs/athletes?clubId=7 under the
        // server base.
        return createBundle(NetworkUtils.getBaseServerUrl("clubs/athletes?clubId=" + clubId), null, false);
    }
}
