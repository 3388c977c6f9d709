package com.nornetia.ui.event;

/**
 * The user must validate his email address
 */
public class EmailValidationEvent {
    public final boolean mByPassEnabled;
    public final boolean mIsMandatory;

    public EmailValidationEvent(boolean byPassEnabled, boolean isMandatory) {
        mByPassEnabled = byPassEnabled;
        mIsMandatory = isMandatory;
    }
}
