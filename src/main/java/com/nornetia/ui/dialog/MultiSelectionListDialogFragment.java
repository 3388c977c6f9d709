package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornetia.R;

import java.util.stream.IntStream;

/**
 * A list of choices of which several are picked, then given back together by the OK button
 */
public class MultiSelectionListDialogFragment extends ListDialogFragment {

    public interface OnActionDialogSelectedListener extends ListDialogFragment.OnActionDialogSelectedListener {
        void onChoicesSelected(int[] items);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int[] values = args.getIntArray(KEY_VALUES);
        boolean[] checked = isChecked(values, args.getIntArray(KEY_SELECTIONS));
        return createBuilder(args).setMultiChoiceItems(args.getStringArray(KEY_LABELS), checked, (dialog, which, isChecked) -> {
            checked[which] = isChecked;
            if (mListener != null) {
                mListener.onChoiceSelected(values[which]);
            }
        }).setPositiveButton(R.string.ok, (dialog, which) -> {
            int[] selections = IntStream.range(0, values.length).filter(i -> checked[i]).map(i -> values[i]).toArray();
            // Too few choices: the dialog closes without an answer
            if (mListener != null && selections.length >= args.getInt(KEY_MINIMUM)) {
                ((OnActionDialogSelectedListener) mListener).onChoicesSelected(selections);
            }
        }).create();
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

        public Builder setMinimumSelectionsCount(int count) {
            mArgs.putInt(KEY_MINIMUM, count);
            return this;
        }

        @Override
        ListDialogFragment newDialog() {
            return new MultiSelectionListDialogFragment();
        }
    }
}
