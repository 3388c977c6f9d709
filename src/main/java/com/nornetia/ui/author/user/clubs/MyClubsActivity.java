/*
 * Shows the user's clubs in a tabbed pager, with a second "clubs near" tab that appears only when
 * a remote setup flag is on. The same flag decides both the adapter's page count and whether the
 * tab strip is shown, so with the flag off there is one page and no visible tabs. The menu search
 * item opens the club search screen, and a multi-click filter gates item handling.
 */
package com.nornetia.ui.author.user.clubs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.search.SearchActivity;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.FixedFragmentStatePagerAdapter;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;
import com.nornetia.util.UIUtils;

public class MyClubsActivity extends BaseActivity {

    ViewPager mViewPager;

    SlidingTabLayout mSlidingTabs;

    private MenuItem mItemMenuSearch;

    /**
     * Shared by every menu item click; when isClickEnable returns false, the item is passed to
     * super instead of being handled here.
     */
    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

    public static Intent newInstance() {
        return new Intent(MyApplication.getInstance(), MyClubsActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_my_clubs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.pager);
        mSlidingTabs = findViewById(R.id.sliding_tabs);

        setTitle(getString(R.string.main_menu_item_my_clubs));

        MyClubsActivity.ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mSlidingTabs.setCustomTabView(R.layout.sliding_tab_text, android.R.id.text1);
        mSlidingTabs.setDistributeEvenly(true);
        mViewPager.setAdapter(viewPagerAdapter);
        mSlidingTabs.setViewPager(mViewPager);
        // Reads the same flag as getCount: off gives one page and no tab strip, on gives two pages
        // with tabs.
        mSlidingTabs.setVisibility(RemoteSetup.getSetup().getBooleanParam("FEATURE_CLUBS_LIST_AROUND_ME_ENABLED") ? View.VISIBLE : View.GONE);

        setDropshadowVisibility(false);

        addBackActionToolbar(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_club_network, menu);

        mItemMenuSearch = menu.findItem(R.id.menu_search);
        // The search item is inflated and then hidden right away, so it is not shown when the menu
        // appears.
        mItemMenuSearch.setVisible(false);

        // Returns the base result rather than true, so whether the menu is displayed follows
        // BaseActivity.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mMultiClicksFilter.isClickEnable()) {
            if (item.getItemId() == R.id.menu_search) {
                // Opens a club search seeded with the bundle from ClubsListBySearchFragment, using
                // the fade transition from UIUtils.
                UIUtils.startActivityFade(this, SearchActivity.newInstance(SearchActivity.SearchType.CLUB, ClubsListBySearchFragment.createBundle()));
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and stateless; the page count is read from the remote setup on every call, not
     * stored.
     */
    static class ViewPagerAdapter extends FixedFragmentStatePagerAdapter {
        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // For example, with the flag off the count is 1, so only position 0 (my clubs) is ever
            // requested.
            return RemoteSetup.getSetup().getBooleanParam("FEATURE_CLUBS_LIST_AROUND_ME_ENABLED") ? 2 : 1;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return MyClubsListFragment.newInstance();
                case 1:
                    // Only reached when getCount returned 2, which means the around-me flag is on.
                    return ClubsNearListFragment.newInstance();
            }
            return null;
        }

        @Override
        public String getPageTitle(int position) {
            switch (position) {
                case 0:
                    return MyApplication.getInstance().getString(R.string.my_clubs);
                case 1:
                    return MyApplication.getInstance().getString(R.string.clubs_near);
            }
            return null;
        }
    }
}
