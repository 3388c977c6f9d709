package com.nornetia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.nornetia.util.UIUtils;

/**
 * A spinner that the user can't close, shown while the app waits for a result. The Builder shows
 * it.
 */
public class WaitingDialogFragment extends AppCompatDialogFragment {

    public WaitingDialogFragment() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(requireContext());
        int padding = UIUtils.getDpAsPixels(24);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(requireContext()).setView(progressBar).create();
    }

    public static class Builder {
        private final Context mContext;

        /**
         * @param context the FragmentActivity that shows the dialog
         */
        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Builds the dialog and shows it
         */
        public WaitingDialogFragment create() {
            return AlertDialogFragment.show(mContext, new WaitingDialogFragment());
        }
    }
}
