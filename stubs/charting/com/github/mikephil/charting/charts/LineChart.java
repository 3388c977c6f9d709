/*
 * A stand-in of MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
 * classes and members that the app calls. It keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

/**
 * A chart of lines
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }
}
