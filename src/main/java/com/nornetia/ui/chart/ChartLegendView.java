package com.nornetia.ui.chart;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import com.nornetia.util.UIUtils;

/**
 * The legend of one data set of a chart: a square of its colour, then its label
 */
public class ChartLegendView extends AppCompatTextView {

    public ChartLegendView(Context context) {
        super(context);
    }

    /**
     * @param fillAlpha the alpha of the colour, from 0 to 255
     * @param index     the legend's place among its user's legends; the ones after the first keep a gap
     */
    public void setLegend(String label, int color, int fillAlpha, int index) {
        setText(label);
        ColorDrawable square = new ColorDrawable(ColorUtils.setAlphaComponent(color, fillAlpha));
        int size = UIUtils.getDpAsPixels(12);
        square.setBounds(0, 0, size, size);
        setCompoundDrawablesRelative(square, null, null, null);
        setCompoundDrawablePadding(size / 2);
        setPaddingRelative(index == 0 ? 0 : size, 0, 0, 0);
    }
}
