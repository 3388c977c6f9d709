/*
 * Stand-in for the CometChat chat SDK (see CometChat): a chat user, known by its uid.
 */
package com.cometchat.chat.models;

public class User {

    private final String mUid;

    public User(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
