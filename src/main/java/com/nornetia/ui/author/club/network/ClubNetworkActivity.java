/*
 * Shows a club's network as two swipeable tabs, athletes then ranking, under a toolbar titled with
 * the club name. Callers build the extras with createBundle and wrap them in an Intent with
 * newInstance; onCreate reads them back, so the activity needs those extras to start.
 */
package com.nornetia.ui.author.club.network;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.widget.FixedFragmentStatePagerAdapter;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;

public class ClubNetworkActivity extends BaseActivity {
    private static final String BUNDLE_KEY_CLUB_NAME = "club_name";
    ViewPager mViewPager;
    SlidingTabLayout mSlidingTabs;
    private long mClubId;

    public static Bundle createBundle(String club_name, long club_id) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_CLUB_NAME, club_name);
        // This literal key must match the one read in onCreate.
        bundle.putLong("club_id", club_id);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        // Uses the application context, so the Intent holds no reference to the calling activity.
        Intent intent = new Intent(MyApplication.getInstance(), ClubNetworkActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = findViewById(R.id.pager);
        mSlidingTabs = findViewById(R.id.sliding_tabs);
        Bundle bundle = getIntent().getExtras();
        setTitle(bundle.getString(BUNDLE_KEY_CLUB_NAME));
        // Stored before the adapter is set, because the pager fragments are built from mClubId.
        mClubId = bundle.getLong("club_id");
        setSubtitle(getString(R.string.network));
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps both tabs' pages created while the user switches between them.
        mViewPager.setOffscreenPageLimit(2);
        mSlidingTabs.setCustomTabView(R.layout.sliding_tab_text, android.R.id.text1);
        mSlidingTabs.setDistributeEvenly(true);
        mViewPager.setAdapter(adapter);
        mSlidingTabs.setViewPager(mViewPager);
        addBackActionToolbar();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_generic_tabs;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    class ViewPagerAdapter extends FixedFragmentStatePagerAdapter {
        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the club id through its own bundle; positions beyond 1 are never
            // requested, because getCount returns 2.
            if (position == 0) return ClubAthletesListFragment.newInstance(ClubAthletesListFragment.createBundle(mClubId));
            else if (position == 1) return ClubUsersRankingFragment.newInstance(ClubUsersRankingFragment.createBundle(mClubId));
            return null;
        }

        @Override
        public String getPageTitle(int position) {
            if (position == 0) return MyApplication.getInstance().getString(R.string.athletes);
            else if (position == 1) return MyApplication.getInstance().getString(R.string.ranking);
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
