package com.nornetia.ui.event;

/**
 * A web address to open in front of the app
 */
public class OpenUrlEvent {
    public final String mUrl;

    public OpenUrlEvent(String url) {
        mUrl = url;
    }
}
