package com.nornetia.ui.widget.list;

import android.content.Context;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

/**
 * A row of the lists, which can be dragged
 */
public abstract class BaseRecyclerViewHolder extends AbstractDraggableItemViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Lets go of what the row holds
     */
    public abstract void onClearHolder(Context context);
}
