package com.nornetia.ui.widget.mention;

import android.graphics.Color;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;

/**
 * Marks the mentioned authors in the text
 */
public class AuthorMentionSpanFactory extends MentionsEditText.MentionSpanFactory {
    private final boolean mHighlighted;

    /**
     * @param highlighted true to show the mentions in the primary colour, false in the text's
     */
    public AuthorMentionSpanFactory(boolean highlighted) {
        mHighlighted = highlighted;
    }

    @Override
    public MentionSpan createMentionSpan(Mentionable mention) {
        return new MentionSpan(mention, mHighlighted ? 0xFF1E5AA8 : Color.BLACK);
    }
}
