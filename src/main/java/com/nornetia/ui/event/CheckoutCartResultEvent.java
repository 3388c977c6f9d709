package com.nornetia.ui.event;

/**
 * Result of a cart payment
 */
public class CheckoutCartResultEvent {
    public final boolean mSuccessful;

    public CheckoutCartResultEvent(boolean successful) {
        mSuccessful = successful;
    }
}
