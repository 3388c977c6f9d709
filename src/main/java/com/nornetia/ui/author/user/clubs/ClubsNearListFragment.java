/*
 * Builds a clubs list fragment whose argument bundle points the generic list at the server's clubs
 * endpoint, with the third flag false.
 */
package com.nornetia.ui.author.user.clubs;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The clubs that the server gives to join
 */
public class ClubsNearListFragment extends GenericItemsListFragment {

    public static ClubsNearListFragment newInstance() {
        return newInstance(new ClubsNearListFragment(), createBundle(NetworkUtils.getBaseServerUrl("clubs"), null, false));
    }
}
