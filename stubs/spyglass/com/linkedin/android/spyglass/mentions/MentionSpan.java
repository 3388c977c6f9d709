/*
 * Stand-in for the spyglass mentions library (com.linkedin.android.spyglass), which is not served:
 * only the members that the app calls, written for this project.
 */
package com.linkedin.android.spyglass.mentions;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Marks the part of the text that shows a mention, in a colour
 */
public class MentionSpan extends CharacterStyle implements UpdateAppearance {
    private final Mentionable mMention;
    private final int mColor;

    public MentionSpan(Mentionable mention, int color) {
        mMention = mention;
        mColor = color;
    }

    public Mentionable getMention() {
        return mMention;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(mColor);
    }
}
