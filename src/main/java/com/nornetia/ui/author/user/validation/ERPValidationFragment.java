/*
 * createBundle marshals the club into the arguments, and onViewCreated reads it back to fill the
 * shared message layout, whose button closes the host screen.
 */
package com.nornetia.ui.author.user.validation;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.club.Club;
import com.nornetia.ui.base.BaseFragment;

/**
 * Tells the user that booking at the club needs their account to be linked to the club's
 */
public class ERPValidationFragment extends BaseFragment {

    private static final String BUNDLE_KEY_CLUB = "club";

    public static Bundle createBundle(Club club) {
        Bundle bundle = new Bundle();
        // putParcelable leaves out a null club, so the key is then absent from the bundle.
        putParcelable(bundle, BUNDLE_KEY_CLUB, club);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Club club = getParcelableArgument(BUNDLE_KEY_CLUB, Club.CREATOR);
        setText(R.id.title, getString(R.string.erp_validation_title));
        // A missing club reads back as null, so the message is formatted with an empty name
        // instead of failing.
        setText(R.id.text, getString(R.string.erp_validation_text, club == null ? "" : club.name));
        setButton(R.id.button, R.string.generic_close, v -> close());
    }
}
