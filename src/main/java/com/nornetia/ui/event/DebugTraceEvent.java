package com.nornetia.ui.event;

/**
 * A trace to show to the developers
 */
public class DebugTraceEvent {
    public final String mMessage;

    public DebugTraceEvent(String message) {
        mMessage = message;
    }
}
