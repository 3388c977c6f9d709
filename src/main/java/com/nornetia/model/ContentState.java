package com.nornetia.model;

/**
 * Where a content of the diary stands (a training, a form): to do, in progress, finished or canceled
 */
public enum ContentState {
    TODO,
    IN_PROGRESS,
    FINISHED,
    CANCELED
}
