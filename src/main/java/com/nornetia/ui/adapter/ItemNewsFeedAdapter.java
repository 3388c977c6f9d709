package com.nornetia.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nornetia.R;
import com.nornetia.model.Author;
import com.nornetia.model.newsfeed.Emoji;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * The rows of the news feed's lists (authors, emojis, comments): a title and a text each, in
 * item_generic; a touched row is handed to the listener
 */
public class ItemNewsFeedAdapter<T> extends HFRecyclerViewAdapter<T, BaseRecyclerViewHolder> {

    public interface ItemNewsFeedListener<T> extends BaseRecyclerViewAdapter.ItemBaseListener {
        void onItemClick(T item);
    }

    private final Function<T, String[]> mTexts;

    /**
     * @param texts gives an item's title and text
     */
    public ItemNewsFeedAdapter(long id, Context context, ArrayList<T> items, Function<T, String[]> texts, ItemNewsFeedListener<T> listener) {
        super(id, context);
        mTexts = texts;
        setData(items);
        setListener(listener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public BaseRecyclerViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generic, parent, false)) {
            @Override
            public void onClearHolder(Context context) {
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindDataItemViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        T item = getData().get(position);
        String[] texts = mTexts.apply(item);
        for (int i = 0; i < 2; i++) {
            TextView view = holder.itemView.findViewById(i == 0 ? R.id.title : R.id.text);
            view.setText(texts.length > i ? texts[i] : null);
            view.setVisibility(texts.length > i && !TextUtils.isEmpty(texts[i]) ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(v -> ((ItemNewsFeedListener<T>) getListener()).onItemClick(item));
    }

    /**
     * Shows the author's name, followed by the emoji when there is one
     *
     * @param onNameClick  called when the name is touched, if not null
     * @param onEmojiClick called when the emoji is touched, if not null
     */
    public static void formatNameWithEmoji(Author author, Emoji emoji, TextView nameView, View.OnClickListener onNameClick, View.OnClickListener onEmojiClick, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, author.getAuthorFullName(), onNameClick);
        if (emoji != null) {
            text.append(' ');
            append(text, context.getString(R.string.news_feed_author_feeling, emoji.name), onEmojiClick);
        }
        nameView.setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, View.OnClickListener listener) {
        int start = text.length();
        text.append(part);
        if (listener != null) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(widget);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
