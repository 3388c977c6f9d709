package com.nornetia.ui.widget;

/**
 * Told when the user presses back on the screen that registered it
 */
public interface BackPressedCallback {
    void onBackPressed(boolean toolbarBack);
}
