/*
 * A stand-in of the Play Billing client (com.android.billingclient:billing, 4.x API), which is
 * not served here: only the members that the app calls. It answers as a store where nothing is
 * paid: see BillingClient.
 */
package com.android.billingclient.api;

/**
 * Which purchase to consume
 */
public final class ConsumeParams {

    private final String mPurchaseToken;

    private ConsumeParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private String mPurchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(mPurchaseToken);
        }
    }
}
