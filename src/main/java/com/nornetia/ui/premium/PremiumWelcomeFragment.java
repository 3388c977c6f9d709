package com.nornetia.ui.premium;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Welcomes a user whose account has just become Premium
 */
public class PremiumWelcomeFragment extends BaseFragment {

    /**
     * @param requesterId the id of the screen that asks; this screen does not use it
     */
    public static Bundle createBundle(long requesterId) {
        return new Bundle();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.title, getString(R.string.premium_welcome_title));
        setText(R.id.text, getString(R.string.premium_welcome_text));
        setButton(R.id.button, R.string.generic_close, v -> close());
    }
}
