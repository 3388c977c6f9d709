/*
 * Lists the emoji names from the news_feed_emojis string array, with the current emoji's name,
 * passed as a parcelable argument, as the title. Touching a name builds an Emoji from it and hands
 * it to the hosting NewsFeedPostActivity's refreshEmoji.
 */
package com.nornetia.ui.newsfeed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetia.R;
import com.nornetia.model.newsfeed.Emoji;
import com.nornetia.ui.adapter.ItemNewsFeedAdapter;
import com.nornetia.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The emojis that a post can carry, the current one on top; the one touched goes to the post
 */
public class NewsFeedEmojiFragment extends BaseFragment {

    public static final String NAME = "NewsFeedEmojiFragment";

    public static NewsFeedEmojiFragment newInstance(Emoji current) {
        NewsFeedEmojiFragment fragment = new NewsFeedEmojiFragment();
        Bundle bundle = new Bundle();
        putParcelable(bundle, "emoji", current);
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
        Emoji current = getParcelableArgument("emoji", Emoji.CREATOR);
        // With no current emoji, the title is null.
        setText(R.id.title, current != null ? current.name : null);
        setText(R.id.message, null);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Arrays.asList gives a fixed-size list, and the copy hands the adapter an ordinary
        // ArrayList. The host must be a NewsFeedPostActivity: the cast fails at touch time
        // otherwise.
        list.setAdapter(new ItemNewsFeedAdapter<String>(0, getContext(), new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.news_feed_emojis))),
                name -> new String[]{name}, name -> ((NewsFeedPostActivity) requireActivity()).refreshEmoji(new Emoji(name))));
    }
}
