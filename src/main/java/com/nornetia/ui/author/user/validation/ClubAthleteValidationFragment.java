package com.nornetia.ui.author.user.validation;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Tells the user that the club has not validated their membership yet
 */
public class ClubAthleteValidationFragment extends BaseFragment {

    /**
     * @return true while this screen is shown
     */
    public static boolean isActive() {
        return isStarted(ClubAthleteValidationFragment.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.title, getString(R.string.club_athlete_validation_title));
        setText(R.id.text, getString(R.string.club_athlete_validation_text));
        setButton(R.id.button, R.string.generic_close, v -> close());
    }
}
