package com.nornetia.provider;

import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.nornetia.MyApplication;

/**
 * A {@link SearchRecentSuggestionsProvider} exposing the history containing the queried search terms
 */
public class SuggestionsProvider extends SearchRecentSuggestionsProvider {

	private final static String AUTHORITY = "com.gfitwellness.programs.SuggestionsProvider";
	/**
	 * Authority and mode must match the ones passed to setupSuggestions, or
	 * SearchRecentSuggestions writes rows this provider's table layout cannot read.
	 */
	private final static int MODE = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES;

	public SuggestionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}

	/**
	 * Save the new query in the history of queries
	 *
	 * @param query the query to be stored
	 */
	public static void saveSuggestion(String query) {

		getSearchRecentSuggestions().saveRecentQuery(query, null);
	}

	/**
	 * Clear the history containing the previous queries
	 */
	public static void clearHistory() {

		getSearchRecentSuggestions().clearHistory();
	}

	/**
	 * A new helper on each call; saving a null second line fits DATABASE_MODE_QUERIES, which
	 * stores the query only.
	 */
	private static SearchRecentSuggestions getSearchRecentSuggestions() {

		return new SearchRecentSuggestions(MyApplication.getInstance(), AUTHORITY, MODE);
	}

}
