/*
 * Keeps ListDialogFragment's arguments, title and clear button but builds a multi-choice list with
 * validate and cancel buttons. The Builder inherits the list setters and overrides newDialog, so
 * the inherited create makes this subclass. Each toggle updates a local checked array and reports
 * the toggled value; validate collects the checked values in list order, and cancel goes through
 * onCancel to onCancelClick.
 */
package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.nornetia.R;
import com.nornetia.util.UIUtils;

import java.util.stream.IntStream;

/**
 * A list of choices of which several are picked, under an information message if one is given;
 * validating gives them back together
 */
public class MultiSelectionListDialogFragment extends ListDialogFragment {

    /**
     * Extends the base listener so it fits the inherited mListener field; validating casts to this
     * type, so a listener that only implements the base one throws ClassCastException there.
     */
    public interface OnActionDialogSelectedListener extends ListDialogFragment.OnActionDialogSelectedListener {
        void onChoicesSelected(int[] items);
    }

    private static final String KEY_INFO = "info";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int[] values = args.getIntArray(KEY_VALUES);
        // Both click handlers capture this one array, so the toggles recorded below are what
        // validate reads.
        boolean[] checked = isChecked(values, args.getIntArray(KEY_SELECTIONS));
        AlertDialog.Builder builder = createBuilder(args);
        if (args.getString(KEY_INFO) != null) {
            TextView info = new TextView(requireContext());
            info.setText(args.getString(KEY_INFO));
            info.setPadding(UIUtils.getDpAsPixels(24), UIUtils.getDpAsPixels(8), UIUtils.getDpAsPixels(24), 0);
            builder.setView(info);
        }
        // The toggled value is reported through onChoiceSelected both when it is turned on and
        // when it is turned off.
        return builder.setMultiChoiceItems(args.getStringArray(KEY_LABELS), checked, (dialog, which, isChecked) -> {
            checked[which] = isChecked;
            if (mListener != null) {
                mListener.onChoiceSelected(values[which]);
            }
        }).setPositiveButton(R.string.validate, (dialog, which) -> {
            // Example: values [10, 20, 30] with checked [true, false, true] give [10, 30]. With no
            // minimum set, getInt returns 0, so any count, even none, passes the check below.
            int[] selections = IntStream.range(0, values.length).filter(i -> checked[i]).map(i -> values[i]).toArray();
            // Too few choices: the dialog closes without an answer
            if (mListener != null && selections.length >= args.getInt(KEY_MINIMUM)) {
                ((OnActionDialogSelectedListener) mListener).onChoicesSelected(selections);
            }
        }).setNegativeButton(R.string.cancel, (dialog, which) -> onCancel(dialog)).create();
    }

    public static class Builder extends ListDialogFragment.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        /**
         * @param values the values of the choices picked so far; null for none
         */
        public Builder setCurrentSelections(int[] values) {
            mArgs.putIntArray(KEY_SELECTIONS, values);
            return this;
        }

        public Builder setInfoMessage(String info) {
            mArgs.putString(KEY_INFO, info);
            return this;
        }

        /**
         * When this is never called the minimum is 0.
         */
        public Builder setMinimumSelectionsCount(int count) {
            mArgs.putInt(KEY_MINIMUM, count);
            return this;
        }

        @Override
        ListDialogFragment newDialog() {
            // The base create calls this, so the arguments and listener it sets go to this
            // subclass.
            return new MultiSelectionListDialogFragment();
        }
    }
}
