/*
 * Starts from an intent carrying the search type and the arguments of the result list. Each editor
 * action saves the trimmed text as a suggestion and adds it to those arguments. The users or clubs
 * results fragment built from them is then passed to replaceFragment.
 */
package com.nornetia.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.provider.SuggestionsProvider;
import com.nornetia.ui.author.user.clubs.ClubsListBySearchFragment;
import com.nornetia.ui.author.user.network.UsersListBySearchFragment;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.generic.GenericItemsListFragment;

/**
 * Searches users or clubs by name on the server: the text typed, once sent, lists those whose name
 * holds it, and is kept in the search history
 */
public class SearchActivity extends BaseActivity {

    private static final String BUNDLE_KEY_TYPE = "search_type";
    private static final String BUNDLE_KEY_ARGS = "search_args";

    public enum SearchType {
        USER,
        CLUB
    }

    /**
     * @param args the arguments of the list of results
     */
    public static Intent newInstance(SearchType type, Bundle args) {
        Intent intent = new Intent(MyApplication.getInstance(), SearchActivity.class);
        // The enum goes in as a Serializable extra; search reads it back and compares it with
        // SearchType.USER by identity, which holds for enum constants.
        intent.putExtra(BUNDLE_KEY_TYPE, type);
        intent.putExtra(BUNDLE_KEY_ARGS, args);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.search));
        addBackActionToolbar();
        EditText queryView = findViewById(R.id.search);
        // Any editor action, whatever its id, starts a search, and returning true consumes the
        // event. Text of only spaces is searched as the empty string.
        queryView.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
    }

    private void search(String query) {
        SuggestionsProvider.saveSuggestion(query);
        Bundle args = GenericItemsListFragment.withSearch(getIntent().getBundleExtra(BUNDLE_KEY_ARGS), query);
        // Any type other than USER opens the clubs list, including a missing extra, which reads
        // back as null.
        replaceFragment(getIntent().getSerializableExtra(BUNDLE_KEY_TYPE) == SearchType.USER
                ? UsersListBySearchFragment.newInstance(args)
                : ClubsListBySearchFragment.newInstance(args), TAG, false);
    }
}
