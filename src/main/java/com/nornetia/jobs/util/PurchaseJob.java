package com.nornetia.jobs.util;

/**
 * The results of the purchases and of the subscription changes, posted on the EventBus
 */
public class PurchaseJob {

    public static class CancelSubscriptionResultEvent {
        public final boolean mIsSuccessful;
        public final String mErrorMessage;

        public CancelSubscriptionResultEvent(boolean isSuccessful, String errorMessage) {
            mIsSuccessful = isSuccessful;
            mErrorMessage = errorMessage;
        }
    }

    public static class RenewSubscriptionResultEvent {
        public final boolean mIsSuccessful;
        public final String mErrorMessage;

        public RenewSubscriptionResultEvent(boolean isSuccessful, String errorMessage) {
            mIsSuccessful = isSuccessful;
            mErrorMessage = errorMessage;
        }
    }

    /**
     * The result of a purchase made from the screen of that unique id
     */
    public static class PurchaseResultEvent {
        public final long mUniqueId;
        public final boolean mIsSuccessful;
        public final String mSkuId;
        public final String mPurchaseToken;
        public final String mErrorMessage;

        public PurchaseResultEvent(long uniqueId, boolean isSuccessful, String skuId, String purchaseToken, String errorMessage) {
            mUniqueId = uniqueId;
            mIsSuccessful = isSuccessful;
            mSkuId = skuId;
            mPurchaseToken = purchaseToken;
            mErrorMessage = errorMessage;
        }
    }
}
