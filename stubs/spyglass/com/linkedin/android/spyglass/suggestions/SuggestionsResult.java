/*
 * Stand-in for the spyglass mentions library (com.linkedin.android.spyglass), which is not served:
 * only the members that the app calls, written for this project.
 */
package com.linkedin.android.spyglass.suggestions;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

/**
 * The suggestions found for a query
 */
public class SuggestionsResult {
    private final List<? extends Suggestible> mSuggestions;

    /**
     * @param queryToken the query that found them
     */
    public SuggestionsResult(QueryToken queryToken, List<? extends Suggestible> suggestions) {
        mSuggestions = suggestions;
    }

    public List<? extends Suggestible> getSuggestions() {
        return mSuggestions;
    }
}
