package com.nornetia.ui.event;

/**
 * A newer version of the app is available
 */
public class UpgradeAppEvent {
    public final boolean mIsMandatory;

    public UpgradeAppEvent(boolean isMandatory) {
        mIsMandatory = isMandatory;
    }
}
