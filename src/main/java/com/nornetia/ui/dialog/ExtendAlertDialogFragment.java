/*
 * Wraps AlertDialogFragment.Builder so that callers deal with choices instead of negative and
 * neutral buttons. Choice 1 is stored as the negative button and choice 2 as the neutral one, and
 * the listener is adapted the same way. The alert itself, its arguments and its showing all come
 * from AlertDialogFragment.
 */
package com.nornetia.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * An alert with a positive button and up to two choices, shown as AlertDialogFragment shows its
 * negative and neutral buttons
 */
public class ExtendAlertDialogFragment {

    /**
     * Not instantiable; only the Builder and the interface are used.
     */
    private ExtendAlertDialogFragment() {
    }

    public interface OnActionDialogSelectedListener {
        void onPositiveClick();

        void onChoice1Click();

        void onChoice2Click();

        void onChoice3Click();

        void onNegativeClick();

        void onCancelClick();
    }

    public static class Builder {
        private final AlertDialogFragment.Builder mBuilder;

        /**
         * @param context the FragmentActivity that shows the dialog
         */
        public Builder(Context context) {
            mBuilder = new AlertDialogFragment.Builder(context);
        }

        public Builder setContent(String content) {
            mBuilder.setContent(content);
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            mBuilder.setPositiveButtonText(text);
            return this;
        }

        /**
         * @param colorValue a colour value (not a resource id)
         */
        public Builder setPositiveButtonTextColor(int colorValue) {
            mBuilder.setPositiveButtonTextColor(colorValue);
            return this;
        }

        /**
         * Choice 1 becomes the negative button, so its click arrives as onNegativeClick and is
         * passed on as onChoice1Click.
         */
        public Builder setChoice1ButtonText(String text) {
            mBuilder.setNegativeButtonText(text);
            return this;
        }

        /**
         * Choice 2 becomes the neutral button, reported through onNeutralClick as onChoice2Click.
         */
        public Builder setChoice2ButtonText(String text) {
            mBuilder.setNeutralButtonText(text);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            // The adapter calls the given listener without a null check, so a listener must be
            // passed before the dialog is used; positive clicks and cancelling pass through
            // unchanged.
            mBuilder.setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                @Override
                public void onPositiveClick() {
                    listener.onPositiveClick();
                }

                @Override
                public void onNegativeClick() {
                    listener.onChoice1Click();
                }

                @Override
                public void onCancelClick() {
                    listener.onCancelClick();
                }

                @Override
                public void onNeutralClick() {
                    listener.onChoice2Click();
                }
            });
            return this;
        }

        /**
         * Builds the dialog and shows it
         */
        public AppCompatDialogFragment create() {
            // Returns the underlying AlertDialogFragment, already shown.
            return mBuilder.create();
        }
    }
}
