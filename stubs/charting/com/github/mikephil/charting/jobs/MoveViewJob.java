/*
 * A stand-in of MPAndroidChart (com.github.mikephil.charting), which is not served here: only the
 * classes and members that the app calls. It keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.jobs;

import android.view.View;

/**
 * A pooled job that moves a chart's view port. The stand-in neither drags nor zooms, so its job
 * only holds what it is given; the library's view-port handler and transformer are plain objects.
 */
public class MoveViewJob implements Runnable {

    private static final MoveViewJob POOL = new MoveViewJob();

    protected Object mViewPortHandler;
    protected float mXValue;
    protected float mYValue;
    protected Object mTransformer;
    protected View mView;

    /**
     * @return the pooled job, now holding these values
     */
    public static MoveViewJob getInstance(Object viewPortHandler, float xValue, float yValue, Object transformer, View view) {
        POOL.mViewPortHandler = viewPortHandler;
        POOL.mXValue = xValue;
        POOL.mYValue = yValue;
        POOL.mTransformer = transformer;
        POOL.mView = view;
        return POOL;
    }

    @Override
    public void run() {
        if (mView != null) {
            mView.invalidate();
        }
    }
}
