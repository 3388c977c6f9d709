/*
 * Shows a swipeable gallery of exercise how-to steps, each page displaying a photo, its caption
 * and a "step n of total" label. The intent built by newInstance carries the step list, which
 * newInstanceScreenSlidePagerAdapter reads back to build the adapter. The adapter records every
 * page it creates in a SparseArray keyed by position and removes the entry when the page is
 * destroyed. Orientation switches walk only those live pages, and the page transformer moves each
 * page's step number and description at different speeds while it is on screen.
 */
package com.nornetia.ui.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.exercise.ExerciseHowTo;
import com.nornetia.ui.gallery.BasePhotosGalleryActivity;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;

public class ExercisePhotosGalleryActivity extends BasePhotosGalleryActivity {

    public static final String TAG = LogUtils.makeLogTag(ExercisePhotosGalleryActivity.class);

    /**
     * The step list and starting index go in one Bundle; "photos" must match the key read in
     * newInstanceScreenSlidePagerAdapter. The intent is built on the application instance, so a
     * caller needs no Context of its own.
     */
    public static Intent newInstance(ArrayList<ExerciseHowTo> exerciseHowTo, int index) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("photos", exerciseHowTo);
        args.putInt("initial_index_position", index);

        Intent intent = new Intent(MyApplication.getInstance(), ExercisePhotosGalleryActivity.class);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected ScreenSlidePagerAdapter newInstanceScreenSlidePagerAdapter(Bundle extras) {
        ArrayList<ExerciseHowTo> exerciseHowTo = extras.getParcelableArrayList("photos");
        return new HowToScreenSlidePagerAdapter(this, exerciseHowTo);
    }

    @Override
    protected void switchToLandscape() {
        switchTo(true);
    }

    @Override
    protected void switchToPortrait() {
        switchTo(false);
    }

    private void switchTo(boolean landscape) {
        mScreenSlidePagerAdapter.getCount();
        // The cast relies on the pager adapter being the HowToScreenSlidePagerAdapter built in
        // newInstanceScreenSlidePagerAdapter.
        final SparseArray<ExercisePhotoView> views = ((HowToScreenSlidePagerAdapter) mScreenSlidePagerAdapter).getViews();
        final int size = views.size();
        // SparseArray is walked by index, and keyAt maps each index back to a page position. Only
        // pages that are currently instantiated are switched.
        for (int i = 0; i < size; i++) {
            ExercisePhotoView photoView = views.get(views.keyAt(i));
            photoView.switchTo(landscape);
        }
    }

    /*************
     * Transformer
     *************/

    private class ViewPagerTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            // Both off-screen branches reset alpha to 1, so a page that scrolls back into view is
            // fully opaque.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(1);
            } else if (position <= 1) { // [-1,1]
                // Parallax: step number and description slide at different speeds
                view.findViewById(R.id.exercise_step_num).setTranslationX(pageWidth * position);
                // The description moves 2.5 times as far as the step number. For example, with
                // pageWidth 1080 and position 0.4, the step number shifts 432 px and the
                // description shifts 1080 px.
                view.findViewById(R.id.exercise_step_description).setTranslationX(pageWidth * (2.5f * position));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(1);
            }

        }
    }

    @Override
    protected ViewPager.PageTransformer createPagerTransformer() {
        return new ViewPagerTransformer();
    }

    private class HowToScreenSlidePagerAdapter extends ScreenSlidePagerAdapter {

        private final ArrayList<ExerciseHowTo> mExerciseHowto;
        /**
         * Holds the pages that are currently attached, keyed by adapter position, so orientation
         * changes can reach them. Entries are added in instantiateItem and removed in destroyItem.
         */
        private final SparseArray<ExercisePhotoView> mViews = new SparseArray<>();

        HowToScreenSlidePagerAdapter(Context context, ArrayList<ExerciseHowTo> exerciseHowToPictures) {
            super(context);
            mExerciseHowto = exerciseHowToPictures;
        }

        @Override
        public int getCount() {
            return mExerciseHowto.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final ExercisePhotoView view = new ExercisePhotoView(container.getContext());
            final ExerciseHowTo item = mExerciseHowto.get(position);

            view.setDescription(item.caption);
            // Step numbers are 1-based. Position 0 in a list of 5 is shown as step 1 of 5.
            view.setStepNum(position + 1, mExerciseHowto.size());

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            setOnViewTapListener(view.mPhotoView);

            view.setImageUrl(item.images);

            // A page re-created at the same position replaces the earlier entry, so each position
            // maps to at most one view.
            mViews.put(position, view);

            return view;
        }

        SparseArray<ExercisePhotoView> getViews() {
            return mViews;
        }

        @Override
        public void destroyItem(int position) {
            super.destroyItem(position);

            mViews.remove(position);
        }
    }

}
