/*
 * Shows users tied to one badge in two swipeable tabs, a general list and a following list.
 * newInstance packs the badge id and name. onCreate uses the name as the subtitle and gives the id
 * to the pager adapter, which passes it, along with the page index, to each tab's fragment. Every
 * page change is posted on the default EventBus as a ViewPagerPageSelectedEvent. The same listener
 * instance is removed from the pager in onDestroy.
 */
package com.nornetia.ui.author.user.badge;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.ViewPagerPageSelectedEvent;
import com.nornetia.ui.widget.FixedFragmentStatePagerAdapter;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

public class UsersBadgeActivity extends BaseActivity {

    /**
     * Public so that other classes can read the badge id extra under the same key.
     */
    public final static String BUNDLE_KEY_BADGE_ID = "badge_id";
    private final static String BUNDLE_KEY_BADGE_NAME = "badge_name";

    ViewPager mViewPager;

    SlidingTabLayout mSlidingTabs;

    /**
     * The name becomes the screen subtitle and the id selects the badge whose users the tabs list.
     */
    public static Intent newInstance(long badgeId, String badgeName) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_BADGE_ID, badgeId);
        bundle.putString(BUNDLE_KEY_BADGE_NAME, badgeName);
        Intent intent = new Intent(MyApplication.getInstance(), UsersBadgeActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_generic_tabs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.pager);
        mSlidingTabs = findViewById(R.id.sliding_tabs);

        Bundle bundle = getIntent().getExtras();
        setTitle(getString(R.string.badge));
        // The extras are used without a null check, so this screen has to be started with an
        // intent from newInstance.
        setSubtitle(bundle.getString(BUNDLE_KEY_BADGE_NAME));

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), bundle.getLong(BUNDLE_KEY_BADGE_ID));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mSlidingTabs.setCustomTabView(R.layout.sliding_tab_text, android.R.id.text1);
        mSlidingTabs.setDistributeEvenly(true);
        // The listener is added before the adapter and tabs are attached, so it is already in
        // place for later page changes.
        mViewPager.addOnPageChangeListener(mViewPagerOnPageChangeListener);
        mViewPager.setAdapter(viewPagerAdapter);
        mSlidingTabs.setViewPager(mViewPager);

        addBackActionToolbar();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Held in a final field so that onDestroy removes exactly the instance that was added.
     */
    private final ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            // Only the new page index is published. Scroll offsets and state changes are ignored.
            EventBus.getDefault().post(new ViewPagerPageSelectedEvent(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    @Override
    protected void onDestroy() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mViewPagerOnPageChangeListener);
        }
        super.onDestroy();
    }

    /**
     * Static so that it holds no reference to the activity; the badge id is the only state it
     * keeps.
     */
    static class ViewPagerAdapter extends FixedFragmentStatePagerAdapter {
        private final long mBadgeId;

        ViewPagerAdapter(FragmentManager fm, long badgeId) {
            super(fm);
            mBadgeId = badgeId;
        }

        @Override
        public int getCount() {
            // Fixed at two, so getItem and getPageTitle are only asked for positions 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    // The page index is handed to each fragment together with the badge id.
                    return UsersBadgeListFragment.newInstance(i, mBadgeId);
                case 1:
                    return FollowingBadgeListFragment.newInstance(i, mBadgeId);
            }
            return null;
        }

        @Override
        public String getPageTitle(int position) {
            switch (position) {
                case 0:
                    return MyApplication.getInstance().getString(R.string.general);
                case 1:
                    return MyApplication.getInstance().getString(R.string.following);
            }
            return null;
        }
    }
}
