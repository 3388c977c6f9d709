/*
 * createBundle points the generic list at booking/sessions, and newInstance attaches a bundle like
 * that to a new fragment, so the two are used together.
 */
package com.nornetia.ui.booking;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

/**
 * The sessions that the user can book
 */
public class BookingScheduleFragment extends GenericItemsListFragment {

    public static BookingScheduleFragment newInstance(Bundle args) {
        BookingScheduleFragment fragment = new BookingScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createBundle() {
        // The third argument is true here, while the other generic lists shown pass false.
        return GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("booking/sessions"), null, true);
    }
}
