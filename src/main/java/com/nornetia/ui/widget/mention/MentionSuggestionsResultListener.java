package com.nornetia.ui.widget.mention;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;

/**
 * Told by the mentions list: the suggestions found, and the one picked
 */
public interface MentionSuggestionsResultListener {
    void onReceiveMentionsSuggestion(SuggestionsResult suggestionsResult);

    void insertMention(Mentionable mention);
}
