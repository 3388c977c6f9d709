package com.nornetia.ui.widget.hashtaghelper;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours the hashtags (#legday) of a text while it is typed
 */
public class HashTagHelper implements TextWatcher {

    /**
     * Told of a touched hashtag
     */
    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static class Creator {
        private Creator() {
        }

        /**
         * @param allowUnderscore true if '_' belongs to a hashtag
         */
        public static HashTagHelper create(boolean allowUnderscore, int color, OnHashTagClickListener listener) {
            return new HashTagHelper(allowUnderscore, color);
        }
    }

    /** Only the spans of this helper are taken off again */
    private static class HashTagSpan extends ForegroundColorSpan {
        HashTagSpan(int color) {
            super(color);
        }
    }

    private final Pattern mPattern;
    private final int mColor;
    private TextView mTextView;

    private HashTagHelper(boolean allowUnderscore, int color) {
        mPattern = Pattern.compile(allowUnderscore ? "#[\\p{L}\\p{N}_]+" : "#[\\p{L}\\p{N}]+");
        mColor = color;
    }

    public void handle(TextView textView) {
        mTextView = textView;
        textView.addTextChangedListener(this);
        if (textView.getText() instanceof Editable) {
            afterTextChanged((Editable) textView.getText());
        }
    }

    public void unhandle() {
        if (mTextView != null) {
            mTextView.removeTextChangedListener(this);
            mTextView = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        for (HashTagSpan span : text.getSpans(0, text.length(), HashTagSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            text.setSpan(new HashTagSpan(mColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
