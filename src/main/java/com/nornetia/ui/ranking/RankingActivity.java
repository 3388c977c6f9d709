/*
 * Shows a tabbed ranking screen. Callers build an extras Bundle with one of the createBundle
 * overloads and wrap it with newInstance. onCreate reads the title, subtitle, type ordinal and
 * flags back out of that Bundle. The type and the logged user's team attachment decide the pager's
 * pages: for POINT these are general and following user rankings, plus a teams page when the user
 * has an attachment. The finish-animation flag is stored in onCreate and later chooses how
 * finishActivity closes the screen.
 */
package com.nornetia.ui.ranking;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserCompact;
import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.widget.FixedFragmentStatePagerAdapter;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

public class RankingActivity extends BaseActivity {

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_SUBTITLE = "subtitle";
    private static final String BUNDLE_KEY_TYPE = "type";
    private static final String BUNDLE_KEY_WITH_FINISH_ANIMATION = "with_finish_animation";
    private static final String BUNDLE_KEY_SELECT_TEAMS_TAB = "select_teams_tab";

    ViewPager mViewPager;
    SlidingTabLayout mSlidingTabs;

    private boolean mWithFinishAnimation;
    private boolean mSelectTeamsTab;

    public enum Type {
        POINT;

        /**
         * Maps a stored ordinal back to its constant by linear search, returning null for any int
         * with no matching constant, such as 5.
         */
        static Type fromInteger(int type) {
            for (Type t : Type.values()) {
                if (t.ordinal() == type) {
                    return t;
                }
            }
            return null;
        }
    }

    public static Bundle createBundle(Type type, String title, String subtitle, long userId) {
        return createBundle(type, title, subtitle, userId, false, false);
    }

    public static Bundle createBundle(Type type, String title, long userId, boolean selectTeamsTab) {
        return createBundle(type, title, null, userId, selectTeamsTab);
    }

    public static Bundle createBundle(Type type, String title, String subtitle, long userId, boolean selectTeamsTab) {
        return createBundle(type, title, subtitle, userId, false, selectTeamsTab);
    }

    /**
     * Every public overload funnels here, and each of them passes false for withFinishAnimation.
     */
    private static Bundle createBundle(Type type, String title, String subtitle, long userId, boolean withFinishAnimation, boolean selectTeamsTab) {
        Bundle bundle = new Bundle();

        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_SUBTITLE, subtitle);
        // The type travels as its ordinal, so reordering the Type constants changes which type an
        // existing bundle decodes to.
        bundle.putInt(BUNDLE_KEY_TYPE, type.ordinal());
        bundle.putLong("user_id", userId);
        bundle.putBoolean(BUNDLE_KEY_WITH_FINISH_ANIMATION, withFinishAnimation);
        bundle.putBoolean(BUNDLE_KEY_SELECT_TEAMS_TAB, selectTeamsTab);

        return bundle;
    }

    /**
     * Besides the id, stores a UserCompact built from the preview, marshalled to bytes under
     * "user"; the subtitle is left null.
     */
    public static Bundle createBundle(Type type, String title, UserPreview userPreview) {
        Bundle bundle = createBundle(type, title, null, userPreview.id, false);
        bundle.putByteArray("user", ParcelableUtils.marshall(new UserCompact(userPreview)));
        return bundle;
    }

    /**
     * Builds an explicit intent from the application instance and copies all entries of the bundle
     * into its extras.
     */
    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), RankingActivity.class);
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

        addBackActionToolbar();

        // Expects the activity to have been started with extras built by createBundle, since the
        // bundle is dereferenced without a check.
        Bundle bundle = getIntent().getExtras();

        setTitle(bundle.getString(BUNDLE_KEY_TITLE));
        // Bundle.getString with a default also returns the default when the stored value is null,
        // so a null subtitle from createBundle shows as an empty string.
        setSubtitle(bundle.getString(BUNDLE_KEY_SUBTITLE, ""));
        mWithFinishAnimation = bundle.getBoolean(BUNDLE_KEY_WITH_FINISH_ANIMATION, false);
        mSelectTeamsTab = bundle.getBoolean(BUNDLE_KEY_SELECT_TEAMS_TAB, false);

        Type type = Type.fromInteger(bundle.getInt(BUNDLE_KEY_TYPE));

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), type);
        mViewPager.setAdapter(viewPagerAdapter);
        // Keeps every page alive offscreen, so switching tabs does not recreate the list
        // fragments.
        mViewPager.setOffscreenPageLimit(viewPagerAdapter.getCount());
        mSlidingTabs.setCustomTabView(R.layout.sliding_tab_text, android.R.id.text1);
        mSlidingTabs.setDistributeEvenly(true);
        mSlidingTabs.setViewPager(mViewPager);

        // Index 2 is the teams page, which exists only when the user has a team attachment (count
        // 3); for example, selectTeamsTab true without an attachment opens page 0.
        mViewPager.setCurrentItem(mSelectTeamsTab && User.getLoggedUser().hasTeamAttachment() ? 2 : 0);
        setDropshadowVisibility(false);


    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Picks the closing transition from the flag saved in onCreate.
     */
    @Override
    protected void finishActivity() {
        if(mWithFinishAnimation) {
            UIUtils.finishActivityLeftToRight(this);
        } else {
            UIUtils.finishActivity(this);
        }
    }

    /**
     * The page count depends on the logged user at the moment getCount is called, not only on the
     * type fixed at construction.
     */
    static class ViewPagerAdapter extends FixedFragmentStatePagerAdapter {

        private final Type mType;

        ViewPagerAdapter(FragmentManager fragmentManager, Type type) {
            super(fragmentManager);
            this.mType = type;
        }

        @Override
        public int getCount() {
            switch (mType) {
                case POINT:
                    // The third page, teams, is added only for users with a team attachment,
                    // giving 3 pages instead of 2.
                    return User.getLoggedUser().hasTeamAttachment() ? 3 : 2;
            }
            return 0;
        }

        @Override
        public Fragment getItem(int i) {

            // Positions map 0 to general, 1 to following and 2 to teams rankings; any other
            // position, or a type other than POINT, falls through to null.
            switch (i) {

                case 0:
                    if (mType == Type.POINT) {
                        return PointUsersRankingListFragment.newInstance(PointUsersRankingListFragment.createBundle(PointUsersRankingListFragment.Type.GENERAL));
                    }
                    break;
                case 1:
                    if (mType == Type.POINT) {
                        return PointUsersRankingListFragment.newInstance(PointUsersRankingListFragment.createBundle(PointUsersRankingListFragment.Type.FOLLOWING));
                    }
                    break;
                case 2:
                    if (mType == Type.POINT) {
                        return PointTeamsRankingListFragment.newInstance(PointTeamsRankingListFragment.createBundle());
                    }
                    break;
            }

            return null;
        }

        @Override
        public String getPageTitle(int position) {

            // Titles follow the same positions as getItem, so the tab labels line up with the
            // fragments shown.
            switch (position) {

                case 0:
                    if (mType == Type.POINT) {
                        return MyApplication.getInstance().getString(R.string.general);
                    }
                    break;
                case 1:
                    if (mType == Type.POINT) {
                        return MyApplication.getInstance().getString(R.string.following);
                    }
                    break;
                case 2:
                    if (mType == Type.POINT) {
                        return MyApplication.getInstance().getString(R.string.teams);
                    }
                    break;
            }

            return null;
        }

    }

}
