package com.nornetia.ui.event;

/**
 * The billing client could not be set up
 */
public class BillingSetupFailed {
    public final String mMessage;

    public BillingSetupFailed(String message) {
        mMessage = message;
    }
}
