package com.nornetia.model.user;

/**
 * A user's gender
 */
public enum Gender {
    MALE,
    FEMALE
}
