package com.nornetia.ui.author.user.validation;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Tells the user that their account is in use on another device
 */
public class ConflictSessionFragment extends BaseFragment {

    private static final String BUNDLE_KEY_STATUS_ERROR = "status_error";

    /**
     * @return true while this screen is shown
     */
    public static boolean isActive() {
        return isStarted(ConflictSessionFragment.class);
    }

    /**
     * @param statusError the error that the server answered
     * @param uniqueId    the id of the screen that met the conflict; this screen does not use it
     */
    public static Bundle createBundle(int statusError, long uniqueId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_STATUS_ERROR, statusError);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.title, getString(R.string.conflict_session_title));
        setText(R.id.text, getString(R.string.conflict_session_text, requireArguments().getInt(BUNDLE_KEY_STATUS_ERROR)));
        setButton(R.id.button, R.string.generic_close, v -> close());
    }
}
