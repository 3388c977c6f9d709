package com.nornetia.ui.presentation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;

import me.relex.circleindicator.CircleIndicator;

/**
 * A screen of pages that the user swipes through: the layout's ViewPager R.id.pager, with the
 * circle indicator R.id.page_indicator (optional) inside the page information block
 * R.id.page_info_layout (optional). The subclass gives the adapter and may adjust the pager
 * through the hooks below. The pager is set up in onCreate, after the layout.
 */
public abstract class HorizontalPagerActivity extends BaseActivity {

    protected ViewPager mViewPager;
    protected CircleIndicator mPageCircleIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.pager);
        mPageCircleIndicator = findViewById(R.id.page_indicator);

        ViewPager.PageTransformer transformer = createPagerTransformer();
        if (transformer != null) {
            mViewPager.setPageTransformer(false, transformer);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });

        setViewPager();
    }

    /**
     * Gives the pager the adapter of createPagerAdapter. A subclass whose pages come later
     * overrides it to do nothing, and calls setViewPager(PagerAdapter) when they come.
     */
    protected void setViewPager() {
        setViewPager(createPagerAdapter());
    }

    protected void setViewPager(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        if (mPageCircleIndicator != null) {
            if (withPageIndicator()) {
                mPageCircleIndicator.setVisibility(View.VISIBLE);
                mPageCircleIndicator.setViewPager(mViewPager);
            } else {
                mPageCircleIndicator.setVisibility(View.GONE);
            }
        }
        selectPage(mViewPager.getCurrentItem());
    }

    private void selectPage(int position) {
        if (onPageSelected(position)) {
            if (withPageNumber()) {
                setSubtitle((position + 1) + "/" + mViewPager.getAdapter().getCount());
            }
            refreshBackActionToolbarIcon(position);
            sendAnalyticsEvent(position);
        }
    }

    protected abstract PagerAdapter createPagerAdapter();

    /**
     * @return the pages' transformer, or null for the pager's plain sliding
     */
    protected ViewPager.PageTransformer createPagerTransformer() {
        return null;
    }

    /**
     * @return true to show the circle indicator; by default when there are several pages
     */
    protected boolean withPageIndicator() {
        return mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1;
    }

    /**
     * @return true to show "page/count" as the toolbar's subtitle
     */
    protected boolean withPageNumber() {
        return false;
    }

    protected void sendAnalyticsEvent(int position) {
    }

    /**
     * Called when a page is shown (the first one included).
     *
     * @return true to go on with the default treatment (page number, back icon, analytics)
     */
    protected boolean onPageSelected(int position) {
        return true;
    }

    /**
     * Sets the toolbar's back icon for the page shown; nothing by default.
     */
    protected void refreshBackActionToolbarIcon(int pagePosition) {
    }

    /**
     * Sets the bottom margin (pixels) of the page information block R.id.page_info_layout.
     */
    protected void setPageInfoMarginBottom(int marginBottom) {
        View pageInfoLayout = findViewById(R.id.page_info_layout);
        if (pageInfoLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pageInfoLayout.getLayoutParams();
            params.bottomMargin = marginBottom;
            pageInfoLayout.setLayoutParams(params);
        }
    }

    public void onPrevPage() {
        goToPrevPage();
    }

    protected void goToPrevPage() {
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        }
    }
}
