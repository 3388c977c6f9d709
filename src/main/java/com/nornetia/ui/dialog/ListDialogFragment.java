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
 * A list of choices of which one is picked; each choice has a label and a value. The Builder
 * shows it.
 */
public class ListDialogFragment extends AppCompatDialogFragment {

    static final String KEY_TITLE = "title";
    static final String KEY_LABELS = "labels";
    static final String KEY_VALUES = "values";
    static final String KEY_SELECTIONS = "selections";
    static final String KEY_WITH_CLEAR = "with_clear";
    static final String KEY_MINIMUM = "minimum";

    // Not kept over a re-creation of the activity: the re-created dialog only closes
    OnActionDialogSelectedListener mListener;

    public interface OnActionDialogSelectedListener {
        void onChoiceSelected(int item);

        void onCancelClick();

        void onClearClick();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int[] values = args.getIntArray(KEY_VALUES);
        boolean[] checked = isChecked(values, args.getIntArray(KEY_SELECTIONS));
        int checkedItem = -1;
        for (int i = 0; i < checked.length; i++) {
            checkedItem = checked[i] ? i : checkedItem;
        }
        return createBuilder(args).setSingleChoiceItems(args.getStringArray(KEY_LABELS), checkedItem, (dialog, which) -> {
            if (mListener != null) {
                mListener.onChoiceSelected(values[which]);
            }
            dismiss();
        }).create();
    }

    /**
     * @return the dialog's title and its clear button
     */
    AlertDialog.Builder createBuilder(Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(args.getString(KEY_TITLE));
        if (args.getBoolean(KEY_WITH_CLEAR)) {
            builder.setNeutralButton(R.string.clear, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onClearClick();
                }
            });
        }
        return builder;
    }

    /**
     * @return for each value, whether it is among the selections
     */
    static boolean[] isChecked(int[] values, int[] selections) {
        boolean[] checked = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            for (int selection : selections != null ? selections : new int[0]) {
                checked[i] |= values[i] == selection;
            }
        }
        return checked;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }

    /**
     * @param <B> the builder's own class, which its setters return
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        private final Context mContext;
        final Bundle mArgs = new Bundle();
        private OnActionDialogSelectedListener mListener;

        /**
         * @param context the FragmentActivity that shows the dialog
         */
        public Builder(Context context) {
            mContext = context;
        }

        public B setTitle(String title) {
            mArgs.putString(KEY_TITLE, title);
            return (B) this;
        }

        /**
         * @param labels what each choice shows
         * @param values the value of each choice, given back when it is picked
         */
        public B setItems(String[] labels, int[] values) {
            mArgs.putStringArray(KEY_LABELS, labels);
            mArgs.putIntArray(KEY_VALUES, values);
            return (B) this;
        }

        /**
         * @param value the value of the choice picked so far, or -1 for none
         */
        public B setCurrentSelection(int value) {
            mArgs.putIntArray(KEY_SELECTIONS, new int[]{value});
            return (B) this;
        }

        public B setWithClearButton(boolean withClearButton) {
            mArgs.putBoolean(KEY_WITH_CLEAR, withClearButton);
            return (B) this;
        }

        public B setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return (B) this;
        }

        ListDialogFragment newDialog() {
            return new ListDialogFragment();
        }

        /**
         * Builds the dialog and shows it
         */
        public ListDialogFragment create() {
            ListDialogFragment dialog = newDialog();
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return AlertDialogFragment.show(mContext, dialog);
        }
    }
}
