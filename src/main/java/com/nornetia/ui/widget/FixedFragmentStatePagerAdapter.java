package com.nornetia.ui.widget;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The pages of a screen's tabs, a fixed number of fragments that are kept as state when off screen;
 * only the page shown is resumed
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
