package com.nornetia.jobs.util;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.RequestJob;

import java.util.function.Function;

/**
 * The results of the purchases and of the subscription changes, posted on the EventBus
 */
public class PurchaseJob {

    /**
     * @return a job that renews the logged user's subscription to that product on the server, and
     * posts RenewSubscriptionResultEvent; the server refuses a product that was never bought
     */
    public static Job renewSubscription(long uniqueId, String productId) {
        return setRenewal(productId, true, isSuccessful -> new RenewSubscriptionResultEvent(isSuccessful, null));
    }

    /**
     * @return a job that stops the renewal of the logged user's subscription to that product, and
     * posts CancelSubscriptionResultEvent
     */
    public static Job cancelSubscription(long uniqueId, String productId) {
        return setRenewal(productId, false, isSuccessful -> new CancelSubscriptionResultEvent(isSuccessful, null));
    }

    private static Job setRenewal(String productId, boolean autoRenewing, Function<Boolean, Object> event) {
        return new RequestJob<>(services -> {
            services.provideRestApiUser().setSubscriptionRenewal(productId, autoRenewing);
            return null;
        }, (answer, error) -> event.apply(error == null));
    }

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
