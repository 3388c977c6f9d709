package com.nornetia.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar of action buttons at the bottom of a screen; its layout holds the buttons
 */
public class BottomBarButtonsView extends LinearLayout {

    public BottomBarButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Names the button with that id and sets what its click does
     */
    public void setButton(int buttonId, String text, View.OnClickListener listener) {
        TextView button = findViewById(buttonId);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
