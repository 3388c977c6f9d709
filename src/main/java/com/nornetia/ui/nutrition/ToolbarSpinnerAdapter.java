/*
 * An ArrayAdapter of ToolBarSpinner entries using the platform spinner layouts. The closed view
 * shows the item's icon at its start, and the drop-down rows are bold at mCurrentSelection and
 * normal elsewhere. The bold row starts at position 0 and moves only through setCurrentSelection.
 */
package com.nornetia.ui.nutrition;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornetia.model.ToolBarSpinner;

import java.util.List;

/**
 * The entries of a toolbar's spinner, each with its icon; the current one is bold in the list
 */
public class ToolbarSpinnerAdapter extends ArrayAdapter<ToolBarSpinner> {

    private int mCurrentSelection;

    public ToolbarSpinnerAdapter(List<ToolBarSpinner> items, Context context) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setCurrentSelection(int position) {
        mCurrentSelection = position;
        // Redraws the views so the bold row follows the new position.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The cast relies on simple_spinner_item being a TextView; the zeros leave no drawable on
        // the other sides.
        view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).iconResId, 0, 0, 0);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        // Rows are recycled, so NORMAL must be set explicitly, or a reused row that was bold would
        // stay bold.
        view.setTypeface(null, position == mCurrentSelection ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
