/*
 * Stand-in for the CometChat chat SDK, which can't be had: a plain local chat service with only
 * the members that the app's ui.chat.Chat calls.
 */
package com.cometchat.chat.core;

import com.cometchat.chat.exceptions.CometChatException;

import org.json.JSONObject;

/**
 * The chat service's callbacks and the app's metadata
 */
public class CometChat {

    private static JSONObject sMetaInfo;

    public abstract static class CallbackListener<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(CometChatException e);
    }

    public static void setMetaInfo(JSONObject metaInfo) {
        sMetaInfo = metaInfo;
    }
}
