package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.nornetia.R;

/**
 * Offers what unlocks a paid feature: a subscription, an in-app purchase, or not now. The Builder
 * shows it.
 */
public class PurchaseDialogFragment extends AppCompatDialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_IN_APP_SKU_ID = "in_app_sku_id";
    private static final String KEY_SUBSCRIPTION_ENABLED = "subscription_enabled";

    // Not kept over a re-creation of the activity: the re-created dialog only closes
    private OnActionDialogSelectedListener mListener;

    /**
     * What is sold
     */
    public enum Type {
        FEATURE
    }

    public interface OnActionDialogSelectedListener {
        void onSubscriptionClick();

        void onInAppClick();

        void onCancelClick();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_DESCRIPTION));
        if (args.getBoolean(KEY_SUBSCRIPTION_ENABLED)) {
            builder.setPositiveButton(R.string.purchase_dialog_subscription, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onSubscriptionClick();
                }
            });
        }
        if (args.getString(KEY_IN_APP_SKU_ID) != null) {
            builder.setNeutralButton(R.string.purchase_dialog_in_app, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onInAppClick();
                }
            });
        }
        builder.setNegativeButton(R.string.purchase_dialog_cancel, (dialog, which) -> {
            if (mListener != null) {
                mListener.onCancelClick();
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }

    public static class Builder {
        private final Context mContext;
        private final Bundle mArgs = new Bundle();
        private OnActionDialogSelectedListener mListener;

        /**
         * @param context the FragmentActivity that shows the dialog
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mArgs.putString(KEY_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mArgs.putString(KEY_DESCRIPTION, description);
            return this;
        }

        /**
         * @param type                what is sold (FEATURE, the only type)
         * @param inAppSkuId          the in-app product that unlocks it, or null: without one there is
         *                            no in-app button
         * @param subscriptionEnabled whether a subscription unlocks it (the subscription button)
         */
        public Builder setType(Type type, String inAppSkuId, boolean subscriptionEnabled) {
            mArgs.putString(KEY_IN_APP_SKU_ID, inAppSkuId);
            mArgs.putBoolean(KEY_SUBSCRIPTION_ENABLED, subscriptionEnabled);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it
         */
        public PurchaseDialogFragment create() {
            PurchaseDialogFragment dialog = new PurchaseDialogFragment();
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return AlertDialogFragment.show(mContext, dialog);
        }
    }
}
