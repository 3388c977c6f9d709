/*
 * A stand-in of the Play Billing client (com.android.billingclient:billing, 4.x API), which is
 * not served here: only the members that the app calls. It answers as a store where nothing is
 * paid: see BillingClient.
 */
package com.android.billingclient.api;

/**
 * Told when the connection to the store is set up or lost
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
