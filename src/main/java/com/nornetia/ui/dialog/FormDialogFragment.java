package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.nornetia.R;

/**
 * The options of a form or of an elastic band, one a line; the position of the option chosen goes
 * to a listener. The Builder shows it.
 */
public class FormDialogFragment extends AppCompatDialogFragment {

    public enum Action {
        DELETE(R.string.delete);

        private final int mLabelResId;

        Action(int labelResId) {
            mLabelResId = labelResId;
        }
    }

    public interface OnActionDialogSelectedListener {
        void onActionSelected(int position);
    }

    // Not kept over a re-creation of the activity: the re-created dialog only closes
    private OnActionDialogSelectedListener mListener;

    public static Action getAction(int position) {
        return Action.values()[position];
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] labels = new String[Action.values().length];
        for (Action action : Action.values()) {
            labels[action.ordinal()] = getString(action.mLabelResId);
        }
        return new AlertDialog.Builder(requireContext())
            .setItems(labels, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onActionSelected(which);
                }
            })
            .create();
    }

    public static class Builder {
        private final Context mContext;
        private OnActionDialogSelectedListener mListener;

        /**
         * @param context the FragmentActivity that shows the dialog
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnActionDialogSelectedListener(OnActionDialogSelectedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it
         */
        public FormDialogFragment create() {
            FormDialogFragment dialog = new FormDialogFragment();
            dialog.mListener = mListener;
            return AlertDialogFragment.show(mContext, dialog);
        }
    }
}
