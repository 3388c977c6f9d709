/*
 * Stand-in for the spyglass mentions library (com.linkedin.android.spyglass), which is not served:
 * only the members that the app calls, written for this project.
 */
package com.linkedin.android.spyglass.mentions;

import android.text.style.ForegroundColorSpan;

/**
 * Marks the part of the text that shows a mention, in a colour
 */
public class MentionSpan extends ForegroundColorSpan {
    private final Mentionable mMention;

    public MentionSpan(Mentionable mention, int color) {
        super(color);
        mMention = mention;
    }

    public Mentionable getMention() {
        return mMention;
    }
}
