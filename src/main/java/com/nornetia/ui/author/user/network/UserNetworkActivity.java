/*
 * Shows a user's network (followers and following) or, in suggestion mode, a single list of
 * suggested users, as tabs in a ViewPager. The static createBundle overloads build the extras that
 * onCreate reads into mUserId and mIsForSuggestion. Both fields must be set before the inner
 * ViewPagerAdapter is built, because the adapter reads them to choose its page count, fragments
 * and titles. A third search tab appears only when the remote FEATURE_INVITE_FRIENDS_ENABLED flag
 * is on and the shown user is the logged-in user. A RefreshUserEvent for the same user updates the
 * title.
 */
package com.nornetia.ui.author.user.network;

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
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.RefreshUserEvent;
import com.nornetia.ui.search.SearchActivity;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.FixedFragmentStatePagerAdapter;
import com.nornetia.ui.widget.slidinglayout.SlidingTabLayout;
import com.nornetia.util.UIUtils;
import com.nornetia.util.connector.signup.FacebookConnect;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserNetworkActivity extends BaseActivity {

	private static final String BUNDLE_KEY_USER_NAME = "user_name";
	private static final String BUNDLE_KEY_USER_FOR_SUGGESTION = "user_suggestion";
	private static final String BUNDLE_KEY_USER_TO_SEARCH = "user_to_search";

	/**
	 * Extras for any user's network view. The suggestion flag is left unset, so onCreate reads it
	 * as false. toSearch asks onCreate to open on the third tab.
	 */
	public static Bundle createBundle(String userName, long userId, boolean toSearch) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_USER_NAME, userName);
		bundle.putLong("user_id", userId);
		bundle.putBoolean(BUNDLE_KEY_USER_TO_SEARCH, toSearch);
		return bundle;
	}

	/**
	 * Extras for the logged-in user's suggestion view. The stored name is not shown in this mode,
	 * because onCreate takes the title from resources instead.
	 */
	public static Bundle createBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_USER_NAME, User.getLoggedUser().getAuthorFullName());
		bundle.putLong("user_id", User.getLoggedUser().id);
		bundle.putBoolean(BUNDLE_KEY_USER_FOR_SUGGESTION, true);
		return bundle;
	}

	public static Intent newInstance(Bundle bundle) {
		Intent intent = new Intent(MyApplication.getInstance(), UserNetworkActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	ViewPager mViewPager;
	SlidingTabLayout mSlidingTabs;

	private long mUserId;
	private boolean mIsForSuggestion = false;

	private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = findViewById(R.id.pager);
		mSlidingTabs = findViewById(R.id.sliding_tabs);
		Bundle bundle = this.getIntent().getExtras();

		// The "user_id" literal is the key that both createBundle overloads write. A missing key
		// reads as 0.
		mUserId = bundle.getLong("user_id");
		mIsForSuggestion = bundle.getBoolean(BUNDLE_KEY_USER_FOR_SUGGESTION, false);
		setTitle(mIsForSuggestion ?
				getString(R.string.network_discover) :
				bundle.getString(BUNDLE_KEY_USER_NAME));
		setSubtitle(mIsForSuggestion ?
				getString(R.string.suggestions) :
				getString(R.string.network));

		final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		// The limit is 3 when the flag is on and 2 otherwise, so every page the adapter can create
		// stays alive while swiping. In suggestion mode there is only one page.
		mViewPager.setOffscreenPageLimit(RemoteSetup.getSetup().getBooleanParam("FEATURE_INVITE_FRIENDS_ENABLED") ? 3 : 2);
		mSlidingTabs.setCustomTabView(R.layout.sliding_tab_text, android.R.id.text1);
		mSlidingTabs.setDistributeEvenly(true);
		mViewPager.setAdapter(viewPagerAdapter);
		mSlidingTabs.setViewPager(mViewPager);
		// This runs after setAdapter because ViewPager needs an adapter to select a page. When the
		// shown user is not the logged-in user, the adapter has only two pages, and ViewPager
		// clamps index 2 to the last page (1).
		if ((bundle.getBoolean(BUNDLE_KEY_USER_TO_SEARCH, false)) && RemoteSetup.getSetup().getBooleanParam("FEATURE_INVITE_FRIENDS_ENABLED")) {
			mViewPager.setCurrentItem(2);
		}
		mSlidingTabs.setVisibility(mIsForSuggestion ? View.GONE : View.VISIBLE);

		setDropshadowVisibility(false);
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

	/**
	 * Results go to the Facebook connector singleton.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookConnect.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RefreshUserEvent event) {
		// Events for other users are ignored. For example, with mUserId 42, only an event whose
		// mUser.id is 42 renames the screen.
		if(mUserId == event.mUser.id) {
			setTitle(event.mUser.getAuthorFullName());
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_user_network, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The click filter is checked before the item id. The suggestion flag is forwarded so the
		// search screen matches this mode. super is still called for every item.
		if(mMultiClicksFilter.isClickEnable()
				&& item.getItemId() == R.id.menu_search_people) {
			UIUtils.startActivityFade(this, SearchActivity.newInstance(SearchActivity.SearchType.USER, UsersListBySearchFragment.createBundle(mIsForSuggestion)));
		}
		return super.onOptionsItemSelected(item);
	}

	class ViewPagerAdapter extends FixedFragmentStatePagerAdapter {
		/**
		 * Evaluated once, when the adapter is built, so mUserId must already hold the extra at
		 * that point.
		 */
		private final boolean mIsUserLogged = (mUserId == User.getLoggedUser().id);

		ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Page counts: suggestion mode gives 1; own network with the flag on gives 3; every
			// other case gives 2, for example another user's network even with the flag on.
			return mIsForSuggestion ?
					1 :
					(mIsUserLogged && RemoteSetup.getSetup().getBooleanParam("FEATURE_INVITE_FRIENDS_ENABLED") ? 3 : 2);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			// Positions follow getCount, so in suggestion mode only position 0 is requested, and
			// in network mode only 0 to 2.
			if(!mIsForSuggestion) {
				switch (position) {
					case 0:
						fragment = FollowersListFragment.newInstance(
								FollowersListFragment.createBundle(mUserId));
						break;
					case 1:
						fragment = FollowingListFragment.newInstance(
								FollowingListFragment.createBundle(mUserId));
						break;
					case 2:
						fragment = UsersExternSearchListFragment.newInstance(
								UsersExternSearchListFragment.createBundle());
						break;
				}
			} else {
				if(position == 0) {
					fragment = UsersSuggestionListFragment.newInstance(
							UsersSuggestionListFragment.createBundle(mUserId));
				}
			}
			return fragment;
		}

		@Override
		public String getPageTitle(int position) {
			// Title positions mirror getItem: 0 is followers, 1 is following, 2 is the search tab.
			if(!mIsForSuggestion) {
				if (position == 0) {
					return MyApplication.getInstance().getString(R.string.followers);
				} else if (position == 1) {
					return MyApplication.getInstance().getString(R.string.following);
				} else if (position == 2) {
					return MyApplication.getInstance().getString(R.string.research);
				}
			} else {
				if(position == 0) {
					return MyApplication.getInstance().getString(R.string.suggestions);
				}
			}
			return null;
		}
	}
}
