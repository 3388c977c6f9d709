package com.nornetia;

import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.booking.BookingScheduleFragment;
import com.nornetia.ui.communication.CommunicationFragment;
import com.nornetia.ui.dashboard.DashboardListFragment;
import com.nornetia.ui.diary.DiaryFragment;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.widget.NoSwipePager;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.UIUtils;
import com.nornetia.whitelabel.MainDefaultServices;

public class MainServices extends MainDefaultServices {

    /**
     * Pages must be added in index order 0 to 4, and each must match the index
     * convertPageIdToPageIndex returns for its menu id.
     */
    @Override
    public void setupPages(final MainActivity activity, final NoSwipePager pager, final MainActivity.BottomBarAdapter bottomBarAdapter, final long previousTimestamp, final long nextDayTimestamp) {
        BaseFragment fragment;

        //Page_0
        fragment = UIUtils.getFragmentFromViewPager(activity.getSupportFragmentManager(), pager, 0);
        // Reuse the fragment the pager already holds at this index, so no duplicate is added;
        // otherwise create a new one.
        bottomBarAdapter.addFragments(fragment == null ? DashboardListFragment.newInstance() : fragment);

        //Page_1
        fragment = UIUtils.getFragmentFromViewPager(activity.getSupportFragmentManager(), pager, 1);
        bottomBarAdapter.addFragments(fragment == null ? BookingScheduleFragment.newInstance(BookingScheduleFragment.createBundle()) : fragment);

        //Page_2
        fragment = UIUtils.getFragmentFromViewPager(activity.getSupportFragmentManager(), pager, 2);
        bottomBarAdapter.addFragments(fragment == null ? GenericItemsListFragment.newInstance(GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("programs"), activity.getString(R.string.main_menu_item_programs), BuildConfig.FEATURE_BOOKING_ENABLED)) : fragment);

        //Page_3
        fragment = UIUtils.getFragmentFromViewPager(activity.getSupportFragmentManager(), pager, 3);
        bottomBarAdapter.addFragments(fragment == null ? CommunicationFragment.newInstance() : fragment);

        //Page_4
        fragment = UIUtils.getFragmentFromViewPager(activity.getSupportFragmentManager(), pager, 4);
        // The diary opens on the day given by previousTimestamp.
        bottomBarAdapter.addFragments(fragment == null ? DiaryFragment.newInstance(DiaryFragment.createBundle(previousTimestamp)) : fragment);
    }

    @Override
    public int convertPageIdToPageIndex(int id) {
        if (id == R.id.navigation_dashboard) {
            return 0;
        } else if (id == R.id.navigation_booking) {
            return 1;
        } else if (id == R.id.navigation_programs) {
            return 2;
        } else if (id == R.id.navigation_exchange) {
            return 3;
        } else if (id == R.id.navigation_diary) {
            return 4;
        }
        // Any unrecognised id falls back to the dashboard page.
        return 0;
    }
}
