/*
 * A stand-in of the Play Billing client (com.android.billingclient:billing, 4.x API), which is
 * not served here: only the members that the app calls. It answers as a store where nothing is
 * paid: see BillingClient.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The connection to the store. It sets up OK; the account holds no purchase unless a test sets one
 * with {@link #setTestPurchase}. Like the real client, it answers on the main thread, later.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    // The account's in-app purchases, shared by every client
    private static final List<Purchase> sPurchases = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the account then holds this one in-app purchase, purchased, until it is
     * consumed. A null sku leaves it with none.
     */
    public static void setTestPurchase(String sku, String purchaseToken) {
        synchronized (sPurchases) {
            sPurchases.clear();
            if (sku != null) {
                sPurchases.add(new Purchase(sku, purchaseToken));
            }
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mHandler.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        mHandler.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            if (!mReady) {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), purchases);
                return;
            }
            if (SkuType.INAPP.equals(skuType)) {
                synchronized (sPurchases) {
                    purchases.addAll(sPurchases);
                }
            }
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
    }

    public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        String token = consumeParams.getPurchaseToken();
        mHandler.post(() -> {
            if (!mReady) {
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), token);
                return;
            }
            boolean consumed = false;
            synchronized (sPurchases) {
                for (Iterator<Purchase> it = sPurchases.iterator(); it.hasNext(); ) {
                    if (Objects.equals(it.next().getPurchaseToken(), token)) {
                        it.remove();
                        consumed = true;
                    }
                }
            }
            listener.onConsumeResponse(consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token);
        });
    }

    public static final class Builder {

        private Builder() {
        }

        /**
         * The stand-in has no purchase flow, so it never calls this listener
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
