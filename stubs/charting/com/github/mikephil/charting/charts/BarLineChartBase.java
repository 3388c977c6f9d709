/*
 * A stand-in of MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
 * classes and members that the app calls. It keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart on X and Y axes. It draws its data sets as lines over the whole data range, its limit
 * lines, and a highlighted value with the marker; a tap highlights the nearest value. It neither
 * drags nor zooms.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private T mData;
    private final ComponentBase mDescription = new ComponentBase();
    private final ComponentBase mLegend = new ComponentBase();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private IMarker mMarker;
    private Highlight mHighlight;
    private boolean mTouchEnabled = true;
    private float mExtraRightOffset;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected BarLineChartBase(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /**
     * Drops the data and the highlight
     */
    public void clear() {
        setData(null);
    }

    /**
     * Shows the whole data range again; the stand-in always does
     */
    public void fitScreen() {
        invalidate();
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public ComponentBase getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public Highlight getHighlight() {
        return mHighlight;
    }

    /**
     * @param highlight the value to highlight, or null for none
     */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        Entry entry = highlight == null ? null : entryAt(highlight);
        if (entry != null && mMarker != null) {
            mMarker.refreshContent(entry, highlight);
        }
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    // The stand-in neither drags nor zooms, and draws no grid background or borders
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * @return the width of the X range shown, which is the whole data range
     */
    public float getVisibleXRange() {
        float[] range = range();
        return range == null ? 0 : range[1] - range[0];
    }

    /**
     * @return {xMin, xMax, yMin, yMax} of the entries, or null when there is none
     */
    private float[] range() {
        float[] r = null;
        for (IDataSet<? extends Entry> set : mData == null ? java.util.Collections.<IDataSet<? extends Entry>>emptyList() : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                r = r == null ? new float[]{e.getX(), e.getX(), e.getY(), e.getY()}
                        : new float[]{Math.min(r[0], e.getX()), Math.max(r[1], e.getX()), Math.min(r[2], e.getY()), Math.max(r[3], e.getY())};
            }
        }
        return r;
    }

    private Entry entryAt(Highlight highlight) {
        if (mData == null || highlight.getDataSetIndex() >= mData.getDataSets().size()) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSets().get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] r = range();
        if (!mTouchEnabled || r == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = r[0] + (event.getX() - plotLeft()) / chartWidth() * Math.max(r[1] - r[0], 1f);
            Highlight nearest = null;
            for (int s = 0; s < mData.getDataSets().size(); s++) {
                IDataSet<? extends Entry> set = mData.getDataSets().get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float ex = set.getEntryForIndex(i).getX();
                    if (nearest == null || Math.abs(ex - x) < Math.abs(nearest.getX() - x)) {
                        nearest = new Highlight(ex, s);
                    }
                }
            }
            highlightValue(nearest);
            if (mSelectionListener != null) {
                if (nearest == null) {
                    mSelectionListener.onNothingSelected();
                } else {
                    mSelectionListener.onValueSelected(entryAt(nearest), nearest);
                }
            }
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(event);
                mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
        }
        return true;
    }

    /**
     * @return where the values start, after the left axis' labels
     */
    private float plotLeft() {
        return getPaddingLeft() + (mAxisLeft.isEnabled() ? mTextPaint.measureText("0000.0") : 0);
    }

    private float chartWidth() {
        return Math.max(1f, getWidth() - plotLeft() - getPaddingRight() - mExtraRightOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] r = range();
        if (r == null) {
            canvas.drawText("No chart data available.", getPaddingLeft(), getHeight() / 2f, mTextPaint);
            return;
        }
        for (LimitLine limit : mAxisLeft.getLimitLines()) {
            r[2] = Math.min(r[2], limit.getLimit());
            r[3] = Math.max(r[3], limit.getLimit());
        }
        if (mAxisLeft.getAxisMinimum() != null) {
            r[2] = mAxisLeft.getAxisMinimum();
        }
        r[3] += (r[3] - r[2]) * mAxisLeft.getSpaceTop() / 100f;
        float left = plotLeft();
        float bottom = getHeight() - getPaddingBottom();
        float width = chartWidth();
        float height = Math.max(1f, bottom - getPaddingTop());
        float xSpan = Math.max(r[1] - r[0], 1f);
        float ySpan = Math.max(r[3] - r[2], 1f);
        mPaint.setStrokeWidth(1f);
        if (mAxisLeft.isEnabled()) {
            int count = mAxisLeft.getLabelCount();
            for (int i = 0; i < count; i++) {
                float y = bottom - i * height / (count - 1);
                mPaint.setColor(mAxisLeft.getGridColor());
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(left, y, left + width, y, mPaint);
                }
                mTextPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(String.format(java.util.Locale.ROOT, "%.1f", r[2] + i * ySpan / (count - 1)), getPaddingLeft(), y, mTextPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            canvas.drawLine(left, bottom, left + width, bottom, mPaint);
        }
        for (LimitLine limit : mAxisLeft.getLimitLines()) {
            float y = bottom - (limit.getLimit() - r[2]) / ySpan * height;
            canvas.drawLine(left, y, left + width, y, mPaint);
            canvas.drawText(limit.getLabel(), left, y, mTextPaint);
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - r[0]) / xSpan * width;
                float y = bottom - (e.getY() - r[2]) / ySpan * height;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                mPaint.setColor(set.getColor());
                mTextPaint.setColor(set.getColor());
                if (set instanceof ILineDataSet && ((ILineDataSet) set).isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, 6f, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(String.valueOf(e.getY()), x, y, mTextPaint);
                }
            }
            if (set instanceof ILineDataSet) {
                mPaint.setStrokeWidth(((ILineDataSet) set).getLineWidth());
                Drawable fill = ((ILineDataSet) set).getFillDrawable();
                if (fill != null) {
                    fill.setBounds((int) left, getPaddingTop(), (int) (left + width), (int) bottom);
                    fill.draw(canvas);
                }
            }
            canvas.drawPath(path, mPaint);
        }
        if (mHighlight != null) {
            float x = left + (mHighlight.getX() - r[0]) / xSpan * width;
            canvas.drawLine(x, getPaddingTop(), x, bottom, mPaint);
            if (mMarker instanceof View) {
                canvas.save();
                canvas.translate(x, getPaddingTop());
                ((View) mMarker).draw(canvas);
                canvas.restore();
            }
        }
    }
}
