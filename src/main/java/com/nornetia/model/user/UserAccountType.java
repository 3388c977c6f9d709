package com.nornetia.model.user;

/**
 * The kind of account of a user
 */
public enum UserAccountType {
    FREE,
    PREMIUM,
    NORNETIA
}
