/*
 * Shows one post and its comments. The public newInstance overloads store either the post itself
 * or only its id, together with the go-to-bottom flag. onViewCreated shows a given post at once;
 * otherwise it shows a loading text and first fetches the post by its id. show fills in the author
 * and the text, then fetches the comments, which are appended to mComments for the adapter and can
 * be scrolled to the last one. mPendingRequest holds the latest request so that onDestroyView can
 * cancel it.
 */
package com.nornetia.ui.newsfeed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.newsfeed.NewsFeed;
import com.nornetia.model.newsfeed.NewsFeedComment;
import com.nornetia.network.RestApiNewsFeed;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.ItemNewsFeedAdapter;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One post: its author, its text and its comments, loaded from the server when only its id is
 * given
 */
public class NewsFeedDetailsFragment extends BaseFragment {

    public static final String NAME = "NewsFeedDetailsFragment";
    private static final String TAG = LogUtils.makeLogTag(NewsFeedDetailsFragment.class);

    /**
     * Shared by the adapter and the comments callback.
     */
    private final ArrayList<NewsFeedComment> mComments = new ArrayList<>();
    private ItemNewsFeedAdapter<NewsFeedComment> mAdapter;
    private RecyclerView mListView;
    private Object mPendingRequest;

    /**
     * @param commentId    the comment to show, or null: not read
     * @param showKeyboard not read, the screen has no field
     */
    public static NewsFeedDetailsFragment newInstance(String newsFeedId, String commentId, boolean goToBottomList, boolean showKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putString("newsfeed_id", newsFeedId);
        // Only the id is stored; commentId and showKeyboard are dropped.
        return newInstance(bundle, goToBottomList);
    }

    /**
     * @param newsfeedListPosition the post's place in the feed: not read
     */
    public static NewsFeedDetailsFragment newInstance(int newsfeedListPosition, NewsFeed newsFeed, String commentId, boolean goToBottomList, boolean showKeyboard) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, "newsfeed", newsFeed);
        return newInstance(bundle, goToBottomList);
    }

    /**
     * Both public overloads end here, so go_to_bottom_list is set in every argument bundle they
     * build.
     */
    private static NewsFeedDetailsFragment newInstance(Bundle bundle, boolean goToBottomList) {
        bundle.putBoolean("go_to_bottom_list", goToBottomList);
        NewsFeedDetailsFragment fragment = new NewsFeedDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_items_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each row shows the author's full name, or null when there is no author, and the message;
        // touching a comment does nothing.
        mAdapter = new ItemNewsFeedAdapter<>(0, getContext(), mComments,
                comment -> new String[]{comment.author != null ? comment.author.getAuthorFullName() : null, comment.message}, comment -> {
                });
        mListView = view.findViewById(R.id.list);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mAdapter);
        // A parcelled post takes precedence; newsfeed_id is read only when there is none.
        NewsFeed newsFeed = getParcelableArgument("newsfeed", NewsFeed.CREATOR);
        if (newsFeed != null) {
            show(newsFeed);
        } else {
            setText(R.id.message, getString(R.string.items_loading));
            mPendingRequest = getRestApi().getNewsFeed(new RestApiNewsFeed.OnResultListener<NewsFeed>() {
                @Override
                public void onResult(NewsFeed result) {
                    show(result);
                }

                @Override
                public void onFailure(GenericException exception) {
                    LogUtils.LOGE(TAG, "Failed to getNewsFeed() " + exception.getMessage());
                    // A 404 means the post does not exist and shows the not-found text; any other
                    // status shows the communication failure text.
                    setText(R.id.message, getString(exception.getStatusCode() == 404 ? R.string.news_feed_not_found : R.string.remote_server_communication_failed));
                }
            }, requireArguments().getString("newsfeed_id"));
        }
    }

    private static RestApiNewsFeed getRestApi() {
        return MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiNewsFeed();
    }

    private void show(NewsFeed newsFeed) {
        if (newsFeed.author != null) {
            // Writes the author's name with the post's emoji into the title view; with no author,
            // the title is left as the layout has it.
            ItemNewsFeedAdapter.formatNameWithEmoji(newsFeed.author, newsFeed.emoji, requireView().findViewById(R.id.title), null, null, requireContext());
        }
        setText(R.id.message, newsFeed.content != null ? newsFeed.content.message : null);
        // This replaces the post request in mPendingRequest, so once the post has arrived,
        // onDestroyView cancels the comments request.
        mPendingRequest = getRestApi().getComments(new RestApiNewsFeed.OnResultListener<List<NewsFeedComment>>() {
            @Override
            public void onResult(List<NewsFeedComment> comments) {
                // Comments are appended to mComments, not swapped in.
                mComments.addAll(comments);
                mAdapter.notifyDataSetChanged();
                if (requireArguments().getBoolean("go_to_bottom_list") && !comments.isEmpty()) {
                    // Scrolls to the last comment of this result: with 12 comments, that is
                    // position 11; an empty result leaves the scroll as it is.
                    mListView.scrollToPosition(comments.size() - 1);
                }
            }

            @Override
            public void onFailure(GenericException exception) {
                LogUtils.LOGE(TAG, "Failed to getComments() " + exception.getMessage());
            }
        }, newsFeed.id);
    }

    /**
     * @return false: the post keeps no touch for itself
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cancels the request started last, whose callbacks write to this fragment's views, before
        // the views are torn down.
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestCore().cancelPendingRequests(mPendingRequest);
        super.onDestroyView();
    }
}
