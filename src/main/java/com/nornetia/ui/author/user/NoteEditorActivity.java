/*
 * Shows a note in an editor screen, either editable or read-only, and hands the edited text back
 * to the caller as an activity result. A caller builds the launch intent with newInstance.
 * onCreate reads those extras into the views, the length limit, the hashtag helper and the mode
 * flag. In edit mode a text watcher keeps the character counter current, and the save menu item
 * copies the text into the result intent before closing. The private with/show/goTo methods return
 * fixed values that decide which optional behaviours are turned on.
 */
package com.nornetia.ui.author.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.widget.hashtaghelper.HashTagHelper;
import com.nornetia.util.UIUtils;

public class NoteEditorActivity extends BaseActivity {

    private static final String BUNDLE_KEY_IS_READ_ONLY = "note_is_read_only";
    /**
     * Public so that the caller can read the edited text from the result intent under this key.
     */
    public static final String BUNDLE_KEY_NOTE_CONTENT = "note_content";
    private static final String BUNDLE_KEY_NOTE_MAX_CHARS = "note_max_chars";
    private static final String BUNDLE_KEY_NOTE_MESSAGE = "note_message";
    private static final String BUNDLE_KEY_NOTE_SUBTITLE = "note_subtitle";
    private static final String BUNDLE_KEY_NOTE_TITLE = "note_title";
    private static final String BUNDLE_KEY_NOTE_WITH_HASHTAG = "note_with_hashtag";

    View mIntroLayout;

    protected AppCompatEditText mContentEditText;

    AppCompatTextView mNbCharactersTextView;

    protected AppCompatTextView mMessageTitleTextView;

    protected View mClearMessageButton;

    /**
     * Set once in onCreate; it gates the save item, the clear button, the counter watcher and
     * whether the field is enabled.
     */
    private boolean mIsReadOnly;
    /**
     * Read from the extras. It is both the LengthFilter limit and the second number shown by the
     * counter.
     */
    private int mMaxChars;
    private HashTagHelper mTextHashTagHelper;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why refreshItemsMenu checks it for null.
     */
    private MenuItem mItemMenuSave;

    /**
     * Packs every option into extras under the keys above. The intent is built from the
     * application context, so it carries no link to any calling activity.
     */
    public static Intent newInstance(String title,
                                     String subtitle,
                                     String content,
                                     String message,
                                     int maxChars,
                                     boolean withHashtag,
                                     boolean isReadOnly) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_NOTE_CONTENT, content);
        bundle.putString(BUNDLE_KEY_NOTE_TITLE, title);
        bundle.putString(BUNDLE_KEY_NOTE_SUBTITLE, subtitle);
        bundle.putString(BUNDLE_KEY_NOTE_MESSAGE, message);
        bundle.putInt(BUNDLE_KEY_NOTE_MAX_CHARS, maxChars);
        bundle.putBoolean(BUNDLE_KEY_NOTE_WITH_HASHTAG, withHashtag);
        bundle.putBoolean(BUNDLE_KEY_IS_READ_ONLY, isReadOnly);
        Intent intent = new Intent(MyApplication.getInstance(), NoteEditorActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up only after super.onCreate has returned.
        mIntroLayout = findViewById(R.id.intro_layout);
        mContentEditText = findViewById(R.id.text_content);
        mNbCharactersTextView = findViewById(R.id.nb_characters);
        mMessageTitleTextView = findViewById(R.id.message);
        mClearMessageButton = findViewById(R.id.clear_message_button);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to edit, so the screen closes right away through exit().
        if (bundle != null) {
            // A missing content or message extra becomes an empty string rather than null.
            mContentEditText.setText(bundle.getString(BUNDLE_KEY_NOTE_CONTENT, ""));
            mMessageTitleTextView.setText(bundle.getString(BUNDLE_KEY_NOTE_MESSAGE, ""));

            mIsReadOnly = bundle.getBoolean(BUNDLE_KEY_IS_READ_ONLY);

            addBackActionToolbar(v -> onBackPressed());
            setTitle(bundle.getString(BUNDLE_KEY_NOTE_TITLE, ""));
            setSubtitle(bundle.getString(BUNDLE_KEY_NOTE_SUBTITLE, ""));

            // If the max extra is absent, getInt gives 0, and a LengthFilter of 0 rejects every
            // typed character.
            mMaxChars = bundle.getInt(BUNDLE_KEY_NOTE_MAX_CHARS);
            // The filter is installed after the initial setText, so it limits later edits rather
            // than the text loaded from the extras.
            mContentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxChars)});

            if (bundle.getBoolean(BUNDLE_KEY_NOTE_WITH_HASHTAG)) {
                int color = ContextCompat.getColor(this, R.color.hashtag);
                // The helper is kept in a field so that onDestroy can detach it from the field.
                mTextHashTagHelper = HashTagHelper.Creator.create(true, color, null);
                mTextHashTagHelper.handle(mContentEditText);
            }

            if (!mIsReadOnly) {
                // Puts the cursor after the last character, e.g. at index 12 for a 12-character
                // note, so typing continues the existing text.
                if (goToEndOfContentEditText()) {
                    mContentEditText.setSelection(mContentEditText.getText().length());
                }
            }

            mClearMessageButton.setOnClickListener(v -> {
                mContentEditText.setText("");
                refreshNbCharactersSet();
            });
            // withClearMessageButton returns false, so this always evaluates to GONE.
            mClearMessageButton.setVisibility(!mIsReadOnly && withClearMessageButton() ? View.VISIBLE : View.GONE);

            if (!mIsReadOnly) {
                mContentEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        refreshNbCharactersSet();
                    }
                });

                // Called once by hand, because the watcher fires only on later changes and the
                // counter must show the initial length straight away.
                refreshNbCharactersSet();

                // Resize mode lets the window shrink above the soft keyboard so the field and
                // counter stay visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (showKeyboardOnStart()) {
                    UIUtils.showKeyboard(mContentEditText, this);
                } else {
                    UIUtils.hideKeyboard(mContentEditText, this);
                }
            } else {
                mIntroLayout.setVisibility(View.GONE);
                // Read-only mode hides the intro block and disables the field, and never attaches
                // the counter watcher.
                mContentEditText.setEnabled(false);
            }

            // On this call the menu usually does not exist yet; onCreateOptionsMenu calls this
            // again once mItemMenuSave is set.
            refreshItemsMenu();
        } else {
            exit();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_editor_note;
    }

    @Override
    protected void onDestroy() {
        // Detaches the helper from the edit text before the activity goes, and drops the
        // reference.
        if (mTextHashTagHelper != null) {
            mTextHashTagHelper.unhandle();
            mTextHashTagHelper = null;
        }
        super.onDestroy();
    }

    private void refreshItemsMenu() {
        if (mItemMenuSave != null) {
            mItemMenuSave.setVisible(!mIsReadOnly && withItemSaveMenu());
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void refreshNbCharactersSet() {
        // The count is the length of the current text, e.g. "hello" with a max of 140 passes 5 and
        // 140 to the format string.
        int nbCharacters = mContentEditText.getText().toString().length();
        mNbCharactersTextView.setText(getString(R.string.nb_characters_set, nbCharacters, mMaxChars));
        // When enabled, the clear button shows only while there is text to clear.
        if (withClearMessageButton()) {
            mClearMessageButton.setVisibility(nbCharacters > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void save() {
        // Reuses the launch intent, so the result carries all the original extras with the content
        // extra replaced by the edited text.
        Intent intent = getIntent();
        intent.putExtra(BUNDLE_KEY_NOTE_CONTENT, mContentEditText.getText().toString());
        // The result is set before exit() so that it is in place when the activity finishes.
        setResult(Activity.RESULT_OK, intent);

        exit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);

        mItemMenuSave = menu.findItem(R.id.menu_save);

        refreshItemsMenu();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // The keyboard is hidden before leaving so that it does not stay open over the
            // previous screen.
            UIUtils.hideKeyboard(mContentEditText, this);
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Allows to display or not the clear message button
     *
     * @return {@code false} by default
     */
    private boolean withClearMessageButton() {
        return false;
    }

    /**
     * Allows to add the item save menu to the menu
     *
     * @return {@code true} by default
     */
    private boolean withItemSaveMenu() {
        return true;
    }

    /**
     * Allows to display the keyboard when starting the screen
     *
     * @return {@code true} by default
     */
    private boolean showKeyboardOnStart() {
        return true;
    }

    /**
     * Allows to move the cursor to the end of the content when starting the screen
     *
     * @return {@code true} by default
     */
    private boolean goToEndOfContentEditText() {
        return true;
    }
}
