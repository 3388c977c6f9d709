package com.nornetia.whitelabel;

import android.view.MenuItem;

import com.nornetia.ui.base.BaseFragment;

/**
 * What a white label does on the user's forms
 */
public abstract class UserFormDefaultServices {

    public abstract void setPlusMenuVisibility(MenuItem plusMenu, boolean visibility, BaseFragment fragment);
}
