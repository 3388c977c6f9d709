/*
 * The subscription travels in the arguments as parcel bytes. Without them the screen shows a
 * single "none" entry. Otherwise it shows the description as a title-only entry, then three
 * entries that pass the product id to the hosting activity's listener, along with the description
 * for renew and cancel.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.nornetia.R;
import com.nornetia.model.user.Subscription;
import com.nornetia.util.ParcelableUtils;

/**
 * One subscription of the user: what it is, and its renewal, cancellation and store page
 */
public class SubscriptionPreferenceFragment extends BasePreferenceFragment {

    public static final String NAME = "SubscriptionPreferenceFragment";
    private static final String BUNDLE_KEY_SUBSCRIPTION = "subscription";

    /**
     * @param subscription null when the user has none
     */
    public static SubscriptionPreferenceFragment newInstance(Subscription subscription) {
        SubscriptionPreferenceFragment fragment = new SubscriptionPreferenceFragment();
        Bundle bundle = new Bundle();
        if (subscription != null) {
            // With no subscription the key is left out, and addPreferences reads that back as null
            // bytes.
            bundle.putByteArray(BUNDLE_KEY_SUBSCRIPTION, ParcelableUtils.marshall(subscription));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void addPreferences() {
        byte[] bytes = getArguments().getByteArray(BUNDLE_KEY_SUBSCRIPTION);
        if (bytes == null) {
            add(new Preference(getActivity()), R.string.setting_subscription_none);
            return;
        }
        // Rebuilds the Subscription marshalled in newInstance, using its CREATOR.
        Subscription subscription = ParcelableUtils.unmarshall(bytes, Subscription.CREATOR);
        // Title id 0 makes add skip the title, so the description set here is the only title.
        add(new Preference(getActivity()), 0).setTitle(subscription.description);
        addEntry(R.string.setting_subscription_renew, () -> mSettingsListener.renewSubscription(subscription.productId, subscription.description));
        addEntry(R.string.setting_subscription_cancel, () -> mSettingsListener.cancelSubscription(subscription.productId, subscription.description));
        addEntry(R.string.setting_subscription_store, () -> mSettingsListener.openGooglePlaySubscriptions(subscription.productId));
    }
}
