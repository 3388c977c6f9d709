package com.nornetia.model;

/**
 * Where a content stands for the user: still to do, or done
 */
public enum ContentState {
    TODO,
    FINISHED
}
