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
 * The actions offered on an elastic band being edited, as a list; the Builder shows it
 */
public class ElasticBandWizardDialogFragment extends AppCompatDialogFragment {

    /**
     * The actions, in the order of the list
     */
    public enum Action {
        DELETE
    }

    public interface OnActionDialogSelectedListener {
        void onActionSelected(int index);
    }

    // Not kept over a re-creation of the activity: the re-created dialog only closes
    private OnActionDialogSelectedListener mListener;

    public static Action getAction(int index) {
        return Action.values()[index];
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
            .setItems(new String[]{getString(R.string.delete)}, (dialog, which) -> {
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
        public ElasticBandWizardDialogFragment create() {
            ElasticBandWizardDialogFragment dialog = new ElasticBandWizardDialogFragment();
            dialog.mListener = mListener;
            return AlertDialogFragment.show(mContext, dialog);
        }
    }
}
