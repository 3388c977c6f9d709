/*
 * Edits the text of an existing news-feed post or comment, with mention suggestions and hashtag
 * highlighting in the message field. The extras always carry the marshalled post, and the
 * marshalled comment only when a comment is being edited; the comment's presence switches the
 * screen into comment mode. While the user types, the mention library calls onQueryReceived, which
 * asks the hosted AuthorMentionsListFragment to load matches; the results come back through
 * onReceiveMentionsSuggestion and show or hide the suggestions container. Saving compares the
 * current text with the original, and when it has changed and the network is available, closes the
 * screen and queues a background update job. Leaving with unsaved changes asks for confirmation
 * first.
 */
package com.nornetia.ui.newsfeed;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.newsfeed.NewsFeedJob;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.newsfeed.NewsFeed;
import com.nornetia.model.newsfeed.NewsFeedComment;
import com.nornetia.model.newsfeed.NewsFeedContentPost;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserAccountType;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.ButtonNewsfeedPublisher;
import com.nornetia.ui.widget.hashtaghelper.HashTagHelper;
import com.nornetia.ui.widget.mention.AuthorMentionSpanFactory;
import com.nornetia.ui.widget.mention.ExtendMentionsEditText;
import com.nornetia.ui.widget.mention.MentionSuggestionsResultListener;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.Defines;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class NewsFeedUpdateActivity extends BaseActivity implements QueryTokenReceiver,
        SuggestionsResultListener, SuggestionsVisibilityManager, MentionSuggestionsResultListener {

    private static final String TAG = LogUtils.makeLogTag(NewsFeedUpdateActivity.class);

    // the bucket used for mention suggestions
    private final static String BUCKET = "people-network";

    private static final String BUNDLE_KEY_NEWSFEED_COMMENT = "comment";
    private static final String BUNDLE_KEY_NEWSFEED_POST = "post";

    /**
     * Assigned in onCreate to the new or restored fragment; each use checks that the referent is
     * still there.
     */
    private WeakReference<AuthorMentionsListFragment> mMentionsListFragment;

    private NewsFeed mNewsFeed = null;
    private NewsFeedComment mNewsFeedComment = null;
    private HashTagHelper mTextHashTagHelper;
    private MenuItem mItemMenuSave;
    /**
     * Bottom edge, in pixels, of the window's visible frame, refreshed on every layout pass so
     * that sizing the suggestions list takes the on-screen keyboard into account.
     */
    private int mCurrentHeightSpaceAvailable;
    /**
     * The text shown when the screen opened; isTextChange compares the current text against it.
     */
    private String mOriginalMessage;
    /**
     * Stays true unless a comment arrives in the extras. It selects the length limit, the
     * subtitle, the original message and the save path.
     */
    private boolean mIsPostUpdating = true;
    /**
     * Whether the last ACTION_DOWN landed on the suggestions container or within 16dp above or
     * below it; a drag that began there is passed through to the list.
     */
    private boolean mIsMentionsContainerTouchDownDone;
    /**
     * Index into Defines.SUPPORTED_LANGUAGES. It starts at 0 and changes only through the language
     * dialog.
     */
    private int mCurrentLanguage = 0;

    View mRootView;
    ExtendMentionsEditText mMessageEditText;
    FrameLayout mMentionsContainer;
    ButtonNewsfeedPublisher mPublisherButton;

    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

    /**
     * Gives club id -1 and not a manager, the same values onCreate falls back to when those keys
     * are absent.
     */
    public static Bundle createBundle(NewsFeed newsFeed) {
        return createBundle(newsFeed, -1L, false);
    }

    /**
     * Builds the extras for updating a post.
     *
     * @param newsFeed      the newsfeed to update
     * @param clubId        the club id father of newsfeed
     * @param isClubManager the current logged in user is a club manager
     */
    private static Bundle createBundle(NewsFeed newsFeed, long clubId, boolean isClubManager) {
        Bundle bundle = new Bundle();
        bundle.putByteArray(BUNDLE_KEY_NEWSFEED_POST, ParcelableUtils.marshall(newsFeed));
        // Read back in onCreate and passed to AuthorMentionsListFragment.newInstance.
        bundle.putLong("club_id", clubId);
        bundle.putBoolean("is_club_manager", isClubManager);
        return bundle;
    }

    /**
     * The post is marshalled as well because onCreate always unmarshalls it; in comment mode its
     * id is still used for mention loading and for the update job.
     */
    public static Bundle createBundle(NewsFeed newsFeed, NewsFeedComment newsFeedComment) {
        return createBundle(newsFeed, newsFeedComment, -1L, false);
    }

    /**
     * Builds the extras for updating a comment.
     *
     * @param newsFeed        the newsfeed to update
     * @param newsFeedComment the comment to update
     * @param clubId          the club id
     * @param isClubManager   the current logged in user is a club manager
     */
    private static Bundle createBundle(NewsFeed newsFeed, NewsFeedComment newsFeedComment, long clubId, boolean isClubManager) {
        Bundle bundle = new Bundle();
        bundle.putByteArray(BUNDLE_KEY_NEWSFEED_COMMENT, ParcelableUtils.marshall(newsFeedComment));
        bundle.putByteArray(BUNDLE_KEY_NEWSFEED_POST, ParcelableUtils.marshall(newsFeed));
        bundle.putLong("club_id", clubId);
        bundle.putBoolean("is_club_manager", isClubManager);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        Intent intent = new Intent(MyApplication.getInstance(), NewsFeedUpdateActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the text from getTagsText so that onRestoreInstanceState can put it back with
        // setTagsText, the same pair used for the original message.
        outState.putString("mMessageEditText", mMessageEditText.getTagsText());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mMessageEditText.setTagsText(savedInstanceState.getString("mMessageEditText"), false);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = findViewById(R.id.root);
        mMessageEditText = findViewById(R.id.message);
        mMentionsContainer = findViewById(R.id.mentions_container);
        mPublisherButton = findViewById(R.id.publisher);

        Bundle bundle = getIntent().getExtras();
        // The comment key alone decides the mode; the post is unmarshalled in both modes.
        if (bundle.containsKey(BUNDLE_KEY_NEWSFEED_COMMENT)) {
            mNewsFeedComment = ParcelableUtils.unmarshall(bundle.getByteArray(BUNDLE_KEY_NEWSFEED_COMMENT), NewsFeedComment.CREATOR);
            mIsPostUpdating = false;
        }
        long clubId = bundle.getLong("club_id", -1L);
        boolean isClubManager = bundle.getBoolean("is_club_manager", false);
        mNewsFeed = ParcelableUtils.unmarshall(bundle.getByteArray(BUNDLE_KEY_NEWSFEED_POST), NewsFeed.CREATOR);
        setTitle(getString(R.string.news_feed_post_title));
        setSubtitle(mIsPostUpdating ? getString(R.string.news_feed_post_update_subtitle) : getString(R.string.news_feed_post_comment_update_subtitle));

        // Posts allow up to 5000 characters and comments up to 1000.
        mMessageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mIsPostUpdating ? 5000 : 1000)});

        mMessageEditText.setSpanFactory(new AuthorMentionSpanFactory(true));

        addBackActionToolbar(R.drawable.ic_up_tb);

        mTextHashTagHelper = HashTagHelper.Creator.create(true, ContextCompat.getColor(this, R.color.hashtag), null);
        mTextHashTagHelper.handle(mMessageEditText);
        // Every change to the text re-evaluates whether the save menu item is visible.
        mMessageEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence r, int start, int lengthBefore, int lengthAfter) {
                updatePublishAction();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // While suggestions are showing, a reported key press only hides them and is consumed; in
        // every other case the press is passed on.
        mMessageEditText.setKeyPressedListener(keyPressed -> {
            if (keyPressed && isDisplayingSuggestions()) {
                displaySuggestions(false);
                return true;
            }
            return false;
        });

        // The fragment is created only on a fresh start; after recreation it is found by the tag
        // it was added with.
        if (savedInstanceState == null) {
            // Held here until it is added: the weak reference alone could lose it.
            AuthorMentionsListFragment fragment = AuthorMentionsListFragment.newInstance(clubId, isClubManager);
            mMentionsListFragment = new WeakReference<>(fragment);
            addFragment(fragment, AuthorMentionsListFragment.NAME, R.id.mentions_container);
        } else {
            mMentionsListFragment = new WeakReference<>((AuthorMentionsListFragment) getFragment(AuthorMentionsListFragment.NAME));
        }

        // The guard skips the measurement once the root view or its observer is gone.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mRootView != null) {
                ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
                if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    Rect r = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    mCurrentHeightSpaceAvailable = r.bottom;
                }
            }
        });

        createPublisherButton();
        mPublisherButton.setOnClickListener(view -> {
            // The language list opens only when mMultiClicksFilter allows the click, and it starts
            // on the current selection.
            if (mMultiClicksFilter.isClickEnable()) {
                ListDialogFragment.Builder builder = new ListDialogFragment.Builder(NewsFeedUpdateActivity.this);
                mCurrentDialogFragment = new WeakReference<>(builder.setTitle(getString(R.string.language))
                        .setItems(Defines.SUPPORTED_LANGUAGES)
                        .setCurrentSelection(mCurrentLanguage)
                        .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onClearClick() {

                            }

                            @Override
                            public void onChoiceSelected(int choice) {
                                // Choosing the language already selected does nothing; any other
                                // index updates mCurrentLanguage and the button label.
                                if (choice != mCurrentLanguage) {
                                    refreshMessageByLanguage(choice);
                                }
                            }
                        })
                        .create());
            }
        });
        // In post mode the content is cast to NewsFeedContentPost to read its message; in comment
        // mode the comment's message is used. Setting this text fires the watcher, and
        // updatePublishAction ignores it until the menu exists.
        mOriginalMessage = mIsPostUpdating ? ((NewsFeedContentPost) mNewsFeed.content).message : mNewsFeedComment.message;
        mMessageEditText.setTagsText(mOriginalMessage, false);
        mMessageEditText.setQueryTokenReceiver(this);
        mMessageEditText.setSuggestionsVisibilityManager(this);

        // Leads to setupView, which focuses the field, puts the cursor at the end and shows the
        // keyboard.
        runSetupViewHandler();
    }

    @Override
    protected void setupView() {
        mMessageEditText.requestFocus();
        mMessageEditText.setSelection(mMessageEditText.getText().length());
        UIUtils.showKeyboard(mMessageEditText, this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_newsfeed_update;
    }

    @Override
    protected int getDropshadowBackground() {
        return R.drawable.view_dropshadow;
    }

    private void createPublisherButton() {
        // Only NORNETIA accounts get the language picker, and save sends a language only for them.
        if (User.getLoggedUser().accountType == UserAccountType.NORNETIA) {
            // The button label comes from the current language index, so the first entry is shown
            // at start.
            mPublisherButton.setLanguage(Defines.SUPPORTED_LANGUAGES[mCurrentLanguage]);
            mPublisherButton.setVisibility(View.VISIBLE);
        }
    }

    private void refreshMessageByLanguage(int index) {
        mCurrentLanguage = index;
        mPublisherButton.setLanguage(Defines.SUPPORTED_LANGUAGES[mCurrentLanguage]);
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        List<String> buckets = Collections.singletonList(BUCKET);
        if (mMentionsListFragment != null && mMentionsListFragment.get() != null) {
            mMentionsListFragment.get().loadData(getClubIdForMention(), mNewsFeed.id, queryToken, this);
        }
        return buckets;
    }

    /**
     * Returns the clubId to be used by the mention engine in ui context.
     *
     * @return the club id
     */
    private long getClubIdForMention() {
        // Stays -1 unless the author of the item being edited is a ClubPreview. For example, a
        // comment written by a club with id 42 gives 42, while a post written by a user gives -1.
        long clubId = -1;
        if (mNewsFeedComment != null) {
            // updating a comment
            if (mNewsFeedComment.author instanceof ClubPreview) {
                clubId = mNewsFeedComment.author.id;
            }
        } else {
            // updating a post
            if (mNewsFeed.author instanceof ClubPreview) {
                clubId = mNewsFeed.author.id;
            }
        }
        return clubId;

    }

    @Override
    public void onReceiveMentionsSuggestion(SuggestionsResult suggestions) {
        onReceiveSuggestionsResult(suggestions, BUCKET);
    }

    @Override
    public void onReceiveSuggestionsResult(SuggestionsResult result, String bucket) {
        // A null result or an empty list hides the container; a non-empty list is positioned and
        // sized against mCurrentHeightSpaceAvailable before it is shown.
        List suggestions = result != null ? result.getSuggestions() : null;
        boolean display = suggestions != null && suggestions.size() > 0;

        if (display) {
            UIUtils.computePositionAndHeightOfMentionsList(mMessageEditText, suggestions, mCurrentHeightSpaceAvailable, mMentionsContainer, true, this);
        }
        displaySuggestions(display);
    }

    /**
     * Inserts the selected mention into the message.
     *
     * @param suggestion the selected suggestion
     */
    @Override
    public void insertMention(Mentionable suggestion) {
        try {
            // If the insertion throws, the failure is logged and reported, and the suggestions
            // stay as they were.
            mMessageEditText.insertMention(suggestion);
            displaySuggestions(false);
            mMessageEditText.requestFocus();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "insertMention() failed: ", e);
            CrashlyticsUtils.log(TAG, e);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
        // Hiding the suggestions also calls cancel on the mentions fragment, when it is still
        // present.
        mMentionsContainer.setVisibility(display ? View.VISIBLE : View.GONE);
        if (!display) {
            if (mMentionsListFragment != null && mMentionsListFragment.get() != null) {
                mMentionsListFragment.get().cancel();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While suggestions are showing, a touch outside the container's exact bounds hides them
        // and is consumed. The 16dp margin only affects whether a later move passes through. For
        // example, a down 10px above the container sets the flag, yet it still falls outside the
        // exact bounds, so the suggestions hide and the event is consumed.
        if (isDisplayingSuggestions()) {

            Rect rect = new Rect();
            mMentionsContainer.getGlobalVisibleRect(rect);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Rect r = new Rect(rect);
                    r.top -= UIUtils.getDpAsPixels(16);
                    r.bottom += UIUtils.getDpAsPixels(16);
                    mIsMentionsContainerTouchDownDone = r.contains((int) ev.getRawX(), (int) ev.getRawY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move passes through only if its gesture began on or near the list;
                    // otherwise it falls through to the bounds check below.
                    if (mIsMentionsContainerTouchDownDone) {
                        return super.dispatchTouchEvent(ev);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Each up ends the gesture, so the flag is reset and the event always passes
                    // through.
                    mIsMentionsContainerTouchDownDone = false;
                    return super.dispatchTouchEvent(ev);
            }

            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                displaySuggestions(false);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return mMentionsContainer.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onBackPressed() {
        // Back goes through exit, so unsaved changes still ask for confirmation.
        exit();
    }

    @Override
    public void exit() {
        if (isDisplayingSuggestions()) {
            displaySuggestions(false);
        }
        // When the text has changed, the confirmation dialog is shown and the screen stays open
        // until the user confirms.
        if (isTextChange()) {
            exitPost();
        } else {
            UIUtils.hideKeyboard(mMessageEditText, this);
            super.exit();
        }
    }

    /**
     * Checks if the text of the news feed has been changed.
     *
     * @return true if the text is changed, else false
     */
    private boolean isTextChange() {
        // A non-empty original counts as changed when the current text differs from it; an empty
        // original counts as changed only when text has been typed. For example, an original of
        // "a" with current text "a" gives false, and an empty original with current text "b" gives
        // true.
        return (!TextUtils.isEmpty(mOriginalMessage) && !mOriginalMessage.equals(mMessageEditText.getTagsText()))
                || (TextUtils.isEmpty(mOriginalMessage) && !TextUtils.isEmpty(mMessageEditText.getTagsText()));
    }

    private void exitPost() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.news_feed_cancel_update_confirmation))
                .setPositiveButtonText(getString(R.string.cancel))
                .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                .setNegativeButtonText(getString(R.string.no))
                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {

                    @Override
                    public void onPositiveClick() {
                        // Calls the base exit directly, because this class's exit would find the
                        // text still changed and show this dialog again.
                        NewsFeedUpdateActivity.super.exit();
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .create());
    }

    @Override
    public void onDestroy() {
        // Releases the helper attached to the message field in onCreate before the base teardown
        // runs.
        if (mTextHashTagHelper != null) {
            mTextHashTagHelper.unhandle();
            mTextHashTagHelper = null;
        }
        super.onDestroy();
    }

    private void updatePublishAction() {
        if (mItemMenuSave != null && mMessageEditText != null) {
            mItemMenuSave.setVisible(isPublishActionValid());
        }
    }

    /**
     * Checks whether the save action can be shown.
     *
     * @return true if the message is not empty or the news feed contains a picture
     */
    private boolean isPublishActionValid() {
        // Comments never count a picture, because isNewsFeedHasPicture requires post mode.
        return !TextUtils.isEmpty(mMessageEditText.getText()) || isNewsFeedHasPicture();
    }

    private boolean isNewsFeedHasPicture() {
        return mIsPostUpdating
                && mNewsFeed.content instanceof NewsFeedContentPost
                && ((NewsFeedContentPost) mNewsFeed.content).picture != null
                && ((NewsFeedContentPost) mNewsFeed.content).picture.size() > 0;
    }

    private void save() {
        // Unchanged text just closes the screen. Changed text while offline shows an error and
        // keeps the screen open. Changed text while online closes the screen and then queues the
        // update job, unless the formatted message is empty; an empty post is still queued when it
        // has a picture. For example, clearing a comment's whole text closes the screen without
        // queueing a job.
        if (isTextChange()) {
            if (NetworkUtils.isConnectivityAvailable()) {
                UIUtils.hideKeyboard(mMessageEditText, this);
                super.exit();
                if (mIsPostUpdating) {
                    String message = StringUtils.formatNewsFeedMessage(mMessageEditText.getTagsText());
                    if (!TextUtils.isEmpty(message) || isNewsFeedHasPicture()) {
                        // The language is sent only for NORNETIA accounts, and null otherwise.
                        MyApplication.getInstance().getJobManager().addJobInBackground(NewsFeedJob.updatePost(mNewsFeed.id, message, User.getLoggedUser().accountType == UserAccountType.NORNETIA ? Defines.SUPPORTED_LANGUAGES[mCurrentLanguage] : null));
                    }
                } else {
                    String message = StringUtils.formatNewsFeedCommentMessage(mMessageEditText.getTagsText());
                    if (!TextUtils.isEmpty(message)) {
                        MyApplication.getInstance().getJobManager().addJobInBackground(NewsFeedJob.updateComment(mNewsFeed.id, mNewsFeedComment.id, message));
                    }
                }
            } else {
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            }
        } else {
            super.exit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update_newsfeed, menu);
        // The item is looked up and updated right away, because text changes before the menu
        // existed could not set its visibility.
        mItemMenuSave = menu.findItem(R.id.menu_save);
        updatePublishAction();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
