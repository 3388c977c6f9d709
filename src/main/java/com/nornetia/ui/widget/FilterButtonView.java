package com.nornetia.ui.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A filter that is on or off; its tag is what it filters
 */
public class FilterButtonView extends AppCompatCheckBox {

    public FilterButtonView(Context context) {
        super(context);
    }
}
