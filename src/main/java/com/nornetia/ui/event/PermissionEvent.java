package com.nornetia.ui.event;

import com.nornetia.ui.util.PermissionFragment;

/**
 * Answer of the permission screen to the screen that opened it
 */
public class PermissionEvent {
    public final long mUniqueId;
    public final PermissionFragment.PermissionTarget mTarget;
    public final boolean mIsPermissionSuccess;

    public PermissionEvent(long uniqueId, PermissionFragment.PermissionTarget target, boolean isPermissionSuccess) {
        mUniqueId = uniqueId;
        mTarget = target;
        mIsPermissionSuccess = isPermissionSuccess;
    }
}
