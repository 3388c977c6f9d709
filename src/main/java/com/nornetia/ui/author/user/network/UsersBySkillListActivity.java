/*
 * Lists users who have one skill, in two tabs: everybody with the skill and, separately, followed
 * users with it. newInstance carries the Skill as a marshalled byte array, which onCreate
 * unmarshals with Skill.CREATOR and hands to the inner adapter. Each page selection is posted on
 * the default EventBus as a ViewPagerPageSelectedEvent. The page-change listener is added in
 * onCreate and removed in onDestroy.
 */
package com.nornetia.ui.author.user.network;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.Skill;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.ViewPagerPageSelectedEvent;
import com.nornetia.ui.widget.FixedFragmentStatePagerAdapter;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;
import com.nornetia.util.ParcelableUtils;

import org.greenrobot.eventbus.EventBus;

public class UsersBySkillListActivity extends BaseActivity {
	private static final String BUNDLE_KEY_USER_SKILL = "skill";

	public static Intent newInstance(Skill skill) {
		Bundle bundle = new Bundle();
		// The Skill travels as bytes, so the reader must unmarshal it with Skill.CREATOR, as
		// onCreate does.
		bundle.putByteArray(BUNDLE_KEY_USER_SKILL, ParcelableUtils.marshall(skill));
		Intent intent = new Intent(MyApplication.getInstance(), UsersBySkillListActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	ViewPager mViewPager;
	SlidingTabLayout mSlidingTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = findViewById(R.id.pager);
		mSlidingTabs = findViewById(R.id.sliding_tabs);
		Bundle bundle = this.getIntent().getExtras();
		Skill skill = ParcelableUtils.unmarshall(bundle.getByteArray(BUNDLE_KEY_USER_SKILL), Skill.CREATOR);

		setTitle(getString(R.string.skill));
		// The skill's text is used as the subtitle, under a fixed "skill" title.
		setSubtitle(skill.getText());
		final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), skill);
		// With only two pages, a limit of 2 keeps both fragments retained.
		mViewPager.setOffscreenPageLimit(2);
		mSlidingTabs.setCustomTabView(R.layout.sliding_tab_text, android.R.id.text1);
		mSlidingTabs.setDistributeEvenly(true);
		mViewPager.addOnPageChangeListener(mViewPagerOnPageChangeListener);
		mViewPager.setAdapter(viewPagerAdapter);
		mSlidingTabs.setViewPager(mViewPager);

		addBackActionToolbar();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_generic_tabs;
	}

	@Override
	protected void onDestroy() {
		// This guards against mViewPager being null if onCreate ended before assigning it.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mViewPagerOnPageChangeListener);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private final ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The posted position uses the same indices (0 or 1) that each page receives as the
			// first argument of its createBundle.
			EventBus.getDefault().post(new ViewPagerPageSelectedEvent(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	class ViewPagerAdapter extends FixedFragmentStatePagerAdapter {
		private final Skill mSkill;

		ViewPagerAdapter(FragmentManager fm, Skill skill) {
			super(fm);
			mSkill = skill;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = UsersBySkillListFragment.newInstance(
						UsersBySkillListFragment.createBundle(0, mSkill));
					break;
				case 1:
					fragment = FollowingBySkillListFragment.newInstance(
						FollowingBySkillListFragment.createBundle(1, mSkill));
					break;
			}
			return fragment;
		}

		@Override
		public String getPageTitle(int position) {
			switch (position) {
				case 0:
					return MyApplication.getInstance().getString(R.string.everybody);
				case 1:
					return MyApplication.getInstance().getString(R.string.following);
			}
			return null;
		}

		@Override
		public int getCount() {
			// The count is fixed at 2, matching the two cases in getItem and getPageTitle.
			return 2;
		}
	}
}
