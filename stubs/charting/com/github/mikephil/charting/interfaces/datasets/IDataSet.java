/*
 * A stand-in of MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
 * classes and members that the app calls. It keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A labelled series of entries
 */
public interface IDataSet<T extends Entry> {
    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();

    int getEntryCount();

    T getEntryForIndex(int index);
}
