/*
 * Shows the logged user's full name with two buttons: one posts a LogoutEvent on the default
 * EventBus for whichever subscriber handles logging out, the other opens the settings screen with
 * a fade.
 */
package com.nornetia.ui.more;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.LogoutEvent;
import com.nornetia.ui.settings.SettingsActivity;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The More screen: the logged user, logging out and the settings
 */
public class MoreFragment extends BaseFragment {

    /**
     * The screen reads no arguments, so the bundle stays empty.
     */
    public static Bundle createBundle() {
        return new Bundle();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A user must be logged in here: its name is read without a null check.
        User user = User.getLoggedUser();
        setText(R.id.title, getString(R.string.more_title));
        setText(R.id.text, user.getAuthorFullName());
        setButton(R.id.button, R.string.more_logout, v -> EventBus.getDefault().post(new LogoutEvent()));
        setButton(R.id.button2, R.string.main_menu_item_settings, v -> UIUtils.startActivityFade(requireActivity(), SettingsActivity.newInstance(SettingsActivity.createBundle())));
    }
}
