package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Stands for the issue-10 class until it lands: a list of choices, each with a value (its index
 * when none is given); the value of the choice goes to the listener
 */
public class ListDialogFragment extends AppCompatDialogFragment {

    public interface OnActionDialogSelectedListener {
        void onChoiceSelected(int value);

        void onCancelClick();

        void onClearClick();
    }

    private OnActionDialogSelectedListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int[] values = args.getIntArray("values");
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            checked = values[i] == args.getInt("selection") ? i : checked;
        }
        return new AlertDialog.Builder(requireContext()).setTitle(args.getString("title"))
                .setSingleChoiceItems(args.getStringArray("items"), checked, (dialog, which) -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onChoiceSelected(values[which]);
                    }
                }).create();
    }

    public static class Builder {
        private final Context mContext;
        private final Bundle mArgs = new Bundle();
        private OnActionDialogSelectedListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mArgs.putString("title", title);
            return this;
        }

        public Builder setItems(String[] items) {
            int[] values = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                values[i] = i;
            }
            return setItems(items, values);
        }

        public Builder setItems(String[] items, int[] values) {
            mArgs.putStringArray("items", items);
            mArgs.putIntArray("values", values);
            return this;
        }

        public Builder setCurrentSelection(int value) {
            mArgs.putInt("selection", value);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public ListDialogFragment create() {
            ListDialogFragment dialog = new ListDialogFragment();
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return AlertDialogFragment.show(mContext, dialog);
        }
    }
}
