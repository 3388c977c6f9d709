/*
 * A stand-in of the Play Billing client (com.android.billingclient:billing, 4.x API), which is
 * not served here: only the members that the app calls. It answers as a store where nothing is
 * paid: see BillingClient.
 */
package com.android.billingclient.api;

/**
 * Told when a purchase is consumed
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
