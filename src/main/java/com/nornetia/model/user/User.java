package com.nornetia.model.user;

import com.nornetia.MyApplication;

/**
 * A user account; the logged user is kept on the device
 */
public class User extends UserPreview {
    public String email;
    public UserAccountType accountType;
    public boolean iSetupDone;

    public static User getLoggedUser() {
        return getLoggedUser(true);
    }

    /**
     * @param fromDevice true to read the user kept on the device when none is in memory
     * @return the logged user, or null if there is none
     */
    public static User getLoggedUser(boolean fromDevice) {
        return MyApplication.getInstance().getDataHolder().getLoggedUser(fromDevice);
    }

    /**
     * The user that has just signed up or logged in becomes the logged user
     */
    public static void refreshUserLogged(UserConnectionResult userConnection) {
        MyApplication.getInstance().getDataHolder().setLoggedUser(userConnection.user);
    }
}
