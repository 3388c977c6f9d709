/*
 * One text field edits either the password or the e-mail address, chosen by the boolean that
 * createBundle puts in the arguments. The field's hint and input type follow that choice, and the
 * e-mail variant starts filled with the logged user's current address. On submit, non-empty
 * trimmed text goes to a background job with the same boolean, and the screen closes without
 * waiting for the job.
 */
package com.nornetia.ui.settings;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseFragment;

/**
 * Changes the logged user's e-mail address or password. The screen closes once the change is sent;
 * SettingsActivity shows the server's answer.
 */
public class EmailPasswordPreferenceFragment extends BaseFragment {

    private static final String BUNDLE_KEY_IS_PASSWORD = "is_password";

    public static Bundle createBundle(boolean isPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_IS_PASSWORD, isPassword);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_value;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isPassword = requireArguments().getBoolean(BUNDLE_KEY_IS_PASSWORD);
        EditText value = view.findViewById(R.id.value);
        value.setHint(isPassword ? R.string.form_password : R.string.form_email);
        // The text class is ORed with one variation: the password variant masks the typed
        // characters and the e-mail variant gets an e-mail keyboard.
        value.setInputType(InputType.TYPE_CLASS_TEXT | (isPassword ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        // The password field always starts empty.
        if (!isPassword) {
            value.setText(User.getLoggedUser().email);
        }
        setButton(R.id.submit, R.string.validate, v -> {
            String text = value.getText().toString().trim();
            // Input of only spaces trims to empty; the field shows an error and no job is queued.
            if (TextUtils.isEmpty(text)) {
                value.setError(getString(R.string.form_field_required));
                return;
            }
            MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.setCredentials(isPassword, text));
            close();
        });
    }
}
