/*
 * createBundle stores the mandatory flag, and onViewCreated reads it to choose both the message
 * text and the button label on the shared message layout.
 */
package com.nornetia.ui.author.user.validation;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Tells the user that the privacy policy has changed
 */
public class PolicyValidationFragment extends BaseFragment {

    private static final String BUNDLE_KEY_MANDATORY = "mandatory";

    /**
     * @param mandatory true when the user must accept the policy to go on
     */
    public static Bundle createBundle(boolean mandatory) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_MANDATORY, mandatory);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An absent flag reads as false, which gives the optional wording and the close label.
        boolean mandatory = requireArguments().getBoolean(BUNDLE_KEY_MANDATORY);
        setText(R.id.title, getString(R.string.policy_validation_title));
        setText(R.id.text, getString(mandatory ? R.string.policy_validation_text_mandatory : R.string.policy_validation_text));
        // The click does the same in both cases: it closes the host screen, whether the button is
        // labelled accept or close.
        setButton(R.id.button, mandatory ? R.string.policy_validation_accept : R.string.generic_close, v -> close());
    }
}
