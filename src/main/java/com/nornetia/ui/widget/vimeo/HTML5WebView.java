package com.nornetia.ui.widget.vimeo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A web view that plays HTML5 videos; its screen, when it is a listener, hears each touch's end
 */
public class HTML5WebView extends WebView {

    public interface HTML5WebViewListener {
        void onTouchUpEvent();
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getContext() instanceof HTML5WebViewListener) {
            ((HTML5WebViewListener) getContext()).onTouchUpEvent();
        }
        return super.onTouchEvent(event);
    }
}
