package com.nornetia;

import android.view.MenuItem;

import com.nornetia.ui.base.BaseFragment;
import com.nornetia.whitelabel.UserFormDefaultServices;

public class UserFormServices extends UserFormDefaultServices {

    @Override
    public void setPlusMenuVisibility(MenuItem plusMenu, boolean visibility, BaseFragment fragment) {
        // The plus menu's visibility follows the flag as given.
        plusMenu.setVisible(visibility);
    }
}
