/*
 * Hosts the main screen's pages in a pager that cannot be swiped, switched with the bottom
 * navigation. The white label's MainDefaultServices fills BottomBarAdapter with the pages, and the
 * navigation listener maps the chosen menu id to a page index and copies the item's title to the
 * screen. A SelectMainNavItemEvent selects an item by its menu position from elsewhere in the app.
 */
package com.nornetia.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.SelectMainNavItemEvent;
import com.nornetia.ui.widget.NoSwipePager;
import com.nornetia.whitelabel.MainDefaultServices;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen of a logged-in user: the white label's pages, one at a time, chosen with the
 * bottom navigation
 */
public class MainActivity extends BaseActivity {

    /**
     * Index of the diary among the main screen's pages
     */
    public static final int NAV_ITEM_DIARY = 4;

    /**
     * Swiping is disabled, so pages change only through the bottom navigation.
     */
    private NoSwipePager mPager;
    private BottomNavigationView mBottomNavigation;

    public static Intent newInstance(Bundle args) {
        Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
        intent.putExtras(args);
        return intent;
    }

    public static Bundle createBundle() {
        return new Bundle();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager = findViewById(R.id.main_pager);
        mBottomNavigation = findViewById(R.id.bottom_navigation);

        MainDefaultServices services = MyApplication.getInstance().getMainServices();
        BottomBarAdapter adapter = new BottomBarAdapter(getSupportFragmentManager());
        DateTime today = DateTime.now();
        // The services add the pages to the adapter. They get the current time and the start of
        // the next day in milliseconds: at 15:30 the second value is the following midnight.
        services.setupPages(this, mPager, adapter, today.getMillis(), today.plusDays(1).withTimeAtStartOfDay().getMillis());
        // Keeps every page alive off screen, so 5 pages give a limit of 4. This comes after
        // setupPages because the count is only known once the pages have been added.
        mPager.setOffscreenPageLimit(adapter.getCount() - 1);
        mPager.setAdapter(adapter);

        mBottomNavigation.setOnNavigationItemSelectedListener(item -> {
            // The services map the menu id to the page index, and the page changes without a
            // scroll animation.
            mPager.setCurrentItem(services.convertPageIdToPageIndex(item.getItemId()), false);
            setTitle(item.getTitle());
            return true;
        });
        // The listener does not run for the item selected at start, so the first title is set
        // here.
        setTitle(mBottomNavigation.getMenu().findItem(mBottomNavigation.getSelectedItemId()).getTitle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectMainNavItemEvent event) {
        // mNavItem is a menu position, not an id. Selecting its id goes through the listener
        // above, so the page and the title follow.
        mBottomNavigation.setSelectedItemId(mBottomNavigation.getMenu().getItem(event.mNavItem).getItemId());
    }

    /**
     * The pages of the main screen, in the order they are added
     */
    public static class BottomBarAdapter extends FragmentPagerAdapter {

        private final List<BaseFragment> mFragments = new ArrayList<>();

        BottomBarAdapter(FragmentManager fragmentManager) {
            // Only the page on screen is resumed; the other pages stay at most started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragments(BaseFragment fragment) {
            // The order of the calls sets each page's index.
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
