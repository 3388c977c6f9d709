/*
 * A stand-in of the Play Billing client (com.android.billingclient:billing, 4.x API), which is
 * not served here: only the members that the app calls. It answers as a store where nothing is
 * paid: see BillingClient.
 */
package com.android.billingclient.api;

/**
 * The answer of a call to the store
 */
public final class BillingResult {

    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage) {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }
}
