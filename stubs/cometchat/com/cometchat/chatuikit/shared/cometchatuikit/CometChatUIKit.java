/*
 * Stand-in for the CometChat UI kit (see CometChat): a plain local chat service. It must be
 * initialized with an app id before a user logs in; it keeps the chat user that has logged in
 * until the logout.
 */
package com.cometchat.chatuikit.shared.cometchatuikit;

import android.content.Context;
import android.text.TextUtils;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.User;

public class CometChatUIKit {

    private static UIKitSettings sSettings;
    private static User sLoggedInUser;

    private CometChatUIKit() {
    }

    public static void init(Context context, UIKitSettings settings, CometChat.CallbackListener<String> listener) {
        if (TextUtils.isEmpty(settings.mAppId) || TextUtils.isEmpty(settings.mAuthKey)) {
            listener.onError(new CometChatException("An app id and an auth key are needed"));
            return;
        }
        sSettings = settings;
        listener.onSuccess("Initialized in " + settings.mRegion);
    }

    public static void login(String uid, CometChat.CallbackListener<User> listener) {
        if (sSettings == null) {
            listener.onError(new CometChatException("The chat is not initialized"));
        } else if (TextUtils.isEmpty(uid)) {
            listener.onError(new CometChatException("A uid is needed"));
        } else {
            sLoggedInUser = new User(uid);
            listener.onSuccess(sLoggedInUser);
        }
    }

    public static User getLoggedInUser() {
        return sLoggedInUser;
    }

    public static void logout(CometChat.CallbackListener<String> listener) {
        if (sLoggedInUser == null) {
            listener.onError(new CometChatException("No chat user is logged in"));
            return;
        }
        String uid = sLoggedInUser.getUid();
        sLoggedInUser = null;
        listener.onSuccess("Logged out " + uid);
    }
}
