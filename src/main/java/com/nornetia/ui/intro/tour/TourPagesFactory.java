/*
 * Builds the pages of the intro pager from three parallel resource arrays indexed by page
 * position. The build setting sets the page count, but never beyond the arrays' length.
 */
package com.nornetia.ui.intro.tour;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.BuildConfig;
import com.nornetia.R;
import com.nornetia.ui.presentation.HPresentationPagesFactory;

/**
 * The pages of the intro: BuildConfig.INTRO_SCREENS_COUNT pages, each with a title, a text and
 * an image, in the views R.id.title, R.id.description and R.id.image that TourActivity moves.
 */
public class TourPagesFactory extends HPresentationPagesFactory {

    /**
     * TITLES, DESCRIPTIONS and IMAGES must stay the same length and in the same order, since one
     * position indexes all three.
     */
    private static final int[] TITLES = {R.string.intro_title_1, R.string.intro_title_2,
            R.string.intro_title_3, R.string.intro_title_4};
    private static final int[] DESCRIPTIONS = {R.string.intro_description_1, R.string.intro_description_2,
            R.string.intro_description_3, R.string.intro_description_4};
    private static final int[] IMAGES = {R.drawable.intro_page_1, R.drawable.intro_page_2,
            R.drawable.intro_page_3, R.drawable.intro_page_4};

    @Override
    public int size() {
        // The cap keeps createPage's position within the arrays: a setting of 6 gives 4 pages, and
        // a setting of 2 gives 2.
        return Math.min(BuildConfig.INTRO_SCREENS_COUNT, TITLES.length);
    }

    @Override
    public View createPage(Activity activity, ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_tour_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(TITLES[position]);
        ((TextView) page.findViewById(R.id.description)).setText(DESCRIPTIONS[position]);
        ((ImageView) page.findViewById(R.id.image)).setImageResource(IMAGES[position]);
        return page;
    }
}
