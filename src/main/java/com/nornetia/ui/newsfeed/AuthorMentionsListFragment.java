/*
 * Supplies mention suggestions while text is typed. loadData drops any earlier search, asks the
 * server for the "profiles" items, keeps those whose title has a word starting with the typed
 * keywords, and turns each into a UserPreview. It then shows them in the list and hands a copy to
 * the listener as a SuggestionsResult. Touching a row passes that author to the listener's
 * insertMention. mAuthors is shared by the adapter and the search callback, and mPendingRequest
 * holds the search in flight so that cancel can drop it.
 */
package com.nornetia.ui.newsfeed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.GenericItem;
import com.nornetia.model.user.UserPreview;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiGeneric;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.ItemNewsFeedAdapter;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.widget.mention.MentionSuggestionsResultListener;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The people that the server knows (its profiles) with a name starting with the query being
 * typed; the one touched is mentioned
 */
public class AuthorMentionsListFragment extends BaseFragment {

    public static final String NAME = "AuthorMentionsListFragment";
    private static final String TAG = LogUtils.makeLogTag(AuthorMentionsListFragment.class);

    /**
     * The adapter's backing list; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private final ArrayList<Author> mAuthors = new ArrayList<>();
    private ItemNewsFeedAdapter<Author> mAdapter;
    private MentionSuggestionsResultListener mListener;
    private Object mPendingRequest;

    /**
     * @param clubId        the club that writes, or -1
     * @param isClubManager not read by the list
     */
    public static AuthorMentionsListFragment newInstance(long clubId, boolean isClubManager) {
        // Neither argument is stored, so the fragment has no arguments.
        return new AuthorMentionsListFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_items_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.title, null);
        setText(R.id.message, null);
        // mListener stays null until loadData sets it, so a touch before any search does nothing.
        mAdapter = new ItemNewsFeedAdapter<>(0, getContext(), mAuthors, author -> new String[]{author.getAuthorFullName()}, author -> {
            if (mListener != null) {
                mListener.insertMention(author);
            }
        });
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
    }

    /**
     * Looks for the people to mention; the result goes to the listener
     *
     * @param clubId     the club that writes, or -1: not read
     * @param newsFeedId the post commented, or null: not read
     */
    public void loadData(long clubId, String newsFeedId, QueryToken queryToken, MentionSuggestionsResultListener listener) {
        cancel();
        mListener = listener;
        // Lowercased with Locale.ROOT, as in matches, so the comparison does not depend on the
        // device's locale.
        String keywords = queryToken.getKeywords().toLowerCase(Locale.ROOT);
        mPendingRequest = MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiGeneric().getItems(new RestApiGeneric.OnGetItemsListener() {
            @Override
            public void onResult(RestApiBase.ResultCode resultCode, List<GenericItem> profiles) {
                // Each result replaces the previous suggestions rather than adding to them.
                mAuthors.clear();
                mAuthors.addAll(profiles.stream().filter(profile -> matches(profile.title, keywords)).map(profile -> {
                    UserPreview person = new UserPreview();
                    // Profile ids are parsed as longs, so a non-numeric id throws
                    // NumberFormatException; the title becomes the first name, and the last name
                    // stays unset.
                    person.id = Long.parseLong(profile.id);
                    person.firstname = profile.title;
                    return person;
                }).collect(Collectors.toList()));
                mAdapter.notifyDataSetChanged();
                // A copy is handed over, so the listener's result does not change when mAuthors is
                // refilled by the next search.
                listener.onReceiveMentionsSuggestion(new SuggestionsResult(queryToken, new ArrayList<>(mAuthors)));
            }

            @Override
            public void onFailure(GenericException exception) {
                LogUtils.LOGE(TAG, "Failed to getItems() " + exception.getMessage());
                // On failure, the listener gets null while the list keeps the previous
                // suggestions.
                listener.onReceiveMentionsSuggestion(null);
            }
        }, "profiles");
    }

    /**
     * @return true if a word of the name starts with the keywords
     */
    private static boolean matches(String name, String keywords) {
        // The leading space on both sides turns this into a word-start test: "Jean Dupont" with
        // keywords "du" matches, since " jean dupont" contains " du", while "pont" does not. Empty
        // keywords match any non-null name.
        return name != null && (" " + name.toLowerCase(Locale.ROOT)).contains(" " + keywords);
    }

    /**
     * Drops the search still running
     */
    public void cancel() {
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestCore().cancelPendingRequests(mPendingRequest);
        mPendingRequest = null;
    }
}
