/*
 * Creates the news feed list fragment with arguments that point the generic list at the server's
 * newsfeed endpoint, passing null and false for the other two.
 */
package com.nornetia.ui.communication;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The news feed's posts
 */
public class CommunicationFragment extends GenericItemsListFragment {

    public static CommunicationFragment newInstance() {
        CommunicationFragment fragment = new CommunicationFragment();
        fragment.setArguments(createBundle(NetworkUtils.getBaseServerUrl("newsfeed"), null, false));
        return fragment;
    }
}
