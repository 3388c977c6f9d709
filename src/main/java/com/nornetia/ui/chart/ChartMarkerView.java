package com.nornetia.ui.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.nornetia.R;

/**
 * Shows the highlighted value of a chart
 */
public class ChartMarkerView extends MarkerView {

    private final TextView mValueView;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mValueView = findViewById(R.id.marker_value);
    }

    /**
     * The value takes at most a third of the screen's width
     */
    public void setSizes(int screenWidthPx) {
        mValueView.setMaxWidth(screenWidthPx / 3);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mValueView.setText(String.valueOf(e.getY()));
        super.refreshContent(e, highlight);
    }
}
