package com.nornetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.ArrayList;

/**
 * One thing that a report can say is wrong: a box that the user checks, with its label
 */
public class ReportItemView extends AppCompatCheckBox {

    public ReportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param listener    told of every change of a box, or null
     * @param isExclusive true if checking a box unchecks the others
     */
    public static void setupButtonsGroup(ArrayList<ReportItemView> views, CompoundButton.OnCheckedChangeListener listener, boolean isExclusive) {
        for (ReportItemView view : views) {
            view.setOnCheckedChangeListener((button, isChecked) -> {
                if (isExclusive && isChecked) {
                    for (ReportItemView other : views) {
                        other.setChecked(other == button);
                    }
                }
                if (listener != null) {
                    listener.onCheckedChanged(button, isChecked);
                }
            });
        }
    }
}
