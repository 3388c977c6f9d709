package com.nornetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornetia.R;
import com.nornetia.util.NetworkUtils;

/**
 * Stands over a page's data view (setDataPageView) and shows instead of it either the loading
 * state or a "no connection" message with a retry button. When neither shows, it is gone and the
 * data view is visible.
 */
public class DefaultShimmerPageView extends FrameLayout {

    private final View mProgressView;
    private final View mNoConnectionView;
    private final View mRetryView;
    private final View mMessageView;
    private View mDataPageView;

    public DefaultShimmerPageView(Context context) {
        this(context, null);
    }

    public DefaultShimmerPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_default_shimmer_page, this);
        mProgressView = findViewById(R.id.default_view_progress);
        mNoConnectionView = findViewById(R.id.default_view_no_connection);
        mRetryView = findViewById(R.id.default_view_retry);
        mMessageView = findViewById(R.id.default_view_message);
        showState(null);
    }

    public void setOnClickRetryConnectionListener(View.OnClickListener listener) {
        mRetryView.setOnClickListener(listener);
    }

    public void setDataPageView(View dataPageView) {
        mDataPageView = dataPageView;
    }

    /**
     * @param inProgress true while the data is loading, false once it is there
     */
    public void adviseDataTreatment(boolean inProgress) {
        showState(inProgress ? mProgressView : null);
    }

    /**
     * Shows, when not in progress, the title and the message instead of the data view, with a
     * button that runs the action if there is one
     */
    public void adviseDataTreatment(boolean inProgress, String title, String message, String actionText, View.OnClickListener action) {
        ((TextView) findViewById(R.id.default_view_title)).setText(title);
        ((TextView) findViewById(R.id.default_view_text)).setText(message);
        TextView button = findViewById(R.id.default_view_action);
        button.setText(actionText);
        button.setOnClickListener(action);
        button.setVisibility(action == null ? View.GONE : View.VISIBLE);
        showState(inProgress ? mProgressView : mMessageView);
    }

    /**
     * @return true if the device is connected; otherwise the "no connection" message shows
     */
    public boolean isConnectivityAvailable() {
        return isConnectivityAvailable(true);
    }

    /**
     * @param showNoConnection whether the "no connection" message shows when the device is not connected
     */
    public boolean isConnectivityAvailable(boolean showNoConnection) {
        if (!NetworkUtils.isConnectivityAvailable()) {
            if (showNoConnection) {
                showState(mNoConnectionView);
            }
            return false;
        }
        if (mNoConnectionView.getVisibility() == View.VISIBLE) {
            showState(null);
        }
        return true;
    }

    /**
     * @param state the view to show, or null to show the data view
     */
    private void showState(View state) {
        mProgressView.setVisibility(state == mProgressView ? View.VISIBLE : View.GONE);
        mNoConnectionView.setVisibility(state == mNoConnectionView ? View.VISIBLE : View.GONE);
        mMessageView.setVisibility(state == mMessageView ? View.VISIBLE : View.GONE);
        setVisibility(state == null ? View.GONE : View.VISIBLE);
        if (mDataPageView != null) {
            mDataPageView.setVisibility(state == null ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
