/*
 * Carries the answer to a location permission request, along with the unique id of the screen that
 * asked.
 */
package com.nornetia.ui.event;

/**
 * Answer of the location permission request
 */
public class LocationPermissionEvent {
    public final long mUniqueId;
    public final boolean mIsPermissionSuccess;

    public LocationPermissionEvent(long uniqueId, boolean isPermissionSuccess) {
        mUniqueId = uniqueId;
        mIsPermissionSuccess = isPermissionSuccess;
    }
}
