package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.nornetia.R;
import com.nornetia.util.UIUtils;

import java.util.stream.IntStream;

/**
 * A list of items with a box each, under a title and an information message; validating gives the
 * values of the checked items to a listener. The Builder shows it.
 */
public class MultiSelectionListDialogFragment extends AppCompatDialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_VALUES = "values";
    private static final String KEY_INFO = "info";

    // Not kept over a re-creation of the activity: the re-created dialog only closes
    private OnActionDialogSelectedListener mListener;

    public interface OnActionDialogSelectedListener {
        void onCancelClick();

        void onChoiceSelected(int position);

        void onClearClick();

        /**
         * @param positions the values of the checked items
         */
        void onChoicesSelected(int[] positions);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String[] items = args.getStringArray(KEY_ITEMS);
        int[] values = args.getIntArray(KEY_VALUES);
        boolean[] checked = new boolean[items.length];
        // The information message shows under the items
        TextView info = new TextView(requireContext());
        info.setText(args.getString(KEY_INFO));
        info.setPadding(UIUtils.getDpAsPixels(24), UIUtils.getDpAsPixels(8), UIUtils.getDpAsPixels(24), 0);
        return new AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setView(info)
            .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> {
                checked[which] = isChecked;
                if (mListener != null) {
                    mListener.onChoiceSelected(which);
                }
            })
            .setPositiveButton(R.string.validate, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onChoicesSelected(IntStream.range(0, items.length).filter(i -> checked[i]).map(i -> values[i]).toArray());
                }
            })
            .setNegativeButton(R.string.cancel, (dialog, which) -> onCancel(dialog))
            .create();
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

        /**
         * @param values the value of each item, given back when it is checked
         */
        public Builder setItems(String[] items, int[] values) {
            mArgs.putStringArray(KEY_ITEMS, items);
            mArgs.putIntArray(KEY_VALUES, values);
            return this;
        }

        public Builder setInfoMessage(String info) {
            mArgs.putString(KEY_INFO, info);
            return this;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it
         */
        public MultiSelectionListDialogFragment create() {
            MultiSelectionListDialogFragment dialog = new MultiSelectionListDialogFragment();
            dialog.setArguments(mArgs);
            dialog.mListener = mListener;
            return AlertDialogFragment.show(mContext, dialog);
        }
    }
}
