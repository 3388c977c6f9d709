/*
 * Builds an alert dialog from arguments kept in a Bundle and shows it through a fragment
 * transaction. The Builder fills the Bundle, hands its listener straight to the new fragment and
 * then calls show. onCreateDialog reads the Bundle and adds a button for each text that was set,
 * and onStart colours the positive button once the dialog exists. Button clicks and cancelling
 * reach the listener only when one was given. Other dialogs of the package also go through show.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * An alert: a title, a message and up to two buttons, whose clicks go to a listener. The Builder
 * shows it.
 */
public class AlertDialogFragment extends AppCompatDialogFragment {

    /**
     * Keys of the argument Bundle, written by the Builder and read in onCreateDialog and onStart;
     * the arguments survive a re-creation, the listener does not.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_POSITIVE_TEXT = "positive_text";
    private static final String KEY_NEGATIVE_TEXT = "negative_text";
    private static final String KEY_NEUTRAL_TEXT = "neutral_text";
    private static final String KEY_POSITIVE_TEXT_COLOR = "positive_text_color";
    private static final String KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceled_on_touch_outside";

    // Not kept over a re-creation of the activity: the re-created dialog only closes
    private OnActionDialogSelectedListener mListener;

    public interface OnActionDialogSelectedListener {
        void onPositiveClick();

        void onNegativeClick();

        void onCancelClick();

        /**
         * Does nothing by default, so listeners of alerts without a neutral button need not
         * implement it; ExtendAlertDialogFragment overrides it to report its second choice.
         */
        default void onNeutralClick() {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was made without
        // arguments, that is, not through the Builder.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_CONTENT));
        // A button is added only when its text was set, so a null text means no button; with no
        // text set the alert has only its title and message.
        if (args.getString(KEY_POSITIVE_TEXT) != null) {
            builder.setPositiveButton(args.getString(KEY_POSITIVE_TEXT), (dialog, which) -> {
                if (mListener != null) {
                    mListener.onPositiveClick();
                }
            });
        }
        if (args.getString(KEY_NEGATIVE_TEXT) != null) {
            builder.setNegativeButton(args.getString(KEY_NEGATIVE_TEXT), (dialog, which) -> {
                if (mListener != null) {
                    mListener.onNegativeClick();
                }
            });
        }
        if (args.getString(KEY_NEUTRAL_TEXT) != null) {
            builder.setNeutralButton(args.getString(KEY_NEUTRAL_TEXT), (dialog, which) -> {
                if (mListener != null) {
                    mListener.onNeutralClick();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // With no call to setCanceledOnTouchOutside the key is absent and the default true
        // applies, so a tap outside cancels the dialog and reaches onCancel.
        dialog.setCanceledOnTouchOutside(args.getBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, true));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist once the dialog is shown
        Bundle args = requireArguments();
        // getButton returns null for a button that was never added, which the null check covers.
        Button positiveButton = ((AlertDialog) requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // containsKey is used instead of a default value, because every int, 0 included, is a
        // valid colour value.
        if (positiveButton != null && args.containsKey(KEY_POSITIVE_TEXT_COLOR)) {
            positiveButton.setTextColor(args.getInt(KEY_POSITIVE_TEXT_COLOR));
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back presses and taps outside end here; button clicks dismiss rather than cancel and are
        // reported only by their own click handlers.
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }

    /**
     * Shows the dialog on the activity's fragment manager at once, even after the activity's state
     * has been saved. When the manager is busy (it is running transactions) or gone, the showing is
     * queued instead, and dropped if the manager is gone.
     *
     * @param context a FragmentActivity
     */
    static <T extends AppCompatDialogFragment> T show(Context context, T dialog) {
        // The cast throws ClassCastException when the context is not a FragmentActivity, for
        // example an application context.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // The tag is the simple class name, so every dialog of the same class is added under the
        // same tag.
        String tag = dialog.getClass().getSimpleName();
        try {
            fragmentManager.beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // After this asynchronous commit the dialog is added later, so the returned fragment
            // is not yet attached when show returns.
            fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
        return dialog;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Shared by all setters; calling a setter twice keeps the last value.
         */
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

        public Builder setContent(String content) {
            mArgs.putString(KEY_CONTENT, content);
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            mArgs.putString(KEY_POSITIVE_TEXT, text);
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            mArgs.putString(KEY_NEGATIVE_TEXT, text);
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            mArgs.putString(KEY_NEUTRAL_TEXT, text);
            return this;
        }

        /**
         * @param colorValue a colour value (not a resource id)
         */
        public Builder setPositiveButtonTextColor(int colorValue) {
            mArgs.putInt(KEY_POSITIVE_TEXT_COLOR, colorValue);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mArgs.putBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it
         */
        public AlertDialogFragment create() {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setArguments(mArgs);
            // The listener is put on the field, not in the Bundle, so only this instance holds it.
            dialog.mListener = mListener;
            // create also shows, so calling it twice shows two dialogs that share this same
            // Bundle.
            return show(mContext, dialog);
        }
    }
}
