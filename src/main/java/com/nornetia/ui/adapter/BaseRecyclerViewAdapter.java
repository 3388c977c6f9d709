package com.nornetia.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists' adapters: the items, kept as the list object handed in, and who listens to
 * their rows
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * What a row tells; each adapter extends it with its own calls
     */
    public interface ItemBaseListener {
    }

    private final Context mContext;
    private ArrayList<T> mData = new ArrayList<>();
    private ItemBaseListener mListener;

    protected BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(ArrayList<T> data) {
        setData(data, true);
    }

    /**
     * @param notify true to redraw the list at once
     */
    public void setData(ArrayList<T> data, boolean notify) {
        mData = data;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return mData;
    }

    public void setListener(ItemBaseListener listener) {
        mListener = listener;
    }

    public ItemBaseListener getListener() {
        return mListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
