package com.nornetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner shown in a toolbar
 */
public class MaterialToolbarSpinner extends AppCompatSpinner {

    public MaterialToolbarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the entry shown first, before any listener is set
     */
    public void setDefaultPosition(int position) {
        setSelection(position, false);
    }
}
