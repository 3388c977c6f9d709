/*
 * A stand-in of MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
 * classes and members that the app calls. It keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.components;

/**
 * A part of a chart that can be shown or hidden
 */
public class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
