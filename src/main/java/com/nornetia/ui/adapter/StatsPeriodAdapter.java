package com.nornetia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornetia.model.statistic.StatPeriod;
import com.nornetia.model.statistic.StatStandardPeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics periods of a spinner, each by its name. The listener hears of a touch on the
 * period that the spinner already shows, which the spinner itself does not report.
 */
public class StatsPeriodAdapter extends BaseAdapter {

    public interface OnStatPeriodSelectedListener {
        void onStatPeriodSelected(int position, StatPeriod statPeriod);
    }

    /**
     * A period of the spinner
     */
    public static class StatsPeriodSpinnerItem {
        private final StatPeriod mItem;

        StatsPeriodSpinnerItem(StatPeriod item) {
            mItem = item;
        }

        public StatPeriod getItem() {
            return mItem;
        }
    }

    private final Context mContext;
    private OnStatPeriodSelectedListener mListener;
    private final List<StatsPeriodSpinnerItem> mItems = new ArrayList<>();
    private StatStandardPeriod mCurrentStatPeriod;

    public StatsPeriodAdapter(Context context, OnStatPeriodSelectedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void addItem(StatStandardPeriod statPeriod) {
        mItems.add(new StatsPeriodSpinnerItem(statPeriod));
        notifyDataSetChanged();
    }

    /**
     * The current period is shown selected in the drop-down list
     */
    public void setCurrentStatPeriod(StatStandardPeriod statPeriod) {
        mCurrentStatPeriod = statPeriod;
        notifyDataSetChanged();
    }

    /**
     * @return the position of the period, or -1 if it is not there
     */
    public int getItemPosition(StatStandardPeriod statPeriod) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).mItem == statPeriod) {
                return i;
            }
        }
        return -1;
    }

    public void removeListeners() {
        mListener = null;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(((StatStandardPeriod) mItems.get(position).mItem).getNameResId());
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        view.setActivated(mItems.get(position).mItem == mCurrentStatPeriod);
        // The spinner tells its listener of a new selection only; a touch on the period that it
        // already shows (the checked one of its list) is told here. Not consumed, so the list closes.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && mListener != null
                    && parent instanceof AbsListView && ((AbsListView) parent).getCheckedItemPosition() == position) {
                mListener.onStatPeriodSelected(position, mItems.get(position).mItem);
            }
            return false;
        });
        return view;
    }
}
