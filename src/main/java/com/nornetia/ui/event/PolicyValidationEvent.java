package com.nornetia.ui.event;

/**
 * The user must accept the privacy policy
 */
public class PolicyValidationEvent {
    public final boolean mIsMandatory;

    public PolicyValidationEvent(boolean isMandatory) {
        mIsMandatory = isMandatory;
    }
}
