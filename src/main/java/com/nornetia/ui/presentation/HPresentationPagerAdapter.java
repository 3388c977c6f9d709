/*
 * Adapts a pages factory to the ViewPager. Each page the pager asks for is built by the factory,
 * tagged and added to the container. The page view itself is returned as the item key, so
 * destroyItem removes that view and isViewFromObject compares by identity.
 */
package com.nornetia.ui.presentation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Shows the pages of a HPresentationPagesFactory in a ViewPager; each page's view is tagged with
 * HPresentationPagesFactory.getPageTagName(position).
 */
public class HPresentationPagerAdapter extends PagerAdapter {

    private final HPresentationPagesFactory mPagesFactory;
    private final Activity mActivity;

    public HPresentationPagerAdapter(HPresentationPagesFactory pagesFactory, Activity activity) {
        mPagesFactory = pagesFactory;
        mActivity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPagesFactory.createPage(mActivity, container, position);
        page.setTag(HPresentationPagesFactory.getPageTagName(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A null factory counts as 0 pages, so the pager stays empty.
        return mPagesFactory == null ? 0 : mPagesFactory.size();
    }
}
