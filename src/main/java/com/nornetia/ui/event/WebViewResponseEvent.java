package com.nornetia.ui.event;

/**
 * Response of a page shown in a web view
 */
public class WebViewResponseEvent {
    public final boolean mIsSso;
    public final boolean mIsSuccessful;
    public final Object mObject;

    public WebViewResponseEvent(boolean isSso, boolean isSuccessful, Object object) {
        mIsSso = isSso;
        mIsSuccessful = isSuccessful;
        mObject = object;
    }
}
