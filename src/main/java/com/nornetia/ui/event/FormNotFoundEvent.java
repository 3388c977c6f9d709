package com.nornetia.ui.event;

/**
 * The form asked for does not exist on the server: the screen of mUniqueId found it out
 */
public class FormNotFoundEvent {
    public final long mUniqueId;
    public final String mIdStr;

    public FormNotFoundEvent(long uniqueId, String idStr) {
        mUniqueId = uniqueId;
        mIdStr = idStr;
    }
}
