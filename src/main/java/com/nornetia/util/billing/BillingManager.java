/*
 * Connects the screen's Play Billing client at once and, when setup succeeds, queries the in-app
 * purchases the account holds; a failed setup is posted on the EventBus as BillingSetupFailed.
 * Purchases from that query, from resume and from onPurchasesUpdated all go through
 * reportPurchases, which posts one event for each paid purchase not yet seen. destroy ends the
 * connection and nulls the client, and the callbacks check the client first, so answers that
 * arrive after destroy are dropped.
 */
package com.nornetia.util.billing;

import static com.nornetia.util.LogUtils.LOGD;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.nornetia.jobs.util.PurchaseJob;
import com.nornetia.ui.event.BillingSetupFailed;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A screen's link to the Play Billing client: it connects, reports each purchase that the account
 * holds as a PurchaseJob.PurchaseResultEvent for the screen's unique id, and consumes purchases
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = LogUtils.makeLogTag(BillingManager.class);

    /**
     * Carried in every PurchaseResultEvent that this manager posts.
     */
    private final long mUniqueId;
    private final BillingProcessListener mListener;
    // The purchases already reported, so that a purchase found again is not reported twice
    private final Set<String> mReportedPurchaseTokens = new HashSet<>();
    /**
     * Set to null by destroy, which is how late callbacks tell that they must not act.
     */
    private BillingClient mBillingClient;
    /**
     * True only after a setup answered OK, and until a disconnection or destroy; queryPurchases
     * and consumeAsync do nothing while it is false.
     */
    private boolean mIsServiceConnected;

    public interface BillingProcessListener {
        void onBillingClientSetupFinished(boolean successful, int errorCode);

        void onPurchasesUpdatedSuccessful();

        void onPurchasesUpdatedFailed(int responseCode);

        void onGetSkuDetails(List<SkuDetails> skuDetailsList);
    }

    /**
     * Connects at once; the listener hears the outcome, then the purchases that the account holds
     */
    public BillingManager(long uniqueId, Activity activity, BillingProcessListener listener) {
        mUniqueId = uniqueId;
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup answer can arrive after destroy has nulled the client.
                if (mBillingClient == null) {
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                LOGD(TAG, "onBillingSetupFinished() response " + responseCode);
                // Any code other than OK leaves the manager unconnected, so it neither queries nor
                // consumes.
                mIsServiceConnected = responseCode == BillingClient.BillingResponseCode.OK;
                mListener.onBillingClientSetupFinished(mIsServiceConnected, responseCode);
                if (mIsServiceConnected) {
                    queryPurchases();
                } else {
                    EventBus.getDefault().post(new BillingSetupFailed(billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared, so later queries and consumes are skipped.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Looks again for the purchases that the account holds (the screen is back in front)
     */
    public void resume() {
        // Does nothing before the connection is up; tokens already reported are filtered out, so
        // only new purchases are posted.
        queryPurchases();
    }

    public void destroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        mIsServiceConnected = false;
    }

    /**
     * Uses up a purchase, so that the account no longer holds it
     */
    public void consumeAsync(String purchaseToken) {
        // A null token or a missing connection drops the request; a consume reports back only
        // through the logged response code.
        if (!mIsServiceConnected || purchaseToken == null) {
            return;
        }
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
            (billingResult, token) -> LOGD(TAG, "onConsumeResponse() response " + billingResult.getResponseCode()));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (mBillingClient == null) {
            return;
        }
        // A cancelled or failed purchase reaches the listener with its code, while an OK result
        // with nothing new posts nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reportPurchases(purchases);
        } else {
            mListener.onPurchasesUpdatedFailed(billingResult.getResponseCode());
        }
    }

    private void queryPurchases() {
        if (!mIsServiceConnected) {
            return;
        }
        // Only in-app products are queried; the answer may come after destroy, hence the check on
        // the client inside.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (mBillingClient != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                reportPurchases(purchases);
            }
        });
    }

    private void reportPurchases(List<Purchase> purchases) {
        List<Purchase> newPurchases = new ArrayList<>();
        if (purchases != null) {
            // Set.add returns false for a token already held, so a purchase seen by both
            // onPurchasesUpdated and a later query is posted once.
            for (Purchase purchase : purchases) {
                // A pending purchase is not paid yet
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && mReportedPurchaseTokens.add(purchase.getPurchaseToken())) {
                    newPurchases.add(purchase);
                }
            }
        }
        // The listener hears of success only when at least one purchase is new.
        if (newPurchases.isEmpty()) {
            return;
        }
        mListener.onPurchasesUpdatedSuccessful();
        for (Purchase purchase : newPurchases) {
            // Only the first product id of each purchase goes into its event.
            EventBus.getDefault().post(new PurchaseJob.PurchaseResultEvent(mUniqueId, true, purchase.getSkus().get(0), purchase.getPurchaseToken(), null));
        }
    }
}
