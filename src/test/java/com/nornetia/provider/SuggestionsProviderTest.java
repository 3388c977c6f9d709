/*
 * Saves two search queries through SuggestionsProvider, reads them back through the content
 * resolver at the suggestions URI, then clears the history and expects none. Reads are retried
 * until the expected count appears, and the results are sorted so that storage order does not
 * matter.
 */
package com.nornetia.provider;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.nornetia.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsProviderTest {

	/**
	 * The authority must match the one the provider is registered under, and the suggest-query
	 * path selects the suggestions query.
	 */
	private static final Uri SUGGESTIONS = Uri.parse("content://com.gfitwellness.programs.SuggestionsProvider/"
			+ SearchManager.SUGGEST_URI_PATH_QUERY);

	@Test
	public void savedQueriesAreSuggestedUntilTheHistoryIsCleared() throws Exception {
		SuggestionsProvider.saveSuggestion("squat");
		SuggestionsProvider.saveSuggestion("bench");
		assertEquals(List.of("bench", "squat"), suggestions(2));

		SuggestionsProvider.clearHistory();
		assertEquals(List.of(), suggestions(0));
	}

	/** SearchRecentSuggestions writes on its own thread: wait a little for the expected count */
	private static List<String> suggestions(int expected) throws Exception {
		List<String> result = query();
		// Up to 50 retries 100 ms apart, about five seconds; the last read is returned even on a
		// mismatch, so the assert shows what was found.
		for (int i = 0; i < 50 && result.size() != expected; i++) {
			Thread.sleep(100);
			result = query();
		}
		return result;
	}

	private static List<String> query() {
		List<String> result = new ArrayList<>();
		// The single selection argument is the search text, left empty here.
		try (Cursor cursor = MyApplication.getInstance().getContentResolver().query(SUGGESTIONS, null, null, new String[]{""}, null)) {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
			}
		}
		// Sorting lets the result be compared with an alphabetical List.of whatever order the rows
		// came in.
		Collections.sort(result);
		return result;
	}
}
