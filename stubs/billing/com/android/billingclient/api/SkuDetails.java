/*
 * A stand-in of the Play Billing client (com.android.billingclient:billing, 4.x API), which is
 * not served here: only the members that the app calls. It answers as a store where nothing is
 * paid: see BillingClient.
 */
package com.android.billingclient.api;

/**
 * The details of a product on sale. The stand-in has none to give.
 */
public class SkuDetails {
}
