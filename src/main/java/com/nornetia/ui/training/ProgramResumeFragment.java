package com.nornetia.ui.training;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Shown when the user finishes a program: its title and its description
 */
public class ProgramResumeFragment extends BaseFragment {

    private static final String BUNDLE_KEY_TITLE = "program_title";
    private static final String BUNDLE_KEY_DESCRIPTION = "program_description";

    /**
     * @param requesterId the id of the screen that asks; this screen does not use it
     */
    public static Bundle createBundle(String title, String description, long requesterId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_DESCRIPTION, description);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.title, requireArguments().getString(BUNDLE_KEY_TITLE));
        setText(R.id.subtitle, getString(R.string.program_resume_subtitle));
        setText(R.id.text, requireArguments().getString(BUNDLE_KEY_DESCRIPTION));
    }
}
