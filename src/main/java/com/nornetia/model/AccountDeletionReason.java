package com.nornetia.model;

import com.nornetia.MyApplication;
import com.nornetia.R;

/**
 * Why a user deletes the account, as offered in the deletion dialog
 */
public enum AccountDeletionReason {
    NOT_USEFUL(R.string.account_deletion_reason_not_useful),
    TOO_EXPENSIVE(R.string.account_deletion_reason_too_expensive),
    PRIVACY(R.string.account_deletion_reason_privacy),
    OTHER_APP(R.string.account_deletion_reason_other_app),
    OTHER(R.string.account_deletion_reason_other);

    private final int mLabelResId;

    AccountDeletionReason(int labelResId) {
        mLabelResId = labelResId;
    }

    public static String[] toStringArray() {
        String[] labels = new String[values().length];
        for (AccountDeletionReason reason : values()) {
            labels[reason.ordinal()] = MyApplication.getInstance().getString(reason.mLabelResId);
        }
        return labels;
    }

    /**
     * @return the value of each reason, in the order of toStringArray
     */
    public static int[] getValues() {
        int[] values = new int[values().length];
        for (AccountDeletionReason reason : values()) {
            values[reason.ordinal()] = reason.ordinal();
        }
        return values;
    }

    /**
     * @param values values of getValues
     * @return the names of those reasons, comma-separated, as the server takes them
     */
    public static String formatReasons(int[] values) {
        StringBuilder reasons = new StringBuilder();
        for (int value : values) {
            reasons.append(reasons.length() > 0 ? "," : "").append(values()[value].name());
        }
        return reasons.toString();
    }
}
