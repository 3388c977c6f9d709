/*
 * Builds a list fragment whose argument bundle points the generic list at the server's clubs/mine
 * endpoint rather than at all clubs.
 */
package com.nornetia.ui.author.user.clubs;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The logged user's clubs, from the server
 */
public class MyClubsListFragment extends GenericItemsListFragment {

    public static MyClubsListFragment newInstance() {
        return newInstance(new MyClubsListFragment(), createBundle(NetworkUtils.getBaseServerUrl("clubs/mine"), null, false));
    }
}
