/*
 * Feeds a draggable RecyclerView with the pictures of a post being edited, followed by an
 * add-picture tile while there are one to nine pictures. Binding sizes each picture tile from
 * limits derived from the screen size and records the height that picture ended up with; the add
 * tile then reuses that height so both line up. Clicks on a tile, its remove button or the add
 * tile are forwarded to the ItemPostPictureListener. Dragging can start only from a tile's drag
 * handle and stays within the picture range. A move reorders the data list, renumbers
 * selectedIndex and rebinds every row.
 */
package com.nornetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.nornetia.R;
import com.nornetia.model.PhotoEditor;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.ui.widget.list.BaseRecyclerViewHolder;
import com.nornetia.util.DrawableUtils;
import com.nornetia.util.UIUtils;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.ArrayList;

public class ItemPostPictureAdapter extends HFRecyclerViewAdapter<PhotoEditor, BaseRecyclerViewHolder> implements DraggableItemAdapter<BaseRecyclerViewHolder> {
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD_BUTTON = 1;

    /**
     * Callbacks receive the adapter position captured when the tile was bound; since every move
     * rebinds all rows, those positions follow the current list order.
     */
    public interface ItemPostPictureListener extends BaseRecyclerViewAdapter.ItemBaseListener {
        void addPicture();
        void removePicture(int pos);
        void modifyPicture(int pos);
    }

    public static class ViewHolder extends BaseRecyclerViewHolder {
        public View mRootView;
        /**
         * This frame gets the drag-state background, and its offset turns touch points into
         * drag-handle coordinates in onCheckCanStartDrag.
         */
        public FrameLayout mRootForDragView;
        public RelativeLayout mRootImageView;
        public AppCompatImageView mPictureView;
        public View mDragButton;
        public View mRemoveButton;

        ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root);
            mRootImageView = itemView.findViewById(R.id.root_image);
            mPictureView = itemView.findViewById(R.id.picture);
            mRemoveButton = itemView.findViewById(R.id.remove_button);
            mRootForDragView = itemView.findViewById(R.id.root_for_drag);
            mDragButton = itemView.findViewById(R.id.drag_button);
        }

        @Override
        public void onClearHolder(Context context) {

        }

    }

    public static class AddButtonViewHolder extends BaseRecyclerViewHolder {
        public View mRootView;

        AddButtonViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root);
        }

        @Override
        public void onClearHolder(Context context) {

        }
    }

    /**
     * Width limit is the screen width less 16dp of margin on each side; height limit is the screen
     * height divided by 3.2, so a 1920px tall screen gives 600px.
     */
    private final int mMaxPictureWidth;
    private final int mMaxPictureHeight;
    /**
     * Height of the most recently bound picture, copied onto the add tile; it stays 0 until a
     * picture has been bound.
     */
    private int mCurrentPictureHeight;

    public ItemPostPictureAdapter(long id, Context context, ArrayList<PhotoEditor> pictures, ItemPostPictureListener listener) {
        super(id, context);

        mMaxPictureWidth = UIUtils.getScreenWidth() - UIUtils.getDpAsPixels(16) * 2;
        mMaxPictureHeight = Math.round(UIUtils.getScreenHeight() / 3.2f);

        setListener(listener);
        setData(pictures);
    }

    @Override
    public int getItemCount() {
        // Adds the add-tile slot only for 1 to 9 pictures: 3 pictures give 4 rows with the tile at
        // position 3, while 0 or 10 pictures give no tile.
        return  super.getItemCount() +
                (super.getItemCount() != 0 && super.getItemCount() < 10 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // super.getItemCount() is the picture count without the extra slot, so the position right
        // after the last picture is the add tile.
        return position == super.getItemCount() ? TYPE_ADD_BUTTON : TYPE_PICTURE;
    }

    @Override
    public long getItemId(int position) {
        // The add-button slot has no data entry, so its id cannot come from getData(): it keeps one
        // fixed id that no picture has.
        return position == super.getItemCount() ? Long.MIN_VALUE : getData().get(position).id;
    }

    @Override
    public BaseRecyclerViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        int layout = -1;

        if (viewType == TYPE_PICTURE) {
            layout = R.layout.item_post_picture_view;
        }
        else if (viewType == TYPE_ADD_BUTTON) {
            layout = R.layout.item_post_picture_add_button_view;
        }

        if (layout != -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            if (viewType == TYPE_PICTURE) {
                return new ViewHolder(view);
            }
            else if (viewType == TYPE_ADD_BUTTON) {
                return new AddButtonViewHolder(view);
            }
        }
        // Any view type other than the two above yields no holder.
        return null;
    }

    @Override
    public void onBindDataItemViewHolder(BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            refreshPicture((ViewHolder) holder, position);
        }
        else if (holder instanceof AddButtonViewHolder) {
            refreshAddButton((AddButtonViewHolder) holder, position);
        }
    }

    private void refreshAddButton(AddButtonViewHolder holder, int position) {
        // Matches the add tile to the height recorded by the latest refreshPicture call, so it
        // lines up with the picture tiles.
        holder.mRootView.getLayoutParams().height = mCurrentPictureHeight;
        holder.mRootView.setLayoutParams(holder.mRootView.getLayoutParams());

        holder.mRootView.setOnClickListener(v -> {
            if (getListener() != null) {
                ((ItemPostPictureListener) getListener()).addPicture();
            }
        });
    }

    private void refreshPicture(ViewHolder holder, int position) {
        PhotoEditor item = getData().get(position);
        AppCompatImageView.ScaleType scaleType = AppCompatImageView.ScaleType.FIT_XY;

        // A lone picture takes the full allowed width and its height follows from the image; with
        // several pictures every tile gets the fixed height limit and its width follows instead.
        if (getData().size() <= 1) {
            setLayout(holder, mMaxPictureWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            UIUtils.setNewsFeedImageSizeByWidth(holder.mPictureView, item.outputFilePath, mMaxPictureWidth);
        }
        else {
            setLayout(holder, ViewGroup.LayoutParams.WRAP_CONTENT, mMaxPictureHeight);

            // The helper's boolean picks the scale type: true keeps FIT_XY, false switches to
            // CENTER.
            scaleType = UIUtils.setNewsFeedImageSizeByHeight(holder.mPictureView, item.outputFilePath, mMaxPictureWidth, mMaxPictureHeight) ?
                    AppCompatImageView.ScaleType.FIT_XY :
                    AppCompatImageView.ScaleType.CENTER;
        }

        // Read after sizing, so the add tile copies the height this picture actually got.
        mCurrentPictureHeight = holder.mPictureView.getLayoutParams().height;
        holder.mPictureView.setScaleType(scaleType);

        RelativeLayout.LayoutParams removeButtonParams = (RelativeLayout.LayoutParams) holder.mRemoveButton.getLayoutParams();
        removeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.mRemoveButton.setLayoutParams(removeButtonParams);

        GlideUtils.loadImage(getContext(), item.outputFilePath, R.drawable.default_background_medium_wide, holder.mPictureView, UIUtils.getDpAsPixels(12), true, false);

        holder.mRemoveButton.setOnClickListener(v -> {
            if (getListener() != null) {
                ((ItemPostPictureListener) getListener()).removePicture(position);
            }
        });

        holder.mRootView.setOnClickListener(v -> {
            if (getListener() != null) {
                ((ItemPostPictureListener) getListener()).modifyPicture(position);
            }
        });

        final DraggableItemState state = holder.getDragState();

        // The handle shows only when there are at least two pictures to reorder.
        holder.mDragButton.setVisibility(super.getItemCount() > 1 ? View.VISIBLE : View.GONE);

        // The background is swapped only when the drag library reports a state change, so ordinary
        // rebinds leave it as it is.
        if (!state.isUpdated()) {
            return;
        }

        int bgResId;

        if (state.isActive()) {
            bgResId = R.drawable.bg_item_dragging_active_state;

            // need to clear drawable state here to get correct appearance of the dragging item.
            DrawableUtils.clearState(holder.mRootForDragView.getForeground());
        }
        else if (state.isDragging()) {
            bgResId = R.drawable.bg_item_dragging_state;
        }
        else {
            bgResId = R.drawable.bg_item_normal_state;
        }

        holder.mRootForDragView.setBackgroundResource(bgResId);
    }

    /**
     * Gives the root, the picture and its container the same size, but only the width to the drag
     * handle; each setLayoutParams call makes the view re-measure with the new values.
     */
    private void setLayout(ViewHolder holder, int width, int height) {
        holder.mRootView.getLayoutParams().height = height;
        holder.mRootView.getLayoutParams().width = width;
        holder.mRootView.setLayoutParams(holder.mRootView.getLayoutParams());

        holder.mPictureView.getLayoutParams().height = height;
        holder.mPictureView.getLayoutParams().width = width;
        holder.mPictureView.setLayoutParams(holder.mPictureView.getLayoutParams());

        holder.mRootImageView.getLayoutParams().height = height;
        holder.mRootImageView.getLayoutParams().width = width;
        holder.mRootImageView.setLayoutParams(holder.mRootImageView.getLayoutParams());

        holder.mDragButton.getLayoutParams().width = width;
        holder.mDragButton.setLayoutParams(holder.mDragButton.getLayoutParams());
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Remove then insert shifts the items in between: moving 0 to 2 in [A, B, C] gives [B, C,
        // A].
        PhotoEditor item = getData().remove(fromPosition);
        getData().add(toPosition, item);
        // selectedIndex is 1-based and follows list order, so after that move B, C and A get 1, 2
        // and 3.
        refreshSelectedIndex();

        // A full rebind refreshes every row's captured click position, size and handle visibility,
        // not just the two moved rows.
        notifyDataSetChanged();
    }

    private void refreshSelectedIndex() {
        final int itemCount = super.getItemCount();

        for (int i = 0; i < itemCount; ++i) {
            getData().get(i).selectedIndex = i + 1;
        }
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public boolean onCheckCanStartDrag(BaseRecyclerViewHolder holder, int position, int x, int y) {
        // The add tile has no drag handle and cannot be dragged.
        if (position == super.getItemCount()) {
            return false;
        }

        final ViewHolder vh = (ViewHolder) holder;

        final View containerView = vh.mRootForDragView;
        final View dragHandleView = vh.mDragButton;

        // Touch coordinates are relative to the item view, so the container's left/top plus its
        // translation, rounded to a whole pixel, is subtracted before testing the point against
        // the handle's bounds.
        final int offsetX = containerView.getLeft() + (int) (containerView.getTranslationX() + 0.5f);
        final int offsetY = containerView.getTop() + (int) (containerView.getTranslationY() + 0.5f);

        return UIUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(BaseRecyclerViewHolder holder, int position) {
        // Dragging stays within picture positions, 0 to the picture count minus one, so no picture
        // can be moved into the add-tile slot.
        return new ItemDraggableRange(0, super.getItemCount() - 1);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Rejects a drop on the add tile, whose position equals the picture count.
        return dropPosition < super.getItemCount();
    }
}
