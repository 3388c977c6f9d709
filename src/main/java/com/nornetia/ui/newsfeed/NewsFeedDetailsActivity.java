/*
 * Shows the details of one news-feed entry by hosting a single NewsFeedDetailsFragment, built
 * either from an entry id or from a marshalled entry plus its list position. The createBundle
 * overloads write the extras that onCreate reads back, and newInstance wraps them in an intent. On
 * creation it posts a CloseActivitiesEvent carrying its own unique id, and onEvent closes any
 * other instance that receives it, so only the newest one stays open. Touch events are offered to
 * the hosted fragment first, through a weak reference, before normal dispatch.
 */
package com.nornetia.ui.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.newsfeed.NewsFeed;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.ParcelableUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsFeedDetailsActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(NewsFeedDetailsActivity.class);
    private static final String NAME = "NewsFeedDetailsActivity";

    /**
     * Set in onCreate on every creation: to the new fragment on a fresh start, or to the fragment
     * found by tag after recreation. The referent can therefore be null, which dispatchTouchEvent
     * checks before each use.
     */
    private WeakReference<BaseFragment> mNewsFeedCurrentFragment;

    public static final String BUNDLE_KEY_NEWSFEED_ID = "newsfeed_id";
    public static final String BUNDLE_KEY_GO_TO_BOTTOM_LIST = "go_to_bottom_list";
    public static final String BUNDLE_KEY_SHOW_KEYBOARD = "show_keyboard";
    public static final String BUNDLE_KEY_NAME = "_name";
    public static final String BUNDLE_KEY_ID = "_id";
    public static final String BUNDLE_KEY_IS_USER = "is_user";
    public static final String BUNDLE_KEY_TRAINING_IN_PROGRESS = "training_in_progress";
    public static final String BUNDLE_KEY_HASH_TAG = "hashtag";

    /**
     * Because this bundle holds BUNDLE_KEY_NEWSFEED_ID, onCreate takes the id branch and builds
     * the fragment from the id and comment id.
     */
    public static Bundle createBundle(String newsfeedId, String newsfeedCommentId, boolean goToBottomList, long notifId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_NEWSFEED_ID, newsfeedId);
        bundle.putString("newsfeed_comment_id", newsfeedCommentId);
        bundle.putLong("notif_id", notifId);
        bundle.putBoolean(BUNDLE_KEY_GO_TO_BOTTOM_LIST, goToBottomList);
        return bundle;
    }

    /**
     * Carries no comment id or go-to-bottom flag, so onCreate reads them back as null and false.
     */
    public static Bundle createBundle(String newsfeedId, long notifId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_NEWSFEED_ID, newsfeedId);
        bundle.putLong("notif_id", notifId);
        return bundle;
    }

    /**
     * Carries no id, so onCreate takes the marshalled branch and rebuilds the entry with
     * NewsFeed.CREATOR. An empty name or comment id is left out, so onCreate's defaults ("" and
     * null) apply and the title falls back to the news-feed menu string.
     */
    public static Bundle createBundle(String name, int newsfeedListPosition, NewsFeed newsfeed, String newsfeedCommentId, boolean goToBottomList, boolean showKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_GO_TO_BOTTOM_LIST, goToBottomList);
        bundle.putBoolean(BUNDLE_KEY_SHOW_KEYBOARD, showKeyboard);
        if (!TextUtils.isEmpty(name)) {
            bundle.putString(BUNDLE_KEY_NAME, name);
        }
        if (!TextUtils.isEmpty(newsfeedCommentId)) {
            bundle.putString("newsfeed_comment_id", newsfeedCommentId);
        }
        bundle.putInt("newsfeed_list_position", newsfeedListPosition);
        bundle.putByteArray("newsfeed", ParcelableUtils.marshall(newsfeed));
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        // The intent is built on the application instance, so callers need no context of their
        // own.
        Intent intent = new Intent(MyApplication.getInstance(), NewsFeedDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        addBackActionToolbar(view -> onBackPressed());
        String name = bundle.getString(BUNDLE_KEY_NAME, "");
        // With an empty name the generic news-feed title is used.
        setTitle(TextUtils.isEmpty(name) ? getString(R.string.main_menu_item_news_feed) : name);
        setSubtitle(getString(R.string.newsfeed_details));

        // make sure that other instances of this activity are closed
        EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, new String[]{NAME}));

        boolean goToBottomList = bundle.getBoolean(BUNDLE_KEY_GO_TO_BOTTOM_LIST, false);
        boolean showKeyboard = bundle.getBoolean(BUNDLE_KEY_SHOW_KEYBOARD, false);
        String commentId = bundle.getString("newsfeed_comment_id", null);

        // The fragment is created only on a fresh start; after recreation the fragment manager
        // restores it, so adding it again would host two copies.
        if (savedInstanceState == null) {
            // When the id is present it takes precedence over any marshalled entry.
            // The fragment is held here until it is added: the weak reference alone could lose it.
            BaseFragment fragment;
            // For example, a bundle from createBundle(id, notifId) takes this branch, while one
            // from the six-argument overload takes the else branch.
            if (bundle.containsKey(BUNDLE_KEY_NEWSFEED_ID)) {
                fragment = NewsFeedDetailsFragment.newInstance(bundle.getString(BUNDLE_KEY_NEWSFEED_ID), commentId, goToBottomList, showKeyboard);
            } else {
                fragment = NewsFeedDetailsFragment.newInstance(bundle.getInt("newsfeed_list_position"),
                        ParcelableUtils.unmarshall(bundle.getByteArray("newsfeed"), NewsFeed.CREATOR),
                        commentId,
                        goToBottomList,
                        showKeyboard);
            }
            mNewsFeedCurrentFragment = new WeakReference<>(fragment);
            addFragment(fragment, NewsFeedDetailsFragment.NAME);
        } else {
            // Looks the fragment up by the same tag that addFragment used above.
            mNewsFeedCurrentFragment = new WeakReference<>((BaseFragment) getFragment(NewsFeedDetailsFragment.NAME));
        }
        setDropshadowVisibility(false);
        runSetupViewHandler();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_newsfeed_details;
    }

    @Override
    protected void setupView() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (mNewsFeedCurrentFragment != null && mNewsFeedCurrentFragment.get() != null) {
                if (mNewsFeedCurrentFragment.get() instanceof NewsFeedDetailsFragment) {
                    if (((NewsFeedDetailsFragment) mNewsFeedCurrentFragment.get()).dispatchTouchEvent(ev)) {
                        return true;
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "dispatchTouchEvent() failed: ", e);
            CrashlyticsUtils.log(TAG, e);
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This is the event handler for {@link CloseActivitiesEvent}
     *
     * @param event {@link CloseActivitiesEvent}
     */
    @Subscribe
    public void onEvent(CloseActivitiesEvent event) {
        if (event.find(NAME)) {
            if (event.mUniqueId != mUniqueId) {
                LogUtils.LOGD(TAG, "CloseActivitiesEvent received:");
                exit();
            }
        }
    }

}
