/*
 * Shows a bottom sheet of chart types, one row each, with the current type in bold. newInstance
 * flattens the Items into three parallel arrays in the arguments, and onCreateView rebuilds one
 * Item per index when it inflates the rows. A row click or a cancel is sent to the host activity,
 * looked up at that moment, rather than to a listener stored in the fragment.
 */
package com.nornetia.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nornetia.R;

import java.util.ArrayList;

/**
 * A bottom sheet that offers the types of a chart, one a line, the current one in bold. A
 * choice, or the sheet's cancelling, is told to the activity, its OnActionDialogSelectedListener.
 */
public class ChartDialogFragment extends BottomSheetDialogFragment {

    /**
     * Parallel arrays of equal length: index i of each one describes the same item.
     */
    private static final String BUNDLE_KEY_IDS = "ids";
    private static final String BUNDLE_KEY_NAMES = "names";
    private static final String BUNDLE_KEY_SELECTED = "selected";

    public interface OnActionDialogSelectedListener {
        void onChoiceSelected(Item item);

        void onCancel();
    }

    /**
     * A type offered: its key, its name and whether it is the current one
     */
    public static class Item {
        public final String mId;
        public final String mName;
        public final boolean mIsSelected;

        public Item(String id, String name, boolean isSelected) {
            mId = id;
            mName = name;
            mIsSelected = isSelected;
        }
    }

    /**
     * Example: items (line, Line, true) and (bar, Bar, false) give ids [line, bar], names [Line,
     * Bar] and selected [true, false]; an empty list gives empty arrays and an empty sheet.
     */
    public static ChartDialogFragment newInstance(ArrayList<Item> items) {
        String[] ids = new String[items.size()];
        String[] names = new String[items.size()];
        boolean[] selected = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).mId;
            names[i] = items.get(i).mName;
            selected[i] = items.get(i).mIsSelected;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray(BUNDLE_KEY_IDS, ids);
        bundle.putStringArray(BUNDLE_KEY_NAMES, names);
        bundle.putBooleanArray(BUNDLE_KEY_SELECTED, selected);
        ChartDialogFragment fragment = new ChartDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        String[] ids = requireArguments().getStringArray(BUNDLE_KEY_IDS);
        String[] names = requireArguments().getStringArray(BUNDLE_KEY_NAMES);
        boolean[] selected = requireArguments().getBooleanArray(BUNDLE_KEY_SELECTED);
        // Bounded by ids alone; names and selected have the same length because newInstance fills
        // all three from one list.
        for (int i = 0; i < ids.length; i++) {
            Item item = new Item(ids[i], names[i], selected[i]);
            View row = inflater.inflate(R.layout.item_generic, list, false);
            TextView title = row.findViewById(R.id.title);
            title.setText(item.mName);
            title.setTypeface(null, item.mIsSelected ? Typeface.BOLD : Typeface.NORMAL);
            // The activity must implement this class's listener or the cast throws
            // ClassCastException; the click does not dismiss the sheet, so closing it is left to
            // the listener.
            row.setOnClickListener(v -> ((OnActionDialogSelectedListener) requireActivity()).onChoiceSelected(item));
            list.addView(row);
        }
        return list;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // The cast is made when the sheet is cancelled, so a re-created activity gets the call; it
        // throws ClassCastException if the activity lacks the interface.
        super.onCancel(dialog);
        ((OnActionDialogSelectedListener) requireActivity()).onCancel();
    }
}
