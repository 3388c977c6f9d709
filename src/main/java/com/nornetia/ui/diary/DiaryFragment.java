package com.nornetia.ui.diary;

import android.os.Bundle;

import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

import org.joda.time.LocalDate;

/**
 * The trainings and meals of one day
 */
public class DiaryFragment extends GenericItemsListFragment {

    public static DiaryFragment newInstance(Bundle args) {
        DiaryFragment fragment = new DiaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param timestamp a time of the day to show
     */
    public static Bundle createBundle(long timestamp) {
        String day = new LocalDate(timestamp).toString();
        return GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("diary?date=" + day), day, false);
    }
}
