/*
 * Shows a fixed debug title above the message passed in through createBundle.
 */
package com.nornetia.ui.util;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Shows a debug message
 */
public class DebugTraceFragment extends BaseFragment {

    private static final String BUNDLE_KEY_MESSAGE = "message";

    /**
     * The message is the only argument; onViewCreated reads it back under the same key.
     */
    public static Bundle createBundle(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MESSAGE, message);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.title, getString(R.string.debug_trace_title));
        // requireArguments throws when the fragment was created without a bundle.
        setText(R.id.text, requireArguments().getString(BUNDLE_KEY_MESSAGE));
    }
}
