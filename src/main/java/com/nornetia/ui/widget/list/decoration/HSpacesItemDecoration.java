/*
 * Puts a gap of mSpace pixels to the left of each item of a horizontal RecyclerView except the
 * first.
 */
package com.nornetia.ui.widget.list.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A space between the items of a horizontal list
 */
public class HSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public HSpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A space of 8 gives items 0, 1 and 2 offsets of 0, 8 and 8; a view with no adapter
        // position (-1) gets 0.
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? mSpace : 0;
    }
}
