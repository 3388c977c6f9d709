package com.nornetia.ui.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;

/**
 * Pages through photos, full screen, from the one at "initial_index_position" in the extras. A tap
 * on a photo shows or hides the toolbar. The screen turns with the device.
 */
public abstract class BasePhotosGalleryActivity extends BaseActivity {

    private static final String BUNDLE_KEY_INITIAL_INDEX_POSITION = "initial_index_position";

    protected ScreenSlidePagerAdapter mScreenSlidePagerAdapter;

    /**
     * @param extras the intent's extras
     */
    protected abstract ScreenSlidePagerAdapter newInstanceScreenSlidePagerAdapter(Bundle extras);

    protected abstract ViewPager.PageTransformer createPagerTransformer();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_photos_gallery;
    }

    @Override
    protected boolean forceOnlyPortraitOrientation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackActionToolbar();
        Bundle extras = getIntent().getExtras();
        mScreenSlidePagerAdapter = newInstanceScreenSlidePagerAdapter(extras);
        ViewPager pager = findViewById(R.id.pager);
        pager.setPageTransformer(false, createPagerTransformer());
        pager.setAdapter(mScreenSlidePagerAdapter);
        pager.setCurrentItem(extras.getInt(BUNDLE_KEY_INITIAL_INDEX_POSITION), false);
    }

    protected void setOnViewTapListener(View photoView) {
        photoView.setOnClickListener(v -> toggleToolBarVisibility());
    }

    /**
     * The pages' views: a subclass adds each page's view to the pager in instantiateItem
     */
    public abstract class ScreenSlidePagerAdapter extends PagerAdapter {

        /**
         * @param context the gallery
         */
        public ScreenSlidePagerAdapter(Context context) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            destroyItem(position);
        }

        /**
         * The page at that position has left the pager
         */
        public void destroyItem(int position) {
        }
    }
}
