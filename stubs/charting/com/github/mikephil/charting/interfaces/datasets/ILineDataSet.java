/*
 * A stand-in of MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
 * classes and members that the app calls. It keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * A series drawn as a line
 */
public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    /**
     * @return what fills the area below the line, or null when it is not filled
     */
    Drawable getFillDrawable();

    boolean isDrawCirclesEnabled();
}
