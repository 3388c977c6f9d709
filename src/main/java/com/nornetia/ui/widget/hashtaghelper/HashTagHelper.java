/*
 * Colours each #word of a TextView and, when a listener is given, makes it clickable. handle turns
 * the view's text into a Spannable and colours it at once. When watching, it also adds a
 * TextWatcher that recolours the whole text after every edit. unhandle removes that watcher from
 * the last handled view. Each pass first strips every ForegroundColorSpan and ClickableSpan,
 * including ones the helper did not set, then adds a colour span per match and, with a listener, a
 * click span as well.
 */
package com.nornetia.ui.widget.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours the hashtags (#word) of a text view, again after each change of its text; with a
 * listener, a click on a hashtag hands it on
 */
public class HashTagHelper {

    /**
     * \w has Java's default ASCII meaning, so "#café" colours only "#caf", and a lone "#" matches
     * nothing.
     */
    private static final Pattern HASHTAG = Pattern.compile("#\\w+");

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static class Creator {
        private Creator() {
        }

        /**
         * @param watchText true to colour the hashtags again on each change of the text
         * @param color     the colour of the hashtags
         * @param listener  told of a click on a hashtag, or null
         */
        public static HashTagHelper create(boolean watchText, int color, OnHashTagClickListener listener) {
            return new HashTagHelper(watchText, color, listener);
        }
    }

    private final boolean mWatchText;
    private final int mColor;
    private final OnHashTagClickListener mListener;
    private TextView mTextView;

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            colour(s);
        }
    };

    private HashTagHelper(boolean watchText, int color, OnHashTagClickListener listener) {
        mWatchText = watchText;
        mColor = color;
        mListener = listener;
    }

    public void handle(TextView textView) {
        mTextView = textView;
        if (mListener != null) {
            // Without this movement method, the ClickableSpans added by colour would get no
            // clicks.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Only a Spannable takes spans, so the text is set again as SPANNABLE to make the cast
        // below hold; an EditText's Editable already passes this test.
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        colour((Spannable) textView.getText());
        if (mWatchText) {
            textView.addTextChangedListener(mTextWatcher);
        }
    }

    public void unhandle() {
        if (mTextView != null) {
            mTextView.removeTextChangedListener(mTextWatcher);
            mTextView = null;
        }
    }

    private void colour(Spannable text) {
        // Stripping first keeps spans from piling up over repeated passes, and it drops the spans
        // of a hashtag that an edit has broken.
        for (CharacterStyle span : text.getSpans(0, text.length(), CharacterStyle.class)) {
            if (span instanceof ForegroundColorSpan || span instanceof ClickableSpan) {
                text.removeSpan(span);
            }
        }
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            // The group keeps the '#', so a click on "#run" hands "#run" to the listener.
            String hashTag = matcher.group();
            text.setSpan(new ForegroundColorSpan(mColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mListener != null) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mListener.onHashTagClicked(hashTag);
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
