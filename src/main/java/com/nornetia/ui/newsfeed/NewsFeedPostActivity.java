/*
 * Drives a compose screen for a news feed post: it reads author, club, hint, meal and photo
 * extras, then keeps a draft text, an optional emoji and an ordered photo list in sync with the
 * views. Photos come back from PhotoActivity through a PhotoProcessingJob event matched on
 * mUniqueId. Mention suggestions flow from the edit text's query tokens to an
 * AuthorMentionsListFragment and back through onReceiveSuggestionsResult. For NORNETIA accounts,
 * mMessagesByLanguageList holds one draft per supported language, indexed by mCurrentLanguage, and
 * the publisher button switches language instead of author. Publishing queues a NewsFeedJob and
 * closes the screen, and the save and restore callbacks carry the draft, emoji, photos, language
 * and author across recreation.
 */
package com.nornetia.ui.newsfeed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.newsfeed.NewsFeedJob;
import com.nornetia.jobs.photo.PhotoProcessingJob;
import com.nornetia.model.Author;
import com.nornetia.model.PhotoEditor;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.newsfeed.Emoji;
import com.nornetia.model.newsfeed.MessageByLanguage;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserAccountType;
import com.nornetia.model.user.UserPreview;
import com.nornetia.ui.adapter.ItemNewsFeedAdapter;
import com.nornetia.ui.adapter.ItemPostPictureAdapter;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.event.RefreshUserEvent;
import com.nornetia.ui.photo.PhotoActivity;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.util.LinkTouchMovementMethod;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.ButtonNewsfeedPublisher;
import com.nornetia.ui.widget.IconView;
import com.nornetia.ui.widget.hashtaghelper.HashTagHelper;
import com.nornetia.ui.widget.list.SmoothScrollLinearLayoutManager;
import com.nornetia.ui.widget.list.decoration.HSpacesItemDecoration;
import com.nornetia.ui.widget.mention.AuthorMentionSpanFactory;
import com.nornetia.ui.widget.mention.ExtendMentionsEditText;
import com.nornetia.ui.widget.mention.MentionSuggestionsResultListener;
import com.nornetia.util.ColorUtils;
import com.nornetia.util.Defines;
import com.nornetia.util.LogUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Screen for writing a news feed post as the logged user or a club, with photos, an emoji and
 * mentions. Accounts of type NORNETIA instead write one message per supported language and pick the
 * language with the publisher button.
 */
public class NewsFeedPostActivity extends BaseActivity implements ItemPostPictureAdapter.ItemPostPictureListener,
														   QueryTokenReceiver, SuggestionsResultListener, SuggestionsVisibilityManager,
														   MentionSuggestionsResultListener {

	private static final String TAG = LogUtils.makeLogTag(NewsFeedPostActivity.class);

	/**
	 * Keys used both by the launch extras built in createBundle and by the saved instance state;
	 * BUNDLE_KEY_EDIT_TEXT and BUNDLE_KEY_BASE_FILES are read from both.
	 */
	private static final String BUNDLE_KEY_IS_POST_USER_ENABLED = "is_post_user_enabled";
	private static final String BUNDLE_KEY_IS_POST_CLUB_ENABLED = "is_post_club_enabled";
	private static final String BUNDLE_KEY_IS_CURRENT_AUTHOR_USER = "is_current_author_user";
	private static final String BUNDLE_KEY_CURRENT_AUTHOR = "current_author";
	private static final String BUNDLE_KEY_CURRENT_LANGUAGE = "current_language";
	private static final String BUNDLE_KEY_EDIT_TEXT = "edit_text";
	private static final String BUNDLE_KEY_CLUB_ID_SELECTED = "club_id_selected";
	private static final String BUNDLE_KEY_HINT = "hint";
	private static final String BUNDLE_KEY_MEAL_ID = "meal_id";
	private static final String BUNDLE_KEY_MESSAGES_LANGUAGE = "messages_language";
	private static final String BUNDLE_KEY_BASE_FILES = "base_files";
	private static final String BUNDLE_KEY_BASE_FILE_PATH = "base_file_path";

	/**
	 * Read from the extras; only when both flags are true does a non-NORNETIA account see the
	 * publisher button.
	 */
	private boolean mPostUserEnabled;
	private boolean mPostClubEnabled;
	/**
	 * -1 means no club; any other value, with club posting enabled, makes onCreate take the club
	 * from the logged user and replace mClub.
	 */
	private long mClubIdSelected;
	/**
	 * When non-null this is the default author, hides the emoji button, scopes the mentions list
	 * and gives the club id sent with a regular post.
	 */
	private ClubPreview mClub;
	/**
	 * Author shown in the header and offered in the publisher dialog; it is saved with a type flag
	 * because unmarshalling needs the matching CREATOR.
	 */
	private Author mCurrentAuthor;
	/**
	 * Set by sendRequest once the post job is queued; onPause then closes the screen.
	 */
	private boolean mIsPosted = false;

	// Meal Id
	private long mMealId = -1L;
	// Emoji
	protected Emoji mCurrentEmoji;
	// Photos
	protected ArrayList<PhotoEditor> mPhotosList = new ArrayList<>();
	/**
	 * Root view whose global layout listener keeps mCurrentHeightSpaceAvailable current.
	 */
	protected View mRootView;
	/**
	 * May be cleared, so each use checks get() for null before calling the fragment.
	 */
	private WeakReference<AuthorMentionsListFragment> mMentionsListFragment;

	/**
	 * One filter shared by the picture button, the publisher button, addPicture, the author name
	 * click and publishing; an action runs only when isClickEnable returns true.
	 */
	private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();
	// Picture
	private ItemPostPictureAdapter mItemPostPictureAdapter;
	private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
	private SmoothScrollLinearLayoutManager mLayoutManager;
	/**
	 * Adapter produced by the drag and drop manager around mItemPostPictureAdapter; this is what
	 * the RecyclerView receives, and destroyList releases it.
	 */
	private RecyclerView.Adapter mWrappedAdapter;
	/**
	 * True when the "user" extra has the same id as the logged user.
	 */
	private boolean mIsFromLoggedUserNewsfeed;
	/**
	 * Index into Defines.SUPPORTED_LANGUAGES and into mMessagesByLanguageList; it is restored in
	 * onCreate before the language button is set up.
	 */
	private int mCurrentLanguage = 0;
	/**
	 * The argument is only an initial capacity; onCreate adds the entries, and only for NORNETIA
	 * accounts, so for other accounts the list stays empty.
	 */
	private ArrayList<MessageByLanguage> mMessagesByLanguageList = new ArrayList<>(
			   Defines.SUPPORTED_LANGUAGES.length);
	// Bindings
	NestedScrollView mScrollView;
	View mActionBarLayout;
	CircleImageView mAvatarView;
	AppCompatTextView mAuthorNameTextView;
	ButtonNewsfeedPublisher mPublisherButton;
	protected ExtendMentionsEditText mMessageEditText;
	RecyclerView mPicturesListView;
	View mPictureButton;
	IconView mPictureButtonIcon;
	View mEmojiButton;
	IconView mEmojiButtonIcon;
	View mPostLayout;
	View mEmojiListFragment;
	FrameLayout mMentionsContainer;
	/**
	 * Null until onCreateOptionsMenu runs, which is why updatePublishAction and
	 * exitWithConfirmation check it.
	 */
	private MenuItem mItemMenuPublish;
	View mPicturesCountLayout;
	TextView mPicturesCountTextView;

	/**
	 * Bottom of the window's visible display frame in pixels, refreshed on each layout pass and
	 * used to size and place the mentions list.
	 */
	private int mCurrentHeightSpaceAvailable;
	/**
	 * True while the last ACTION_DOWN landed inside the mentions container or within 16dp above or
	 * below it; it lets the following MOVE events reach the list.
	 */
	private boolean mIsMentionsContainerTouchDownDone;
	private HashTagHelper mTextHashTagHelper;

	/**
	 * The one suggestions bucket this screen uses, both as onQueryReceived's return value and when
	 * forwarding fragment results.
	 */
	private static final String BUCKET = "people-network";

	/**
	 * Extras for a post whose author can be chosen. The author goes under "club" or "user" by its
	 * runtime type, and an Author of neither type is not stored; pass -1 as clubIdSelected for no
	 * club.
	 */
	public static Bundle createBundle(Author user, boolean isPostUserEnabled, boolean isPostClubEnabled,
									  long clubIdSelected) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(BUNDLE_KEY_IS_POST_USER_ENABLED, isPostUserEnabled);
		bundle.putBoolean(BUNDLE_KEY_IS_POST_CLUB_ENABLED, isPostClubEnabled);
		bundle.putLong(BUNDLE_KEY_CLUB_ID_SELECTED, clubIdSelected);

		if (user instanceof ClubPreview) {
			bundle.putByteArray("club", ParcelableUtils.marshall(user));
		}
		if (user instanceof UserPreview) {
			bundle.putByteArray("user", ParcelableUtils.marshall(user));
		}
		return bundle;
	}

	/**
	 * Extras with an author and a hint only; onCreate then falls back to user posting enabled,
	 * club posting disabled and no selected club.
	 */
	public static Bundle createBundle(Author user, String hint) {
		Bundle bundle = new Bundle();

		if (user instanceof ClubPreview) {
			bundle.putByteArray("club", ParcelableUtils.marshall(user));
		}
		if (user instanceof UserPreview) {
			bundle.putByteArray("user", ParcelableUtils.marshall(user));
		}
		bundle.putString(BUNDLE_KEY_HINT, hint);
		return bundle;
	}

	/**
	 * Extras for a meal post: the name becomes the initial draft text, and a meal id other than -1
	 * makes onPostNewsFeed publish through publishMeal.
	 */
	public static Bundle createBundle(long mealId, String mealName) {
		Bundle bundle = new Bundle();
		bundle.putLong(BUNDLE_KEY_MEAL_ID, mealId);
		bundle.putString(BUNDLE_KEY_EDIT_TEXT, mealName);
		return bundle;
	}

	/**
	 * The intent is built on the application instance, so it can be created without an activity at
	 * hand.
	 */
	public static Intent newInstance(Bundle bundle) {
		Intent intent = new Intent(MyApplication.getInstance(), NewsFeedPostActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The emoji is written only when set, which is why restore checks containsKey first. The text
	 * is saved through getTagsText so that setTagsText can rebuild it on restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mCurrentEmoji != null) {
			outState.putByteArray("mCurrentEmoji", ParcelableUtils.marshall(mCurrentEmoji));
		}
		outState.putString(BUNDLE_KEY_EDIT_TEXT, mMessageEditText.getTagsText());
		outState.putParcelableArrayList(BUNDLE_KEY_MESSAGES_LANGUAGE, mMessagesByLanguageList);
		outState.putInt(BUNDLE_KEY_CURRENT_LANGUAGE, mCurrentLanguage);

		outState.putParcelableArrayList(BUNDLE_KEY_BASE_FILES, mPhotosList);
		outState.putBoolean(BUNDLE_KEY_IS_CURRENT_AUTHOR_USER, mCurrentAuthor instanceof UserPreview);
		outState.putByteArray(BUNDLE_KEY_CURRENT_AUTHOR, ParcelableUtils.marshall(mCurrentAuthor));

		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs after onCreate, so the views and adapter already exist; the restored photo and language
	 * lists replace the ones onCreate built, and the restored text replaces any text from the
	 * extras.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("mCurrentEmoji")) {
			mCurrentEmoji = ParcelableUtils.unmarshall(savedInstanceState.getByteArray("mCurrentEmoji"),
													   Emoji.CREATOR);
		}
		mMessageEditText.setTagsText(savedInstanceState.getString(BUNDLE_KEY_EDIT_TEXT), false);

		mPhotosList = savedInstanceState.getParcelableArrayList(BUNDLE_KEY_BASE_FILES);
		mMessagesByLanguageList = savedInstanceState.getParcelableArrayList(BUNDLE_KEY_MESSAGES_LANGUAGE);

		// Set List Photos Adapter: even an empty restored list replaces the adapter's, so that the
		// photos picked later show
		mItemPostPictureAdapter.setData(mPhotosList, false);
		if (mPhotosList.size() > 0) {
			updatePicturesListContext(true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Binds views, resolves author and club from extras or saved state, wires the photo list with
	 * drag and drop, the mention and hashtag handling and the button listeners, and on a fresh
	 * start adds the mentions fragment.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get Views
		mRootView = findViewById(R.id.root);
		mScrollView = findViewById(R.id.scroll_view);
		mAvatarView = findViewById(R.id.avatar);
		mAuthorNameTextView = findViewById(R.id.author_name);
		mPublisherButton = findViewById(R.id.publisher);
		mMessageEditText = findViewById(R.id.message);
		mPicturesListView = findViewById(R.id.pictures_list);
		mPictureButton = findViewById(R.id.pictures_button);
		mPictureButtonIcon = findViewById(R.id.pictures_button_icon);
		mEmojiButton = findViewById(R.id.emoji_button);
		mEmojiButtonIcon = findViewById(R.id.emoji_button_icon);
		mPostLayout = findViewById(R.id.post_layout);
		mEmojiListFragment = findViewById(R.id.fragment_container);
		mActionBarLayout = findViewById(R.id.action_bar_layout);
		mMentionsContainer = findViewById(R.id.mentions_container);
		mPicturesCountLayout = findViewById(R.id.pictures_count_layout);
		mPicturesCountTextView = findViewById(R.id.pictures_count);

		// Add Nornetia Language
		if (User.getLoggedUser().accountType == UserAccountType.NORNETIA) {
			for (int i = 0; i < Defines.SUPPORTED_LANGUAGES.length; i++) {
				mMessagesByLanguageList.add(new MessageByLanguage(
						   Defines.SUPPORTED_LANGUAGES[i]));
			}
		}

		// Get extra
		Bundle extras = getIntent().getExtras();

		// Customization
		mPicturesCountTextView.setTextColor(
				   ColorUtils.isContrastActivated(
							  ColorUtils.getThemeAccent1Color(
										 this), Color.WHITE, this) ?
							  ContextCompat.getColor(this, R.color.text_9_color) :
							  Color.WHITE);

		// Defaults apply when the bundle lacks the keys, as with the hint and meal bundles: user
		// posting on, club posting off, no selected club.
		mPostUserEnabled = extras.getBoolean(BUNDLE_KEY_IS_POST_USER_ENABLED, true);
		mPostClubEnabled = extras.getBoolean(BUNDLE_KEY_IS_POST_CLUB_ENABLED, false);
		mClubIdSelected = extras.getLong(BUNDLE_KEY_CLUB_ID_SELECTED, -1);

		// A "club" extra sets mClub directly, while a "user" extra is only compared by id with the
		// logged user.
		if (extras.containsKey("club")) {
			mClub = ParcelableUtils.unmarshall(extras.getByteArray("club"), ClubPreview.CREATOR);
		}
		if (extras.containsKey("user")) {
			UserPreview userPreview = ParcelableUtils.unmarshall(extras.getByteArray("user"), UserPreview.CREATOR);
			mIsFromLoggedUserNewsfeed = userPreview.id == User.getLoggedUser().id;
		}

		// Use the selected club of the logged user when club posting is enabled
		if (mPostClubEnabled && mClubIdSelected != -1) {
			// This replaces any club passed under "club" in the extras.
			mClub = User.getLoggedUser().getClub(mClubIdSelected);
		}
		// On recreation the saved author and language win over the ones rebuilt from the extras,
		// so a publisher or a language picked in the dialog survives.
		if (savedInstanceState != null) {
			mCurrentLanguage = savedInstanceState.getInt(BUNDLE_KEY_CURRENT_LANGUAGE);
			if (savedInstanceState.getBoolean(BUNDLE_KEY_IS_CURRENT_AUTHOR_USER)) {
				mCurrentAuthor = ParcelableUtils.unmarshall(savedInstanceState.getByteArray(BUNDLE_KEY_CURRENT_AUTHOR),
															UserPreview.CREATOR);
			} else {
				mCurrentAuthor = ParcelableUtils.unmarshall(savedInstanceState.getByteArray(BUNDLE_KEY_CURRENT_AUTHOR),
															ClubPreview.CREATOR);
			}
		} else {
			// Fresh start: post as the club when there is one, otherwise as the logged user.
			mCurrentAuthor = mClub == null ? User.getLoggedUser() : mClub;
		}

		// Lets clickable spans set on the author name receive taps.
		mAuthorNameTextView.setMovementMethod(new LinkTouchMovementMethod());

		// Title
		setTitle(getTitleText());
		setSubtitle(getSubTitleText());
		// LengthFilter truncates input, typing or paste alike, once the field would exceed 5000
		// characters.
		mMessageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
		mMessageEditText.setSpanFactory(new AuthorMentionSpanFactory(true));

		// Back
		addBackActionToolbar(R.drawable.ic_close_tb, v -> onBackPressed());

		if (extras.containsKey(BUNDLE_KEY_HINT)) {
			mMessageEditText.setHint(extras.getString(BUNDLE_KEY_HINT));
		}
		// Prefills the draft, for example with a meal name; on recreation onRestoreInstanceState
		// later overwrites it with the saved text.
		if (extras.containsKey(BUNDLE_KEY_EDIT_TEXT)) {
			mMessageEditText.setTagsText(extras.getString(BUNDLE_KEY_EDIT_TEXT), false);
		}

		// -1 means a regular post rather than a meal post.
		mMealId = extras.getLong(BUNDLE_KEY_MEAL_ID, -1);
		// Photos
		// created adapter
		mItemPostPictureAdapter = new ItemPostPictureAdapter(mUniqueId,
															 this,
															 mPhotosList,
															 this);
		// RecyclerViewDragDropManager
		mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
		// Shadow drawn under the item being dragged; the cast requires the resource to be a
		// nine-patch.
		mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
				   (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));
		// Makes the manager ask the adapter whether an item may be dropped at a given position.
		mRecyclerViewDragDropManager.setCheckCanDropEnabled(true);

		// The RecyclerView must be given this wrapped adapter rather than mItemPostPictureAdapter
		// for dragging to work.
		mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mItemPostPictureAdapter);
		final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
		mLayoutManager = new SmoothScrollLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

		mPicturesListView.setLayoutManager(mLayoutManager);
		mPicturesListView.setAdapter(mWrappedAdapter);  // requires *wrapped* mAdapter
		mPicturesListView.setItemAnimator(animator);

		// additional decorations
		ViewCompat.setNestedScrollingEnabled(mPicturesListView, true);
		// 3dp of horizontal space between pictures.
		mPicturesListView.addItemDecoration(new HSpacesItemDecoration(UIUtils.getDpAsPixels(3)));
		// Attached after the layout manager and wrapped adapter are set on the list.
		mRecyclerViewDragDropManager.attachRecyclerView(mPicturesListView);

		// Picture Button
		mPictureButton.setOnClickListener(view -> {
			if (mMultiClicksFilter.isClickEnable()) {
				// With 10 photos or more, a tip naming the limit is shown and the picker is not
				// opened.
				if (mPhotosList.size() >= 10) {
					showTipMessage(
							   getString(R.string.news_feed_max_pictures, 10));
				} else {
					mPictureButtonIcon.callOnClick();

					UIUtils.hideKeyboard(mMessageEditText, this);
					// The picker gets mUniqueId and the current list; its output comes back
					// through the GenerateOutputFilesEvent handler, which checks the same id.
					UIUtils.startActivityFade(this,
											  PhotoActivity.newInstance(PhotoActivity.createBundle(
														 mUniqueId,
														 true,
														 mPhotosList,
														 3)));
				}
			}
		});

		// A path under this key is appended as one selected photo by addDefaultPicture.
		if (extras.containsKey(BUNDLE_KEY_BASE_FILES)) {
			addDefaultPicture(extras.getString(BUNDLE_KEY_BASE_FILES));
		}

		// The emoji picker is offered only when no club is involved.
		mEmojiButton.setVisibility(mClub == null ? View.VISIBLE : View.GONE);

		// Needs mCurrentAuthor resolved above, since it loads that author's thumbnail and name.
		refreshAuthor();

		// Colors hashtags in the message; onDestroy unhandles it.
		mTextHashTagHelper = HashTagHelper.Creator.create(true, ContextCompat.getColor(this, R.color.hashtag), null);
		mTextHashTagHelper.handle(mMessageEditText);

		// Edit Text
		mMessageEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Keeps the draft of the current language in sync on every keystroke. This relies
				// on mMessagesByLanguageList holding one entry per SUPPORTED_LANGUAGES entry,
				// which onCreate fills for NORNETIA accounts.
				if (User.getLoggedUser().accountType == UserAccountType.NORNETIA) {
					mMessagesByLanguageList.get(mCurrentLanguage).message = mMessageEditText
							   .getTagsText();
				}

				// Every edit re-evaluates whether the publish item is shown.
				updatePublishAction();
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		mMessageEditText.setQueryTokenReceiver(this);
		mMessageEditText.setSuggestionsVisibilityManager(this);
		// A key press reported while suggestions are visible hides them and is consumed by
		// returning true; otherwise false leaves the key to the edit text.
		mMessageEditText.setKeyPressedListener(keyPressed -> {
			if (keyPressed && isDisplayingSuggestions()) {
				displaySuggestions(false);
				return true;
			}
			return false;
		});

		// Publisher Button
		createPublisherButton();

		mPublisherButton.setOnClickListener(view -> {
			if (mMultiClicksFilter.isClickEnable()) {
				// NORNETIA accounts get a language list, preselected on the current language.
				if (User.getLoggedUser().accountType == UserAccountType.NORNETIA) {
					ListDialogFragment.Builder builder = new ListDialogFragment.Builder(this);

					mCurrentDialogFragment = new WeakReference<>(
							   builder.setTitle(
										  getString(R.string.language))
										  .setItems(Defines.SUPPORTED_LANGUAGES)
										  .setCurrentSelection(
													 mCurrentLanguage)
										  .setOnActionDialogSelectedListener(
													 new ListDialogFragment.OnActionDialogSelectedListener() {

														 @Override
														 public void onChoiceSelected(int position) {
															 // Picking the already active language does nothing;
															 // any other choice stores the field's text under the
															 // old language before loading the new one.
															 if (position != mCurrentLanguage) {
																 refreshMessageByLanguage(position);
															 }
														 }

														 @Override
														 public void onCancelClick() {
														 }

														 @Override
														 public void onClearClick() {
														 }
													 })
										  .create());
				} else {
					// Other accounts pick a publisher: the dialog lists the button's publisher
					// names and values, preselects the current author's id, and the chosen number
					// is turned back into an author with getAuthorFromId.
					ListDialogFragment.Builder builder = new ListDialogFragment.Builder(this);

					mCurrentDialogFragment = new WeakReference<>(
							   builder.setTitle(getString(R.string.publishers_new_post_list).replaceAll(":", ""))
										  .setItems(mPublisherButton.getPublishersName(),
													mPublisherButton.getPublishersValue())
										  .setCurrentSelection((int) mCurrentAuthor.id)
										  .setOnActionDialogSelectedListener(
													 new ListDialogFragment.OnActionDialogSelectedListener() {

														 @Override
														 public void onChoiceSelected(int position) {
															 mCurrentAuthor = mPublisherButton
																		.getAuthorFromId(position);
															 mPublisherButton.setPublisher(
																		mCurrentAuthor,
																		false);
															 // Reloads avatar and name for the new author; the
															 // button label was updated just above.
															 refreshAuthor();
														 }

														 @Override
														 public void onCancelClick() {
														 }

														 @Override
														 public void onClearClick() {
														 }
													 })
										  .create());
				}
			}
		});

		// On recreation the framework has brought back fragments: the emoji picker is removed, and
		// the existing mentions fragment is found by tag rather than added a second time.
		if (savedInstanceState != null) {
			removeFragment(NewsFeedEmojiFragment.NAME);

			mMentionsListFragment = new WeakReference<>(
					   (AuthorMentionsListFragment) getFragment(AuthorMentionsListFragment.NAME));
		} else {

			// A single file path becomes the first photo, selected now with index 1 and the same
			// path used as output.
			if (extras.containsKey(BUNDLE_KEY_BASE_FILE_PATH)) {
				if (mPhotosList == null) {
					mPhotosList = new ArrayList<>();
				}
				mPhotosList.add(new PhotoEditor(Integer.MAX_VALUE, "", extras.getString(BUNDLE_KEY_BASE_FILE_PATH)));
				mPhotosList.get(0).selectedAt = DateTime.now().getMillis();
				mPhotosList.get(0).selectedIndex = 1;
				mPhotosList.get(0).outputFilePath = extras.getString(BUNDLE_KEY_BASE_FILE_PATH);
			}

			// Shows photos from either extras key and scrolls to the last one.
			if (mPhotosList != null && mPhotosList.size() > 0) {
				mItemPostPictureAdapter.setData(mPhotosList, false);
				updatePicturesListContext(true);
			}

			// Add Mentions List, held here until it is added: the weak reference alone could lose it
			AuthorMentionsListFragment mentionsListFragment = AuthorMentionsListFragment.newInstance(mClub == null ? -1 : mClub.id,
															  mClub != null && mClub.isManager);
			// The fragment is scoped to the club id, -1 without a club, and to whether the user
			// manages that club.
			mMentionsListFragment = new WeakReference<>(mentionsListFragment);
			addFragment(mentionsListFragment,
						AuthorMentionsListFragment.NAME,
						R.id.mentions_container);
		}

		// Show action bar animation
		UIUtils.fadeInAndShowView(mActionBarLayout, 250);

		// Track the visible display height, used to place the mentions list
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			// The listener can fire late, so the root view and a live observer are checked first.
			if (mRootView != null) {
				ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
				if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
					Rect rect = new Rect();
					getWindow().getDecorView()
							   .getWindowVisibleDisplayFrame(rect);
					// The visible frame excludes what the keyboard covers, so bottom shrinks when
					// it opens; on a 1920 px tall window with an 800 px keyboard it is about 1120.
					mCurrentHeightSpaceAvailable = rect.bottom;
				}
			}
		});

		// Opens the emoji picker; this path does not go through mMultiClicksFilter.
		mEmojiButton.setOnClickListener(view -> {
			mEmojiButtonIcon.callOnClick();
			openEmojiFragment();
		});

		runSetupViewHandler();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_newsfeed_post;
	}

	@Override
	protected int getDropshadowBackground() {
		return R.drawable.view_dropshadow;
	}

	/**
	 * Focuses the message field and opens the keyboard.
	 */
	@Override
	protected void setupView() {
		mMessageEditText.requestFocus();
		UIUtils.showKeyboard(mMessageEditText, this);
	}

	/**
	 * The button shows the current language for NORNETIA accounts, otherwise the current author;
	 * for example user posting on and club posting off hides it for a regular account.
	 */
	private void createPublisherButton() {
		boolean isNornetiaAccount = User.getLoggedUser().accountType == UserAccountType.NORNETIA;
		// Shown to pick a language, or a publisher when the user may post as itself or as a club
		mPublisherButton.setVisibility(isNornetiaAccount || (mPostUserEnabled && mPostClubEnabled) ? View.VISIBLE : View.GONE);

		if (!isNornetiaAccount) {
			mPublisherButton.setPublisher(mCurrentAuthor, false);
		} else {
			mPublisherButton.setLanguage(Defines.SUPPORTED_LANGUAGES[mCurrentLanguage]);
		}
	}

	/**
	 * Resets the author to the club or the refreshed logged user, replacing any publisher picked
	 * in the dialog, and refreshes header and button.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RefreshUserEvent event) {
		LogUtils.LOGD(TAG, "RefreshUserLoggedEvent received");
		mCurrentAuthor = mClub == null ? User.getLoggedUser() : mClub;
		refreshAuthor();
		mPublisherButton.setPublisher(mCurrentAuthor, false);
	}


	// QueryTokenReceiver
	@Override
	public List<String> onQueryReceived(QueryToken queryToken) {
		// Returns the bucket at once; the fragment loads matches for the query, scoped to a club
		// when posting as one, with this activity as its result listener.
		List<String> buckets = Collections.singletonList(BUCKET);
		if (mMentionsListFragment != null && mMentionsListFragment.get() != null) {
			mMentionsListFragment.get().loadData(getClubIdForMention(), null, queryToken, this);
		}
		return buckets;
	}

	/**
	 * The current author's id when posting as a club, -1 otherwise.
	 */
	private long getClubIdForMention() {
		return mCurrentAuthor instanceof ClubPreview ? mCurrentAuthor.id
													 : -1;
	}

	@Override
	public void onReceiveMentionsSuggestion(SuggestionsResult suggestionsResult) {
		// Fragment results are handed to the library listener under the single bucket name.
		onReceiveSuggestionsResult(suggestionsResult, BUCKET);
	}

	// Implement SuggestionsResultListener
	@Override
	public void onReceiveSuggestionsResult(SuggestionsResult result, String bucket) {
		// A null result or an empty list hides the container; otherwise the container is first
		// sized and placed from the available height, then shown.
		List suggestions = result != null ? result.getSuggestions() : null;

		boolean display = suggestions != null && suggestions.size() > 0;
		if (display){
			UIUtils.computePositionAndHeightOfMentionsList(mMessageEditText,
			suggestions,
			mCurrentHeightSpaceAvailable,
			mMentionsContainer,
			true,
			this);
		}
		displaySuggestions(display);
	}

	// Clean After Mention Suggestions Clicked
	@Override
	public void insertMention(Mentionable suggestion) {
		// After the mention is inserted, the list is hidden and focus returns to the message.
		mMessageEditText.insertMention(suggestion);
		displaySuggestions(false);
		mMessageEditText.requestFocus();
	}

	// Show/Hide List Mention
	@Override
	public void displaySuggestions(boolean display) {
		// Visibility of the container is the only suggestions state; hiding it also tells the
		// fragment to cancel.
		mMentionsContainer.setVisibility(display ? View.VISIBLE : View.GONE);

		if (!display) {
			if (mMentionsListFragment != null && mMentionsListFragment.get() != null) {
				mMentionsListFragment.get().cancel();
			}
		}
	}

	// Catch onTouchEvent to close List of mentions
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Get Current Mentions List Auth component absolute position
		if (isDisplayingSuggestions()) {
			// While suggestions show, the container's bounds on screen are compared with the
			// event's raw coordinates, which are in the same screen space.
			Rect scrollBounds = new Rect();
			mMentionsContainer.getGlobalVisibleRect(scrollBounds);

			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				// The down area is widened by 16dp on each side; with the container at 400..900 px
				// and 16dp = 48 px, a down at y 930 counts. A down in that margin but outside the
				// container still reaches the bounds check below and hides the list.
				case MotionEvent.ACTION_DOWN:
					Rect topBoundsRect = new Rect(scrollBounds);
					topBoundsRect.top -= UIUtils.getDpAsPixels(16);
					topBoundsRect.bottom += UIUtils.getDpAsPixels(16);
					mIsMentionsContainerTouchDownDone =
							   topBoundsRect.contains((int) event.getRawX(),
													  (int) event.getRawY());
					break;
				// Moves pass through only after a down near the list, so its scrolling works;
				// other moves fall to the bounds check.
				case MotionEvent.ACTION_MOVE:
					if (mIsMentionsContainerTouchDownDone) {
						return super.dispatchTouchEvent(event);
					}
					break;
				// Up is always dispatched and clears the flag for the next gesture.
				case MotionEvent.ACTION_UP:
					mIsMentionsContainerTouchDownDone = false;
					return super.dispatchTouchEvent(event);
			}

			// Any other event outside the container closes the list and is consumed, so the tap
			// does not reach the view underneath.
			if (!scrollBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
				displaySuggestions(false);
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean isDisplayingSuggestions() {
		return mMentionsContainer.getVisibility() == View.VISIBLE;
	}

	// Manage Back Button
	@Override
	public void onBackPressed() {
		// Back closes the emoji picker first, then the suggestions, and only then leaves, asking
		// first when exitWithConfirmation returns true.
		UIUtils.hideKeyboard(mMessageEditText, this);
		// Is Emoji Fragment Open
		if (mEmojiListFragment.getVisibility() == View.VISIBLE) {
			closeEmojiFragment();
			updatePublishAction();
		} else if (isDisplayingSuggestions()) {
			// if suggestions are displayed, user expects a backpress to close them
			displaySuggestions(false);
		} else {
			// check if we should interrupt the user on exiting or exit silently
			if (exitWithConfirmation()) {
				AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
				mCurrentDialogFragment = new WeakReference<>(
						   builder.setContent(getConfirmationPopupMessage())
									  .setPositiveButtonText(getConfirmationPopupPositiveButtonText())
									  .setNegativeButtonText(getConfirmationPopupNegativeButtonText())
									  .setPositiveButtonTextColor(getConfirmationPopupPositiveButtonColor())
									  .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
										  @Override
										  public void onPositiveClick() {
											  // Confirmed discard: the selected photos are handed
											  // to a cleaning job before the screen exits.
											  MyApplication.getInstance()
														   .getJobManager()
														   .addJobInBackground(
																	  PhotoProcessingJob.clean(
																				 mPhotosList));
											  // Calls BaseActivity's exit directly, skipping any
											  // override of exit in this class or a subclass.
											  NewsFeedPostActivity.super.exit();
										  }

										  @Override
										  public void onNegativeClick() {
										  }

										  @Override
										  public void onCancelClick() {
										  }
									  })
									  .create());
			} else { // exit silently
				exit();
			}
		}
	}

	// Support class extends NewsFeedPostActivity
	protected String getTitleText() {
		return getString(R.string.news_feed_post_title);
	}

	private String getSubTitleText() {
		return getString(R.string.news_feed_post_add_subtitle);
	}

	// Asks for confirmation before exiting only if the publish MenuItem is visible.
	protected boolean exitWithConfirmation() {
		// Visibility follows isPublishActionValid through updatePublishAction, so an empty draft
		// with no photos exits without a dialog.
		return mItemMenuPublish != null && mItemMenuPublish.isVisible();
	}

	protected String getConfirmationPopupMessage() {
		return getString(R.string.news_feed_cancel_post_confirmation);
	}

	protected String getConfirmationPopupPositiveButtonText() {
		// The positive button discards the post, so it is labelled cancel and colored red.
		return getString(R.string.cancel);
	}

	protected int getConfirmationPopupPositiveButtonColor() {
		return ContextCompat.getColor(this, R.color.red);
	}

	protected String getConfirmationPopupNegativeButtonText() {
		return getString(R.string.no);
	}

	/**
	 * Hashtag helper and photo list are released before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		if (mTextHashTagHelper != null) {
			mTextHashTagHelper.unhandle();
			mTextHashTagHelper = null;
		}
		// Picture
		destroyList();
		super.onDestroy();
	}

	/**
	 * Releases the drag manager, detaches animator and adapter from the view, then releases the
	 * wrapped adapter; nulling the fields lets a second call skip the work.
	 */
	private void destroyList() {
		// delete dragDropManager
		if (mRecyclerViewDragDropManager != null) {
			mRecyclerViewDragDropManager.release();
			mRecyclerViewDragDropManager = null;
		}

		// delete RecyclerList
		if (mPicturesListView != null) {
			mPicturesListView.setItemAnimator(null);
			mPicturesListView.setAdapter(null);
		}
		if (mWrappedAdapter != null) {
			WrapperAdapterUtils.releaseAll(mWrappedAdapter);
			mWrappedAdapter = null;
		}
		mLayoutManager = null;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Picture
		if (mRecyclerViewDragDropManager != null) {
			// A drag still in progress is cancelled when the screen loses focus.
			mRecyclerViewDragDropManager.cancelDrag();
		}

		// Close activity if NewsfeedPost job is launched !
		if (mIsPosted) {
			// Once a post is queued, pausing closes the screen through BaseActivity's exit.
			super.exit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads avatar and name each time the screen comes back to the front.
		refreshAuthor();
	}

	/**
	 * The order matters: the field's text is stored under the old index before the index changes.
	 * With language 0 holding "Hello" and language 2 chosen, entry 0 becomes "Hello",
	 * mCurrentLanguage becomes 2 and the field shows entry 2's message.
	 */
	private void refreshMessageByLanguage(int language) {
		mMessagesByLanguageList.get(mCurrentLanguage).message = mMessageEditText.getTagsText();
		mCurrentLanguage = language;
		mPublisherButton.setLanguage(Defines.SUPPORTED_LANGUAGES[mCurrentLanguage]);
		mMessageEditText.setTagsText(mMessagesByLanguageList.get(mCurrentLanguage).message, false);
	}

	private void refreshAuthor() {
		// Loads the author's thumbnail with the author's placeholder, then redraws the name with
		// the current emoji.
		GlideUtils.loadImage(this,
							 UIUtils.getThumbnailImageUrl(
										mCurrentAuthor.getPictures()),
							 mCurrentAuthor.getThumbnailPlaceHolderResId(),
							 mAvatarView);
		formatNameWithEmoji(mCurrentEmoji);
	}

	/**
	 * The publish item is hidden while the picker is open, and back closes the picker before
	 * anything else.
	 */
	private void openEmojiFragment() {
		UIUtils.hideKeyboard(mMessageEditText, this);
		setTitle(getString(R.string.news_feed_emoji_selection_title));
		mItemMenuPublish.setVisible(false);
		addFragment(NewsFeedEmojiFragment.newInstance(mCurrentEmoji),
					NewsFeedEmojiFragment.NAME);
		UIUtils.crossFadeViews(mPostLayout, mEmojiListFragment, true);
	}

	/**
	 * Pops the picker, restores the title and post layout, and recomputes the publish item that
	 * openEmojiFragment hid.
	 */
	private void closeEmojiFragment() {
		getSupportFragmentManager().popBackStack();
		setTitle(getTitleText());

		UIUtils.crossFadeViews(mEmojiListFragment, mPostLayout, true);

		updatePublishAction();
	}

	private void updatePublishAction() {
		// Needs both the menu item and the field, since either may not exist yet during setup.
		if (mItemMenuPublish != null && mMessageEditText != null) {
			mItemMenuPublish.setVisible(isPublishActionValid());
		}
	}

	/**
	 * Hook for subclasses; this class returns true.
	 */
	protected boolean showPublisherButton(){
		return true;
	}

	protected boolean isPublishActionValid() {
		// NORNETIA accounts may publish when any language has text or a photo is attached. Other
		// accounts need text in the field or a photo.
		if (User.getLoggedUser().accountType == UserAccountType.NORNETIA) {
			// Counts languages with text, where null and "" both count as empty; messages "", "Hi"
			// and null give 1, which is enough to publish even with no photos.
			int count = 0;
			for (MessageByLanguage lngMessage : mMessagesByLanguageList) {
				count += !TextUtils.isEmpty(lngMessage.message)
						 ? 1
						 : 0;
			}
			return !(count <= 0 && mPhotosList.size() <= 0);
		}

		// Non-NORNETIA accounts check the field's current text instead of the language list.
		return !(TextUtils.isEmpty(mMessageEditText.getText()) && mPhotosList.size() <= 0);
	}

	/**
	 * Closes the activity and queues the post publication, unless 5 posts are already in progress.
	 */
	private void sendRequest() {
		if (mMultiClicksFilter.isClickEnable()) {
			// Check dataholder: with 5 posts in progress the screen stays open with its draft
			if (MyApplication.getInstance().getDataHolder().getNbPostsInProgress() >= 5) {
				showTipMessage(getString(R.string.news_feed_post_failed_max_inprogress,
										 5));
			} else {
				// Set before exit so that onPause, reached while leaving, sees the post as done.
				mIsPosted = true;

				exit();

				// Runs right after exit in the same call and reads the current draft, emoji and
				// photos.
				onPostNewsFeed();
			}
		}
	}

	/**
	 * Method to call when exiting the activity with post methods.
	 */
	protected void onPostNewsFeed(){
		// Three paths: a meal post when a meal id was given, a multilingual post for NORNETIA
		// accounts, otherwise a single text post.
		if (mMealId != -1) {
			MyApplication.getInstance()
						 .getJobManager()
						 .addJobInBackground(NewsFeedJob.publishMeal(mMessageEditText.getTagsText(), mCurrentEmoji, mPhotosList, mMealId));
		} else {
			// Post News Feed
			if (User.getLoggedUser().accountType == UserAccountType.NORNETIA) {
				// Makes sure the active language holds the field's latest text before the whole
				// list is sent.
				mMessagesByLanguageList.get(mCurrentLanguage).message = mMessageEditText.getTagsText();

				MyApplication.getInstance()
							 .getJobManager()
							 .addJobInBackground(NewsFeedJob.publishPost(mMessagesByLanguageList, mCurrentEmoji, mPhotosList));
			} else {
				// The club id is mClub's when set, else the author's when posting as a club, else
				// -1; with no mClub and a club author of id 42, 42 is sent.
				MyApplication.getInstance()
							 .getJobManager()
							 .addJobInBackground(NewsFeedJob.publishPost((mClub != null)? mClub.id :
																		  (mCurrentAuthor instanceof ClubPreview) ? mCurrentAuthor.id : -1,  mMessageEditText.getTagsText(), mCurrentEmoji, mPhotosList));
			}
		}
	}

	/**
	 * Applies the chosen emoji, or none for null, to the icon tint and author name, stores it,
	 * then closes the picker.
	 */
	public void refreshEmoji(Emoji emoji) {
		formatNameWithEmoji(emoji);

		mCurrentEmoji = emoji;
		closeEmojiFragment();
	}

	/**
	 * The icon is tinted as selected only when an emoji is set; the author name gets a click
	 * action that opens the picker through the click filter.
	 */
	private void formatNameWithEmoji(Emoji emoji) {
		// Update Emoji button
		mEmojiButtonIcon.setColorFilter(ContextCompat.getColor(this, emoji != null ? R.color.icon_1_color
																				   : R.color.tint_no_selected));

		// Update author
		ItemNewsFeedAdapter.formatNameWithEmoji(mCurrentAuthor, emoji, mAuthorNameTextView, null, view -> {
			if (mMultiClicksFilter.isClickEnable()) {
				openEmojiFragment();
			}
		}, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_post_newsfeed, menu);
		// The item is looked up here, and its visibility is set at once from the current draft.
		mItemMenuPublish = menu.findItem(R.id.menu_publish);
		updatePublishAction();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_publish:
				// Publishing goes through sendRequest, which applies the click filter and the
				// in-progress limit.
				sendRequest();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ----------------------------------- Overload for Adapter
	@Override
	public void removePicture(int position) {
		// Out-of-range positions are ignored. Each later photo's selectedIndex drops by one to
		// close the gap: indexes 1, 2, 3 with position 0 removed leave 1, 2.
		if (mPhotosList.size() > position && position >= 0) {
			mPhotosList.get(position)
					   .clearContext(true);
			int size = mPhotosList.size();
			for (int j = position + 1; j < size; j++) {
				mPhotosList.get(j).selectedIndex--;
			}
			mPhotosList.remove(position);

			// No scroll after a removal.
			updatePicturesListContext(false);
		}
	}

	@Override
	public void modifyPicture(int position) {
		// Opens the picker on the tapped photo's position within the current list.
		if (mPhotosList.size() > position && position >= 0) {
			UIUtils.startActivityFade(this, PhotoActivity.newInstance(
					   PhotoActivity.createBundle(mUniqueId,
												  true,
												  mPhotosList,
												  position,
												  3)));
		}
	}

	@Override
	public void addPicture() {
		// Opens the picker with the current list when the adapter asks to add a photo.
		if (mMultiClicksFilter.isClickEnable()) {
			UIUtils.startActivityFade(this,
									  PhotoActivity.newInstance(PhotoActivity.createBundle(mUniqueId, true, mPhotosList, 3)));
		}
	}

	private void addDefaultPicture(String filePath) {
		// A photo picked outside the picker: first selection index, output file set to the given
		// path, selected now.
		PhotoEditor selectedPhoto = new PhotoEditor();
		selectedPhoto.selectedIndex = 1;
		selectedPhoto.outputFilePath = filePath;
		selectedPhoto.selectedAt = DateTime.now().getMillis();

		mPhotosList.add(selectedPhoto);
		updatePicturesListContext(true);
	}

	/**
	 * Single refresh after any photo change: list visibility, adapter refresh, scroll to the end,
	 * icon tint, count badge and publish item.
	 */
	private void updatePicturesListContext(boolean displayLastImage) {
		mPicturesListView.setVisibility(mPhotosList.size() > 0 ? View.VISIBLE : View.GONE);
		mItemPostPictureAdapter.notifyDataSetChanged();

		// Scrolls only for 1 to 9 photos and when asked; the delayed task checks the count again,
		// since the list may have emptied in the meantime.
		if (mPhotosList.size() > 0 && mPhotosList.size() < 10 && displayLastImage) {
			mPicturesListView.postDelayed(() -> {
				if (mItemPostPictureAdapter.getItemCount() > 0) {
					mPicturesListView.smoothScrollToPosition(mItemPostPictureAdapter.getItemCount() - 1);
				}
			}, 350);
		}

		// Update ImageView Color
		mPictureButtonIcon.setColorFilter(ContextCompat.getColor(this, mPhotosList.size() > 0 ? R.color.icon_1_color
																							  : R.color.tint_no_selected));

		// INVISIBLE rather than GONE keeps the badge's space in the layout; the running animation
		// is cleared first.
		if (mPhotosList.size() <= 0) {
			mPicturesCountLayout.clearAnimation();
			mPicturesCountLayout.setVisibility(View.INVISIBLE);
		} else {
			mPicturesCountLayout.setVisibility(View.VISIBLE);
			mPicturesCountLayout.startAnimation(
					   AnimationUtils.loadAnimation(this, R.anim.anim_zoom_in_pictures_count));
			// The badge shows the photo count as text, for example "3".
			mPicturesCountTextView.setText("" + mPhotosList.size());
		}

		updatePublishAction();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PhotoProcessingJob.GenerateOutputFilesEvent event) {
		// Only successful results carrying this screen's mUniqueId are used, so output meant for
		// another screen is ignored.
		if (event.mIsSuccessful && mUniqueId == event.mUniqueId) {
			LogUtils.LOGD(TAG, "Successful to GenerateOutputFilesEvent()");

			// Set files
			mPhotosList.clear();
			// The list object is kept and its contents replaced with the generated files in their
			// returned order.
			mPhotosList.addAll(event.mFiles);

			updatePicturesListContext(true);
		}
	}
}
