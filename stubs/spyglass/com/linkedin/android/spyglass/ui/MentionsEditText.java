/*
 * Stand-in for the spyglass mentions library (com.linkedin.android.spyglass), which is not served:
 * only the members that the app calls, written for this project.
 */
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

/**
 * An edit text that finds the word being typed after '@', hands it to the query receiver, and
 * replaces it with the mention picked among the suggestions
 */
public class MentionsEditText extends EditText {

    public static final char EXPLICIT_CHAR = '@';

    /**
     * Makes the span that marks an inserted mention
     */
    public static class MentionSpanFactory {
        public MentionSpan createMentionSpan(Mentionable mention) {
            return new MentionSpan(mention, Color.BLUE);
        }
    }

    private QueryTokenReceiver mQueryTokenReceiver;
    private SuggestionsVisibilityManager mSuggestionsVisibilityManager;
    private MentionSpanFactory mMentionSpanFactory = new MentionSpanFactory();
    /** While true, text changes look for no query (the text is set by the code) */
    protected boolean mAvoidQuery;

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mAvoidQuery) {
                    onQueryChanged();
                }
            }
        });
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        mQueryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager suggestionsVisibilityManager) {
        mSuggestionsVisibilityManager = suggestionsVisibilityManager;
    }

    public void setMentionSpanFactory(MentionSpanFactory mentionSpanFactory) {
        mMentionSpanFactory = mentionSpanFactory;
    }

    private void onQueryChanged() {
        int start = getQueryTokenStart();
        if (start >= 0 && mQueryTokenReceiver != null) {
            mQueryTokenReceiver.onQueryReceived(new QueryToken(getText().subSequence(start, getSelectionEnd()).toString()));
        } else if (mSuggestionsVisibilityManager != null && mSuggestionsVisibilityManager.isDisplayingSuggestions()) {
            mSuggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    /**
     * @return where the '@' of the word before the cursor is, or -1 when that word is no query:
     * it does not start with '@' at the start of a word, or it is part of a mention
     */
    private int getQueryTokenStart() {
        Editable text = getText();
        int end = getSelectionEnd();
        int start = end;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1)) && text.charAt(start - 1) != EXPLICIT_CHAR) {
            start--;
        }
        start--;
        boolean isQuery = start >= 0 && text.charAt(start) == EXPLICIT_CHAR
                && (start == 0 || Character.isWhitespace(text.charAt(start - 1)))
                && text.getSpans(start, end, MentionSpan.class).length == 0;
        return isQuery ? start : -1;
    }

    /**
     * Replaces the query being typed (or inserts at the cursor) with the mention, followed by a space
     */
    public void insertMention(Mentionable mention) {
        Editable text = getText();
        int end = getSelectionEnd();
        int start = getQueryTokenStart();
        if (start < 0) {
            start = end;
        }
        String name = mention.getSuggestiblePrimaryText();
        mAvoidQuery = true;
        text.replace(start, end, name + " ");
        text.setSpan(mMentionSpanFactory.createMentionSpan(mention), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + name.length() + 1);
        mAvoidQuery = false;
    }
}
