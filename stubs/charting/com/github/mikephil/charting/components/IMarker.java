/*
 * A stand-in of MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
 * classes and members that the app calls. It keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * What a chart shows over its highlighted value
 */
public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);
}
